/*
 * Text input that shows a clear icon on the right while it holds text, and empties itself when
 * that icon is tapped. Every text change calls updateClearIcon, which sets the compound drawables
 * again. The overridden setCompoundDrawables remembers the left and right drawables whenever a
 * right one is supplied. onTouchEvent uses the remembered right drawable's width to find the tap
 * area.
 */
package elearning.qsjs.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private Drawable leftDrawable;

    public ClearEditText(Context context) {
        super(context);
        setupListeners();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        updateClearIcon();
        //当输入框内的内容发生变化时刷新清除按钮图标
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                updateClearIcon();
            }
        });
    }

    /**
     * 更新清除按钮图标
     */
    public void updateClearIcon() {
        // Empty text drops the right drawable but keeps the left one, and the remembered clear
        // icon stays stored while it is hidden.
        if (getText().toString().length() == 0) {
            setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            setCompoundDrawables(leftDrawable, null, clearDrawable, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearDrawable = null;
        leftDrawable = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area is the icon's width just inside the right padding: with width 500,
            // padding 20 and an icon 40 wide, a tap counts when 440 < x < 480.
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                this.setText("");
                // Turning the lift into a cancel before the base class sees it keeps the tap on
                // the icon from also counting as a click on the field.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only a non-null right drawable updates both fields, so hiding the icon never loses it.
        if (right != null) {
            clearDrawable = right;
            leftDrawable = left;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
