/*
 * Vertical color picker. The left four fifths of the view show five equal horizontal bands, red,
 * yellow, blue, black and white from top to bottom, and a white triangle on the right points at
 * the selected band. Lifting a finger picks the band under it: onTouchEvent stores the band in
 * mPosition and asks for a redraw, and each onDraw reports that band's color to the CallBack.
 */
package com.obrario.liblive.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrario.liblive.R;

public class ColorBarView extends View {
    private int mWidth;
    private int mHeight;
    private int mViewWidth;
    private int mEachHeight;
    private int currentThumbOffset;
    private int mPosition;
    /**
     * Filled from color resources in each constructor; indexes 0 to 4 match mPosition.
     */
    private static final int[] COLORS = new int[5];


    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack mCallBack;

    public ColorBarView(Context context) {
        this(context, null);
    }

    public ColorBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        COLORS[0] = getResources().getColor(R.color.paint_red);
        COLORS[1] = getResources().getColor(R.color.paint_yellow);
        COLORS[2] = getResources().getColor(R.color.paint_blue);
        COLORS[3] = getResources().getColor(R.color.paint_black);
        COLORS[4] = getResources().getColor(R.color.paint_white);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
        drawTriangle(canvas, this.mPosition);
        if (mCallBack != null) {
            mCallBack.onColorUpdate(this.getCurrentColor(this.mPosition));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 100 gives an 80 pixel wide bar, leaving 20 pixels on the right for the
        // triangle.
        this.mWidth = w * 4 / 5;
        this.mHeight = h;
        this.mViewWidth = w;
    }

    private void drawBar(Canvas canvas) {
        for (int i = 1; i <= COLORS.length; i++) {
            mBarPaint.setColor(COLORS[i - 1]);
            // Band i covers heights (i-1)*h/5 to i*h/5 in integer math; with h = 500, band 3 runs
            // from 200 to 300.
            canvas.drawRect(0, (i - 1) * mHeight / 5, mWidth, i * mHeight / 5, mBarPaint);
        }
    }

    private void drawTriangle(Canvas canvas, int position) {
        Path path = new Path();
        // mEachHeight is also the divisor in onTouchEvent, and it is only set here during a draw.
        mEachHeight = mHeight / 5;
        // The triangle's base lies on the right edge and spans the middle third of the band, and
        // its tip sits at half the view width at the band's center. With 100 pixel bands and
        // position 2, the base runs from y 233 to 266 and the tip is at y 250.
        path.moveTo(mViewWidth, mEachHeight / 3 + position * mEachHeight);
        path.lineTo(mViewWidth, mEachHeight * 2 / 3 + position * mEachHeight);
        path.lineTo(mViewWidth / 2, mEachHeight / 2 + position * mEachHeight);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                this.currentThumbOffset = ((int) event.getY());
                // Example: with 100 pixel bands, a lift at y 340 selects band 3; a lift outside
                // the view can give a negative or too large index, which the clamp below brings
                // back to 0 or 4.
                this.mPosition = (this.currentThumbOffset / this.mEachHeight);
                // keep the position within the color bar
                this.mPosition = Math.max(0, Math.min(this.mPosition, COLORS.length - 1));
                break;
            default:
                break;
        }
        // Asks for a redraw of the whole view, so the previous triangle is cleared as well.
        invalidate(0, 0, mViewWidth, mHeight);
        // Returning true keeps the gesture, so the ACTION_UP that selects a band is delivered
        // here.
        return true;
    }

    /**
     * position must be in 0..4; onDraw passes mPosition, which onTouchEvent keeps in that range.
     */
    public int getCurrentColor(int position) {
        return this.COLORS[position];
    }

    public interface CallBack {
        /**
         * Receives the ARGB color of the selected band, not its index.
         */
        void onColorUpdate(int pos);
    }

}
