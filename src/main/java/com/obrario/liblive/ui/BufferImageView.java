/*
 * Renders the image view's normal content into an offscreen RGB_565 bitmap sized to the view, then
 * copies that bitmap onto the screen canvas. onDraw rebuilds the buffer through initBuffer
 * whenever its size no longer matches the view. After each draw, if a BufferCallBack is set and
 * some of the view is on screen, onDraw hands that callback a copy scaled by the view's scaleX and
 * scaleY.
 */
package com.obrario.liblive.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BufferImageView extends AppCompatImageView {
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private BufferCallBack mBufferCallBack;
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#333333");
    /**
     * Held while initBuffer replaces the buffer bitmap and its canvas.
     */
    final Lock lock = new ReentrantLock();


    public BufferImageView(Context context) {
        this(context, null);
    }

    public BufferImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BufferImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaves the old buffer in place while the view has no size yet, so onDraw then skips drawing.
     * Errors from bitmap creation are printed and swallowed.
     */
    private void initBuffer() {
        lock.lock();
        try {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            mBufferCanvas = new Canvas(mBufferBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer is rebuilt when the width or the height changes.
        if (mBufferBitmap == null || mBufferBitmap.getWidth() != getWidth()
                || mBufferBitmap.getHeight() != getHeight() || mBufferCanvas == null) {
            initBuffer();
        }
        if (mBufferCanvas != null) {
            // SRC mode overwrites every pixel with the background, so nothing from the previous
            // frame shows through under the new image.
            mBufferCanvas.drawColor(DEFAULT_BG_COLOR, PorterDuff.Mode.SRC);
            super.onDraw(mBufferCanvas);
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
            if (mBufferCallBack != null && getGlobalVisibleRect(new Rect())) {
                // Example: a 200x100 view with scale 0.5 gives a 100x50 bitmap, and the top passed
                // on is 100 - 50 = 50, which is the height minus the scaled height rather than a
                // position from getTop().
                int scaledWidth = Math.round(getWidth() * getScaleX());
                int scaledHeight = Math.round(getHeight() * getScaleY());
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBufferBitmap, scaledWidth, scaledHeight, true);
                mBufferCallBack.drawCache(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), getLeft(), getHeight()-scaledHeight, true);
            }
        }
    }

    public void setBufferCallBack(BufferCallBack mBufferCallBack) {
        this.mBufferCallBack = mBufferCallBack;
    }

    public interface BufferCallBack {
        void drawCache(Bitmap scaledBitmap, int scaledBitmapWidth, int scaledBitmapHeight, int targetViewLeft, int targetViewTop, boolean autoOffsetToCenter);
    }
}
