/*
 * Composes the frame that ExtVideoCapture streams by drawing up to three bitmap layers, camera,
 * content and sketchpad, onto a cleared canvas in onDrawCache. Each layer comes from a BufferItem
 * that supplies the bitmap, target size and position. The fullScreen, smallShow and sketchpadShow
 * flags choose which layers are drawn and which one lies beneath. All of this state lives in one
 * shared instance, which cleanCache discards.
 */
package elearning.qsjs.live.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.obrario.liblive.streaming.ExtVideoCapture;

public class VideoCapture extends ExtVideoCapture {
    /**
     * Any of these may be null, and a null buffer is simply left out of the frame.
     */
    private BufferItem mBufferCamera, mBufferContent, mBufferSketchpad;
    private boolean fullScreen = true;
    private boolean smallShow = true;
    private boolean sketchpadShow = false;

    private VideoCapture() {}

    private static VideoCapture INSTANCE = null;

    public static VideoCapture getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoCapture();
        }

        return INSTANCE;
    }

    public static void cleanCache() {
        INSTANCE = null;
    }

    @Override
    protected void onDrawCache(Canvas canvas) {
        int clearColor = Color.parseColor("#333333");
        // CLEAR mode sets every pixel to transparent, wiping the previous frame before the layers
        // are painted.
        canvas.drawColor(clearColor, PorterDuff.Mode.CLEAR);

        // Later draws paint over earlier ones. In full screen the content is the base, the
        // sketchpad goes above it when sketchpadShow is set, and the camera lies on top when
        // smallShow is set.
        if (fullScreen) {
            if (mBufferContent != null) {
                // Each layer is rescaled to its BufferItem's width and height on every frame, then
                // placed at its left and top.
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferContent.getBufferBitmap(), mBufferContent.getWidth(),
                        mBufferContent.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferContent.getLeft(), mBufferContent.getTop(), null);
            }
            if (mBufferSketchpad != null && sketchpadShow) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferSketchpad.getBufferBitmap(), mBufferSketchpad.getWidth(),
                        mBufferSketchpad.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferSketchpad.getLeft(), mBufferSketchpad.getTop(), null);
            }
            if (mBufferCamera != null && smallShow) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferCamera.getBufferBitmap(), mBufferCamera.getWidth(),
                        mBufferCamera.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferCamera.getLeft(), mBufferCamera.getTop(), null);
            }
        } else {
            // Otherwise the camera is the base, and content and sketchpad are drawn over it only
            // when smallShow is set. sketchpadShow plays no part in this branch.
            if (mBufferCamera != null) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferCamera.getBufferBitmap(), mBufferCamera.getWidth(),
                        mBufferCamera.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferCamera.getLeft(), mBufferCamera.getTop(), null);
            }
            if (mBufferContent != null && smallShow) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferContent.getBufferBitmap(), mBufferContent.getWidth(),
                        mBufferContent.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferContent.getLeft(), mBufferContent.getTop(), null);
            }
            if (mBufferSketchpad != null && smallShow) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(mBufferSketchpad.getBufferBitmap(), mBufferSketchpad.getWidth(),
                        mBufferSketchpad.getHeight(), false);
                canvas.drawBitmap(newBitmap, mBufferSketchpad.getLeft(), mBufferSketchpad.getTop(), null);
            }
        }
    }


    /**
     * Writes the inherited display size fields and returns this so that calls can be chained.
     */
    public VideoCapture setDisplayDimens(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        return this;
    }

    public void setBufferCamera(BufferItem buffer) {
        mBufferCamera = buffer;
    }

    public void setBufferContent(BufferItem buffer) {
        mBufferContent = buffer;
    }

    public void setBufferSketchpad(BufferItem buffer) {
        mBufferSketchpad = buffer;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSmallShow(boolean smallShow) {
        this.smallShow = smallShow;
    }

    public void setSketchpadShow(boolean show) {
        this.sketchpadShow = show;
    }

}
