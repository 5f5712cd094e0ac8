package com.obrario.liblive.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

public class CustomEllipsizeTextView extends AppCompatTextView {
    private Paint mPaint;
    private int mViewWidth = 0;
    private String mSuffix = "...";
    private static final String ELLIPSIS_NORMAL = "...";
    private static final String PERIOD = ".";

    public CustomEllipsizeTextView(Context context) {
        super(context);
        init();
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes the view's own paint and sets it up, so drawTitle measures text with the same size and
     * color the view would use.
     */
    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        mPaint = getPaint();
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getCurrentTextColor());
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getText() != null && checkEllipsis()) {
            this.drawTitle(canvas);
        } else {
            super.onDraw (canvas);
        }
    }
    private void drawTitle(Canvas canvas) {
        String text = getText().toString();
        // The suffix is three dots plus everything from the last period, then lowercased; for
        // Notes.TXT it is ....txt.
        if (text.contains(PERIOD)) {
            mSuffix = ELLIPSIS_NORMAL + text.substring(text.lastIndexOf(PERIOD));
        } else {
            mSuffix = ELLIPSIS_NORMAL;
        }
        mSuffix = mSuffix.toLowerCase();
        mViewWidth  = getMeasuredWidth()  - getPaddingLeft() - getPaddingRight();
        float sw = mPaint.measureText(text);
        if (sw > mViewWidth) {
            float sw_3p = mPaint.measureText(mSuffix);
            float width = mViewWidth - sw_3p;
            // Finds the first prefix wider than the space left after the suffix and keeps the
            // characters before it. For example, 100 pixels of width and a 30 pixel suffix leave
            // 70, so the cut falls before the first character that pushes the prefix past 70.
            for (int i = 0; i < text.length(); i++) {
                float sub_width = mPaint.measureText(text.substring(0, i + 1));
                if (sub_width > width) {
                    text = text.substring(0, i) + mSuffix;
                    break;
                }
            }
            float baseX = getPaddingLeft();
            // get Y
            float baseY = getMeasuredHeight () - getPaddingBottom () - mPaint.getFontMetrics ().descent;
            canvas.drawText(text, baseX, baseY, mPaint);
        }
    }

    /**
     * True when the layout had to truncate the first line, which relies on the single line and END
     * ellipsize set in init.
     */
    public boolean checkEllipsis() {
        Layout layout = this.getLayout();
        return layout.getEllipsisCount(0) > 0;
    }
}
