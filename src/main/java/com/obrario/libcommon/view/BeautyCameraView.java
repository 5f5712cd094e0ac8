/*
 * Ties a legacy Camera to its own SurfaceTexture. onSurfaceTextureAvailable opens the camera
 * matching cameraFacing and previews into the texture, and onSurfaceTextureDestroyed releases it.
 * switchCamera flips the facing and reopens the camera. While a camera is open, each texture
 * update passes the displayed frame from getBitmap() to the listener. The camera field is the
 * shared state, and null means no camera is open.
 */
package com.obrario.libcommon.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.obrario.libfilter.encoder.video.VideoEncoderCore;

import java.io.IOException;

/**
 * 相机预览View：画面可用时自行打开相机并预览，画面销毁时释放相机；
 * 每一帧预览画面以Bitmap交给OnImageEncoderListener
 */
public class BeautyCameraView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "BeautyCameraView";

    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private VideoEncoderCore.OnImageEncoderListener onImageEncoderListener;

    public BeautyCameraView(Context context) {
        this(context, null);
    }

    public BeautyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnImageEncoderListener(VideoEncoderCore.OnImageEncoderListener listener) {
        this.onImageEncoderListener = listener;
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        // With no open camera only the facing flips; the next available texture then opens the
        // chosen side.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (camera != null) {
            releaseCamera();
            openCamera(getSurfaceTexture());
        }
    }

    private void openCamera(SurfaceTexture surface) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first camera with the wanted facing. If none matches, camera 0 is the
            // fallback, and with no cameras nothing is opened.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            if (camera != null) {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            // On any failure, whatever was opened is released, leaving camera null.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        // Returning true lets TextureView release the texture now that the camera no longer writes
        // into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (onImageEncoderListener != null && camera != null) {
            // getBitmap copies the current frame into a new Bitmap at the view's size on every
            // update, on the UI thread.
            onImageEncoderListener.onImageEncoder(getBitmap());
        }
    }
}
