/*
 * Video player view built on a texture video widget: it inflates a subclass-supplied layout, binds
 * its child views, configures the player, and then plays whatever url is passed to play. Touch
 * input drives gestures. A down records the start point, volume and window brightness, the first
 * move whose x and y distances differ fixes the direction, later moves adjust brightness, volume
 * or a pending seek, and the up either reports a tap or commits the seek. Loading, error and
 * gesture feedback overlays share the layout, and the feedback text is hidden through a handler
 * message.
 */
package elearning.qsjs.qiniu;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.CustomURLEncode;
import com.obrario.libcommon.utils.ToastUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import edu.www.qsjs.R;

import elearning.qsjs.cache.CachePaths;

/**
 * Subclasses supply the layout and may override onTap and onSeekTo; the completion and error
 * callbacks of the player interfaces are not implemented here, so concrete subclasses must provide
 * them.
 */
public abstract class BasePlayerView extends LinearLayout implements PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener {

    private int maxVolume;
    private int screenHeight, screenWidth;
    /**
     * Position in milliseconds computed by the latest horizontal drag; committed by onTouchUp only
     * when the gesture was horizontal.
     */
    private float seekTarget;
    /**
     * Window brightness read at touch down; -1 means the window follows the system setting.
     */
    private float startBrightness;
    private int startVolume;
    /**
     * Touch-down coordinates; every move is measured against these, not against the previous move.
     */
    private int downX;
    private int downY;
    private int currentX;
    private int currentY;
    /**
     * Largest distance in pixels from the down point reached on each axis during the current
     * gesture; reset on down and on up.
     */
    private int horizontalDelta = 0;
    private int verticalDelta = 0;
    /**
     * Set at touch down from which half of the screen the finger landed in.
     */
    private boolean isLeftHalf;
    // 0 = undecided, 1 = horizontal (seek), -1 = vertical (brightness / volume)
    private int scrollDirection;

