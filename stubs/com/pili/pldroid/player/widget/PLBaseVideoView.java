// Stand-in for the PLDroid player SDK (com.pili.pldroid.player.widget): what PLVideoView and PLVideoTextureView share; a view around a PLMediaPlayer with cover, buffering indicator and media controller. No picture is drawn.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public abstract class PLBaseVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private AVOptions options;
    private PLMediaPlayer player;
    private View coverView;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private int displayAspectRatio;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    public PLBaseVideoView(Context context) {
        super(context);
    }

    public PLBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /** Shown until the first frame is rendered. */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /** Shown while the source is being opened. */
    public void setBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    /** Kept for the surface's layout; nothing is drawn here. */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            ViewParent parent = getParent();
            controller.setAnchorView(parent instanceof View ? (View) parent : this);
            controller.setEnabled(player != null && player.isPrepared());
        }
    }

    /** Opens the path (file, file:, http(s) or a live stream URL); playback starts with start(). */
    public void setVideoPath(String path) {
        stopPlayback();
        player = new PLMediaPlayer(getContext(), options);
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp, int preparedTime) {
                setVisible(bufferingIndicator, false);
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp, preparedTime);
                }
            }
        });
        player.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setVisible(coverView, false);
                }
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                setVisible(bufferingIndicator, false);
                return onErrorListener != null && onErrorListener.onError(mp, errorCode);
            }
        });
        setVisible(coverView, true);
        setVisible(bufferingIndicator, true);
        player.setDataSource(path);
        player.prepareAsync();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player = null;
        }
        if (mediaController != null) {
            mediaController.setEnabled(false);
        }
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Nothing streams in piecemeal here: an opened source counts as fully buffered. */
    @Override
    public int getBufferPercentage() {
        return player != null && player.isPrepared() ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // This stub's player has a duration only for MP4 sources, so seeking is refused for every
        // other format, whereas the real player also knows the length of other on-demand formats.
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    /** A touch shows or hides the controller; the touch itself goes on to the parent. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mediaController != null && player != null && player.isPrepared()) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return super.onTouchEvent(event);
    }
}
