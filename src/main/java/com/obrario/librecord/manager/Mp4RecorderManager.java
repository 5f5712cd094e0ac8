/*
 * A process-wide singleton whose state (params, recording flag, open Segment) is guarded by its
 * monitor. initRecordProfile must be called first; startRecord opens a Segment, the two input
 * methods feed it, pause and resume close and reopen segments, and stopRecord closes the last one.
 * Frames that arrive while no segment is open are dropped. merge collects files by name pattern
 * from dirPath, so it also includes segments left there by earlier sessions with the same name.
 */
package com.obrario.librecord.manager;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.obrario.librecord.bean.EncoderParams;
import com.obrario.librecord.bean.RecordStatus;
import com.obrario.librecord.utils.EncoderDebugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把输入的YUV帧和PCM音频用MediaCodec编码为H.264/AAC，经MediaMuxer写成MP4。
 * 每次开始或恢复录制写一个分段文件（dirPath/name_时间.mp4），暂停或停止时关闭分段；
 * 合成时把已有的dirPath/name.mp4和各分段依次拼接为dirPath/name.mp4。
 * 结果通过RecordResultHandler回调
 */
public class Mp4RecorderManager {

    private static final String TAG = "Mp4RecorderManager";
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    private static final long TIMEOUT_US = 10000;

    /**
     * One instance per process, built with the application context so it does not hold on to an
     * Activity.
     */
    private static Mp4RecorderManager instance;

    private final Context context;
    private RecordResultHandler mRecordResultHandler;
    private EncoderParams params;
    private boolean shouldAppendMp4;
    private boolean recording;
    private Segment segment;

    public interface RecordResultHandler {
        void onRecordStatusChange(RecordStatus status);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context of later
     * calls is ignored.
     */
    public static synchronized Mp4RecorderManager getMp4RecordInstance(Context context) {
        if (instance == null) {
            instance = new Mp4RecorderManager(context.getApplicationContext());
        }
        return instance;
    }

    private Mp4RecorderManager(Context context) {
        this.context = context;
    }

    /**
     * The handler is called on whichever thread reaches report, such as the caller of startRecord
     * or resume when an encoder fails to open.
     */
    public void setmRecordResltHandler(RecordResultHandler handler) {
        this.mRecordResultHandler = handler;
    }

    public synchronized void initRecordProfile(EncoderParams encoderParams) {
        this.params = encoderParams;
        // The result of mkdirs is ignored; if the directory cannot be created, MediaMuxer later
        // fails to open its file, and openSegment reports ERROR_VIDEO_ENCODER.
        new File(encoderParams.dirPath).mkdirs();
    }

    /**
     * true：停止录制时只关闭分段，等mergeMp4Files()合成；false：停止录制时即合成并回调SUCCESS
     */
    public void setShouldAppendMp4(boolean shouldAppendMp4) {
        this.shouldAppendMp4 = shouldAppendMp4;
    }

    public synchronized void startRecord() {
        // A second start while recording is ignored, so a second segment is never opened over the
        // first.
        if (recording) {
            return;
        }
        recording = true;
        openSegment();
    }

    public synchronized void pause() {
        // Pause only closes the current segment; recording stays true so that resume knows to open
        // a new one, and frames fed while paused are dropped.
        closeSegment();
    }

    public synchronized void resume() {
        // Does nothing before start, after stop, or when no pause happened.
        if (recording && segment == null) {
            openSegment();
        }
    }

    public void stopRecord() {
        // Only the close runs under the lock here; merge takes the lock itself, and report runs
        // outside it.
        synchronized (this) {
            recording = false;
            closeSegment();
        }
        // Without appending, the segments are merged at once (a single segment is just renamed to
        // name.mp4), and the result is reported as SUCCESS.
        if (!shouldAppendMp4) {
            report(merge() ? RecordStatus.SUCCESS : RecordStatus.MERGE_ERROR);
        }
    }

    public void mergeMp4Files() {
        // Reports MERGE_ERROR both when there is nothing to merge and when the merge fails.
        report(merge() ? RecordStatus.MERGE_COMPLETE : RecordStatus.MERGE_ERROR);
    }

    public synchronized void inputAudioFrame(byte[] pcm, int length, long ptsUs) {
        if (segment != null) {
            segment.encode(segment.audioCodec, pcm, length, ptsUs);
        }
    }

