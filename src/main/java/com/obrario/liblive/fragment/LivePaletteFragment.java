/*
 * Shows the drawing toolbar (undo, redo, clear, color palette, close) and turns taps on it into
 * status and color events for the presenter. Clicks arrive through the ButterKnife binding in
 * onViewClick, which either reports a LivePaletteContract.Status or changes the UI locally:
 * fanning the tool buttons out or stacking them back with short translation animations, and
 * showing or hiding the ColorBarView. Picked colors come back through onColorUpdate and are passed
 * on as well, while the presenter drives the view through showPalette and the enable methods.
 * setPresenter must run before onResume, and the bound views exist only between onCreateView and
 * the unbind in onDestroy.
 */
package com.obrario.liblive.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.libcommon.utils.DisplayUtil;
import com.obrario.liblive.R;
import com.obrario.liblive.contract.LivePaletteContract;
import com.obrario.liblive.ui.ColorBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 画笔调色板UI，负责展示调色以及相关图形的控制。
 */
public class LivePaletteFragment extends BaseFragment implements LivePaletteContract.View, ColorBarView.CallBack {

    private static final String TAG = LivePaletteFragment.class.getSimpleName();
    private static final float DEFAULT_ENABLE_CLICK_ALPHA = 1.0f;   // 允许点击的时候按钮透明度
    private static final float DEFAULT_DISABLE_CLICK_ALPHA = 0.5f;  // 禁止点击的时候按钮透明度

    @BindView(R.id.undo)
    ImageView mUndoView;    // 撤消图标按钮
    @BindView(R.id.redo)
    ImageView mRedoView;    // 恢复图标按钮
    @BindView(R.id.clear)
    ImageView mClearView;   // 清空图标按钮
    @BindView(R.id.palette)
    ImageView mPalette;     // 调色图标按钮
    @BindView(R.id.close_tools)
    ImageView mCloseTools;  // 关闭画板工具按钮
    @BindView(R.id.pad_tools)
    ImageView mPadTools;    // 打开画板工具按钮
    @BindView(R.id.tools_list)
    FrameLayout mToolsList; // 画板中的所有工具的容器
    @BindView(R.id.color_bar)
    ColorBarView mColorBar; // 颜色选择器
    @BindView(R.id.paint_container)
    RelativeLayout mPaintContainer; // 调色板的最外层容器

    private LivePaletteContract.Presenter mPresenter;
    private boolean mColorBarShow;  // 调色板是否已经展示
    /**
     * Order matters: onCreateView stores these views in listImg in this order, and
     * collapsePaintTools uses each index as the multiplier of its slide distance, so palette stays
     * in place and close_tools moves furthest.
     */
    private int resId[] = {R.id.palette, R.id.undo, R.id.redo, R.id.clear, R.id.close_tools};    // 调色板展开时，控件重叠展示
    private List<ImageView> listImg = new ArrayList<>();
    private Unbinder unbinder;

    public LivePaletteFragment() {
        // Required empty public constructor
    }

