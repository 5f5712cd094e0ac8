/*
 * Shows a pager of sketch pad pages and connects the pad on the current page to the presenter.
 * setPageNumber builds a LiveSketchpadPagerAdapter for the page count and, a second later, picks
 * up the SketchPadView of the current page; onPageSelected later moves mSketchPadView to the newly
 * shown page, reloads its draw and remove lists from the adapter data and reattaches the buffer,
 * toolbar and behavior callbacks. Presenter commands such as undo, redo, clear, pen color and full
 * screen act on whichever pad mSketchPadView holds at that moment. The drawing-enabled flag and
 * the pen color are kept in fields so that pads picked up later get the same settings.
 */
package com.obrario.liblive.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.liblive.R;
import com.obrario.liblive.adapter.LiveSketchpadPagerAdapter;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.ui.SketchPadView;
import com.obrario.liblive.ui.TwoFingerPagerView;

import java.util.List;
import java.util.Map;

/**
 * @description 画板UI
 */
public class LiveSketchpadFragment extends BaseFragment implements ViewPager.OnPageChangeListener, LiveSketchpadContract.View{

    private static final String TAG = "LiveSketchpadFragment";

    /**
     * Keeps one page on each side of the current one alive, so neighbouring pages are usually
     * already in the pager when they are selected.
     */
    private static final int DEFAULT_OFF_SCREEN_LIMIT = 1;
    private static final float SCALE_VALUE_SMALL = 0.3f;
    private static final float SCALE_VALUE_FULL = 1.0f;

    @BindView(R.id.viewPager)
    TwoFingerPagerView mViewPager;  // 画板分页显示在ViewPager
    @BindView(R.id.parent_layout)
    FrameLayout mParentLayout;      // 画板的最外层容器

    private LiveSketchpadContract.Presenter mPresenter;
    private SketchPadView mSketchPadView;
    /**
     * Per-page data from the adapter, keyed by page index; each entry holds the lists under
     * "drawlist" and "removelist".
     */
    private Map<Integer, Map<String, Object>> mData;
    private LiveSketchpadPagerAdapter mPagerAdapter;
    private Unbinder unbinder;
    /**
     * Last value given to openSketchpad, reapplied to each pad that becomes current.
     */
    private boolean currentIsOpen = false;
    /**
     * Last pen color from changePenColor; 0 stands for none chosen, and onPageSelected then uses
     * Color.RED.
     */
    private int currentColor;

    public LiveSketchpadFragment() {
        // Required empty public constructor
    }

    public static LiveSketchpadFragment newInstance() {
        return new LiveSketchpadFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_sketchpad;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(LiveSketchpadContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        // mViewPager and mParentLayout stay null until this binding runs, and again after unbind.
        unbinder = ButterKnife.bind(this, rootView);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * 当ViewPager滑动时回调。
     *
     * @param position              滑动到的页码
     * @param positionOffset        滑动的百分比
     * @param positionOffsetPixels  滑动的像素距离
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 当ViewPager翻页时回调，设置画板的绘画内容。
     *
     * @param position 被选中页面的页码
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected" + position);
        // Read fresh on each selection because setPageNumber may have replaced the adapter.
        mData = mPagerAdapter.getData();
        Map<String, Object> datas = mData.get(position);
        List drawList = (List) datas.get("drawlist");
        List removeList = (List) datas.get("removelist");
        // Pages are found by a tag equal to their position; if the page is not in the pager yet,
        // only the presenter is told and mSketchPadView keeps pointing at the previous page.
        View pageView = mViewPager.findViewWithTag(position);
        if (pageView == null) {
            mPresenter.onScrollTo(position);
            return;
        }
        mSketchPadView = (SketchPadView) pageView.findViewById(R.id.sketch_pad);
        // The stored lists are loaded and redrawn before the pen color and callbacks are set;
        // openSketchpad then reapplies currentIsOpen, so the new page accepts drawing exactly when
        // the previous one did.
        mSketchPadView.setDrawingList(drawList);
        mSketchPadView.setRemovedList(removeList);
        mSketchPadView.reDraw();
        mSketchPadView.setPenColor(currentColor == 0
                ? Color.RED : currentColor);
        mSketchPadView.refreshView();
        updateBuffer();
        updateToolBarStatus();
        addBehaviorListener();
        openSketchpad(currentIsOpen);
        mPresenter.onScrollTo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 设置画板是否显示。
     *
     * @param isShow true, 显示画板。
     */
    @Override
    public void showSketchpadContent(boolean isShow) {
        mSketchPadView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置画板是否允许进行绘画操作。
     *
     * @param enabled true, 允许绘画操作。
     */
    @Override
    public void openSketchpad(boolean enabled) {
        mSketchPadView.setDrawingEnable(enabled);
        // Saved so that pads picked up later in onPageSelected or setPageNumber are opened or
        // closed the same way.
        currentIsOpen = enabled;
    }

    /**
     * 设置画板的页数。
     *
     * @param pageNum 设置后所包含的页数。
     */
    @Override
    public void setPageNumber(int pageNum) {
        Log.d(TAG, "setPageNumber" + pageNum);
        // 清空之前的画板内容
        if (mSketchPadView != null) {
            mSketchPadView.clear();
        }

        // 设置背景页以及控件属性。
        mPagerAdapter = new LiveSketchpadPagerAdapter(pageNum, getContext(), mPresenter);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(DEFAULT_OFF_SCREEN_LIMIT);
        // Removing first keeps the fragment registered only once, since this method may run more
        // than once and each extra registration would run onPageSelected again on every page
        // change.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.getAdapter().notifyDataSetChanged();

        // 初始化当前页。
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting an adapter does not report the first page through onPageSelected, so
                // this run one second later wires up the current page once the pager has had time
                // to create it; the null check covers the fragment having been unbound within that
                // second. If the page is still absent, no pad is wired.
                if (mViewPager == null) {
                    return;
                }
                View currentView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                if (currentView != null) {
                    mSketchPadView = (SketchPadView) currentView.findViewById(R.id.sketch_pad);
                    mSketchPadView.setDrawingEnable(false);
                    updateBuffer();
                    updateToolBarStatus();
                    addBehaviorListener();
                    openSketchpad(currentIsOpen);
                }
            }
        }, 1000);
    }

