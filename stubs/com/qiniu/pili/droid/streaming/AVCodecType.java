// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): how frames are encoded.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    /** Video comes in as YUV frames from the app; both encoders are hardware ones. */
    HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC
}
