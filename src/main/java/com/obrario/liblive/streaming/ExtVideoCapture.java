/*
 * Produces video frames from a canvas that a subclass paints, and hands them to a callback as I420
 * bytes. startCapture creates a bitmap-backed canvas at the display size on first use, sets the
 * shared mPush flag and launches a background task. While mPush is true, that task asks
 * onDrawCache to paint the canvas, scales the bitmap to 1280x720, converts the pixels to I420 and
 * delivers them with a System.nanoTime timestamp. stopCapture clears mPush and cancels the task; a
 * later startCapture starts a new task but reuses the same bitmap.
 */
package com.obrario.liblive.streaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import java.nio.ByteBuffer;

public class ExtVideoCapture {
    private final static String TAG = "ExtVideoCapture";

    public final static int DEFAULT_FRAME_WIDTH = 1280;
    public final static int DEFAULT_FRAME_HEIGHT = 720;

    // 录制视频相关属性
    protected int mDisplayWidth = DEFAULT_FRAME_WIDTH;
    /**
     * These sizes only set the cache bitmap, and only on the first startCapture; every delivered
     * frame is rescaled to the DEFAULT constants regardless.
     */
    protected int mDisplayHeight = DEFAULT_FRAME_HEIGHT;

    // 自定义录制视频是否要推送到服务器
    private boolean mPush = false;

    // 用于缓存合成的视频帧
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;

    // 用于合成视频帧
    private FrameMergeTask mFrameMergeTask;

    private OnPreviewFrameCallback mOnPreviewFrameCallback;

    /**
     * 开始采集视频数据
     */
    public void startCapture() {
        if (mBufferBitmap == null) {
            mBufferBitmap = Bitmap.createBitmap(mDisplayWidth, mDisplayHeight, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBufferBitmap);
        }

        // mPush is set before the task is built so its loop condition already holds when it
        // starts; if a task is still held, no second one is launched.
        mPush = true;
        if (mFrameMergeTask == null) {
            mFrameMergeTask = new FrameMergeTask();
            mFrameMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 停止采集视频数据
     */
    public void stopCapture() {
        mPush = false;
        if (mFrameMergeTask != null) {
            // Clearing mPush alone ends the loop after its current pass; cancelling also makes
            // isCancelled true, so a frame converted after this point is dropped instead of
            // delivered.
            if (!mFrameMergeTask.isCancelled() && mFrameMergeTask.getStatus() == AsyncTask.Status.RUNNING) {
                mFrameMergeTask.cancel(true);
            }
        }
        // Dropping the reference lets the next startCapture create and launch a fresh task.
        mFrameMergeTask = null;
    }

    /**
     * 在推送期间不断将缓存画布绘制的内容缩放为1280x720，
     * 转换为I420格式并连同纳秒时间戳回调给调用者.
     */
    private class FrameMergeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // mPush is read on every pass, so the loop stops once stopCapture clears it; an
            // exception thrown by onDrawCache skips only that frame.
            while (mPush) {
                try {
                    // 设置视频缓存的一些信息
                    if (mBufferCanvas != null) {
                        onDrawCache(mBufferCanvas);
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                Bitmap rescaled = Bitmap.createScaledBitmap(mBufferBitmap, DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT, true);
                if (rescaled != null) {
                    int width = rescaled.getWidth();
                    int height = rescaled.getHeight();
                    // ARGB_8888 takes 4 bytes per pixel, so a 1280x720 frame needs 1280*720*4 =
                    // 3,686,400 bytes.
                    ByteBuffer pixelsSrc = ByteBuffer.allocate(width * height * 4);
                    rescaled.copyPixelsToBuffer(pixelsSrc);
                    // I420 holds a full-size Y plane plus U and V planes at a quarter size each:
                    // at 1280x720 that is 921,600 + 2*230,400 = 1,382,400 bytes, which is
                    // width*height*3/2.
                    byte[] i420 = new byte[width * height * 3 / 2];
                    long timestamp = System.nanoTime();// nanoTime的主要用途是测量时间间隔，如果要测量当前时间，请使用currentTimeMillis
                    YuvUtils.rgbaToI420(16781376, pixelsSrc.array(), i420, width, height);
                    // 组装好需要直播的字节数组
                    if (!isCancelled()) {
                        // Every frame goes out with orientation 0 and mirror false.
                        onPreviewFrame(i420, width, height, 0, false, PLFourCC.FOURCC_I420, timestamp);
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 组装好需要直播的字节数组，回调给调用者
     *
     * @param frameData   byte[]
     * @param width       width
     * @param height      height
     * @param orientation orientation
     * @param mirror      mirror
     * @param format      pixel format
     * @param timestamp   System.nanoTime() at capture
     */
    private void onPreviewFrame(byte[] frameData,
                                int width, int height, int orientation, boolean mirror, int format,
                                long timestamp) {

        // 回调给调用者
        if (mOnPreviewFrameCallback != null) {
            mOnPreviewFrameCallback.onPreviewFrameCaptured(frameData,
                    width, height, orientation, mirror, format, timestamp);
        }
    }

    /**
     * 设置当自定义预览数据的时候，如何渲染该数据
     *
     * @param canvas Canvas
     */
    protected void onDrawCache(Canvas canvas) {
    }

    public interface OnPreviewFrameCallback {
        /**
         * Called from the capture task's background thread for each frame, not from the UI thread.
         */
        void onPreviewFrameCaptured(byte[] frameData,
                                    int width, int height, int orientation, boolean mirror, int format,
                                    long timestamp);
    }

    public void setOnPreviewFrameCallback(OnPreviewFrameCallback listener) {
        this.mOnPreviewFrameCallback = listener;
    }
}
