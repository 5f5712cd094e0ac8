/*
 * Video player view that adds a streaming video view and a media controller to the gesture
 * handling of its base class. play stores the video and the course id, which together form the key
 * for the saved position, then loads the encoded URL. Once the video is prepared, playback resumes
 * from the saved position and a handler saves the current position every second. Completion clears
 * the saved position, while an error or a seek to the very end releases the player. Each
 * full-screen toggle notifies the listener, restyles the title bar and resizes the video
 * container.
 */
package elearning.utils.player.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.libcommon.utils.CustomURLEncode;
import com.obrario.libcommon.utils.DisplayUtil;
import com.obrario.libcommon.utils.ToastUtil;
import com.obrario.libcommon.utils.Utiles;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.model.ScheduleModel;
import elearning.qsjs.qiniu.MediaController;
import elearning.utils.player.action.FullScreenToggleListener;
import elearning.utils.player.progress.PlayProgress;
import elearning.utils.player.state.FullScreenListener;

public class StreamMediaPlayerView extends BaseStreamPlayerView implements
		View.OnClickListener,
		PLMediaPlayer.OnCompletionListener, 
		PLMediaPlayer.OnErrorListener,
		MediaController.OnHiddenListener, 
		MediaController.OnShownListener {

	private String encodedUrl;

	public ImageView backButton;
	private RelativeLayout videoContainer;
	private PLVideoView videoView;
	private RelativeLayout titleBar;
	private TextView titleText;

	private MediaController mediaController;

	private ScheduleModel.LiveVideo liveVideo;
	private String courseId;

	private FullScreenListener playerListener;

	private TextView progressText;
	/**
	 * Set once the video view reports it is prepared; resumePlayback does nothing before that.
	 */
	private boolean prepared = false;
	/**
	 * 16:9 ratio used for the container height when not in full screen.
	 */
	private final float aspectWidth = 16;
	private final float aspectHeight = 9;

    private   Activity activity2;

	public StreamMediaPlayerView(Activity activity) {
		super(activity);
		activity2 = activity;
		LayoutInflater.from(activity).inflate(
                R.layout.video_player_view, this);
		initViews();
	}

	private boolean fullScreen = false;

	public void setPlayerListener(FullScreenListener playerListener) {
		this.playerListener = playerListener;
	}

	private void initViews() {
		findViews();
		setupPlayer();
		setListeners();
	}

	private void findViews() {
		videoContainer = (RelativeLayout) findViewById(R.id.vitamio_parent);
		videoView = (PLVideoView) findViewById(R.id.video_view);
		titleBar = (RelativeLayout) findViewById(R.id.player_title_bar);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.player_title);
		progressText = (TextView) findViewById(R.id.change_progress);
	}

	private void setupPlayer() {
		// Stays hidden until play shows it.
		videoView.setVisibility(GONE);
		videoView.setDisplayAspectRatio(2);

		updateLayoutSize();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Back first leaves full screen; only in windowed mode does it pause and close the
			// activity.
			if (fullScreen) {
				toggleFullScreen();
			} else {
				videoView.pause();
				activity2.finish();
			}
			break;
		}
	}

	@Override
	public void onControllerHidden() {
		// The title bar follows the controller: it is hidden with it here and shown with it below.
		if (titleBar.getVisibility() == View.VISIBLE) {
			hideView(titleBar);
		}
	}

	@Override
	public void onControllerShown() {
		if (titleBar.getVisibility() == View.GONE) {
			showView(titleBar);
		}
	}

	@Override
	public boolean onError(PLMediaPlayer mp, int code) {
		ToastUtil.toast(activity2, "播放出错...");
		// Returns true to mark the error as handled, after release has stopped playback and
		// cleared the saved position.
		release();
		return true;
	}



	/** 从保存的进度继续播放 */
	public void resumePlayback() {
		// Unlike onPrepared, this seeks even when the saved position is 0, so playback restarts
		// from the beginning. The toast appears only for a positive position.
		if (prepared) {
			int progress = PlayProgress.getProgress(getKey());
			if (progress > 0) {
				ToastUtil.toast(activity2, "从" + formatDurationText(progress) + "处继续播放");
			}
			videoView.seekTo(progress);
			videoView.start();
			progressHandler.sendEmptyMessage(0);
		}
	}

	protected String getKey() {
		// Null until play sets a video. PlayProgress treats a null key as empty, so nothing is
		// read or saved before then.
		return liveVideo == null ? null : Utiles.genKey(
				"VideoPlayer", courseId,
				liveVideo.getContentUrl());
	}

	private String formatDurationText(long time) {
		// For example, 3 725 000 ms gives 1 hour, 2 minutes, 5 seconds. Zero hours or minutes are
		// left out, but seconds always appear.
		long totalSeconds = time / 1000;
		int seconds = (int) (totalSeconds % 60);
		int minutes = (int) ((totalSeconds / 60) % 60);
		int hours = (int) (totalSeconds / 3600);
		StringBuffer buf = new StringBuffer();
		if (hours > 0) {
			buf.append(hours).append("小时");
		}
		if (minutes > 0) {
			buf.append(minutes).append("分");
		}
		buf.append(seconds).append("秒");
		return buf.toString();
	}

	private void setListeners() {
		videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(PLMediaPlayer plMediaPlayer, int preparedTime) {
				// Reads the saved position again here, so playback resumes where the last session
				// for the same course and URL stopped.
				prepared = true;
				int progress = PlayProgress.getProgress(getKey());
				if (progress > 0) {
					videoView.seekTo(progress);
				}
				videoView.start();
				// Starts the once-per-second save loop in progressHandler.
				progressHandler.sendEmptyMessage(0);
			}
		});
		videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
				return false;
			}
		});
		videoView.setOnCompletionListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onCompletion(PLMediaPlayer plMediaPlayer) {
		if (fullScreen) {
			toggleFullScreen();
		}
		// Clearing the key makes the next play of this video start from the beginning.
		PlayProgress.clearProgress(getKey());
		if (videoView != null) {
			videoView.pause();
		}
	}

	public void play(ScheduleModel.LiveVideo liveVideo, String courseId) {
		showView(videoView);
		onControllerHidden();
		this.liveVideo = liveVideo;
		this.courseId = courseId;
		// The video view loads the encoded URL, while the progress key uses the raw URL.
		this.encodedUrl = CustomURLEncode.urlEncode(liveVideo.getContentUrl());
		setData(encodedUrl);
	}

	public void setData(String uri) {
		videoView.setVideoPath(uri);

		// A new controller is made for each video and wired to keep the title bar in step and to
		// toggle full screen.
		mediaController = new MediaController(activity2);
		mediaController.setOnHiddenListener(this);
		mediaController.setOnShownListener(this);
		mediaController.setFullScreenListener(new FullScreenToggleListener() {

			@Override
			public void onToggle() {
				toggleFullScreen();
			}
		});
		mediaController.setInstantSeeking(false);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void toggleFullScreen() {
		fullScreen = !fullScreen;
		applyFullScreen();
	}

	private void applyFullScreen() {
		if (playerListener != null)
			playerListener.onFullScreenChanged(fullScreen);
		// The listener hears the new state first. Then the title bar is restyled and hidden, the
		// controller is hidden and the container is resized.
		updateTitleBar();
		hideView(titleBar);
		mediaController.hide();
		updateLayoutSize();
	}

	/** 根据全屏状态更新标题栏 */
	public void updateTitleBar() {
		if (fullScreen) {
			// In full screen the bar is translucent black and shows the video name; windowed, it
			// is transparent with no title. liveVideo is read here, so play must come first.
			titleBar.setBackgroundColor(Color.parseColor("#cc000000"));
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(liveVideo.getName());
		} else {
			titleBar.setBackgroundColor(Color.parseColor("#00000000"));
			titleText.setVisibility(View.GONE);
		}
	}

	/** 显示MediaController */
	private void showMediaController() {
		if (mediaController != null) {
			mediaController.show();
		}
	}

	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	private void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showControls() {
		showMediaController();
	}

	@Override
	protected void seekTo(long seekTarget) {
		// 视频seek
		seekTarget = clampPosition(seekTarget);
		if (seekTarget == videoView.getDuration()) {
			release();
		} else {
			videoView.seekTo(seekTarget);
		}
	}

	@Override
	protected void showBrightnessHint(float brightness) {
		showProgressHint(((int) (brightness * 100)) + "%",
				R.drawable.brightness);
	}

	@Override
	protected void showVolumeHint(int percentage) {
		showProgressHint(percentage + "%", R.drawable.icon_sound);
	}

	@Override
	protected void showSeekPreview(float seekTarget) {
		// Icon id 0 shows the text with no icon.
		showProgressHint(
				formatProgress(clampPosition((long) seekTarget),
						videoView.getDuration()), 0);
	}

	private long clampPosition(long position) {
		final long duration = videoView.getDuration();
		if (position > duration) {
			position = duration;
		} else if (position < 0) {
			position = 0;
		}
		return position;
	}

	private String formatProgress(long progress, long duration) {
		return formatTime(progress) + "/" + formatTime(duration);
	}

	private String formatTime(long time) {
		// Minutes are not wrapped into hours, so 3 725 000 ms prints as 62:05.
		long totalSeconds = time / 1000;
		StringBuffer buf = new StringBuffer();
		long minutes = (totalSeconds / 60);
		padLeftToTwoDigits(buf, minutes);
		buf.append(":");
		padLeftToTwoDigits(buf, (totalSeconds - minutes * 60));
		return buf.toString();
	}

	private void padLeftToTwoDigits(StringBuffer buf, long i) {
		if (i < 10) {
			buf.append(0);
		}
		buf.append(i);
	}

	/**
	 * Message 1 hides the hint text. showProgressHint cancels any pending one, so the hint stays
	 * up while a gesture continues.
	 */
	private Handler hintHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideView(progressText);
				break;
			}
		}
	};

	private void showProgressHint(String progressInfo,
			int leftDrawable) {
		hintHandler.removeMessages(1);
		progressText.setText(progressInfo);
		progressText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0,
				0, 0);
		progressText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void scheduleHideHint() {
		hintHandler.removeMessages(1);
		// The hint disappears 2 seconds after the gesture ends unless a new hint arrives first.
		hintHandler.sendEmptyMessageDelayed(1, 2000);
	}



	public void release() {
		// Leaves full screen before mediaController is cleared, since applyFullScreen uses the
		// controller.
		if (fullScreen) {
			toggleFullScreen();
		}
		PlayProgress.clearProgress(getKey());
		// Stops the save loop so the cleared position is not written again.
		progressHandler.removeMessages(0);
		mediaController = null;
		if (videoView != null) {
			hideView(videoView);
			videoView.stopPlayback();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The position is saved only while playing. The message is re-sent each second
			// until release removes it, so the loop keeps going while paused.
			if (videoView != null && videoView.isPlaying()) {
				PlayProgress.saveProgress(getKey(),
						(int) videoView.getCurrentPosition());
			}
			progressHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	@Override
	protected long getCurPostion() {
		return videoView.getCurrentPosition();
	}

	public void updateLayoutSize() {
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		
		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity2);
		if (fullScreen) {
			// Full screen puts the long side as the width, so in portrait the width and height
			// metrics are swapped.
			lp.width = isPortrait() ? dm.heightPixels : dm.widthPixels;
			lp.height = isPortrait() ? dm.widthPixels : dm.heightPixels;
		} else {
			// Windowed width is the display's width in portrait and its height in landscape.
			lp.width = isPortrait() ? dm.widthPixels : dm.heightPixels;
			// Height follows 16:9, so a width of 1080 gives 607.
			lp.height = (int) (lp.width * aspectHeight / aspectWidth);
		}

	}

	private boolean isPortrait() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void pausePlayback() {
		if (mediaController != null) {
			mediaController.hide();
		}
		// Pauses without clearing the saved position, so resumePlayback can continue from it
		// later.
		if (videoView != null) {
			videoView.pause();
		}
	}

}
