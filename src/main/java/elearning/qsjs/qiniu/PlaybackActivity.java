/*
 * Plays one video full-screen and, when the intent asks for sharing, lets the user share either
 * the whole video or a recorded clip of it. onCreate binds views, reads the extras, builds a
 * PlaybackView and starts playback, and the view then reports share, clip and completion events
 * through shareListener. A clip runs from the position where recording starts. While it runs, a
 * java.util.Timer posts one message per second to the main-thread handler, which updates the
 * progress hint and ends the clip when the length limit is reached. Finishing a clip or asking to
 * share calls the share-info service, and a good reply opens the panel whose tabs hand shareInfo
 * to ShareHelper.
 */
package elearning.qsjs.qiniu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.DateUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.ShareInfoRequest;
import elearning.bean.response.ShareInfoResponse;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.ShareHelper;
import elearning.utils.ShareListener;
import elearning.utils.prefs.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackActivity extends BasicActivity {

    @BindView(R.id.player_container)
    RelativeLayout mPlayerContainer;
    @BindView(R.id.share_container)
    LinearLayout mShareContainer;
    @BindView(R.id.share_intro_tv)
    TextView mShareIntroTv;
    // 剪辑相关
    @BindView(R.id.clip_share_container)
    RelativeLayout mClipContainer;
    @BindView(R.id.clip_share_cancel_btn)
    TextView mClipCancelBtn;
    @BindView(R.id.clipping_btn_red_bg)
    ImageView mClippingBtnBg;
    @BindView(R.id.clip_completed_btn)
    ImageView mClipCompletedBtn;
    @BindView(R.id.clip_hint_container)
    RelativeLayout mClipHintContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.clip_hint_cur_time_tv)
    TextView mClipHintCurTimeTv;
    @BindView(R.id.clip_hint_max_time_tv)
    TextView mClipHintMaxTimeTv;

    /**
     * Created in onCreate after binding; the lifecycle overrides and the clip code all reach the
     * video through it.
     */
    private PlaybackView playerView;
    /**
     * Holds the last successful share-info reply and stays null until requestShare succeeds; the
     * share tab handlers pass it on as it is.
     */
    private ShareInfoResponse shareInfo;
    /**
     * Read from the isShare extra with false as default; only when true does the player get
     * shareListener, so otherwise no share or clip event reaches this activity.
     */
    private boolean shareMode;

    private AnimatorSet animatorSet;

    /**
     * Sent with each share request: set to 6 for a whole-video share and to 8 for a clip, just
     * before requestShare runs.
     */
    private int contentType;
    private String contentId;

    /**
     * Negative codes, so they never collide with the positive elapsed-second counts the clip timer
     * sends as what.
     */
    private final int CLIP_READY_WHAT = -1;
    private final int CLIP_COMPLETE_WHAT = -2;
    // 最长剪辑时间
    private final long MAX_CLIP_DURATION = 120 * 1000;
    // 最短剪辑时间
    private final long MIN_CLIP_DURATION = 3 * 1000;

    // 默认剪辑120 秒
    private long clipDuration = MAX_CLIP_DURATION;
    // 默认剪辑起始时间
    private long clipStartTime = 0;
    // 默认剪辑终止时间
    private long clipEndTime = 0;

    /**
     * Created lazily by startClipTimer and cancelled and cleared by stopClipTimer, so each clip
     * runs on a fresh Timer.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive flags exist only from API 19, so older devices keep the default system
        // bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Binding must come first: setupPlayerView adds the player to mPlayerContainer, which is
        // null until ButterKnife fills it.
        ButterKnife.bind(this);

        readIntentExtras();

        setupPlayerView();

        loadVideo();
    }

    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareRequested() {
            if (isNetworkError()) {
                showToast(getResources().getString(R.string.result_network_error));
                return;
            }
            contentType = 6;
            // Clearing the clipped flag gives the reply the plain share heading, and the request
            // covers 0 to the full duration.
            clearClippedMark();
            requestShare(0, playerView.mVideoView.getDuration());
        }

        @Override
        public void onShareDismissed() {
            mShareContainer.setVisibility(View.GONE);
        }

        @Override
        public void onClipRequested(long curPosition) {
            if (isNetworkError()) {
                showToast("当前无网络连接，请检查网络是否连接");
                return;
            }
            long duration = playerView.mVideoView.getDuration();
            // A negative duration or position means the player has no usable timing, so clipping
            // is refused.
            if (duration < 0 || curPosition < 0) {
                showToast("当前视频无法录制分享，请确认后重新尝试");
                return;
            }

            // Both the video and the part after curPosition must last at least 3 s; for example,
            // duration 10000 ms at position 8000 ms leaves 2000 ms and is rejected.
            if (duration < MIN_CLIP_DURATION || duration - curPosition < MIN_CLIP_DURATION) {
                showToast("片段录制时长不可少于3秒，请确认后重新尝试");
                return;
            }

            // 记录截取起点
            clipStartTime = curPosition;
            startClipTimer();
            updateClipLimits();

            showClipPanel();
            // The done button stays disabled for 3 s, the minimum clip length, until the delayed
            // CLIP_READY_WHAT enables it.
            disableClipButtonTemporarily();
        }

        // Reaching the end of the video is handled as finishing a clip that ends at the full
        // duration.
        @Override
        public void onPlaybackCompleted(long duration) {
            onClipFinished(duration);
        }
    };

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback_view;
    }


    /**
     * Missing extras leave shareMode false and contentId null.
     */
    private void readIntentExtras() {
        shareMode = getIntent().getBooleanExtra("isShare", false);
        contentId = getIntent().getStringExtra("contentId");
    }

    private void setupPlayerView() {
        playerView = new PlaybackView(this);
        if (shareMode) {
            playerView.setOnShareListener(shareListener);
        }
        mPlayerContainer.addView(playerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadVideo() {
        playerView.play(getIntent().getStringExtra("videoUrl"), getIntent().getStringExtra("videoName"));
    }

    /**
     * 分享请求
     * @param start 开始时间
     * @param end 结束时间
     */
    private void requestShare(long start, long end) {
        ShareInfoRequest request = new ShareInfoRequest();
        request.setSchoolId(App.getUserResponse().getSchoolId());
        request.setContentType(contentType);
        request.setContentId(contentId);
        // The service takes whole seconds, so toSeconds truncates the millisecond positions.
        request.setVideoStartTime(toSeconds(start));
        request.setVideoEndTime(toSeconds(end));

        // The call runs on the io scheduler, and the reply is handled on the main thread, where
        // the views are changed.
        ServiceManager.getService(ElearningApiService.class)
                .getShareInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<ShareInfoResponse>>() {

                    @Override
                    public void accept(JsonResult<ShareInfoResponse> result) {
                        // Success needs a non-null result, an ok status and data; the heading then
                        // depends on the clipped flag that onClipFinished sets.
                        if (result != null && result.isOk() && result.getData() != null) {
                            shareInfo = result.getData();
                            mShareIntroTv.setText(isClipped() ? "将录制的片段分享至" : "分享至");
                            mShareContainer.setVisibility(View.VISIBLE);
                        } else {
                            // Any other reply shows the server message, or a default text when
                            // that is empty, and closes the clip panel.
                            showToast(TextUtils.isEmpty(result.getMessage()) ? "分享操作失败，请稍后重试" : result.getMessage());
                            mClipContainer.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error text tells a lost connection apart from any other failure.
                        if (isNetworkError()) {
                            showToast(getResources().getString(R.string.network_error_tips));
                        } else {
                            showToast(getResources().getString(R.string.api_error_tips));
                        }
                        mClipContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The cast happens before the division; for example, 125400 ms gives 125400 / 1000 = 125 s.
     */
    private static int toSeconds(long millis) {
        return (int) millis / 1000;
    }

    @OnClick(R.id.tab_weixin)
    public void shareToWeixin() {
        ShareHelper.getInstance(this).shareToWeixin(this, shareInfo);
    }

    @OnClick(R.id.tab_weixin_moments)
    public void shareToWeixinMoment() {
        ShareHelper.getInstance(this).shareToWeixinMoment(this, shareInfo);
    }

    @OnClick(R.id.tab_qq)
    public void shareToQQ() {
        ShareHelper.getInstance(this).shareToQQ(this, shareInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code go to the Tencent SDK, whose listener reports an
        // error, a success or a cancel as a toast.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onError(UiError error) {
                    showToast("分享出错");
                }

                @Override
                public void onComplete(Object response) {
                    showToast("分享成功");
                }

                @Override
                public void onCancel() {
                    showToast("取消分享");
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pause();
    }

    @Override
    protected void onFirstResume() {
        playerView.resume();
    }

    @Override
    protected void onAppBackground() {
        playerView.pause();
    }

    @Override
    public void finish() {
        // The media controller is hidden and dropped before the activity finishes.
        playerView.releaseController();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and removing every pending handler message keeps late ticks and the
        // delayed CLIP_READY_WHAT from touching views after destruction.
        stopClipTimer();
        handler.removeCallbacksAndMessages(null);
        playerView.stop();
    }

    private void updateClipLimits() {
        long duration = playerView.mVideoView.getDuration();
        // Only a video shorter than 120 s lowers clipDuration; for example, a 45000 ms video gives
        // a 45 s progress maximum and a time text built from 45000 ms.
        if (duration < MAX_CLIP_DURATION) {
            clipDuration = duration;
        }
        String timeText = DateUtil.getVideoPlayTime(clipDuration);
        mClipHintMaxTimeTv.setText("/" + timeText);
        progressBar.setMax(toSeconds(clipDuration));
    }

    private void startClipTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        // Ticks start at once and repeat every 1000 ms on the timer thread, and only handler
        // messages reach the UI. With clipDuration 120000, ticks send 1 to 119, and the tick
        // holding 120 sends CLIP_COMPLETE_WHAT.
        timer.schedule(new TimerTask() {
            int elapsedSeconds = 1;
            @Override
            public void run() {
                int current = elapsedSeconds++;
                if (current < toSeconds(clipDuration)) {
                    handler.sendEmptyMessage(current);
                } else {
                    handler.sendEmptyMessage(CLIP_COMPLETE_WHAT);
                }
            }
        }, 0, 1000);
    }

    private void stopClipTimer() {
        if (null != timer) {
            // A cancelled Timer accepts no new tasks, so it is cleared for startClipTimer to
            // create another.
            timer.cancel();
            timer = null;
        }
    }

    private void updateClipProgress(int progress) {
        // progress is in seconds, and DateUtil formats the matching milliseconds.
        String timeText = DateUtil.getVideoPlayTime(progress * 1000);
        mClipHintCurTimeTv.setText(timeText);
        progressBar.setProgress(progress);
    }

    /**
     * Created on the main thread along with the activity, so messages from the timer thread are
     * handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLIP_READY_WHAT:
                    mClipCompletedBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_clip_record_red));
                    mClipCompletedBtn.setEnabled(true);
                    // 开始脉冲动画
                    startClipButtonPulse();
                    break;
                case CLIP_COMPLETE_WHAT:
                    completeClip();
                    break;
                // Any other what is an elapsed-second count from the clip timer.
                default:
                    updateClipProgress(msg.what);
                    break;
            }
        }
    };

    @OnClick(R.id.clip_share_cancel_btn)
    public void cancelClipShare() {
        showToast("取消分享");
        exitClipMode();
    }

    /**
     * The cancel path stops counting, resets the done button and hides both panels, which also
     * clears the clipped flag.
     */
    private void exitClipMode() {
        stopClipTimer();
        resetClipButton();
        hideSharePanel();
    }

    /**
     * 剪辑完成
     */
    @OnClick(R.id.clip_completed_btn)
    public void completeClip() {
        // The clip ends at the current playback position, whether the user tapped the button or
        // the timer reached the limit.
        onClipFinished(playerView.mVideoView.getCurrentPosition());
    }

    /**
     * These empty handlers make the overlays clickable, so taps on them are consumed instead of
     * reaching the views beneath.
     */
    @OnClick(R.id.clip_share_container)
    public void onClickClipShareContainer() {
    }

    @OnClick(R.id.share_container)
    public void onClickShareContainer() {
    }

    private void onClipFinished(long curPosition) {
        // Without a network the clip is dropped before any state changes.
        if (isNetworkError()) {
            showToast("当前无网络连接，请检查网络是否连接");
            exitClipMode();
            return;
        }
        // The flag is set before the request so that the reply shows the clip heading.
        markClipped();
        clipEndTime = curPosition;
        stopClipTimer();
        playerView.pause();
        showToast("截取成功，立即分享");
        // 隐藏"剪辑完成"按钮
        resetClipButton();
        hideClipCompleteViews();
        // 发起剪辑请求
        contentType = 8;
        requestShare(clipStartTime, clipEndTime);
    }

    private void resetClipButton() {
        // Stopping the pulse also drops a pending CLIP_READY_WHAT, so cancelling within the first
        // 3 s cannot re-enable the button.
        stopClipButtonPulse();
        mClipCompletedBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_clip_record_gray));
        mClipCompletedBtn.setEnabled(false);
    }

    // 剪辑按钮保护
    private void disableClipButtonTemporarily() {
        mClipCompletedBtn.setEnabled(false);
        handler.sendEmptyMessageDelayed(CLIP_READY_WHAT, 3 * 1000);
    }

    // 录制按钮背景开始脉冲动画
    private void startClipButtonPulse() {
        mClippingBtnBg.setVisibility(View.VISIBLE);
        // Both axes scale from 0.8 to 1 each second and repeat until stopClipButtonPulse ends the
        // set.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mClippingBtnBg, "scaleX", 0.8f, 1f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mClippingBtnBg, "scaleY", 0.8f, 1f);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        if(animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    // 录制按钮脉冲动画停止
    private void stopClipButtonPulse() {
        handler.removeMessages(CLIP_READY_WHAT);
        if (animatorSet != null) {
            animatorSet.end();
            // The set is nulled, so the next pulse builds a new AnimatorSet.
            animatorSet = null;
        }
        mClippingBtnBg.setVisibility(View.GONE);
    }

    private void showClipPanel() {
        mClipContainer.setVisibility(View.VISIBLE);
        mClipCancelBtn.setVisibility(View.VISIBLE);
        mClipHintContainer.setVisibility(View.VISIBLE);
        mClipCompletedBtn.setVisibility(View.VISIBLE);
    }

    private void hideClipCompleteViews() {
        mClipCompletedBtn.setVisibility(View.GONE);
        mClipHintContainer.setVisibility(View.GONE);
    }

    private void hideSharePanel() {
        mShareContainer.setVisibility(View.GONE);
        mClipContainer.setVisibility(View.GONE);
        clearClippedMark();
    }

    private void markClipped() {
        // The clipped flag is kept in UserPrefs rather than in a field, and isClipped reads it
        // back with false as the default.
        UserPrefs.setFlag("clipped", true);
    }

    private void clearClippedMark() {
        UserPrefs.remove("clipped");
    }

    private boolean isClipped() {
        return UserPrefs.getFlagOr("clipped", false);
    }

}
