// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): the states a streaming session reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED
}
