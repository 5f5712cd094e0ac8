/*
 * Drives the toolbar of a live-streaming screen. It keeps its own copies of the streaming,
 * screen-layout, small-screen and camera-facing states, and turns each button click into a Status
 * that it passes to the presenter through onStatusChanged. Status coming back through
 * showLiveStatus updates the play, stop and progress icons, and showItemButton recomputes which
 * buttons are enabled from isContentFull, isSmallShow and useMessage. The toolbar slides up out of
 * view by its own height, and a single runnable posted on the container hides it after ten
 * seconds. setPresenter must be called before onResume, which subscribes the presenter.
 */
package com.obrario.liblive.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.liblive.R;
import com.obrario.liblive.R2;
import com.obrario.liblive.contract.LiveToolbarContract;

public class LiveToolbarFragment extends BaseFragment implements LiveToolbarContract.View {

    /**
     * These view fields are filled by ButterKnife in onCreateView and set back to null by unbind
     * in onDestroyView, which is why later code checks some of them for null.
     */
    @BindView(R2.id.item_back)
    ImageView itemBack;

    @BindView(R2.id.item_title)
    TextView itemTitle;

    @BindView(R2.id.item_play)
    ImageView itemPlay;

    @BindView(R2.id.item_stop)
    ImageView itemStop;

    @BindView(R2.id.item_progress)
    ImageView itemProgress;

    @BindView(R2.id.item_toggle)
    ImageView itemToggle;

    @BindView(R2.id.item_small_visibility)
    ImageView itemCameraVisibility;

    @BindView(R2.id.item_camera_mode)
    ImageView itemCameraMode;

    @BindView(R2.id.item_repository)
    ImageView itemRepository;

    @BindView(R2.id.item_message)
    ImageView itemMessage;

    @BindView(R2.id.toolbar_item_container)
    FrameLayout itemContainer;

    /**
     * Opacity for an enabled button; a disabled one is dimmed to 0.6.
     */
    private static final float NO_ALPHA = 1f;
    private static final float TRANSPARENT_ALPHA = 0.6f;
    /**
     * Ten seconds in milliseconds, the delay before the scheduled auto-hide.
     */
    private static final int AUTO_HIDE_TOOLBAR_DELAY_TIME = 10 * 1000;

    private LiveToolbarContract.Presenter mPresenter;
    /**
     * Set only by useIMComponent and false until then, so the message button starts dimmed and
     * unclickable.
     */
    private boolean useMessage;
    /**
     * Replaced on every showLiveStart call; showLivePause and showLiveStop cancel the latest one.
     */
    private AnimatorSet animatorSet;

    /**
     * The local streaming status that onPause and the play, stop and toggle clicks consult;
     * showLiveStatus and the play click update it.
     */
    private LiveToolbarContract.Status mStreamingStatus = LiveToolbarContract.Status.STREAMING_PREPARE;
    private LiveToolbarContract.Status mSmallVisibility = LiveToolbarContract.Status.SMALL_SCREEN_SHOW;
    private LiveToolbarContract.Status mCameraMode = LiveToolbarContract.Status.CAMERA_FACING_FRONT;
    private LiveToolbarContract.Status mScreenStatus = LiveToolbarContract.Status.CONTENT_FULL_SCREEN;
    /**
     * Boolean mirrors of mScreenStatus and mSmallVisibility, read by showItemButton.
     */
    private boolean isContentFull = true;
    private boolean isSmallShow = true;

    private Unbinder unbinder;

