/*
 * Keeps one shared instance that feeds custom audio and video captures into a live-streaming
 * manager and an MP4 recorder at the same time. Callers set the publish URL, listeners, root path
 * and record name. They then call enableLive and/or enableRecorder to build the two sinks, and
 * resumeStreaming to start both captures and attach the frame callbacks. Each captured frame is
 * timestamped and forwarded to whichever sinks are non-null. startStreaming, startRecord,
 * stopStreaming, stopRecord and mergeMp4Files each do their work on a new thread, and
 * stopStreaming, exitRecord and mergeMp4Files drop the shared instance.
 */
package com.obrario.liblive.streaming;

import android.content.Context;
import android.media.MediaCodecInfo;

import com.obrario.librecord.bean.EncoderParams;
import com.obrario.librecord.bean.RecordStatus;
import com.obrario.librecord.manager.Mp4RecorderManager;
import com.obrario.librecord.utils.EncoderDebugger;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.net.URISyntaxException;

public class InputStreamingManager {

    public static final int DEFAULT_SCREEN_WIDTH = 1280;
    public static final int DEFAULT_SCREEN_HEIGHT = 720;

    private EncoderDebugger debugger;
    /**
     * Set by encoderDebug; when true, video frames bound for the recorder are converted from I420
     * to NV21 first.
     */
    private boolean needConvertToNV21;

    private String rootPath;
    private String mRecordName;

    // 录制相关设置
    private Mp4RecorderManager.RecordResultHandler mRecordResultHandler;
    // 推流相关的设置
    private StreamingStateChangedListener mStreamingStateChangedListener;
    private Mp4RecorderManager mMp4RecorderManager;
    private ExtVideoCapture mExtVideoCapture;
    private StreamingProfile mProfile;
    private StreamingManager mStreamingManager;

    /**
     * Cleared by stopStreaming, exitRecord and mergeMp4Files, so the next getInstance builds a new
     * manager with a new profile and audio capture, and settings made on the old one do not carry
     * over.
     */
    private static InputStreamingManager INSTANCE = null;
    private ExtAudioCapture mExtAudioCapture;

