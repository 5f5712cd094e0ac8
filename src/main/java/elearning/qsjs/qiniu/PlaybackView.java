/*
 * Adds a title bar tied to the media controller, share and clip icons, and error handling on top
 * of BasePlayerView. play starts the base playback, hides the title and installs a new
 * MediaController, whose shown and hidden callbacks toggle the title. Icon taps, taps on the video
 * and playback completion are forwarded to the ShareListener given to setOnShareListener, and they
 * do nothing while no listener is set.
 */
package elearning.qsjs.qiniu;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.Utiles;
import com.pili.pldroid.player.PLMediaPlayer;

import edu.www.qsjs.R;

import elearning.utils.ShareListener;

import java.io.File;

public class PlaybackView extends BasePlayerView implements MediaController.OnHiddenListener,
        MediaController.OnShownListener {

    public MediaController mediaController;
    private ShareListener shareListener;
    /**
     * When true, the title is left as it is when the controller shows or hides.
     */
    private boolean hiddenTitle;

    @BindView(R.id.share_icon)
    ImageView mShareIcon;
    @BindView(R.id.clip_icon)
    ImageView mClipIcon;

    public PlaybackView(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.video_play_view;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    @Override
    public void onControllerHidden() {
        if (mTitleContainer.getVisibility() == VISIBLE && !hiddenTitle) {
            hideView(mTitleContainer);
        }
    }

    @Override
    public void onControllerShown() {
        if (mTitleContainer.getVisibility() == GONE && !hiddenTitle) {
            showView(mTitleContainer);
        }
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        if (shareListener != null) {
            shareListener.onPlaybackCompleted(mVideoView.getDuration());
        }
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        switch (i) {
            case -2:
                break;
            case -3:
                // 无网络且播放地址不是本地文件
                if (isOfflineFileMissing()) {
                    showError();
                }
                break;
            default:
                showPlayError();
                return true;
        }
        return false;
    }

    /**
     * Returns null for an empty URL, and otherwise a key built from the fixed prefix and the URL.
     */
    protected String getKey() {
        return TextUtils.isEmpty(playUrl) ? null : Utiles.genKey("VideoPlayer", playUrl);
    }

    /**
     * 播放本地文件或网络文件
     */
    @Override
    public void play(String playUrl, String title) {
        super.play(playUrl, title);
        // The title starts hidden and then follows the new controller's shown and hidden
        // callbacks.
        onControllerHidden();
        initController();
    }

    private void initController() {
        // Each play call makes a new controller and replaces the previous one on the video view.
        mediaController = new MediaController(activity);
        mediaController.setOnHiddenListener(this);
        mediaController.setOnShownListener(this);
        mVideoView.setMediaController(mediaController);
    }

    @OnClick(R.id.back_icon)
    public void back() {
        activity.finish();
    }

    @Override
    protected void onTap() {
        if (shareListener != null) {
            shareListener.onShareDismissed();
        }
    }

    @OnClick(R.id.share_icon)
    public void showShareView() {
        if (shareListener != null) {
            shareListener.onShareRequested();
        }
    }

    @OnClick(R.id.clip_icon)
    public void startClip() {
        if (shareListener != null) {
            // The current position becomes the clip start, and then the controller is hidden.
            shareListener.onClipRequested(getCurPostion());
            // hide media controller
            if (mediaController != null) {
                mediaController.hide();
            }
        }
    }

    @Override
    protected void onSeekTo(long to) {
        // The target is clamped before seeking, and playback restarts after the seek.
        long seekTo = clampPosition(to);
        mVideoView.seekTo(seekTo);
        mVideoView.start();
    }

    protected boolean isOfflineFileMissing() {
        // True only when there is no network, the URL is set and no file exists at that path.
        return NetReceiver.isNetworkError(activity) && !TextUtils.isEmpty(playUrl) && !new File(playUrl).exists();
    }

    public void releaseController() {
        if (mediaController != null) {
            mediaController.hide();
        }
        // The field is cleared even when it is already null, so play must run again before the
        // controller is used.
        mediaController = null;
    }

    public void setOnShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
        // The icons appear only for a non-null listener, and passing null later leaves them
        // visible.
        if (this.shareListener != null) {
            showView(mShareIcon);
            showView(mClipIcon);
        }
    }

    public interface ControllerEventListener {
        void onControllerStateChanged(MediaController.PlaybackEvent event);
    }
}
