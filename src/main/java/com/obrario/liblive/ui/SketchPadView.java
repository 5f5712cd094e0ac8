/*
 * Finger drawing surface that keeps an undo and redo history of strokes. Each single-finger move,
 * while drawing is enabled, extends a smoothed path painted straight into an offscreen ARGB_8888
 * bitmap; on lift, the path and a copy of the current paint are saved as a PathDrawingInfo in
 * mDrawingList. undo and redo move the last entry between mDrawingList and mRemovedList, and
 * reDraw then clears the bitmap and replays every saved stroke. onDraw copies the bitmap to the
 * screen and can hand a scaled copy to a BufferCallBack, and Callback listeners hear of list
 * changes.
 */
package com.obrario.liblive.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SketchPadView extends View {

    private static final int DEFAULT_PEN_SIZE = 10;
    private static final float SINGLE_FINGER_CLICK_PATH  = 0.1f;
    private static final int SINGLE_FINGER_COUNT = 1;

    private Paint mPaint;
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private Path mPath;

    private float mLastX;
    private float mLastY;
    private BufferCallBack mBufferCallBack;

    private Callback mCallback;

    private List<DrawingInfo> mDrawingList;
    private List<DrawingInfo> mRemovedList;
    /**
     * Starts false, so strokes are only painted after setDrawingEnable(true).
     */
    private boolean enableDraw;
    private float initX;
    private float initY;
    /**
     * Set on the first move that paints, so a tap with no drawing move adds no stroke to the
     * history.
     */
    private boolean mStrokeDrawn;
    /**
     * Guards creation of the buffer in initBuffer.
     */
    final Lock lock = new ReentrantLock();

    public SketchPadView(Context context) {
        this(context, null);
    }

    public SketchPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        init();
    }

    public interface Callback {
        void onUndoRedoStatusChanged(List<DrawingInfo> drawingList, List<DrawingInfo> removedList);
        void changeDrawlist(List<DrawingInfo> drawList);
        void changeRemoveList(List<DrawingInfo> removedList);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setDrawingEnable(boolean enable) {
        this.enableDraw = enable;
    }

    private void init() {
        // 设置画笔属性
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND); // 设置笔画转弯处的连接风格
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 笔画开始或收笔处添加形状
        mPaint.setStrokeWidth(DEFAULT_PEN_SIZE); // 设置画笔粗细
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);
    }

    /**
     * Creates the buffer only once, and later size changes keep the first bitmap.
     * Bitmap.createBitmap throws on a zero width or height, so the view must be laid out first;
     * reDraw checks this before calling.
     */
    private void initBuffer() {
        lock.lock();
        try {
            if (null == mBufferBitmap) {
                mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mBufferCanvas = new Canvas(mBufferBitmap);
            }
        }finally {
            lock.unlock();
        }
    }

    /**
     * 设置笔的颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }

    /**
     * One stored stroke, drawn with its own paint, so each stroke keeps the color it had when
     * drawn.
     */
    public abstract static class DrawingInfo {
        Paint paint;

        abstract void draw(Canvas canvas);
    }

    public static class PathDrawingInfo extends DrawingInfo {
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    public void setBufferCallBack(BufferCallBack bufferCallBack) {
        this.mBufferCallBack = bufferCallBack;
    }

    public interface BufferCallBack {
        void drawCache(Bitmap scaledBitmap, int scaledBitmapWidth, int scaledBitmapHeight, int targetViewLeft, int targetViewTop, boolean autoOffsetToCenter);
    }


    /**
     * Rebuilds the picture from scratch: it clears the buffer to transparent and replays
     * mDrawingList in order, so the result matches the history after undo, redo or setDrawingList.
     */
    public void reDraw() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (null == mBufferBitmap)
            initBuffer();
        mBufferBitmap.eraseColor(Color.TRANSPARENT);
        if (mDrawingList != null) {
            for (DrawingInfo element : mDrawingList) {
                element.draw(mBufferCanvas);
            }
        }
        invalidate();
    }

    public void redo() {
        // Example: with three strokes removed, the third one, which was the last undone, goes back
        // to the end of mDrawingList.
        int removedCount = mRemovedList == null ? 0 : mRemovedList.size();

        if (removedCount > 0) {
            DrawingInfo info = mRemovedList.remove(removedCount - 1);// 删除最后一条
            mDrawingList.add(info);
            reDraw();
            if (null != mCallback) {
                mCallback.onUndoRedoStatusChanged(mDrawingList, mRemovedList);
                mCallback.changeDrawlist(mDrawingList);
            }
        }
    }

    public void undo() {
        int drawingCount = mDrawingList == null ? 0 : mDrawingList.size();


        if (drawingCount > 0) {

            DrawingInfo info = mDrawingList.remove(drawingCount - 1);// 删除最后一条
            // Created on the first undo, so the removed stroke is kept for a later redo.
            if (mRemovedList == null) {
                mRemovedList = new ArrayList<>();
            }
            mRemovedList.add(info);
            reDraw();
            if (null != mCallback) {
                mCallback.onUndoRedoStatusChanged(mDrawingList, mRemovedList);
                mCallback.changeRemoveList(mRemovedList);
            }
        }
    }

    /**
     * 清空画布
     */
    public void clear() {
        // Does nothing until a buffer exists, that is, before anything has been drawn or redrawn.
        if (null != mBufferBitmap) {
            if( mDrawingList != null )
                mDrawingList.clear();
            if( mRemovedList != null )
                mRemovedList.clear();
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (null != mCallback) {
                mCallback.onUndoRedoStatusChanged(mDrawingList, mRemovedList);
                mCallback.changeDrawlist(mDrawingList);
                mCallback.changeRemoveList(mRemovedList);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
            // The callback only gets a copy while some of the view is on screen; top is the height
            // minus the scaled height.
            if (mBufferCallBack != null && getGlobalVisibleRect(new Rect())) {
                int scaledWidth = Math.round(getWidth() * getScaleX());
                int scaledHeight = Math.round(getHeight() * getScaleY());
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBufferBitmap, scaledWidth, scaledHeight, true);
                mBufferCallBack.drawCache(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), getLeft(), getHeight() - scaledHeight, true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so secondary pointer down and up events fall to
        // default instead of matching ACTION_DOWN or ACTION_UP.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                initX = x;
                initY = y;
                mStrokeDrawn = false;
                // One Path object is reused across strokes; ACTION_UP resets it after
                // saveDrawingPath has copied it.
                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // With drawing disabled or more than one finger down, mLastX and mLastY stay at
                // the down point, so the lift is later tested as a click.
                if (event.getPointerCount() == SINGLE_FINGER_COUNT && enableDraw ) {
                    if (behaviorCallBack != null)
                        behaviorCallBack.startDraw();
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    // Curves through the previous point to the midpoint of the previous and new
                    // points, which smooths the line. For example, last point (10,10) and new
                    // point (20,30) add a curve with control (10,10) ending at (15,20).
                    mPath.quadTo(mLastX, mLastY, (mLastX + x) / 2, (mLastY + y) / 2);

                    mLastX = x;
                    mLastY = y;
                    // Paints the whole path so far onto the buffer on each move, over the pixels
                    // it painted before.
                    mBufferCanvas.drawPath(mPath, mPaint);
                    mStrokeDrawn = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 单击（抬起位置与按下位置相同）时切换工具栏状态
                if( mLastX == initX && initY == mLastY && null!=toolBarStatusCallBack &&isIntervalTimeReached(System.currentTimeMillis())){
                    toolBarStatusCallBack.changeToolBarStatus();
                }
                // A stroke is saved on lift only when something was drawn.
                if (mStrokeDrawn)
                    saveDrawingPath();
                mStrokeDrawn = false;
                // Clears the live path so the next ACTION_DOWN starts a new one; the saved copy is
                // unaffected.
                mPath.reset();

                break;
            default:
                break;
        }

        return true;
    }
    long clickTime; //瞬间变更Toolbar状态，避免快速连续点击时出现状态混乱
    /**
     * Accepts a click only if at least 500 ms have passed since the last accepted one, and records
     * its time. For example, clicks at 1000 and 1300 ms give true then false, and one at 1600 ms
     * is true again, since 1600 - 1000 = 600.
     */
    private boolean isIntervalTimeReached(long currentTime) {
        if (currentTime - clickTime < 500)
            return false;
        clickTime = currentTime;
        return true;
    }
    public interface BehaviorCallBack {
        void  startDraw();
    }
    public interface ToolBarStatusCallBack{
        void  changeToolBarStatus();
    }
    private SketchPadView.BehaviorCallBack behaviorCallBack;
    private SketchPadView.ToolBarStatusCallBack toolBarStatusCallBack;

    public void setBehaviorCallBack(BehaviorCallBack behaviorCallBack) {
        this.behaviorCallBack = behaviorCallBack;
    }

    public void setToolBarStatusCallBack(ToolBarStatusCallBack toolBarStatusCallBack){
        this.toolBarStatusCallBack = toolBarStatusCallBack;
    }
    /**
     * Keeps the given list itself, so undo, redo and new strokes change it in place; call reDraw
     * to show its strokes.
     */
    public void setDrawingList(List<DrawingInfo> drawingList) {
        this.mDrawingList = drawingList;
    }

    public void setRemovedList(List<DrawingInfo> removedList) {
        this.mRemovedList = removedList;
    }

    /**
     * Pushes the current lists to the Callback without changing them.
     */
    public void refreshView() {
        if (null != this.mCallback) {
            this.mCallback.onUndoRedoStatusChanged(mDrawingList, mRemovedList);
            this.mCallback.changeDrawlist(mDrawingList);
            this.mCallback.changeRemoveList(mRemovedList);
        }
    }

    /**
     * 保存当前画笔路径
     */
    private void saveDrawingPath() {
        if( mDrawingList == null )
            mDrawingList = new ArrayList<>();
        // Copies the path and paint, since mPath is reset on lift and setPenColor changes mPaint.
        Path path = new Path(mPath);
        Paint newPaint = new Paint(mPaint);
        PathDrawingInfo info = new PathDrawingInfo();
        info.path = path;
        info.paint = newPaint;
        mDrawingList.add(info);
        // A new stroke discards the redo history.
        if (mRemovedList != null)
            mRemovedList.clear();
        if (null != mCallback) {
            mCallback.onUndoRedoStatusChanged(mDrawingList, mRemovedList);
            mCallback.changeDrawlist(mDrawingList);
            mCallback.changeRemoveList(mRemovedList);
        }
    }

}