    public static LivePaletteFragment newInstance() {
        return new LivePaletteFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_paint;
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
    public void setPresenter(LivePaletteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 切换画板工具的显示与收起动画
     *
     * @param reduced true：重叠显示即收起状态  false：平铺显示
     */
    public void collapsePaintTools(boolean reduced) {
        // Expanding: the single pad_tools button is swapped for the list first, so the buttons are
        // visible while they slide down from their stacked position.
        if (!reduced) {
            mPadTools.setVisibility(View.GONE);
            mToolsList.setVisibility(View.VISIBLE);
            for (int i = 0; i < resId.length; i++) {
                // Slide distance is 50 times the index times DisplayUtil.getDensityDpi over 160;
                // with a value of 320 that gives 0, 100, 200, 300 and 400 px for the five buttons.
                // listImg must already be filled by onCreateView or get(i) throws.
                ObjectAnimator animator = ObjectAnimator.ofFloat(listImg.get(i), "translationY", 0f, 50f * i * DisplayUtil.getDensityDpi(getActivity()) / 160);
                animator.setDuration(100);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }

        } else {
            for (int i = 0; i < resId.length; i++) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(listImg.get(i), "translationY", 50f * i * DisplayUtil.getDensityDpi(getActivity()) / 160, 0f);
                animator.setDuration(100);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }

            // The list is hidden only after 100 ms, the animation length, so the buttons are seen
            // sliding back before pad_tools replaces them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToolsList.setVisibility(View.GONE);
                    mPadTools.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds to BaseFragment's rootView field rather than the returned view; the bound fields
        // and click handlers work from here until unbind.
        unbinder = ButterKnife.bind(this, rootView);
        for (int i = 0; i < resId.length; i++) {
            ImageView img = (ImageView) mView.findViewById(resId[i]);
            listImg.add(img);
        }
        mColorBar.setCallBack(this);
        return mView;
    }

    /**
     * 对调色板UI的点击响应事件处理。
     *
     * @param v 发生点击响应的控件。
     */
    @OnClick({R.id.undo, R.id.redo, R.id.clear, R.id.palette, R.id.close_tools, R.id.pad_tools})
    public void onViewClick(View v) {
        int id = v.getId();
        // Stays null for the palette button, which only toggles the color bar locally and tells
        // the presenter nothing.
        LivePaletteContract.Status status = null;
        if (id == R.id.undo) {
            status = LivePaletteContract.Status.PALETTE_UNDO;
        } else if (id == R.id.redo) {
            status = LivePaletteContract.Status.PALETTE_REDO;
        } else if (id == R.id.clear) {
            status = LivePaletteContract.Status.PALETTE_CLEAR;
        } else if (id == R.id.palette) {
            toggle();
        } else if (id == R.id.close_tools) {
            status = LivePaletteContract.Status.PALETTE_CLOSE;
            // Closing the tools also hides the color bar, so it is not still shown when the
            // toolbar comes back collapsed.
            collapsePaintTools(true);
            closePalette();
        } else if (id == R.id.pad_tools) {
            status = LivePaletteContract.Status.PALETTE_OPEN;
            collapsePaintTools(false);
        }

        if (null != status) {
            mPresenter.onStatusChanged(status);
        }
    }

    /**
     * 状态模式切换函数，即当颜色切换按钮被点击后，在打开和关闭之间进行切换。
     */
    private void toggle() {
        if (mColorBarShow) {
            closePalette();
        } else {
            openPalette();
        }
    }

    /**
     * 打开调色板。
     */
    private void openPalette() {
        // Only reached through toggle when mColorBarShow is false, so this flip sets it to true.
        mColorBarShow = !mColorBarShow;
        mColorBar.setVisibility(View.VISIBLE);

        // A touch anywhere on the container while the bar is open closes it once and removes this
        // listener; the next open installs a new one.
        mPaintContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mColorBarShow) {
                    closePalette();
                    mPaintContainer.setOnTouchListener(null);
                }
                // Returning false leaves the touch unconsumed, so the container's own touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 关闭调色板。
     */
    private void closePalette() {
        mColorBarShow = false;
        mColorBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onColorUpdate(int penColor) {
        // The color is handed over before the status change, so the presenter already holds it
        // when PALETTE_COLOR_CHANGED arrives.
        mPresenter.onColorChanged(penColor);
        mPresenter.onStatusChanged(LivePaletteContract.Status.PALETTE_COLOR_CHANGED);
    }

    @Override
    public void showPalette(boolean isShow) {
        mPaintContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否开启撤消按钮功能。
     *
     * @param enabled true, 撤消功能打开。
     */
    @Override
    public void enableUndo(boolean enabled) {
        mUndoView.setEnabled(enabled);
        // Disabled buttons are drawn at half opacity, so the state can be seen as well as
        // enforced.
        mUndoView.setAlpha(enabled ? DEFAULT_ENABLE_CLICK_ALPHA : DEFAULT_DISABLE_CLICK_ALPHA);
    }

    /**
     * 是否开启重做按钮功能。
     *
     * @param enabled true, 重做功能打开。
     */
    @Override
    public void enableRedo(boolean enabled) {
        mRedoView.setEnabled(enabled);
        mRedoView.setAlpha(enabled ? DEFAULT_ENABLE_CLICK_ALPHA : DEFAULT_DISABLE_CLICK_ALPHA);
    }

    /**
     * 是否开启清除按钮功能。
     *
     * @param enabled true, 清除功能打开。
     */
    @Override
    public void enableClear(boolean enabled) {
        mClearView.setEnabled(enabled);
        mClearView.setAlpha(enabled ? DEFAULT_ENABLE_CLICK_ALPHA : DEFAULT_DISABLE_CLICK_ALPHA);
    }

}
