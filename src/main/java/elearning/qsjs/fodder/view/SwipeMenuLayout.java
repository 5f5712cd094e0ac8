/*
 * Horizontal swipe-to-reveal row that scrolls the group's own content instead of moving its
 * children. onInterceptTouchEvent records the down position and takes over the gesture once
 * sideways travel passes the touch slop. onTouchEvent then scrolls by each move's delta, clamped
 * to the menu width, and on release settles fully open or closed. Settling runs through the
 * Scroller: smoothScrollTo starts it, and computeScroll steps scrollX on each redraw until it
 * finishes. downX, lastX and dragging are shared by the two touch callbacks.
 */
package elearning.qsjs.fodder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单: the first child is the row's content and fills the width; the other children (the
 * menu buttons) sit past its right edge. Dragging left reveals them, closeMenu() hides them again.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Minimum travel, in device-scaled pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu buttons take exactly the content's height and whatever width they want,
                // since they lie outside the visible width.
                int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
            }
        }
        // Only the content child sizes the group, so menu buttons never widen it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content fills the full width and each later child starts where the previous one
            // ended. With a 400-wide row and buttons of 80 and 120, the buttons span 400–480 and
            // 480–600, off screen until scrolled.
            int w = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(x, 0, x + w, b - t);
            x += w;
        }
    }

    /**
     * The sum of the buttons' measured widths is the largest scrollX allowed; it is 0 when the
     * content is the only child.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested, so the parent keeps scrolling vertically
                // until sideways travel exceeds the slop.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps the parent from taking the gesture back once this row owns it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // On the first move after interception, lastX still holds the down position, so
                // that move scrolls by the whole distance since down. Example: scrollX 50, lastX
                // 300 and the finger at 260 give x = 90, so dragging left opens the menu.
                int x = (int) (getScrollX() + lastX - event.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Uses integer half: with a 200-wide menu, a release at scrollX 101 snaps open and
                // one at 100 snaps closed.
                if (getScrollX() > menuWidth() / 2) {
                    smoothScrollTo(menuWidth());
                } else {
                    closeMenu();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the row also gets the moves of a touch that no child
        // handled.
        return true;
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset by the remaining distance over the Scroller's default
        // duration. The invalidate triggers the redraw that drives computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Invalidates again while the animation runs, so each frame applies the next offset.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
