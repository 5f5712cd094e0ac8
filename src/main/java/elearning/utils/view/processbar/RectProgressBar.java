/*
 * Draws progress as a rectangle filled from the left edge over a transparent background.
 * setProgress clamps values to 0..100 and asks for a redraw.
 */
package elearning.utils.view.processbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RectProgressBar extends View {
    private int maxProgress = 100;
    private int progress ;
    private RectF progressRect=new RectF();
    private Paint paint=new Paint();
    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#993ccc54"));
        paint.setStyle(Paint.Style.FILL);

        // Integer arithmetic: progress 37 on a view 250px wide gives 9250/100 = 92px. The divisor
        // 100 matches maxProgress.
        float stopX = progress * getWidth() / 100;
        progressRect.set(0, 0, stopX, getHeight());
        canvas.drawRect(progressRect, paint);
    }

    public void setProgress(int p) {
        if (p < 0)
            p = 0;
        if (p > maxProgress)
            p = maxProgress;
        progress = p;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
