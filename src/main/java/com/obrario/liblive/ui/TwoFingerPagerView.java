/*
 * Replaces ViewPager's drag paging with its own swipe detection: neither touch method calls the
 * ViewPager versions, so pages change only when onTouchEvent sees a release more than 50 px from
 * the first move's X, one page per swipe and without animation. onInterceptTouchEvent takes a
 * gesture from the children once a second pointer appears and keeps it until reset runs on release
 * or cancel. Flips are limited to one per 500 ms, and setEnableScroll(false) swallows all touches.
 */
package com.obrario.liblive.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TwoFingerPagerView extends ViewPager{

    /**
     * Minimum milliseconds between accepted releases; clickTime holds the last accepted one and
     * starts at 0, so the first release always passes.
     */
    private static final int ACTION_UP_TIME_INTERVAL = 500;

    long clickTime;

    boolean shouldIntercept;

    boolean enableScroll = true;

    boolean isStartX = true;
    float startX = 0;
    float distance = 0;

    public TwoFingerPagerView(Context context) {
        super(context);
    }

    public TwoFingerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断是否需要禁用viewpager滑动切换
        if(!enableScroll){
            // While disabled, every event is consumed and only the gesture state is cleared on
            // release, so no page change can occur.
            int disabledAction = event.getAction() & MotionEvent.ACTION_MASK;
            if (disabledAction == MotionEvent.ACTION_UP || disabledAction == MotionEvent.ACTION_CANCEL) {
                reset();
            }
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isStartX) {
                    startX = event.getX();
                    isStartX = false;
                }
                distance = event.getX() - startX;
                break;
            case MotionEvent.ACTION_UP:
                // The interval check runs before the bounds checks, so a swipe past the first or
                // last page still restarts the 500 ms window. Example: a flip accepted at t = 1000
                // makes a release at 1300 fail and fall through to reset.
                if (Math.abs(distance) > 50 && isIntervalTimeReached(System.currentTimeMillis())) {
                    // Positive distance is a rightward swipe and goes back a page; leftward goes
                    // forward. At either end nothing changes and control falls through to reset.
                    if (distance > 0) {
                        int curr = getCurrentItem();
                        int prev = curr - 1;
                        if (prev >= 0) {
                            this.setCurrentItem(prev,false);
                            reset();
                            return false;
                        }
                    } else {
                        int curr = getCurrentItem();
                        int next = curr + 1;
                        if (next < getAdapter().getCount()) {
                            this.setCurrentItem(next,false);
                            reset();
                            return false;
                        }
                    }
                }
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isIntervalTimeReached(long currentTime) {
        if (currentTime - clickTime >= ACTION_UP_TIME_INTERVAL) {
            clickTime = currentTime;
            return true;
        }
        return false;
    }

    private void reset() {
        isStartX = true;
        startX = 0;
        distance = 0;
        shouldIntercept = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            shouldIntercept = true;
        }
        return shouldIntercept;
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }
}
