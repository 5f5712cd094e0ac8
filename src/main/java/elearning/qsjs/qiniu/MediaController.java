/*
 * A player control bar that shows play/pause, a seek bar, time labels and an optional full-screen
 * button for a player reached through MediaPlayerControl. It works in one of two modes. The
 * one-argument constructor builds a PopupWindow, and setAnchorView then inflates the layout into
 * it. The XML constructor makes the view itself the content and binds its children in
 * onFinishInflate. show() displays the bar, starts a self-rescheduling handler message (what 2)
 * that refreshes progress about once a second, and arms a hide message (what 1) after the timeout.
 * Dragging the seek bar stops that refresh loop, keeps the bar up, seeks (debounced while
 * dragging, or once on release) and restarts playback when the finger lifts. setMediaPlayer must
 * be called before show, key, touch or seek handling, because those paths call the player without
 * a null check.
 */
package elearning.qsjs.qiniu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import edu.www.qsjs.R;

import elearning.utils.player.action.FullScreenToggleListener;

import java.util.Locale;

/**
 *
 * MediaController
 * Used to display the player menu view, you can pause control buttons,
 * buttons and full-screen switching buttons, buttons, progress bars,
 * and the length of broadcasting
 */

public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Hide delay in ms used by show() and by every interaction. The field is static, so
     * setAnchorView(null) sets it to 0 for every controller in the process. With 0, show() arms no
     * hide.
     */
    private static int defaultTimeout = 3000;
    protected Context context;
    protected ImageButton fullScreenButton;
    protected FullScreenToggleListener fullScreenListener;
    protected PopupWindow popupWindow;
    private View contentView;
    private MediaPlayerControl mediaPlayer;
    private View anchorView;
    private int animationStyle;
    private ImageButton pauseButton;
    private SeekBar progressBar;
    private TextView durationText;
    private TextView currentTimeText;
    private OnShownListener onShownListener;
    private OnHiddenListener onHiddenListener;
    private AudioManager audioManager;
    private boolean showing;
    private boolean dragging;
    /**
     * Duration in ms cached by updateProgress. The seek listener uses it to map the 0..1000 seek
     * bar to a time, so it reads 0 and every seek lands on 0 until the first refresh has run.
     */
    private long duration;
    private boolean instantSeeking = true;
    /**
     * Pending debounced seek. It is replaced on each drag step so that only the newest position is
     * sought.
     */
    private Runnable seekRunnable;
    /**
     * Set only by the XML constructor. In popup mode popupWindow exists and contentView comes from
     * inflateLayout. In inline mode there is no popup and contentView is the controller itself.
     */
    private boolean inlineMode = false;

    /**
     * While true, bindViews disables the seek bar and setEnabled leaves it untouched.
     */
    private boolean seekBarLocked = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;

            switch (msg.what) {
                case 2:
                    pos = updateProgress();
                    // The loop ends once the user is dragging or the bar is hidden.
                    // onStopTrackingTouch and show() start it again.
                    if (!dragging && showing) {
                        msg = obtainMessage(2);
                        // The next refresh is aligned to the next whole second of playback. For
                        // example, pos 12345 gives a delay of 1000 - 345 = 655 ms, so it fires
                        // near 13000 just as the shown second changes.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayPauseIcon();
                    }
                    break;
                case 1:
                    hide();
            }
        }
    };

    //  logic pause button pressed
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            show(defaultTimeout);
        }
    };

    //  logic processing progress bar is moved
    private

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar sb) {
            dragging = true;
            // The one-hour timeout keeps the bar up for the whole drag. Removing message 2 stops
            // updateProgress from moving the thumb under the finger.
            show(3600000);

            Handler handler = MediaController.this.handler;
            handler.removeMessages(2);

            if (instantSeeking) {
                // With instant seeking the stream with index 3 is muted for the drag.
                // onStopTrackingTouch unmutes it whether or not it was muted.
                audioManager.setStreamMute(3, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar sb, final int progress, boolean fromUser) {
            // Changes made by updateProgress's setProgress are not from the user and must not
            // trigger seeks.
            if (!fromUser) {
                return;
            }

            // Progress is per-mille of the cached duration. For example, duration 600000 and
            // progress 250 give 150000 ms, shown as "02:30".
            final long position = duration * progress / 1000L;

            String time = formatTime(position);
            if (instantSeeking) {
                // Each step cancels the previous pending seek, so the player only seeks to a
                // position the thumb held for 200 ms.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo(position);
                    }
                };
                handler.postDelayed(seekRunnable, 200L);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(time);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
            // Without instant seeking, the single seek happens here, using the final thumb
            // position.
            if (!instantSeeking) {
                mediaPlayer.seekTo(duration * sb.getProgress() / 1000L);
            }

            show(defaultTimeout);

            // show() above queued message 2 while dragging was still true, so it is removed here.
            // The refresh then restarts 1 s later with dragging cleared.
            handler.removeMessages(2);

            audioManager.setStreamMute(3, false);
            dragging = false;
            handler.sendEmptyMessageDelayed(2, 1000L);

            // Playback always resumes after a drag, even if it was paused before.
            mediaPlayer.start();
        }
    };

    public MediaController(Context context) {
        super(context);

        // inlineMode is still false here because only the XML constructor sets it. init always
        // returns true, so the popup is always created. Its content is not inflated until
        // setAnchorView.
        if (!inlineMode) {
            if (!init(context)) {
                return;
            }

            createPopup();
        }
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated view is its own content. Its children exist only in onFinishInflate, so
        // binding waits until then.
        contentView = this;
        inlineMode = true;
        init(context);
    }

    private boolean init(Context context) {
        // The application context is kept, so the controller holds no reference to an Activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        return true;
    }

    @Override
    public void onFinishInflate() {
        // In popup mode contentView is still null at this point. Binding for that mode happens in
        // setAnchorView.
        if (contentView != null) {
            bindViews(contentView);
        }

        super.onFinishInflate();
    }

    private void createPopup() {
        // The popup does not take focus and has no background. setAnimationStyle can replace the
        // default animation before the next show().
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;
    }

    protected View inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a root is passed and the layout is attached to it, the inflater returns this
        // controller, which becomes contentView.
        return inflater.inflate(R.layout.qiniu_media_controller, this);
    }

    protected void bindViews(View v) {
        // This button is used without a null check, so the layout must contain it. Its visibility
        // is fixed at bind time, so setFullScreenListener must be called before binding for the
        // button to appear.
        fullScreenButton = v.findViewById(R.id.full_screen);

        if (fullScreenListener != null) {
            fullScreenButton.setVisibility(VISIBLE);
        } else {
            fullScreenButton.setVisibility(GONE);
        }
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onToggle();
                }
            }
        });

        pauseButton = v.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        progressBar = v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekListener);
            progressBar.setThumbOffset(1);
            // The seek bar works in per-mille of the duration: 0..1000.
            progressBar.setMax(1000);
            progressBar.setEnabled(!seekBarLocked);
        }

        durationText = v.findViewById(R.id.time);
        currentTimeText = v.findViewById(R.id.time_current);
    }

    public void setFullScreenListener(FullScreenToggleListener listener) {
        fullScreenListener = listener;
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    private void updatePauseState() {
        // This only ever disables the pause button; setEnabled(true) is what re-enables it. An
        // IncompatibleClassChangeError from canPause is ignored and leaves the button as it was.
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnShownListener(OnShownListener l) {
        onShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        onHiddenListener = l;
    }

    private long updateProgress() {
        long position = 0L;

        // The method returns 0 with no UI change when there is no player or while dragging, so the
        // drag owns the seek bar.
        if ((mediaPlayer == null) || (dragging)) {
            return 0L;
        }

        position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();

        if (progressBar != null) {
            if (duration > 0L) {
                // For example, position 90000 of duration 360000 gives 250. With a duration of 0
                // the thumb is left where it was, which avoids division by zero.
                long posi = 1000L * position / duration;
                progressBar.setProgress((int) posi);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage is scaled to per-mille. For example, 40 becomes secondary
            // progress 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        this.duration = duration;

        if (durationText != null) {
            durationText.setText(formatTime(this.duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }

        return position;
    }

    private static String formatTime(long position) {
        // For example, 3725000 ms gives 3725 s, which becomes 1 h, 2 min, 5 s and is shown as
        // "01:02:05". 125000 ms has no hours and is shown as "02:05".
        int totalSeconds = (int) (position / 1000L);

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)});
        } else {
            return String.format(Locale.US, "%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A touch re-arms the hide timer and is consumed. A trackball event also re-arms it but is
        // passed on, because false is returned.
        show(defaultTimeout);
        return true;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        show(defaultTimeout);
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int keyCode = event.getKeyCode();

        // Only the first event of the three toggle keys (repeat count 0) toggles playback. Repeats
        // fall through to the other branches.
        if (event.getRepeatCount() == 0 && (keyCode == 79 || keyCode == 85 || keyCode == 62)) {
            togglePlayPause();
            show(defaultTimeout);

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
        } else if (keyCode == 86) {
            // This key only pauses and never starts playback.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();
            }
        } else if ((keyCode == 4) || (keyCode == 82)) {
            // These two keys hide the bar and are consumed, because result stays true.
            hide();
        } else {
            // Any other key re-arms the hide timer and is passed to the children, such as the
            // focused pause button.
            show(defaultTimeout);
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void updatePlayPauseIcon() {
        // Nothing is drawn until the views are bound, because contentView is set at binding time.
        if ((contentView != null) && (pauseButton != null)) {
            if (mediaPlayer.isPlaying()) {
                pauseButton.setImageResource(R.drawable.mediacontroller_pause);
            } else {
                pauseButton.setImageResource(R.drawable.mediacontroller_play);
            }
        }
    }

    private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseIcon();
    }

    // Interface method
    public void setAnchorView(View view) {
        anchorView = view;
        if (anchorView == null) {
            //   Without an anchor the default timeout is 0, so the controller is not hidden automatically
            defaultTimeout = 0;
        }

        // In popup mode each call discards the previous children and inflates a new layout, so
        // listeners and views are bound again. The popup spans its anchor's width.
        if (!inlineMode) {
            removeAllViews();
            contentView = inflateLayout();
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-2);
        }
        bindViews(contentView);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseIcon();
    }

    public void show() {
        show(defaultTimeout);
    }

    public void show(int timeout) {
        // The setup runs only on the first show. Later calls skip it and only refresh the icon and
        // progress and re-arm the hide timer. A timeout of 0 arms nothing and leaves any hide
        // already pending in place.
        if (!showing) {
            if ((anchorView != null) && (anchorView.getWindowToken() != null)) {

                if (Build.VERSION.SDK_INT >= 14) {
                    // This clears all system UI visibility flags on the anchor when it is attached
                    // to a window.
                    anchorView.setSystemUiVisibility(0);
                }
            }

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }

            updatePauseState();

            if (inlineMode) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

                    popupWindow.setAnimationStyle(animationStyle);

                    // The popup's bottom edge is placed on the anchor's bottom edge. Before the
                    // first layout contentView has height 0, so the item_height dimension is used
                    // instead. For example, an anchor bottom of 800 and a height of 120 give y =
                    // 680.
                    int itemHeight = contentView.getHeight() == 0 ? (int) getResources().getDimension(R.dimen.item_height) : contentView.getHeight();

                    popupWindow.showAtLocation(anchorView, 8388659, anchorRect.left, anchorRect.bottom - itemHeight);
                } else {
                    // Without an anchor the location stays {0, 0}, so the popup is shown against
                    // contentView at x 0.
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + contentView.getWidth(), location[1] + contentView.getHeight());

                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(contentView, 80, anchorRect.left, 0);
                }
            }

            showing = true;
            if (onShownListener != null) {
                onShownListener.onControllerShown();
            }
        }

        updatePlayPauseIcon();
        // This refreshes progress immediately and starts the once-a-second loop.
        handler.sendEmptyMessage(2);

        if (timeout != 0) {
            handler.removeMessages(1);

            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        if (showing) {
            try {
                // The refresh loop is stopped first, so no update runs against a hidden bar.
                handler.removeMessages(2);
                if (inlineMode) {
                    setVisibility(View.GONE);
                } else {
                    popupWindow.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                // Even when dismissal throws, the state below is still cleared and the hidden
                // listener is still called.
                Log.d("PLMediaController", "MediaController already removed");
            }
            showing = false;
            if (onHiddenListener != null) {
                onHiddenListener.onControllerHidden();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        // A locked seek bar keeps its state. updatePauseState may disable the pause button again
        // right after it was enabled, if the player cannot pause.
        if ((progressBar != null) && (!seekBarLocked)) {
            progressBar.setEnabled(enabled);
        }
        updatePauseState();
        super.setEnabled(enabled);
    }

    public enum PlaybackEvent {
        PAUSE,
        START,
        COMPLETE,
        VIDEO_RENDERING_START
    }

    public interface OnShownListener {
        void onControllerShown();
    }

    public interface OnHiddenListener {
        void onControllerHidden();
    }
}
