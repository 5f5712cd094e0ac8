/*
 * Draws a circular progress indicator: a background ring, a filled centre, an arc for the current
 * progress, and the percentage as large text followed by a smaller "%". Colours and sizes are read
 * from app resources in the constructor. setProgress stores a clamped value and requests a redraw.
 */
package elearning.qsjs.courseware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import edu.www.qsjs.R;

public class RingProgressBar extends View
{
    private Paint paint;

    private int progress;
    private int max;

    private int textColor;

    private float textSize;

    private float unitTextSize;

    private int unitColor;

    private int ringColor;

    private int centerColor;

    private int progressColor;

    /**
     * Style 0 draws progress as an arc along the ring and style 1 as a filled wedge from the
     * centre; the constructor sets 0.
     */
    private int style;

    public RingProgressBar(Context context)
    {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        paint.setAntiAlias(true);

        max = 100;

        textColor = context.getResources().getColor(R.color.color_FF333333);
        textSize = context.getResources().getDimension(R.dimen.dp_value_55);

        centerColor = Color.TRANSPARENT;

        ringColor = context.getResources().getColor(R.color.color_FFF2F3F7);
        style = 0;

        progressColor = context.getResources().getColor(R.color.color_FF63FAF2);

        unitColor = context.getResources().getColor(R.color.color_FF999999);
        unitTextSize = context.getResources().getDimension(R.dimen.dp_value_15);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // All geometry comes from the width. With a width of 400, the stroke is 10, the centre 200
        // and the ring radius 195. The stroke's outer edge then lands on the view's edge, and the
        // centre fill (radius 190) meets its inner edge.
        int orgin = getWidth() / 40;
        int centre = getWidth() / 2;
        int radius = centre - orgin / 2;


        paint.setStrokeWidth(orgin);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(centerColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centre, centre, centre - orgin, paint);


        paint.setStrokeWidth(orgin);
        paint.setColor(progressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style)
        {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at -90, the top, and uses integer maths: progress 33 of 100
                // gives 360*33/100 = 118 degrees.
                canvas.drawArc(oval, -90, (360 * progress / max), false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // No wedge is drawn at zero progress.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                break;
        }

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The float division keeps the percent right for any max: progress 1 of 3 gives 33.
        int percent = (int) (((float) (progress) / max) * 100);

        float textWidth = paint.measureText(percent + "");
        // The number is centred horizontally with its baseline raised by 40 pixels, and the "%"
        // starts at the number's right edge.
        canvas.drawText(percent + "", centre - textWidth / 2, centre + textSize / 2 - 40, paint);
        paint.setColor(unitColor);
        paint.setTextSize(unitTextSize);
        canvas.drawText("%", centre + textWidth / 2, centre - 40, paint);
    }


    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Negative values throw and values above max are clamped to max; postInvalidate lets this
        // be called from any thread.
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }

    }
}
