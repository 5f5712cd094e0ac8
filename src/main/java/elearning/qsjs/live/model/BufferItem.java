/*
 * A plain holder with getters and setters for one bitmap and four int placement values; nothing is
 * checked, so the width and height set here need not match the bitmap's own size.
 */
package elearning.qsjs.live.model;

import android.graphics.Bitmap;

/**
 * 合成画面中的一层: 图像和它在画面中的位置与大小.
 */
public class BufferItem {
    /**
     * Kept by reference; a new set neither copies nor recycles the old bitmap.
     */
    private Bitmap bufferBitmap;
    private int width;
    private int height;
    private int left;
    private int top;

    public Bitmap getBufferBitmap() {
        return bufferBitmap;
    }

    public void setBufferBitmap(Bitmap bufferBitmap) {
        this.bufferBitmap = bufferBitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