    public static void initStreaming(Context context) {
        StreamingEnv.init(context);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    private InputStreamingManager() {
        mProfile = new StreamingProfile();
        mExtAudioCapture = new ExtAudioCapture();
    }

    public static InputStreamingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InputStreamingManager();
        }
        return INSTANCE;
    }

    public void setPublishUrl(String url) {
        // A malformed URL is printed and not rethrown, so the call returns normally either way.
        try {
            mProfile.setPublishUrl(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the video capture source that resumeStreaming starts and pauseStreaming stops; while
     * it is null, no video frames reach either sink.
     */
    public void setExtAudioCapture(ExtVideoCapture extVideoCapture) {
        this.mExtVideoCapture = extVideoCapture;
    }

    public void setStreamingStateChangedListener(
            StreamingStateChangedListener streamingStateChangedListener) {
        this.mStreamingStateChangedListener = streamingStateChangedListener;
    }

    public void setRecordResultHandler(Mp4RecorderManager.RecordResultHandler recordResultHandler) {
        this.mRecordResultHandler = recordResultHandler;
    }

    /**
     * Configures landscape encoding, quality 22 and a 1280x720 size, then builds a hardware
     * encoder that takes YUV frames. The listener is read from its field here, so
     * setStreamingStateChangedListener must be called before enableLive for it to take effect.
     */
    private void initStreamingManager(Context context) {
        // 推流相关设置
        mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
        // 视频质量
        mProfile.setVideoQuality(22);
        mProfile.setPreferredVideoEncodingSize(DEFAULT_SCREEN_WIDTH, DEFAULT_SCREEN_HEIGHT);
        // 硬编方式，视频以YUV数据输入
        mStreamingManager = new StreamingManager(context,
                AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC);
        // 准备默认设置
        mStreamingManager.prepare(mProfile);
        // 推流状态监听器
        mStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
    }

    public void startStreaming() {
        // Starting the stream and starting the recorder run one after the other on a new thread,
        // so this method returns before either has begun.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStreamingManager != null) {
                    mStreamingManager.startStreaming();
                }
                if (mMp4RecorderManager != null) {
                    mMp4RecorderManager.startRecord();
                }
            }
        }).start();
    }

    public void startRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMp4RecorderManager != null) {
                    mMp4RecorderManager.startRecord();
                }
            }
        }).start();
    }

    public void stopStreaming() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 停止推流实例
                if (mStreamingManager != null) {
                    mStreamingManager.stopStreaming();
                    mStreamingManager.destroy();
                    mStreamingManager = null;
                }

                // 停止录制实例
                if (mMp4RecorderManager != null) {
                    // stopStreaming passes true here and merges the parts right after stopping,
                    // while stopRecord passes false and leaves merging to a later mergeMp4Files
                    // call.
                    mMp4RecorderManager.setShouldAppendMp4(true);
                    // 停止录制
                    mMp4RecorderManager.stopRecord();
                    // 合成MP4文件
                    mMp4RecorderManager.mergeMp4Files();
                    mMp4RecorderManager = null;
                }

                // The capture sources are not stopped here; only the sinks are released before the
                // shared instance is dropped.
                INSTANCE = null;
            }
        }).start();
    }

    public void stopRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMp4RecorderManager != null) {
                    mMp4RecorderManager.setShouldAppendMp4(false);
                    // 停止录制
                    mMp4RecorderManager.stopRecord();
                }
            }
        }).start();
    }

    public void exitRecord() {
        // The recorder is dropped without being stopped or merged.
        mMp4RecorderManager = null;
        INSTANCE = null;
    }

    public void mergeMp4Files() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMp4RecorderManager != null) {
                    // 合成MP4文件
                    mMp4RecorderManager.mergeMp4Files();
                }
                // The shared instance is dropped even when no recorder was set.
                INSTANCE = null;
            }
        }).start();
    }

    /**
     * resume停止的实例
     */
    public void resumeStreaming() {
        // Callbacks are attached right after startCapture; ExtVideoCapture checks its callback on
        // each frame, so a frame finished before the callback is set is dropped.
        if (mExtAudioCapture != null) {
            mExtAudioCapture.startCapture();
            mExtAudioCapture.setOnAudioFrameCapturedListener(mOnAudioFrameCapturedListener);
        }
        if (mExtVideoCapture != null) {
            mExtVideoCapture.startCapture();
            mExtVideoCapture.setOnPreviewFrameCallback(mOnPreviewFrameCallback);
        }

        // 恢复直播实例
        if (mStreamingManager != null) {
            mStreamingManager.resume();
        }
        // 恢复录制实例
        if (mMp4RecorderManager != null) {
            mMp4RecorderManager.resume();
        }
    }

    /**
     * pause正在使用的实例
     */
    public void pauseStreaming() {
        // Captures are stopped before the sinks pause, so apart from a frame already in progress,
        // no input reaches a paused sink.
        if (mExtAudioCapture != null) {
            mExtAudioCapture.stopCapture();
        }
        if (mExtVideoCapture != null) {
            mExtVideoCapture.stopCapture();
        }
        // 临时性释放
        if (mStreamingManager != null) {
            mStreamingManager.pause();
        }
        // 临时性释放
        if (mMp4RecorderManager != null) {
            mMp4RecorderManager.pause();
        }
    }

    /**
     * 销毁推流实例
     */
    public void destroyStreaming() {
        // Only destroys the streaming manager; unlike stopStreaming, it leaves the field set and
        // the recorder untouched.
        if (mStreamingManager != null) {
            mStreamingManager.destroy();
        }
    }

    /**
     * 收集直播的音频数据
     */
    private ExtAudioCapture.OnAudioFrameCapturedListener mOnAudioFrameCapturedListener =
            new ExtAudioCapture.OnAudioFrameCapturedListener() {
                @Override
                public void onAudioFrameCaptured(byte[] audioData, int audioByteLength) {
                    // One nanoTime stamp serves both sinks: the streaming manager gets nanoseconds
                    // and the recorder gets timestamp/1000 in microseconds, e.g. 5,000,000,000 ns
                    // becomes 5,000,000 µs.
                    long timestamp = System.nanoTime();
                    // Each sink field is read once into a local so that a stop on another thread
                    // nulling it between the check and the call cannot raise a
                    // NullPointerException.
                    StreamingManager streamingManager = mStreamingManager;
                    if (streamingManager != null) {
                        streamingManager.inputAudioFrame(audioData, timestamp, false);
                    }
                    Mp4RecorderManager recorderManager = mMp4RecorderManager;
                    if (recorderManager != null) {
                        recorderManager.inputAudioFrame(audioData, audioByteLength, timestamp / 1000);
                    }

                }
            };

    private ExtVideoCapture.OnPreviewFrameCallback mOnPreviewFrameCallback =
            new ExtVideoCapture.OnPreviewFrameCallback() {
                @Override
                public void onPreviewFrameCaptured(byte[] frameData, int width, int height, int orientation, boolean mirror, int format, long timestamp) {
                    StreamingManager streamingManager = mStreamingManager;
                    // The frame's own mirror value is not forwarded; false is always passed to the
                    // streaming manager.
                    if (streamingManager != null) {
                        // 输出视频
                        streamingManager.inputVideoFrame(frameData, width, height, orientation, false, format, timestamp);
                    }
                    Mp4RecorderManager recorderManager = mMp4RecorderManager;
                    if (recorderManager != null) {
                        // NV21 has the same size as I420, width*height*3/2 (1,382,400 bytes at
                        // 1280x720); only the chroma layout differs, so the new array matches the
                        // source frame.
                        if (InputStreamingManager.this.needConvertToNV21) {
                            final byte[] NV21 = new byte[width * height * 3 / 2];
                            // 将I420数组转换成NV21数组
                            YuvUtils.i420ToNV21(frameData, NV21, width, height, true);
                            if (NV21.length > 0) {
                                recorderManager.inputVideoFrame(NV21, timestamp / 1000);
                            }
                        } else {
                            // As with audio, the recorder gets the nanosecond stamp divided by
                            // 1000.
                            recorderManager.inputVideoFrame(frameData, timestamp / 1000);
                        }
                    }
                }
            };


    public void setRecordName(String recordName) {
        this.mRecordName = recordName;
    }

    /**
     * Passing false does nothing, so an existing streaming manager stays in place.
     */
    public void enableLive(boolean enable, Context context) {
        if (enable) {
            initStreamingManager(context);
        }
    }

    public void enableRecorder(boolean enable, Context context) {
        if (enable) {
            mMp4RecorderManager = Mp4RecorderManager.getMp4RecordInstance(context);
            // The output directory is rootPath with "Record" appended by plain string
            // concatenation, e.g. "/data/app/" gives "/data/app/Record". setRootPath,
            // setRecordName and setRecordResultHandler therefore must be called before this.
            EncoderParams encoderParams = new EncoderParams(rootPath + "Record", mRecordName);

            mMp4RecorderManager.setmRecordResltHandler(mRecordResultHandler);

            mMp4RecorderManager.initRecordProfile(encoderParams);
        } else {
            mMp4RecorderManager = null;
        }
    }

    /**
     * 调试编码器支持，得到编码器的颜色格式。
     * 若为COLOR_FormatYUV420SemiPlanar，录制时需要先将I420数据转换为NV21。
     */
    public void encoderDebug(Context context) {
        try {
            debugger = EncoderDebugger.debug(context, DEFAULT_SCREEN_WIDTH, DEFAULT_SCREEN_HEIGHT);
            // Stores the result of comparing the encoder's color format with semi-planar YUV420,
            // which the video callback reads for every frame.
            needConvertToNV21 = debugger.getEncoderColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } catch (Exception e) {
            // On failure the handler gets ERROR_VIDEO_ENCODER and needConvertToNV21 keeps its
            // earlier value, false unless set before.
            onRecordStatusChange(RecordStatus.ERROR_VIDEO_ENCODER);
            e.printStackTrace();
        }
    }

    private void onRecordStatusChange(RecordStatus errorVideoEncoder) {
        // With no handler set, the status is dropped silently.
        if (mRecordResultHandler != null) {
            mRecordResultHandler.onRecordStatusChange(errorVideoEncoder);
        }
    }
}