    /**
     * ButterKnife binds the views in onCreateView, which runs first, so showItemButton can apply
     * the initial button states here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showItemButton();
    }

    public static LiveToolbarFragment newInstance() {
        LiveToolbarFragment fragment = new LiveToolbarFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_toolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    /**
     * While the stream is live, marks the pause as lifecycle-caused. A later play click then sends
     * STREAMING_RESUME_WITH_LIFECYCLE instead of a plain resume. The toolbar is kept visible with
     * no auto-hide, and the presenter is unsubscribed before super.onPause.
     */
    @Override
    public void onPause() {
        switch (mStreamingStatus) {
            case STREAMING_START:
            case STREAMING_RESUME:
                mStreamingStatus = LiveToolbarContract.Status.STREAMING_PAUSE_WITH_LIFECYCLE;
                mPresenter.onStatusChanged(LiveToolbarContract.Status.STREAMING_PAUSE_WITH_LIFECYCLE);
                showLivePause();
                showToolBar(true);
                autoHideToolbar(false);
                break;
        }
        mPresenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void setPresenter(LiveToolbarContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void showLivePrepare() {
        itemPlay.post(new Runnable() {
            @Override
            public void run() {
                itemPlay.setImageResource(R.drawable.lib_live_ic_play_enable);
                itemProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showLiveStart() {
        // Posting on itemPlay defers the icon changes to the view's UI message queue.
        itemPlay.post(new Runnable() {
            @Override
            public void run() {
                itemStop.setVisibility(View.VISIBLE);
                itemPlay.setImageResource(R.drawable.lib_live_ic_play_start);
                itemProgress.setVisibility(View.VISIBLE);
                // The pulse scales itemProgress from 0.8 to 1 on both axes, repeating forever,
                // once per 1000 ms. Alpha is 1 - (scale - 0.8) * 5, so scale 0.8 gives 1, 0.9
                // gives 0.5 and 1.0 gives 0, and the ring fades as it grows.
                final ObjectAnimator animatorX = ObjectAnimator.ofFloat(itemProgress, "scaleX", 0.8f, 1f);
                animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = Float.valueOf(animation.getAnimatedValue() + "");
                        // The pulse repeats forever, so it can still be running after unbind has
                        // cleared itemProgress.
                        if (itemProgress != null) {
                            itemProgress.setAlpha(1 - (scale - 0.8f) * 5);
                        }
                    }
                });
                animatorX.setRepeatCount(ObjectAnimator.INFINITE);
                final ObjectAnimator animatorY = ObjectAnimator.ofFloat(itemProgress, "scaleY", 0.8f, 1f);
                animatorY.setRepeatCount(ObjectAnimator.INFINITE);
                // The duration set on the AnimatorSet applies to both child animators.
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(1000);
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.start();
            }
        });
    }

    private void showLivePause() {
        // The pulse is cancelled at once, before the posted icon update runs.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        itemPlay.post(new Runnable() {
            @Override
            public void run() {
                itemStop.setVisibility(View.VISIBLE);
                itemPlay.setImageResource(R.drawable.lib_live_ic_play_pause);
                itemProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showLiveStop() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        itemPlay.post(new Runnable() {
            @Override
            public void run() {
                itemStop.setVisibility(View.GONE);
                itemPlay.setImageResource(R.drawable.lib_live_ic_play_enable);
                itemProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Example: with isContentFull true and isSmallShow false, the toggle and camera-mode buttons
     * are dimmed and unclickable and the repository button is enabled. Camera mode is enabled
     * unless content is full screen while the small screen is hidden.
     */
    private void showItemButton() {
        itemToggle.setClickable(isSmallShow);
        setImageAlpha(itemToggle, isSmallShow);

        // The close icon shows while the small screen is shown, and the open icon while it is
        // hidden.
        int resId = isSmallShow ? R.drawable.lib_live_ic_camera_close : R.drawable.lib_live_ic_camera_open;
        itemCameraVisibility.setImageResource(resId);

        itemCameraMode.setClickable(!isContentFull || isSmallShow);
        setImageAlpha(itemCameraMode, !isContentFull || isSmallShow);

        itemRepository.setClickable(isContentFull);
        setImageAlpha(itemRepository, isContentFull);

        itemMessage.setClickable(useMessage);
        setImageAlpha(itemMessage, useMessage);
    }

    private void setImageAlpha(ImageView imageView, boolean select) {
        imageView.setAlpha(select ? NO_ALPHA : TRANSPARENT_ALPHA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after super.onDestroyView. It nulls the bound fields and removes their click
        // listeners.
        unbinder.unbind();
    }

    /**
     * The binding class routes clicks from every bound button here, and from the toolbar container
     * too. A container click matches no branch, so nothing is sent.
     */
    @OnClick
    public void onViewClicked(final View view) {

        // Makes the tapped view unclickable for one second to block repeated taps.
        clickControl(view);

        // This stays null when no branch applies, for example a container click or a stop click
        // while not live. In that case the presenter is not called.
        LiveToolbarContract.Status styles = null;
        int id = view.getId();
        if (id == R.id.item_back) {
            styles = LiveToolbarContract.Status.EXIT_LIVE;
        } else if (id == R.id.item_play) {
            // When stopped or preparing, the play click only asks for the start dialog and leaves
            // mStreamingStatus unchanged. The new status arrives later through showLiveStatus.
            switch (mStreamingStatus) {
                case STREAMING_START:
                case STREAMING_RESUME:
                    styles = LiveToolbarContract.Status.STREAMING_PAUSE;
                    showLivePause();
                    mStreamingStatus = styles;
                    break;
                case STREAMING_PAUSE_WITH_LIFECYCLE:
                    styles = LiveToolbarContract.Status.STREAMING_RESUME_WITH_LIFECYCLE;
                    showLiveStart();
                    // The local status becomes a plain RESUME so that the next play click pauses
                    // normally.
                    mStreamingStatus = LiveToolbarContract.Status.STREAMING_RESUME;
                    break;
                case STREAMING_PAUSE:
                    styles = LiveToolbarContract.Status.STREAMING_RESUME;
                    showLiveStart();
                    mStreamingStatus = styles;
                    break;
                case STREAMING_STOP:
                case STREAMING_PREPARE:
                    styles = LiveToolbarContract.Status.SHOW_START_DIALOG;
                    break;
            }
        } else if (id == R.id.item_toggle) {
            // Going to the small layout pins the toolbar visible. Going back to full screen
            // restarts the auto-hide only while the stream is started or resumed. mScreenStatus
            // only ever holds these two values.
            switch (mScreenStatus) {
                case CONTENT_FULL_SCREEN:
                    isContentFull = false;
                    styles = LiveToolbarContract.Status.CONTENT_SMALL_SCREEN;
                    autoHideToolbar(false);
                    showToolBar(true);
                    break;
                case CONTENT_SMALL_SCREEN:
                    if (mStreamingStatus == LiveToolbarContract.Status.STREAMING_RESUME || mStreamingStatus == LiveToolbarContract.Status.STREAMING_START) {
                        autoHideToolbar(true);
                    }
                    isContentFull = true;
                    styles = LiveToolbarContract.Status.CONTENT_FULL_SCREEN;
                    break;
            }
            mScreenStatus = styles;
            showItemButton();
        } else if (id == R.id.item_small_visibility) {
            // Flips the small-screen visibility, then refreshes the buttons that depend on it.
            switch (mSmallVisibility) {
                case SMALL_SCREEN_SHOW:
                    isSmallShow = false;
                    styles = LiveToolbarContract.Status.SMALL_SCREEN_HIDE;
                    break;
                case SMALL_SCREEN_HIDE:
                    isSmallShow = true;
                    styles = LiveToolbarContract.Status.SMALL_SCREEN_SHOW;
                    break;
            }
            mSmallVisibility = styles;
            showItemButton();
        } else if (id == R.id.item_camera_mode) {
            // Flips the camera facing. The presenter is told of the change, but no icon changes
            // here.
            switch (mCameraMode) {
                case CAMERA_FACING_FRONT:
                    styles = LiveToolbarContract.Status.CAMERA_FACING_BACK;
                    break;
                case CAMERA_FACING_BACK:
                    styles = LiveToolbarContract.Status.CAMERA_FACING_FRONT;
                    break;
            }
            mCameraMode = styles;
        } else if (id == R.id.item_repository) {
            styles = LiveToolbarContract.Status.SHOW_REPOSITORY;
        } else if (id == R.id.item_message) {
            styles = LiveToolbarContract.Status.SHOW_IM;
        } else if (id == R.id.item_stop) {
            // A stop click only asks for the stop dialog, and only while started, resumed or
            // paused. The stop icons change when STREAMING_STOP arrives through showLiveStatus.
            switch (mStreamingStatus) {
                case STREAMING_START:
                case STREAMING_RESUME:
                case STREAMING_PAUSE:
                    styles = LiveToolbarContract.Status.SHOW_STOP_DIALOG;
                    break;
            }
        }

        if (styles != null) {
            mPresenter.onStatusChanged(styles);
        }
    }

    /**
     * Re-enables clicks on the view 1000 ms later through a runnable posted on the same view.
     */
    private void clickControl(final View view) {
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000);
    }

    /**
     * Applies a status reported to the view. Start or resume begins the pulse and schedules
     * auto-hide only in the full-content layout. Pause pins the toolbar visible. SHOW_TOOLBAR
     * shows the toolbar and restarts the ten-second timer. Statuses not listed are ignored.
     */
    @Override
    public void showLiveStatus(LiveToolbarContract.Status status) {
        switch (status) {
            case STREAMING_START:
            case STREAMING_RESUME:
                mStreamingStatus = status;
                showLiveStart();

                if (isContentFull) {
                    autoHideToolbar(true);
                }


                break;
            case STREAMING_PREPARE:
                // Prepare only records the status and changes no icons.
                mStreamingStatus = status;
                break;
            case STREAMING_STOP:
                mStreamingStatus = status;
                showLiveStop();
                break;
            case STREAMING_PAUSE:
                mStreamingStatus = status;
                showLivePause();
                showToolBar(true);
                autoHideToolbar(false);
                break;
            case STREAMING_SHOW_IM:
                // Reapplies the message button state after useIMComponent may have changed
                // useMessage.
                itemMessage.setClickable(useMessage);
                setImageAlpha(itemMessage, useMessage);
                break;
            case SHOW_TOOLBAR:
                showToolBar(true);
                autoHideToolbar(true);
                break;

        }
    }

    @Override
    public void useIMComponent(boolean use) {
        this.useMessage = use;
    }

    @Override
    public void showIM(boolean show) {
        itemMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String title) {
        itemTitle.setText(title);
    }


    /**
     * Hiding moves the container up by its measured height; a 120-pixel bar goes to -120. Before
     * the first measure the height is 0, so hiding then moves nothing.
     */
    @Override
    public void showToolBar(boolean show) {
        if (itemContainer != null) {
            if (show) {
                itemContainer.animate().translationY(0).start();

            } else {
                itemContainer.animate().translationY(-(itemContainer.getMeasuredHeight())).start();
            }
        }
    }

    /**
     * Hides the toolbar and reports HIDE_TOOLBAR. The null checks cover a run after unbind or
     * before setPresenter.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (itemContainer != null && mPresenter != null) {
                itemContainer.animate().translationY(-(itemContainer.getMeasuredHeight())).start();
                mPresenter.onStatusChanged(LiveToolbarContract.Status.HIDE_TOOLBAR);
            }
        }
    };

    /**
     * Any pending hide is removed first, so at most one is queued. Calls with true at 0 s and 4 s
     * hide the bar at 14 s; a call with false only cancels.
     */
    @Override
    public void autoHideToolbar(boolean hide) {
        if (itemContainer != null) {
            itemContainer.removeCallbacks(runnable);
            if (hide) {
                itemContainer.postDelayed(runnable, AUTO_HIDE_TOOLBAR_DELAY_TIME);
            }
        }
    }


}
