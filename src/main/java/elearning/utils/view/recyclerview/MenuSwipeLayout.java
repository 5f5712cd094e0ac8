/*
 * A row container that scrolls its content sideways to reveal a menu laid out just past its right
 * edge. Horizontal drags are taken from child views once they pass the touch slop, then applied
 * with scrollBy, which reaches scrollTo and ItemSwipeHelper.updateOffset. On release, a fast fling
 * opens or closes according to its direction, and a slow release settles by the half-width rule.
 * Animations run on an OverScroller that computeScroll steps each frame.
 */
package elearning.utils.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import edu.www.qsjs.R;

import elearning.utils.view.recyclerview.callback.Swipeable;

public class MenuSwipeLayout extends FrameLayout implements Swipeable {
    private View contentView;
    private ItemSwipeHelper menuHelper;
    private int contentViewId = 0;
    private int menuViewId = 0;
    private boolean menuEnabled = true;
    private boolean dragEnabled = true;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private OverScroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean dragging;
    private int downX;
    private int downY;
    /**
     * The touch-down point as first seen in onInterceptTouchEvent. onTouchEvent uses it on release
     * to tell a tap from a drag.
     */
    private int interceptDownX;
    private int interceptDownY;
    /**
     * The fraction of the menu width at which a release settles open instead of closed.
     */
    private float openRatio = 0.5f;

    public MenuSwipeLayout(Context context) {
        this(context,null);
    }

