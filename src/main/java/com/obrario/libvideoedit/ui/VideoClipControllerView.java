/*
 * Shows a strip of up to eight frames from a video file with two handles over it. setUpVideo must
 * run first to load the duration and frames; after that, onDraw turns handle times into x
 * positions with toX, and onTouchEvent turns finger x back into milliseconds with toMs. On
 * ACTION_DOWN a drag takes the nearer handle, and on each move it clamps that handle against the
 * other by minSpanMs, reports the value to the listener and redraws. The strip is the view width
 * minus one handle width on each side, so at the two ends the handles sit in those margins,
 * outside the frames.
 */
package com.obrario.libvideoedit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪控制条: a strip of frames of the video with a left and a right handle. Dragging a handle
 * reports its position in milliseconds of the video; the two stay at least minSpanMs apart.
 */
public class VideoClipControllerView extends View {

    /**
     * Number of frames sampled. The strip is always split into this many equal slots, so when
     * fewer frames decode the slots left over stay dark gray.
     */
    private static final int FRAME_COUNT = 8;

    /**
     * A drag calls onStartDrag on touch down, then the dragged handle's progress callback in
     * milliseconds on each move, then onStopDrag on up or cancel.
     */
    public interface VideoClipListener {
        void onStartDrag();

        void onLeftProgressChanged(int progress);

        void onRightProgressChanged(int progress);

        void onStopDrag();
    }

    private VideoClipListener listener;
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint();
    /**
     * Used both as the handle width and as each side margin: 12 dp in pixels, e.g. 36 px at
     * density 3.
     */
    private final int handleWidth;
    /**
     * Stays 0 when neither the movie header nor the retriever gives a length; toX then maps every
     * time to the left edge, and toMs returns 0.
     */
    private int durationMs;
    private int minSpanMs;
    /**
     * setUpVideo resets the two handles to 0 and durationMs; a drag then keeps leftMs at most
     * rightMs - minSpanMs and rightMs at least leftMs + minSpanMs.
     */
    private int leftMs;
    private int rightMs;
    // 0 none, 1 left, 2 right
    private int dragging;

    public VideoClipControllerView(Context context) {
        this(context, null);
    }

    public VideoClipControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setVideoClipListener(VideoClipListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the video's duration from its movie header and a few frames for the strip; both
     * handles go back to the two ends.
     */
    public void setUpVideo(String path, int minSpanMs) {
        this.minSpanMs = minSpanMs;
        durationMs = 0;
        try (IsoFile isoFile = new IsoFile(path)) {
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            // The header duration is in timescale units, e.g. 270000 at a timescale of 90000 gives
            // 270000 * 1000 / 90000 = 3000 ms; multiplying before dividing keeps the milliseconds.
            durationMs = (int) (header.getDuration() * 1000 / header.getTimescale());
        } catch (Exception e) {
            Log.w("VideoClipController", "Cannot read movie header of " + path, e);
        }
        leftMs = 0;
        rightMs = durationMs;
        frames.clear();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // This fallback is used only when the header gave nothing; the retriever reports the
            // duration in milliseconds, as text.
            if (durationMs <= 0) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    durationMs = Integer.parseInt(duration);
                    rightMs = durationMs;
                }
            }
            // Frame i is taken at i/8 of the duration, in microseconds as getFrameAtTime expects;
            // for a 4000 ms video, frame 3 is at 1000 * 4000 * 3 / 8 = 1,500,000 µs. Frames that
            // come back null are not added, so the frames after them move into earlier slots, and
            // the loop does not run when the duration is unknown.
            for (int i = 0; i < FRAME_COUNT && durationMs > 0; i++) {
                Bitmap frame = retriever.getFrameAtTime(1000L * durationMs * i / FRAME_COUNT);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            // Release has its own try so that a failure there cannot escape setUpVideo.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        invalidate();
    }

    /**
     * Example: a 1000 px view with handleWidth 36 and a 10000 ms video gives width 928, and 5000
     * ms maps to 36 + 928 * 5000 / 10000 = 500. Widening to long keeps width * ms from overflowing
     * int on long videos.
     */
    private int toX(int ms) {
        int width = getWidth() - 2 * handleWidth;
        return durationMs <= 0 ? handleWidth : handleWidth + (int) ((long) width * ms / durationMs);
    }

    /**
     * Inverse of toX, clamped to 0..durationMs: with the same numbers, x = 500 gives (500 - 36) *
     * 10000 / 928 = 5000. Before layout the width is not positive, so it returns 0.
     */
    private int toMs(float x) {
        int width = getWidth() - 2 * handleWidth;
        if (width <= 0) {
            return 0;
        }
        long ms = (long) ((x - handleWidth) * durationMs / width);
        return (int) Math.max(0, Math.min(durationMs, ms));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth() - 2 * handleWidth;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(handleWidth, 0, handleWidth + width, height, paint);
        // Slot i spans i/8 to (i+1)/8 of the strip, and each bitmap is scaled to fill its slot.
        for (int i = 0; i < frames.size(); i++) {
            int l = handleWidth + width * i / FRAME_COUNT;
            int r = handleWidth + width * (i + 1) / FRAME_COUNT;
            canvas.drawBitmap(frames.get(i), null, new Rect(l, 0, r, height), paint);
        }
        int left = toX(leftMs);
        int right = toX(rightMs);
        // Translucent black dims the parts outside the selected span.
        paint.setColor(0x99000000);
        canvas.drawRect(handleWidth, 0, left, height, paint);
        canvas.drawRect(right, 0, handleWidth + width, height, paint);
        paint.setColor(Color.WHITE);
        // The left handle is drawn just left of its position and the right handle just right of
        // its own, so both sit outside the selection.
        canvas.drawRect(left - handleWidth, 0, left, height, paint);
        canvas.drawRect(right, 0, right + handleWidth, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down makes the view receive the move and up events that follow. On
            // a tie in distance the left handle is chosen.
            case MotionEvent.ACTION_DOWN:
                // the nearer handle is taken
                dragging = Math.abs(event.getX() - toX(leftMs)) <= Math.abs(event.getX() - toX(rightMs)) ? 1 : 2;
                if (listener != null) {
                    listener.onStartDrag();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int ms = toMs(event.getX());
                if (dragging == 1) {
                    // The left handle is clamped to 0..rightMs - minSpanMs: with rightMs 3000 and
                    // minSpanMs 1000, a finger at 2500 ms leaves it at 2000. If rightMs is below
                    // minSpanMs, the max with 0 wins.
                    leftMs = Math.max(0, Math.min(ms, rightMs - minSpanMs));
                    if (listener != null) {
                        listener.onLeftProgressChanged(leftMs);
                    }
                } else if (dragging == 2) {
                    // The right handle is kept at least leftMs + minSpanMs but never past
                    // durationMs, so with a video shorter than minSpanMs it stays at durationMs.
                    rightMs = Math.min(durationMs, Math.max(ms, leftMs + minSpanMs));
                    if (listener != null) {
                        listener.onRightProgressChanged(rightMs);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the handle choice means moves that arrive without a new down change
                // neither handle.
                dragging = 0;
                if (listener != null) {
                    listener.onStopDrag();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