    @BindView(R.id.vitamio_parent)
    RelativeLayout mVideoViewParent;
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.back_icon)
    ImageView mBack;
    @BindView(R.id.name)
    TextView mVideoName;
    @BindView(R.id.error_container)
    LinearLayout mErrorContainer;
    @BindView(R.id.icon)
    ImageView mErrorIcon;
    @BindView(R.id.error_content)
    TextView mErrorText;
    @BindView(R.id.btn)
    TextView mErrorBtn;
    @BindView(R.id.video_loading_container)
    LinearLayout mLoadingContainer;
    @BindView(R.id.videoView)
    PLVideoTextureView mVideoView;
    @BindView(R.id.change_progress)
    TextView mChangeProgressMsg;
    @BindView(R.id.coverView)
    public ImageView mCoverViewr;

    private PlaybackView.ControllerEventListener playStatusListener;



    protected String playUrl;
    protected String title;
    private AudioManager audioManager;
    protected FragmentActivity activity;
    DisplayMetrics metrics;

    /**
     * Message 1 hides the gesture feedback text; the handler is bound to the looper of the thread
     * that builds the view.
     */
    private Handler progressHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mChangeProgressMsg.setVisibility(View.GONE);
                    break;
            }
        }
    };




    /**
     * The layout id is requested from the subclass while this constructor runs, before subclass
     * field initializers, so getContentViewResId must not rely on them. Binding must follow
     * inflation, and initPlayer must follow binding because it uses the bound views.
     */
    public BasePlayerView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater.from(this.activity).inflate(getContentViewResId(), this);
        ButterKnife.bind(this);
        initPlayer();
    }

    private void initPlayer() {
        AVOptions options = new AVOptions();
        // Prepare timeout of 50 * 1000 ms, that is 50 seconds.
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 50 * 1000);
        mVideoView.setAVOptions(options);
        mVideoView.setCoverView(mCoverViewr);
        mLoadingContainer.setVisibility(View.VISIBLE);
        // The loading container is shown up front and then handed to the player as its buffering
        // indicator.
        mVideoView.setBufferingIndicator(mLoadingContainer);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        metrics = new DisplayMetrics();
        // Screen size is read once here; the seek, brightness and volume gestures all divide by
        // these values.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }



    /**
     * Maps rendering start to a controller event for the listener, and info code 200 hides a
     * visible error overlay. Returns false in every case.
     */
    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        switch (i) {
            case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                notifyPlayStatus(MediaController.PlaybackEvent.VIDEO_RENDERING_START);
                break;
            case 200:
                if (mErrorContainer.getVisibility() == VISIBLE) {
                    hideView(mErrorContainer);
                }
            default:
        }
        return false;
    }

    /**
     * A null or empty url is ignored and leaves current playback as it is. Paths containing the
     * cache root are played unchanged, and any other url goes through the url encoder first; the
     * resulting value is what playUrl keeps and what retry replays.
     */
    public void play(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            // local cached files are played as they are, remote urls get encoded
            if (!url.contains(CachePaths.cacheRoot)) {
                playUrl = CustomURLEncode.urlEncode(url);
            } else {
                playUrl = url;
            }
            this.title = title;
            mVideoName.setText(this.title);
            mVideoView.setVideoPath(playUrl);
            mVideoView.requestFocus();
            mVideoView.start();

        }
    }


    public void setPlayStatusListener(PlaybackView.ControllerEventListener mPlayStatusListener) {
        this.playStatusListener = mPlayStatusListener;
    }



    protected abstract int getContentViewResId();

    /**
     * Consumes every touch event so the whole gesture stays with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                // A new gesture starts undecided, with no movement recorded.
                scrollDirection = 0;
                horizontalDelta = 0;
                verticalDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                setActionPoint(event);
                // Direction is fixed once, on the first move whose x and y distances differ; the
                // move that decides it is not itself applied.
                if (scrollDirection == 0) {
                    determineScrollDirection();
                } else {
                    handleScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                setActionPoint(event);
                onTouchUp();
                break;
            default:
                break;
        }
        return true;
    }

    protected void onTouchUp() {

        // A gesture that never got 50 px from the down point on either axis counts as a tap.
        // Otherwise only a horizontal drag commits its seek, because brightness and volume were
        // already applied while moving.
        if (horizontalDelta < 50 && verticalDelta < 50) {
            onTap();
        } else {
            if (scrollDirection == 1) {
                onSeekTo((long) seekTarget);
            }
        }
        // Feedback text is hidden after every gesture, tap or not.
        hideProgressMessage();
        horizontalDelta = 0;
        verticalDelta = 0;

    }






    protected void onTap() {

    }




    /**
     * Drops any pending hide and posts a fresh one, so the text hides as soon as the handler runs.
     */
    protected void hideProgressMessage() {
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
    }

    public long getCurPostion() {
        return mVideoView.getCurrentPosition();
    }

    protected void onSeekTo(long target) {

    }

    private void notifyPlayStatus(MediaController.PlaybackEvent event) {
        if (playStatusListener != null) {
            playStatusListener.onControllerStateChanged(event);
        }
    }


    /**
     * Brightness 0.2 to 1 is shown as 20% to 100%.
     */
    protected void showBrightness(float brightness) {
        int i = (int) (brightness * 100);
        String s = i + "%";
        showProgressMessage(s, R.drawable.brightness);
    }


    /**
     * Only displays the clamped target as elapsed/total; the actual seek waits for the touch up.
     */
    protected void seekByGesture(float target) {
        long pos = clampPosition((long) target);
        showProgressMessage(formatTimeRange(pos, mVideoView.getDuration()), 0);
    }

    protected void showVolume(int index) {
        String s = index + "%";
        showProgressMessage(s, R.drawable.icon_sound);
    }

    /**
     * Cancels any pending hide so feedback shown during a drag is not removed by an earlier
     * message. An image of 0 shows no icon.
     */
    private void showProgressMessage(String msg, int image) {
        progressHandler.removeMessages(1);
        mChangeProgressMsg.setText(msg);
        mChangeProgressMsg.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        mChangeProgressMsg.setVisibility(VISIBLE);
    }


    /**
     * Keeps pos in 0..duration; a target of -3000 becomes 0, and one past the end becomes the
     * duration.
     */
    protected long clampPosition(long pos) {
        long duration = mVideoView.getDuration();
        long target = pos;
        if (target > duration) {
            target = duration;
        } else if (target < 0) {
            target = 0;
        }
        return target;
    }

    private String formatTimeRange(long fromPos, long totalDuration) {
        String from = formatTime(fromPos);
        String to = formatTime(totalDuration);
        return from + "/" + to;
    }

    /**
     * Minutes and seconds, each padded to two digits: 125000 ms gives 125 s, m = 2 and s = 5, so
     * 02:05. Minutes are not folded into hours, so 6000000 ms gives 100:00.
     */
    private String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        StringBuffer sb = new StringBuffer();
        long m = seconds / 60;
        appendTwoDigits(sb, m);
        sb.append(":");
        long s = seconds - (m * 60);
        appendTwoDigits(sb, s);
        return sb.toString();
    }

    private void appendTwoDigits(StringBuffer sb, long num) {
        if (num < 10) {
            sb.append(0);
        }
        sb.append(num);
    }

    /**
     * Keeps the farthest excursion, so moving back toward the start does not shrink the deltas
     * used for tap detection.
     */
    private void setActionPoint(MotionEvent event) {
        currentY = (int) event.getY();
        currentX = (int) event.getX();
        horizontalDelta = Math.max(horizontalDelta, Math.abs(currentX - downX));
        verticalDelta = Math.max(verticalDelta, Math.abs(currentY - downY));
    }

    private void determineScrollDirection() {
        int direction = 0;
        // Positive when the drag is wider than tall: 30 px across and 10 px down gives 20, a
        // horizontal seek. A tie leaves the direction at 0, so the next move tries again.
        int delta = Math.abs(currentX - downX) - Math.abs(currentY - downY);
        if (delta > 0) {
            direction = 1;
        } else if (delta < 0) {
            direction = -1;
        }
        scrollDirection = direction;
    }

    private void handleScroll() {
        if (scrollDirection == -1) {
            adjustVerticalGesture();
        } else if (scrollDirection == 1) {
            handleHorizontalScroll();
        }
    }

    /**
     * Nothing changes until the drag has reached 50 px vertically. Upward movement, where downY
     * exceeds currentY, raises the value.
     */
    private void adjustVerticalGesture() {
        if (verticalDelta >= 50) {
            // left half of the screen controls brightness, right half the volume
            if (isLeftHalf) {
                // Dragging up half the screen height adds 0.5 to the starting brightness.
                float deltaRatio = (float) (downY - currentY) / screenHeight;
                // A window following system brightness reports -1, which is treated as full
                // brightness so the drag has a base to add to.
                if (startBrightness == -1) {
                        startBrightness = 1;
                }
                setBrightness(deltaRatio + startBrightness);
            } else {
                // Integer arithmetic: with maxVolume 15 and a 1920 px screen, a 960 px drag up
                // gives 960 * 15 / 1920 = 7 steps above the start volume.
                int delta = (int) ((downY - currentY) * maxVolume / screenHeight);
                setVolume(startVolume + delta);
            }
        }
    }


    private void onTouchDown(MotionEvent event) {
        downX = (int) event.getX();
        downY = (int) event.getY();
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A touch exactly on the middle counts as the left half, so it controls brightness.
        isLeftHalf = downX <= screenWidth / 2;
    }

    protected void handleHorizontalScroll() {
        if (horizontalDelta >= 50) {
            // A drag across the full screen width shifts the target by 50000 ms, so 540 px right
            // on a 1080 px screen adds 25 s. The base position is re-read on every move, so the
            // target follows the player if it keeps advancing.
            seekTarget = getCurPostion() + (float) ((currentX - downX) * 50000) / screenWidth;
            seekByGesture(seekTarget);
        }
    }

    /**
     * Clamps into 0.2..1 so the gesture can never dim the screen fully, then writes the value to
     * this activity's window only.
     */
    private void setBrightness(float brightness) {
        if (brightness >= 1) {
            brightness = 1;
        } else if (brightness <= 0.2f) {
            brightness = 0.2f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = brightness;
        activity.getWindow().setAttributes(lpa);
        showBrightness(brightness);
    }

    /**
     * Clamps to 0..maxVolume and sets the music stream with no flags, so no system volume panel
     * appears. The shown percentage uses integer division, so 7 of 15 shows 46%.
     */
    private void setVolume(int index) {
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }


        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        showVolume(index * 100 / maxVolume);
    }

    public void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fills in the network error overlay only when it is fully gone; an overlay already showing,
     * even one with the playback error text, is left unchanged.
     */
    public void showError() {
        if (mErrorContainer.getVisibility() == View.GONE) {
            mErrorContainer.setVisibility(View.VISIBLE);
            mErrorIcon.setVisibility(View.VISIBLE);
            mErrorText.setText(activity.getResources().getString(R.string.network_error_tips));
            mErrorBtn.setText("点击重试");
            mErrorBtn.setVisibility(View.VISIBLE);
        }
}

    /**
     * Playback error variant with no icon and no retry button, so the user cannot retry from this
     * overlay.
     */
    public void showPlayError() {
        if (mErrorContainer.getVisibility() == View.GONE) {
            mErrorContainer.setVisibility(View.VISIBLE);
            mErrorIcon.setVisibility(View.GONE);
            mErrorText.setText("播放出错");
            mErrorBtn.setVisibility(View.GONE);
        }
    }
    /**
     * Retry button handler: with no network it only shows a toast; otherwise it replays the stored
     * url and title.
     */
    @OnClick(R.id.btn)
    public void retryNetWork() {
        if (NetReceiver.isNetworkError(activity)) {
            ToastUtil.toast(activity, R.string.network_error_tips);
        } else {
            play(playUrl, title);
        }
    }

    public void pause(){
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void resume(){
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * Returns 0 once unbinding has cleared the video view, matching the null checks in stop, pause
     * and resume.
     */
    public long getDuration() {
        return mVideoView != null ? mVideoView.getDuration() : 0l;
    }
}