    /**
     * @param yuv 与编码器输入格式一致的YUV420帧（I420或NV21）
     */
    public synchronized void inputVideoFrame(byte[] yuv, long ptsUs) {
        if (segment != null) {
            // All yuv.length bytes are queued with one timestamp; at the default size, a YUV420
            // frame is 1280×720×3/2 = 1382400 bytes.
            segment.encode(segment.videoCodec, yuv, yuv.length, ptsUs);
        }
    }

    private void openSegment() {
        // The name carries the current millis, e.g. name_<millis>.mp4, so merge can sort segments
        // by start time.
        File file = new File(params.dirPath, params.name + "_" + System.currentTimeMillis() + ".mp4");
        try {
            segment = new Segment(file);
        } catch (Exception e) {
            Log.e(TAG, "encoder unavailable", e);
            segment = null;
            recording = false;
            file.delete();
            report(RecordStatus.ERROR_VIDEO_ENCODER);
        }
    }

    private void closeSegment() {
        if (segment != null) {
            // close drains both encoders and finishes the MP4 before the reference is dropped, so
            // pause and stop block until the file is complete.
            segment.close();
            segment = null;
        }
    }

    private void report(RecordStatus status) {
        if (mRecordResultHandler != null) {
            mRecordResultHandler.onRecordStatusChange(status);
        }
    }

