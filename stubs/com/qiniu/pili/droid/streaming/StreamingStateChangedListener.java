// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): receives a session's state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
