/*
 * Only holds a nested listener type; implementers receive one Bitmap per camera frame.
 */
package com.obrario.libfilter.encoder.video;

import android.graphics.Bitmap;

/**
 * 视频编码核心；这里只有相机画面输出的回调
 */
public class VideoEncoderCore {

    /**
     * 每一帧相机画面以Bitmap回调
     */
    public interface OnImageEncoderListener {
        void onImageEncoder(Bitmap bitmap);
    }
}