    public MenuSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuSwipeLayout);
        contentViewId = ta.getResourceId(R.styleable.MenuSwipeLayout_targetView,contentViewId);
        menuViewId = ta.getResourceId(R.styleable.MenuSwipeLayout_menuView,menuViewId);
        ta.recycle();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        scroller = new OverScroller(getContext());
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here, after inflation. A missing targetView or menuView attribute
        // leaves the content or the helper null, and the matching layout step is skipped.
        if (menuViewId != 0 && menuHelper == null) {
            View view = findViewById(menuViewId);
            menuHelper = new ItemSwipeHelper(view);
        }
        if (contentViewId != 0 && contentView == null) {
            contentView = findViewById(contentViewId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only these two children are positioned, and super.onLayout is not called. The content
        // starts at the left padding.
        if (contentView != null) {
            int childWidth = contentView.getMeasuredWidthAndState();
            int childHeight = contentView.getMeasuredHeightAndState();
            FrameLayout.LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            int left = getPaddingLeft();
            int top = getPaddingTop() + lp.topMargin;
            contentView.layout(left, top, left + childWidth, top + childHeight);
        }
        if (menuHelper != null) {
            View menuView = menuHelper.getView();
            int childWidth = menuView.getMeasuredWidthAndState();
            int childHeight = menuView.getMeasuredHeightAndState();
            FrameLayout.LayoutParams lp = (LayoutParams) menuView.getLayoutParams();
            // The menu's left edge is the layout's own measured width, so the menu stays
            // off-screen to the right until scrollX grows.
            int left = getMeasuredWidthAndState();
            int top = getPaddingTop() + lp.topMargin;
            menuView.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean superIntercept = super.onInterceptTouchEvent(event);
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.interceptDownX = this.downX;
                this.interceptDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement beyond the slop that is larger than the vertical movement
                // takes the gesture from child views. With a slop of 8, dx 20 and dy 5 intercept.
                int dx = (int) (event.getX() - interceptDownX);
                int dy = (int) (event.getY() - interceptDownY);
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    intercept = true;
                } else {
                    intercept = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // isSwipeEnabled checks the helper for null first, so isBeyondLimit is called only
                // when a helper exists. When it returns true, the menu closes and the release is
                // consumed here.
                if (isSwipeEnabled() && menuHelper.isBeyondLimit(getWidth(), event.getX())) {
                    reset();
                    intercept = true;
                }
                break;
            default:
                intercept = superIntercept;
                break;
        }
        return intercept;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragEnabled()) {
                    // dx is positive when the finger moves left, which scrolls the content left
                    // and reveals the menu. The down point is updated after each step, so scrollBy
                    // gets only the change since the last move.
                    int dx = (int) (downX - event.getX());
                    int dy = (int) (downY - event.getY());
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                    }
                    if (dragging) {
                        scrollBy(dx,0);
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                    }
                }
                break;
            // A running animation is stopped where it is. With no animation running, the row
            // settles open or closed.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                } else {
                    settle();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Velocity is in pixels per second, capped at the system maximum. A leftward
                // (negative) fling opens and a rightward one closes.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                int xVel = Math.abs(velocityX);
                // 判断向左还是向右滑动
                if (xVel > minFlingVelocity) {
                    if (menuHelper != null ) {
                        int duration = computeFlingOffset(event,xVel);
                        if (velocityX < 0) {
                            smoothOpen(duration);
                        } else {
                            smoothClose(duration);
                        }
                        ViewCompat.postInvalidateOnAnimation(MenuSwipeLayout.this);
                    }
                } else {
                    settle();
                }
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
                // A release that moved beyond the slop from the intercept down point, or any
                // release while the menu counts as open, becomes ACTION_CANCEL for FrameLayout, so
                // no click fires, and the event is consumed.
                if (Math.abs(interceptDownX - event.getX()) > touchSlop
                        || Math.abs(interceptDownY-event.getY())>touchSlop
                        || isSwipeEnabled() ) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                    return true;
                }
                break;
            default:
                break;
        }
        result = super.onTouchEvent(event);
        return result;
    }
    public boolean isDragEnabled() {
        return dragEnabled;
    }
    private int computeFlingOffset(MotionEvent event,int velocity) {
        // Returns a duration in ms, capped at 200. With a 200px menu and a ratio of 1, the
        // distance is about 123. At 5000 px/s, 1000*123/5000 rounds to 25, and times 4 gives
        // 100ms. At 2000 px/s the result is 248, which is capped to 200.
        int distance = getScrollX();
        int offset = (int) (event.getX() - distance);
        int width = menuHelper.getWidth();
        int halfWidth = width/2;
        float distanceRatio = Math.min(1f,1.0f*Math.abs(offset)/width);
        float distanceInfluenceForSnapRatio = (float) (halfWidth + halfWidth*easeOffset(distanceRatio));
        if (velocity > 0) {
            return Math.min(Math.round(1000 * Math.abs(distanceInfluenceForSnapRatio / velocity)) * 4, 200);
        } else {
            return Math.min((int) (100*((float) Math.abs(offset) / (float)width + 1.0f)),200);
        }
    }
    /**
     * Maps t in [0,1] to a sine of about -0.233 at 0, 0 at 0.5 and 0.233 at 1, so the snap
     * distance stays within half the width plus or minus about 23%.
     */
    float easeOffset(float t) {
        t -= 0.5f;
        t *= 0.47123889f;
        return (float) Math.sin(t);
    }
    private void settle() {
        // With a 200px menu, a scroll of 99 closes and a scroll of 100 or more opens.
        if (Math.abs(getScrollX()) < menuHelper.getWidth()*openRatio) {
            reset();
        } else {
            // Half or more, up to fully open, settles open.
            openMenu();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also ends up here. Without a helper, or with the menu disabled, nothing moves.
        // Otherwise the helper's offset becomes x and its limit becomes y, and the call is skipped
        // when x would not change.
        if (menuHelper != null && isMenuEnabled()) {
            ItemSwipeHelper.ScrollOffset offset = menuHelper.updateOffset(x,y);
            if (offset.offset != getScrollX()) {
                super.scrollTo(offset.offset, offset.limit);
            }
        }
    }
    @Override
    public void computeScroll() {
        // Runs while drawing. As long as the scroller is running, each frame applies the absolute
        // current x and invalidates to ask for the next frame.
        if (scroller.computeScrollOffset()) {
            if (menuHelper != null) {
                scrollTo(Math.abs(scroller.getCurrX()),0);
                invalidate();
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        // The menu counts as open when a helper exists and its isBeyondWidth check passes for the
        // current scroll offset.
        return menuHelper != null && menuHelper.isBeyondWidth(getScrollX());
    }

    public void openMenu() {
        smoothOpen(200);
    }

    public void smoothOpen(int duration) {
        // Animates from the current offset, and invalidate starts the computeScroll loop.
        menuHelper.scrollToEnd(scroller, getScrollX(), duration);
        invalidate();
    }

    @Override
    public void reset() {
        smoothClose(200);
    }

    public void smoothClose(int duration) {
        menuHelper.scrollToStart(scroller, getScrollX(), duration);
        invalidate();
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    /**
     * When set to false, scrollTo ignores every offset, so neither drags nor animations move the
     * row.
     */
    public void setMenuValide(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }
}
