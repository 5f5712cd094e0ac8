/*
 * Shows resource URIs as pages in a ViewPager and implements the LiveContentContract view.
 * onResourceLoaded builds a new adapter for each list and registers this fragment as the page
 * listener. After that, page selection and full/small switches find the current page's
 * BufferImageView through its position tag and redraw or scale it. Only size changes are reported
 * back to the presenter. The presenter must be set before onResume, because subscription follows
 * the resume/pause cycle.
 */
package com.obrario.liblive.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.liblive.R;
import com.obrario.liblive.R2;
import com.obrario.liblive.adapter.LiveContentViewPagerAdapter;
import com.obrario.liblive.contract.LiveContentContract;
import com.obrario.liblive.ui.BufferImageView;

import java.util.List;

public class LiveContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, LiveContentContract.View {
    private static final String TAG = LiveContentFragment.class.getSimpleName();
    @BindView(R2.id.viewPager)
    ViewPager mViewPager;
    @BindView(R2.id.parent_layout)
    RelativeLayout mParentView;
    private Unbinder unbinder;
    private LiveContentContract.Presenter mPresenter;
    private LiveContentViewPagerAdapter mPagerAdapter;
    /**
     * Scale factors applied to the current page image; small mode shows it at 30% of its size.
     */
    private static final float SCALE_VALUE_FULL = 1.0f;
    private static final float SCALE_VALUE_SMALL = 0.3f;
    /**
     * Keeps one page on each side of the current page alive, so neighbouring views already exist
     * when selected.
     */
    private static final int DEFAULT_OFF_SCREEN_LIMIT = 1;

    public static LiveContentFragment newInstance() {
        return new LiveContentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_content;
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
    public void setPresenter(LiveContentContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        mParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are released once, here; calling unbind again throws.
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The int is boxed, so only a page whose tag equals that Integer is found. A page with no
        // view yet gives null and skips the redraw.
        android.view.View selectedView = mViewPager.findViewWithTag(position);
        if (selectedView == null) return;
        final BufferImageView bufferView = (BufferImageView) selectedView.findViewById(R.id.img_item);
        // The redraw runs 100 ms later on the UI thread through the pager's handler.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                bufferView.draw(new Canvas());
            }
        }, 100);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void showContentView(boolean visiable) {
        // Only visibility changes here; unlike fullScreenMode, nothing is reported to the
        // presenter.
        mParentView.setVisibility(visiable ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void fullScreenMode(boolean useFullScreen) {
        scalePreview(useFullScreen);
        mPresenter.onStatusChanged(useFullScreen ? LiveContentContract.Status.CONTENT_FULL_SCREEN : LiveContentContract.Status.CONTENT_SMALL_SCREEN);
    }

    @Override
    public void onResourceLoaded(List<String> resourceUris) {
        // A new adapter is built for every list, so pages from an earlier list are replaced.
        mPagerAdapter = new LiveContentViewPagerAdapter(resourceUris, getContext(), mPresenter);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(DEFAULT_OFF_SCREEN_LIMIT);
        // Removing before adding keeps exactly one registration when resources are loaded more
        // than once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void scrollTo(int index) {
        // false jumps straight to the page without the smooth-scroll animation; onPageSelected
        // still fires when the index changes.
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Scales the current page's image toward its bottom-left corner, and does nothing if that page
     * has no view yet. For example, at 0.3 a 1000x600 image shows as 300x180 with its bottom-left
     * corner fixed. The page counter shows only in full screen.
     */
    @TargetApi(19)
    private void scalePreview(boolean fullScreen) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        android.view.View presentView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        if (presentView == null) return;
        final BufferImageView bufferView = (BufferImageView) presentView.findViewById(R.id.img_item);
        TextView countView = (TextView) presentView.findViewById(R.id.img_count);
        if (bufferView != null) {
            // Pivot (0, height) is the bottom-left corner, which stays in place while the scale
            // changes.
            bufferView.setPivotX(0);
            bufferView.setPivotY(bufferView.getHeight());
            countView.setVisibility(fullScreen ? android.view.View.VISIBLE : android.view.View.GONE);
            float scale = fullScreen ? SCALE_VALUE_FULL : SCALE_VALUE_SMALL;
            bufferView.animate().scaleX(scale).scaleY(scale).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bufferView.draw(new Canvas());
                }
            }).start();
        }
    }
}
