/*
 * Lets the first child be dragged past its scroll limits. onInterceptTouchEvent takes over a
 * vertical drag once the child cannot scroll further that way. onTouchEvent then moves the child
 * by half the finger distance and shows the top or bottom ProgressBar. A release beyond headHeight
 * pins the child at plus or minus headHeight and calls the listener. The refreshing flag blocks
 * drags until finishRefreshing animates the child back. downY, shared by both touch methods, is
 * the drag origin.
 */
package com.obrario.libcommon.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载更多的容器：包裹一个可滚动的子View（如RecyclerView），
 * 子View滚到顶（底）后继续拖动超过头部高度即回调onRefresh（onLoadMore），
 * 调用finishRefreshing()后复位
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter refreshListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    /**
     * 60 dp in pixels, e.g. 180 px at density 3. It is both the trigger distance and the offset
     * held while refreshing.
     */
    private final int headHeight;
    private final int touchSlop;
    private float downY;
    private View contentView;
    private ProgressBar headerView;
    private ProgressBar bottomView;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first inflated child. The indicators are added after it, so they
        // draw above it.
        contentView = getChildAt(0);
        headerView = addIndicator(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        bottomView = addIndicator(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addIndicator(int gravity) {
        ProgressBar indicator = new ProgressBar(getContext());
        // Each indicator is two thirds of headHeight and is centred in that band by equal margins:
        // 180 px gives size 120 and margins of 30.
        int size = headHeight * 2 / 3;
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = params.bottomMargin = (headHeight - size) / 2;
        indicator.setVisibility(View.INVISIBLE);
        addView(indicator, params);
        return indicator;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.refreshListener = listener;
    }

    /**
     * 结束刷新或加载更多，子View复位
     */
    public void finishRefreshing() {
        refreshing = false;
        // Before onFinishInflate has run there are no indicators, so only the flag is reset.
        if (contentView == null) {
            return;
        }
        headerView.setVisibility(View.INVISIBLE);
        bottomView.setVisibility(View.INVISIBLE);
        contentView.animate().translationY(0).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) being false means the child is at its top. Requiring dy
                // beyond touchSlop ignores small jitter before the gesture is taken.
                if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
                    return true;
                }
                if (enableLoadmore && dy < -touchSlop && !contentView.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        // Halving makes the child follow at half speed, so a 300 px pull moves it 150 px.
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped to [-2·headHeight, 2·headHeight], or to [0, 2·headHeight]
                // with load-more off; with headHeight 180, a 500 px offset becomes 360.
                offset = Math.max(enableLoadmore ? -2 * headHeight : 0, Math.min(2 * headHeight, offset));
                contentView.setTranslationY(offset);
                headerView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
                bottomView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float translation = contentView.getTranslationY();
                // Only ACTION_UP can trigger a refresh. A cancel, or a release short of
                // headHeight, animates back through finishRefreshing.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && translation >= headHeight) {
                    startRefresh(headHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && enableLoadmore && translation <= -headHeight) {
                    startRefresh(-headHeight);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore(this);
                    }
                } else {
                    finishRefreshing();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh(int translation) {
        refreshing = true;
        contentView.animate().translationY(translation).setDuration(200).start();
    }
}
