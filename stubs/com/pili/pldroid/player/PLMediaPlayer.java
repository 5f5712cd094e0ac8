// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): a player without decoding. It opens the source, reads an MP4's real duration with isoparser, keeps the playback clock and reports prepared/info/completion/error.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.MemoryDataSourceImpl;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5, ERROR = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private String path;
    private int state = IDLE;
    /** Bumped by stop(), so the result of an earlier prepare is ignored. */
    private int generation;
    private boolean startWhenPrepared;
    private boolean renderingStarted;
    private long durationMs;
    private long basePosition;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    /**
     * Completion here is a timer set for when the clock reaches the duration read from the MP4
     * header, not the end of decoded data as in the real player, which decodes the stream.
     */
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = durationMs;
            state = COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Opens the source on a worker thread; the outcome is reported on the main thread. */
    public void prepareAsync() {
        state = PREPARING;
        final int myGeneration = ++generation;
        final String source = path;
        final long begin = SystemClock.uptimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                IOException failure = null;
                try {
                    // The real player opens and probes the source with its decoder; this stub only
                    // reads an MP4 movie header, so a source that is not MP4 gets a duration of 0
                    // instead of its real length.
                    duration = readDuration(source, options.getInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10000));
                } catch (IOException e) {
                    duration = 0;
                    failure = e;
                }
                final long result = duration;
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myGeneration != generation) {
                            return;
                        }
                        if (error != null) {
                            state = ERROR;
                            if (onErrorListener != null) {
                                onErrorListener.onError(PLMediaPlayer.this, MediaPlayer.MEDIA_ERROR_IO);
                            }
                            return;
                        }
                        durationMs = result;
                        state = PREPARED;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(PLMediaPlayer.this, (int) (SystemClock.uptimeMillis() - begin));
                        }
                        if (startWhenPrepared && state == PREPARED) {
                            start();
                        }
                    }
                });
            }
        }, "PLMediaPlayer-prepare").start();
    }

    /**
     * Duration in ms of an MP4 (from its movie header); 0 for a source without one, e.g. a live
     * stream. A local file, file: or http(s) URL is opened; other URLs (rtmp) are taken as live.
     */
    static long readDuration(String source, int timeoutMs) throws IOException {
        InputStream in;
        if (source == null) {
            throw new IOException("no data source");
        } else if (source.startsWith("http://") || source.startsWith("https://")) {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            in = connection.getInputStream();
        } else if (source.contains("://") && !source.startsWith("file://")) {
            return 0;
        } else {
            in = new FileInputStream(new File(source.startsWith("file://") ? source.substring(7) : source));
        }
        DataInputStream data = new DataInputStream(in);
        try {
            // walk the top-level boxes up to "moov" and hand that box to isoparser
            while (true) {
                long size = data.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                data.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = data.readLong();
                    header = 16;
                }
                if ("moov".equals(IsoFile.bytesToFourCC(type))) {
                    // the box again, with a plain 8-byte header
                    byte[] box = new byte[(int) (size - header + 8)];
                    ByteBuffer.wrap(box).putInt(box.length).put(type);
                    data.readFully(box, 8, box.length - 8);
                    MovieHeaderBox movieHeader = new IsoFile(new MemoryDataSourceImpl(box)).getMovieBox().getMovieHeaderBox();
                    return movieHeader.getDuration() * 1000 / movieHeader.getTimescale();
                }
                if (size == 0) {
                    return 0;
                }
                long toSkip = size - header;
                while (toSkip > 0) {
                    long skipped = data.skip(toSkip);
                    if (skipped <= 0) {
                        if (data.read() < 0) {
                            return 0;
                        }
                        skipped = 1;
                    }
                    toSkip -= skipped;
                }
            }
        } catch (EOFException e) {
            return 0;
        } finally {
            data.close();
        }
    }

    public void start() {
        if (state == PREPARING) {
            startWhenPrepared = true;
            return;
        }
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        if (state == COMPLETED) {
            basePosition = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        // The real player reports rendering start when the first decoded frame is shown; here it
        // is reported on the first start() with nothing drawn, so a PLBaseVideoView hides its
        // cover at that moment.
        if (!renderingStarted) {
            renderingStarted = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    public void seekTo(long positionMs) {
        basePosition = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        // With a duration of 0, as for live or non-MP4 sources, no completion is posted.
        if (durationMs > 0) {
            handler.postDelayed(completion, Math.max(0, durationMs - basePosition));
        }
    }

    public long getCurrentPosition() {
        if (state == STARTED) {
            // The position comes from uptime elapsed since start(), not from decoded frames, so
            // unlike the real player it keeps advancing even if the source stalls.
            long position = basePosition + SystemClock.uptimeMillis() - startedAt;
            return durationMs > 0 ? Math.min(position, durationMs) : position;
        }
        return basePosition;
    }

    public long getDuration() {
        return durationMs;
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public boolean isPrepared() {
        return state >= PREPARED && state != ERROR;
    }

    /** Ends playback; a prepare still running is abandoned. */
    public void stop() {
        generation++;
        handler.removeCallbacks(completion);
        state = IDLE;
        startWhenPrepared = false;
        basePosition = 0;
        durationMs = 0;
    }

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player, int preparedTime);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }
}
