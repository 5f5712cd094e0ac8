// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): a publishing session that takes the app's frames and reports its state changes; no RTMP connection is made.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.util.Log;

public class StreamingManager {
    private static final String TAG = "StreamingManager";

    private final AVCodecType codecType;
    private StreamingProfile profile;
    private StreamingStateChangedListener listener;
    private StreamingState state;
    /** Between resume() and pause()/destroy() the session may stream. */
    private boolean resumed;
    private long audioFrames;
    private long videoFrames;
    private long bytesSent;

    public StreamingManager(Context context, AVCodecType codecType) {
        this.codecType = codecType;
    }

    public synchronized boolean prepare(StreamingProfile profile) {
        this.profile = profile;
        return true;
    }

    public synchronized void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    private void setState(StreamingState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState, null);
        }
    }

    /** Gets the session ready: PREPARING, then READY. */
    public synchronized boolean resume() {
        if (profile == null) {
            return false;
        }
        resumed = true;
        setState(StreamingState.PREPARING);
        setState(StreamingState.READY);
        return true;
    }

    /** Stops publishing until the next resume(). */
    public synchronized void pause() {
        if (resumed) {
            resumed = false;
            setState(StreamingState.SHUTDOWN);
        }
    }

    /** Needs a ready session with a publish URL: CONNECTING, then STREAMING. */
    public synchronized boolean startStreaming() {
        if (!resumed || state == StreamingState.STREAMING || profile.getPublishUrl() == null) {
            return false;
        }
        setState(StreamingState.CONNECTING);
        Log.i(TAG, "publishing " + codecType + " to " + profile.getPublishUrl());
        setState(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (state != StreamingState.STREAMING) {
            return false;
        }
        setState(StreamingState.SHUTDOWN);
        Log.i(TAG, "published " + videoFrames + " video and " + audioFrames + " audio frames, " + bytesSent + " bytes");
        return true;
    }

    public synchronized void destroy() {
        stopStreaming();
        resumed = false;
        listener = null;
    }

    /** Frames are taken only while streaming; others are dropped. */
    public synchronized void inputAudioFrame(byte[] data, long timestampNanos, boolean endOfStream) {
        if (state == StreamingState.STREAMING) {
            audioFrames++;
            bytesSent += data.length;
        }
    }

    public synchronized void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int format, long timestampNanos) {
        if (state == StreamingState.STREAMING) {
            videoFrames++;
            bytesSent += data.length;
        }
    }
}