    /**
     * 设置当前显示页的页码。
     *
     * @param position 页码序号，即mViewPager.getCurrentItem
     */
    @Override
    public void setPagePosition(int position) {
        // The presenter is told even when position is already current, where no page change
        // callback fires.
        mViewPager.setCurrentItem(position);
        mPresenter.onScrollTo(position);
    }

    /**
     * 对当前页的画板执行撤销操作。
     */
    @Override
    public void undo() {
        // Requires a pad to have been picked up by setPageNumber's delayed run or by
        // onPageSelected; mSketchPadView is null before that.
        mSketchPadView.undo();
    }

    /**
     * 对当前页的画板执行恢复操作。
     */
    @Override
    public void redo() {
        mSketchPadView.redo();
    }

    /**
     * 清除当前页画板上的内容。
     */
    @Override
    public void clear() {
        mSketchPadView.clear();
    }

    /**
     * 设置当前mSketchPadView是否支持全屏显示。
     *
     * @param enabled true, 进入全屏模式，mSketchPadView进行放大。
     */
    @Override
    public void fullScreenMode(boolean enabled) {
        // Paging is allowed only in full screen, so pages cannot be swiped while the pad is shown
        // small.
        scalePreview(enabled);
        mViewPager.setEnableScroll(enabled);
    }

    /**
     * 监听画板调色器所选出的颜色变化
     *
     * @param currentColor 所选颜色
     */
    @Override
    public void changePenColor(int currentColor) {
        // Looks up the pad on the current page first, so the color reaches it even if
        // onPageSelected has not picked it up yet; the color is also stored for pages selected
        // later.
        View currentView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        if (currentView != null) {
            mSketchPadView = (SketchPadView) currentView.findViewById(R.id.sketch_pad);
        }
        this.currentColor = currentColor;
        if (mSketchPadView != null) {
            mSketchPadView.setPenColor(currentColor);
        }
    }

    /**
     * 设置当前页SketchPadView的缓存回调，将绘制的缓存交给Presenter处理。
     */
    private void updateBuffer() {
        // Unlike the other callback setters, this one has no null check, so each caller sets
        // mSketchPadView before calling it.
        mSketchPadView.setBufferCallBack(new SketchPadView.BufferCallBack() {
            @Override
            public void drawCache(Bitmap bitmap, int alreadySend, int waitToSend, int maxCount, int currentCount, boolean isComplete) {
                mPresenter.onDrawPath(bitmap, alreadySend, waitToSend, maxCount, currentCount, isComplete);
            }
        });
    }

    /**
     * 更新SketchPadView的回调，当前工具栏数据状态发生变化时，通知Presenter状态切换。
     */
    private void updateToolBarStatus() {
        if (mSketchPadView == null) {
            return;
        }
        mSketchPadView.setToolBarStatusCallBack(new SketchPadView.ToolBarStatusCallBack() {
            @Override
            public void changeToolBarStatus() {
                mPresenter.onStatusChanged(LiveSketchpadContract.Status.TOOLBAR_STATUS_CHANGE);
            }
        });
    }

    /**
     * 监听画板行为发生的回调。
     */
    public void addBehaviorListener() {
        if (mSketchPadView == null) {
            return;
        }

        mSketchPadView.setBehaviorCallBack(new SketchPadView.BehaviorCallBack() {
            @Override
            public void startDraw() {
                mPresenter.onStatusChanged(LiveSketchpadContract.Status.STATUS_START_DRAWING);
            }
        });
    }

    /**
     * 将当前SketchPadView缩放为全屏显示或缩小显示。
     *
     * @param enabled true, 进入全屏模式。否则缩小显示。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scalePreview(boolean enabled) {
        if (mSketchPadView == null) {
            return;
        }

        // 以画板左下角为缩放中心。
        mSketchPadView.setPivotX(0);
        // The pivot at (0, height) keeps the bottom-left corner fixed: a 1000 px tall pad scaled
        // to 0.3 ends 300 px tall, still anchored at that corner.
        mSketchPadView.setPivotY(mSketchPadView.getHeight());
        float enableScale = enabled ? SCALE_VALUE_FULL : SCALE_VALUE_SMALL;
        // ViewPropertyAnimator.setUpdateListener exists only from API 19, which is why this method
        // is marked for KITKAT.
        mSketchPadView.animate().scaleX(enableScale).scaleY(enableScale).
        setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSketchPadView.draw(new Canvas());
            }
        }).start();
    }

}
