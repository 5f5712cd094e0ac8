/*
 * Turns single-finger touches on the player into gestures. A short tap shows the controls, and a
 * horizontal drag previews a seek that is applied only on release. A vertical drag changes screen
 * brightness on the left half of the screen or music-stream volume on the right half. On each down
 * the view records the start point and the starting brightness and volume. The first move with
 * unequal travel fixes the gesture's direction. Subclasses supply the seek, the hints, the
 * controls and the current position.
 */
package elearning.utils.player.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import elearning.App;

public abstract class BaseStreamPlayerView extends LinearLayout {
	private float startBrightness;// 开始的亮度
	private int startVolume;// 开始的音量
	private int maxVolume; // 最大音量
	private int gestureMode;// 判断手势模式. 0表示初始状态，1表示水平状态，-1表示垂直状态;

	private int downX, downY;// 按下时的X,Y轴坐标
	private int currentX, currentY;// 移动过程中时的X,Y轴坐标
	private int screenWidth, screenHeight;// 屏幕宽高
	private float seekTarget;// seek的目标位置
	/**
	 * Largest distance from the down point reached on each axis during the current gesture. Travel
	 * under 50 pixels on both axes counts as a tap.
	 */
	private int totalDeltaX = 0;
	private int totalDeltaY = 0;
	private AudioManager audioManager;
	private boolean isLeftHalf;
	private Activity activity;

	public BaseStreamPlayerView(Activity activity) {
		super(activity);
		this.activity = activity;
		initAudioAndScreen();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onGestureDown(event); // 手指按下
			// Reset after onGestureDown so each gesture starts undecided and with zero travel.
			gestureMode = 0;
			totalDeltaY = totalDeltaX = 0;
			break;
		case MotionEvent.ACTION_MOVE: // 手指移动
			setActionPoint(event);
			if (gestureMode == 0) {
				detectGestureDirection();
			} else {
				handleGestureMove();
			}
			break;
		case MotionEvent.ACTION_UP:// 手指抬起
			setActionPoint(event);
			onGestureEnd();
			break;
		}
		return true;
	}

	protected void onGestureEnd() {
		// Uses the furthest travel, not the final position, so a drag that returns to its start is
		// still not a tap. Vertical gestures need nothing here because they apply their changes
		// while moving.
		if ((totalDeltaX < 50) && (totalDeltaY < 50)) {
			showControls();
		} else if (gestureMode == 1) {
			seekTo((long) seekTarget); // 设置跳转
		}
		scheduleHideHint();
		totalDeltaY = totalDeltaX = 0;
	}

	protected abstract void scheduleHideHint();

	protected abstract void seekTo(long seekTarget);

	protected abstract void showControls();

	private void initAudioAndScreen() {
		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		screenWidth = App.getExtraInfo().getScreenWidth();
		screenHeight = App.getExtraInfo().getScreenHeight();
	}

	private void setActionPoint(MotionEvent event) {
		currentY = (int) event.getY();
		currentX = (int) event.getX();
		totalDeltaX = Math.max(totalDeltaX, Math.abs(currentX - downX));
		totalDeltaY = Math.max(totalDeltaY, Math.abs(currentY - downY));
	}

	private void detectGestureDirection() {
		// Equal travel on both axes leaves the mode at 0, so direction is tested again on the next
		// move. Once set, the mode stays for the rest of the gesture.
		int dir = Math.abs(currentX - downX) - Math.abs(currentY - downY);
		if (dir > 0) {
			gestureMode = 1;
		} else if (dir < 0) {
			gestureMode = -1;
		}
	}

	private void handleGestureMove() {
		if (gestureMode == -1) {
			adjustVolumeOrBrightness();
		} else if (gestureMode == 1) {
			adjustSeek();
		}
	}

	private void adjustVolumeOrBrightness() {
		if (totalDeltaY < 50)
			return;
		if (isLeftHalf) {
			// Swiping up half the screen height adds 0.5. For example, a start of 0.4 gives 0.9,
			// and setBrightness then clamps the result to 0.2..1.0.
			float p = (float) (downY - currentY) / screenHeight;
			// -1 is the window's no-override value, meaning it follows the system brightness. It
			// is treated as full brightness before the offset is added.
			if (startBrightness == -1) {
				startBrightness = 1.0f;
			}
			setBrightness(startBrightness + p);
		} else {// 右半边垂直，操作声音
			// Uses integer math. With maxVolume 15 and screenHeight 1920, a 640-pixel upward swipe
			// adds 640*15/1920 = 5 steps, and downward swipes subtract.
			setVolume((int) (startVolume + (downY - currentY) * maxVolume
					/ screenHeight));
		}
	}

	/** 手势按下的处理 */
	private void onGestureDown(MotionEvent event) {
		downX = (int) event.getX();
		downY = (int) event.getY();

		// 获取屏幕宽高及亮度和音量
		screenWidth = App.getExtraInfo().getScreenWidth();
		// Screen size is read again on every down, not only at construction.
		screenHeight = App.getExtraInfo().getScreenHeight();
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		startBrightness = activity.getWindow().getAttributes().screenBrightness;

		isLeftHalf = downX <= screenWidth / 2;
	}

	/** 当前播放的位置 */
	protected abstract long getCurPostion();

	/** 水平方向 seek进度调节 */
	private void adjustSeek() {
		if (totalDeltaX < 50)
			return;
		int deltaX = currentX - downX;

		// 手指从屏幕向右滑动，对应系统进度增加，从屏幕向左滑动，对应系统进度减小
		seekTarget = getCurPostion() + (((float) (deltaX * 50 * 1000))
				/ screenWidth);
		showSeekPreview(seekTarget);

	}

	protected abstract void showSeekPreview(float seekTarget);

	/** 设置亮度 */
	private void setBrightness(float brightness) {
		if (brightness >= 1.0f) {
			brightness = 1.0f;
		} else if (brightness <= 0.2f) {
			brightness = 0.2f;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
		showBrightnessHint(brightness);
	}

	protected abstract void showBrightnessHint(float brightness);

	/** 设置音量 */
	private void setVolume(int volume) {
		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0) {
			volume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// The hint shows volume as a percentage, so 5 of 15 shows as 33.
		showVolumeHint(volume * 100 / maxVolume);
	}

	protected abstract void showVolumeHint(int volume);

}
