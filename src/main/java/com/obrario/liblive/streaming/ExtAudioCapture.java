/*
 * Records 16-bit mono PCM from the microphone at 44100 Hz on a thread named after TAG, and hands
 * each chunk to the listener on that thread as a fresh array. stopCapture clears mCapturing, which
 * ends the loop, then waits up to one second for the thread. The thread itself stops and releases
 * the recorder. A second startCapture while capturing is ignored.
 */
package com.obrario.liblive.streaming;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 采集麦克风的PCM数据（16位，44100Hz，单声道），在工作线程中把每一段回调给调用者
 */
public class ExtAudioCapture {
    private final static String TAG = "ExtAudioCapture";

    public final static int DEFAULT_SAMPLE_RATE = 44100;
    public final static int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public final static int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * volatile so the capture thread sees the false that stopCapture writes from another thread.
     */
    private volatile boolean mCapturing = false;
    private Thread mCaptureThread;
    private OnAudioFrameCapturedListener mOnAudioFrameCapturedListener;

    public interface OnAudioFrameCapturedListener {
        void onAudioFrameCaptured(byte[] audioData, int audioByteLength);
    }

    public void setOnAudioFrameCapturedListener(OnAudioFrameCapturedListener listener) {
        this.mOnAudioFrameCapturedListener = listener;
    }

    /**
     * 开始采集音频数据
     */
    public void startCapture() {
        if (mCapturing) {
            return;
        }
        // getMinBufferSize returns a negative error code for unsupported parameters, hence the
        // check before creating the recorder.
        final int bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
        if (bufferSize <= 0) {
            Log.e(TAG, "invalid audio buffer size " + bufferSize);
            return;
        }
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, DEFAULT_SAMPLE_RATE,
                    DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "audio record start failed", e);
            return;
        }
        // Set only after recording has started, so a failed start leaves the object ready for
        // another attempt.
        mCapturing = true;
        mCaptureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (mCapturing) {
                    int read = audioRecord.read(buffer, 0, bufferSize);
                    if (read > 0 && mOnAudioFrameCapturedListener != null) {
                        // A new array per chunk lets the listener keep the data while the buffer
                        // is reused for the next read.
                        byte[] audioData = new byte[read];
                        System.arraycopy(buffer, 0, audioData, 0, read);
                        mOnAudioFrameCapturedListener.onAudioFrameCaptured(audioData, read);
                    } else if (read < 0) {
                        break;
                    }
                }
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "audio record stop failed", e);
                }
                audioRecord.release();
            }
        }, TAG);
        mCaptureThread.start();
    }

    /**
     * 停止采集音频数据
     */
    public void stopCapture() {
        mCapturing = false;
        if (mCaptureThread != null) {
            try {
                // If the thread has not ended within 1000 ms the reference is dropped anyway; the
                // thread still releases the recorder once its read returns.
                mCaptureThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mCaptureThread = null;
        }
    }
}
