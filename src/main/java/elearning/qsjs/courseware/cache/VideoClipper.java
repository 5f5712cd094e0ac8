/*
 * Cuts one or two time ranges from an MP4 and joins them into a new file with mp4parser.
 * clipAndMerge picks the ranges. writeClip snaps each range to keyframes and writes it as
 * Cache1.mp4 or Cache2.mp4 in outputDir. mergeTo then appends their audio and video tracks into
 * the target. sourcePath, outputDir and callback must all be set before clipAndMerge runs.
 */
package elearning.qsjs.courseware.cache;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoClipper {
    private ClipCallback callback;
    private String sourcePath;
    private String outputDir;

    public void setCallback(ClipCallback callback) {
        this.callback = callback;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * 裁切视频，并将输出文件合并
     * <p>
     * 保留 {@code 0 ~ splitTime1} 和 {@code keepTime2 ~ splitTime2} 两段，其余部分舍弃
     * <p>
     * 为了避免视频被裁切损坏，会自动将时间移动到最近的视频关键帧
     * </p>
     *
     * @param splitTime1 第一段的结束时间，单位毫秒，{@code splitTime1 <= 0} 时不保留第一段
     * @param keepTime2  第二段的起始时间，单位毫秒
     * @param splitTime2 第二段的结束时间，单位毫秒，{@code keepTime2 >= splitTime2} 时不保留第二段
     * @param outputName 输出的文件名
     */
    public void clipAndMerge(double splitTime1, double keepTime2, double splitTime2, String outputName) throws IOException {
        // 不需要裁切的情况
        if (splitTime1 <= 0 && keepTime2 >= splitTime2) {
            // Both ranges are empty, e.g. splitTime1 0 with keepTime2 9000 and splitTime2 9000, so
            // the caller hears onError with no exception and no file is written.
            this.callback.onError(null);
        } else {
            List<String> needMerged = new ArrayList<>();
            // Example: splitTime1 5000, keepTime2 8000 and splitTime2 20000 take the last branch,
            // which writes 0–5 s and 8–20 s and merges them in that order.
            if (splitTime1 <= 0) {
                writeClip(keepTime2, splitTime2, "Cache2.mp4");
                needMerged.add(outputDir + "/Cache2.mp4");
            } else if (keepTime2 >= splitTime2) {
                writeClip(0, splitTime1, "Cache1.mp4");
                needMerged.add(outputDir + "/Cache1.mp4");
            } else {
                writeClip(0, splitTime1, "Cache1.mp4");
                writeClip(keepTime2, splitTime2, "Cache2.mp4");
                needMerged.add(outputDir + "/Cache1.mp4");
                needMerged.add(outputDir + "/Cache2.mp4");
            }
            // mergeTo uses outputName as a path of its own; it is not joined with outputDir.
            mergeTo(needMerged, outputName);
        }
        // The temporary clips are removed on every path that reaches here, including the no-cut
        // case; an IOException thrown by mergeTo skips this cleanup.
        File cache1 = new File(outputDir + "/Cache1.mp4");
        File cache2 = new File(outputDir + "/Cache2.mp4");
        if (cache1.exists()) cache1.delete();
        if (cache2.exists()) cache2.delete();
    }

    /**
     * 保留指定视频文件时间范围内的视频帧和音频帧，写入新的文件
     *
     * @param startTime 起始时间，单位毫秒
     * @param endTime   结束时间，单位毫秒，需要大于 startTime
     * @param outName   创建的裁切文件名
     */
    public void writeClip(double startTime, double endTime, String outName) {
        try {
            // The source is parsed afresh for each clip, and its tracks are taken out so that only
            // cropped copies go back in.
            Movie movie = MovieCreator.build(sourcePath);
            List<Track> tracks = movie.getTracks();
            movie.setTracks(new LinkedList<Track>());

            double startTime1 = startTime;
            double endTime1 = endTime;

            boolean timeCorrected = false;

            // Here we try to find a track that has sync samples. Since we can only start decoding
            // at such a sample we SHOULD make sure that the start of the new fragment is exactly
            // such a frame
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    // A second track with keyframe data raises an error that the catch below turns
                    // into a printed stack trace, so no clip is written.
                    if (timeCorrected) {
                        // This exception here could be a false positive in case we have multiple tracks
                        // with sync samples at exactly the same positions.

                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // Milliseconds become seconds here. The start snaps back to the keyframe at or
                    // before it, and the end snaps forward to the first keyframe after it, or to
                    // the last keyframe. Example: with keyframes at 0, 2 and 4 s, a range of
                    // 3000–3500 ms becomes 2–4 s.
                    startTime1 = SyncTimeHelper.findSyncTime(track, startTime1 / 1000, false);
                    endTime1 = SyncTimeHelper.findSyncTime(track, endTime1 / 1000, true);
                    // A snapped range shorter than one second writes no file; mergeTo later drops
                    // the missing clip because it ignores sources it cannot read.
                    if (endTime1 - startTime1 < 1.0) {
                        return;
                    }
                    timeCorrected = true;
                }
            }
            if (!timeCorrected) {
                startTime1 = startTime1 / 1000;
                endTime1 = endTime1 / 1000;
            }
            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample1 = -1;
                long endSample1 = -1;

                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];

                    // startSample1 ends as the last sample starting at or before startTime1, and
                    // endSample1 as the last one starting at or before endTime1. The currentTime >
                    // lastTime test skips zero-length samples, so a run of them keeps its first
                    // index. Example: 0.5 s samples with a 2–4 s range give 4 and 8.
                    if (currentTime > lastTime && currentTime <= startTime1) {
                        // current sample is still before the new starttime
                        startSample1 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime1) {
                        // current sample is still before the new endtime
                        endSample1 = currentSample;
                    }
                    lastTime = currentTime;
                    // Durations are in timescale units, so dividing by the timescale gives
                    // seconds; for example, 1001 units at 30000 per second is about 0.033 s.
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                movie.addTrack(new CroppedTrack(track, startSample1, endSample1));
            }
            Container out = new DefaultMp4Builder().build(movie);
            File outDir = new File(outputDir);
            outDir.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(outDir, outName));
            FileChannel fc = fos.getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
                fos.close();
            }
        } catch (Exception e) {
            // Every failure, parsing included, is printed and swallowed, so callers cannot tell
            // whether the clip exists.
            e.printStackTrace();
        }
    }

    /**
     * merge videos
     *
     * @param source paths of the videos to merge
     * @param target path of the merged video
     * @throws IOException
     */
    public void mergeTo(List<String> source, String target) throws IOException {
        List<Movie> movies = new ArrayList<>();
        for (String s : source) {
            Movie movie = null;
            try {
                // Sources that fail to parse, such as a clip that was never written, are dropped
                // without notice.
                movie = MovieCreator.build(s);
                movies.add(movie);
            } catch (Exception ignore) {
            }
        }
        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();

        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                // Only sound and video handler tracks are kept, and each kind is joined in source
                // order into one appended track.
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }
        Container out = new DefaultMp4Builder().build(result);
        String path = String.format(target);
        FileChannel fc = new RandomAccessFile(path, "rw").getChannel();
        try {
            out.writeContainer(fc);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            fc.close();
            // onFinished runs in finally, so after a write failure the callback gets onError and
            // then onFinished.
            callback.onFinished();
        }
    }

    public interface ClipCallback {
        void onFinished();

        void onError(Exception e);
    }
}