    /**
     * 把已有的name.mp4和各分段按时间顺序拼接为name.mp4，成功后删除分段
     */
    private synchronized boolean merge() {
        // Without initRecordProfile there is no target path, so merge reports failure.
        if (params == null) {
            return false;
        }
        File target = new File(params.dirPath, params.name + ".mp4");
        List<File> parts = new ArrayList<>();
        // An existing name.mp4 goes first, so each merge appends new segments after the output of
        // earlier merges.
        if (target.exists()) {
            parts.add(target);
        }
        File[] segments = new File(params.dirPath).listFiles();
        if (segments != null) {
            // Files sort by path, and segment names differ only in the millis suffix, which has
            // the same digit count for current times, so lexical order is recording order.
            Arrays.sort(segments);
            for (File f : segments) {
                if (f.getName().startsWith(params.name + "_") && f.getName().endsWith(".mp4")) {
                    parts.add(f);
                }
            }
        }
        if (parts.isEmpty()) {
            return false;
        }
        // A single file needs no remux: if it is already name.mp4 nothing changes, otherwise it is
        // renamed to that.
        if (parts.size() == 1) {
            return parts.get(0).equals(target) || parts.get(0).renameTo(target);
        }
        // Output goes to a temp file first, so name.mp4 is replaced only after the new file has
        // been fully written.
        File temp = new File(params.dirPath, params.name + ".tmp");
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        try {
            for (File part : parts) {
                // Tracks are grouped by handler type, vide for video and soun for audio; tracks of
                // any other type are dropped.
                for (Track track : MovieCreator.build(part.getPath()).getTracks()) {
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    } else if ("soun".equals(track.getHandler())) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie result = new Movie();
            if (!videoTracks.isEmpty()) {
                // AppendTrack joins the tracks end to end in list order, so the merged timeline
                // follows the order of the parts.
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);
            FileOutputStream fos = new FileOutputStream(temp);
            try {
                out.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "merge failed", e);
            temp.delete();
            return false;
        } finally {
            // Tracks are closed on success and on failure, which releases the part files before
            // they are deleted.
            closeTracks(videoTracks);
            closeTracks(audioTracks);
        }
        // All parts, including the old name.mp4, are deleted before the rename, and the result is
        // that of the rename alone.
        for (File part : parts) {
            part.delete();
        }
        return temp.renameTo(target);
    }

    private static void closeTracks(List<Track> tracks) {
        for (Track track : tracks) {
            try {
                track.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 一个分段：视频、音频编码器和写入该分段文件的MediaMuxer
     */
    private class Segment {
        final MediaCodec videoCodec;
        final MediaCodec audioCodec;
        final MediaMuxer muxer;
        final File file;
        /**
         * Each track index stays -1 until its encoder reports an output format; the muxer starts
         * only once both are set.
         */
        int videoTrack = -1;
        int audioTrack = -1;
        boolean muxerStarted;
        /**
         * -1 means no frame yet; the first frame of either stream sets the base from which both
         * streams' timestamps are measured.
         */
        long firstPtsUs = -1;
        long lastPtsUs;

        Segment(File file) throws IOException {
            this.file = file;
            // EncoderDebugger picks the encoder name and the input color format for this size, and
            // frames fed in must use that format.
            EncoderDebugger debugger = EncoderDebugger.debug(context, params.width, params.height);
            MediaFormat videoFormat = MediaFormat.createVideoFormat(EncoderDebugger.MIME_TYPE, params.width, params.height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, params.videoBitRate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, params.frameRate);
            // The key frame interval is in seconds, so one key frame is produced per second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createByCodecName(debugger.getEncoderName());
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, params.sampleRate, params.channelCount);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, params.audioBitRate);
            audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoCodec.start();
            audioCodec.start();
        }

        /**
         * 时间戳从分段的第一帧起算
         */
        void encode(MediaCodec codec, byte[] data, int length, long ptsUs) {
            if (firstPtsUs < 0) {
                firstPtsUs = ptsUs;
            }
            // Timestamps are shifted to start at 0: a first frame at 5000000 µs and a later one at
            // 5066666 µs give 0 and 66666. Anything earlier is clamped to 0, and lastPtsUs keeps
            // the largest value for the end-of-stream buffer.
            long pts = Math.max(0, ptsUs - firstPtsUs);
            lastPtsUs = Math.max(lastPtsUs, pts);
            int offset = 0;
            // Data larger than one input buffer is split over several buffers that carry the same
            // timestamp.
            while (offset < length) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                // If no input buffer frees up within 10 ms, the rest of the data is dropped.
                if (index < 0) {
                    break;
                }
                ByteBuffer input = codec.getInputBuffers()[index];
                input.clear();
                int size = Math.min(length - offset, input.remaining());
                input.put(data, offset, size);
                codec.queueInputBuffer(index, 0, size, pts, 0);
                offset += size;
            }
            // Drains without waiting after each input so that encoder output does not back up.
            drain(codec, false);
        }

        /**
         * 取出编码结果写入muxer；两路格式都确定后muxer才开始，之前的输出丢弃
         */
        void drain(MediaCodec codec, boolean endOfStream) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int idleTries = 0;
            while (true) {
                // Normal drains poll with a zero timeout and return when nothing is ready; at end
                // of stream each try waits 10 ms, and the drain gives up after 50 empty tries,
                // about half a second.
                int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream || ++idleTries > 50) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Each encoder reports its format once, and the muxer needs every track before
                    // it starts, so the first stream to report waits for the other.
                    int track = muxer.addTrack(codec.getOutputFormat());
                    if (codec == videoCodec) {
                        videoTrack = track;
                    } else {
                        audioTrack = track;
                    }
                    if (videoTrack >= 0 && audioTrack >= 0) {
                        muxer.start();
                        muxerStarted = true;
                    }
                } else if (index >= 0) {
                    ByteBuffer output = codec.getOutputBuffers()[index];
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec-config buffers are skipped because the format passed to addTrack
                    // already carries that data; output that arrives before the muxer starts is
                    // released without being written.
                    if (muxerStarted && !config && info.size > 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        muxer.writeSampleData(codec == videoCodec ? videoTrack : audioTrack, output, info);
                    }
                    // Every dequeued buffer is released, written or not, so the encoder can reuse
                    // it.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        void close() {
            for (MediaCodec codec : new MediaCodec[]{videoCodec, audioCodec}) {
                try {
                    // An empty buffer flagged END_OF_STREAM lets the encoder flush its last
                    // frames, which drain writes before stop.
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        codec.queueInputBuffer(index, 0, 0, lastPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        drain(codec, true);
                    }
                    codec.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG, "encoder stop failed", e);
                }
                // release runs even when stop threw, so each codec is freed.
                codec.release();
            }
            try {
                // stop is called only after the muxer was started; if stop throws, the flag is
                // cleared, so the unfinished file is deleted below.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "muxer stop failed", e);
                muxerStarted = false;
            }
            if (!muxerStarted) {
                // 没有写入任何内容的分段不保留
                file.delete();
            }
        }
    }
}
