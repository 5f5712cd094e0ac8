/*
 * Cuts a time range out of an MP4 file with the mp4parser library and writes the result to a new
 * MP4. Callers set the source path, output directory, output name and the start and end in
 * milliseconds, then call clip. clip first moves the range onto sync samples (key frames) of the
 * track that has them, widening it where it can. For each track it then finds the samples that
 * cover the range, wraps them in a CroppedTrack, and builds and writes the container.
 * correctTimeToSyncSample is the helper that turns sync sample numbers into times.
 */
package com.obrario.libvideoedit.utils;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoClip {

    private static final String TAG = "VideoClip";


    /**
     * Output directory; clip creates it and any missing parents.
     */
    private String workingPath;
    private String filePath;
    private String outName;

    /**
     * Held in seconds after the setters divide by 1000. clip overwrites both with the snapped
     * times, so calling clip again without resetting them starts from the snapped values.
     */
    private double startTime;
    private double endTime;


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    /**
     * 调用时传入的参数单位是毫秒，
     * 实际上生成视频的方法是按照秒作为单位的，MP4解析器限定，要修改只能去修改MP4解析器
     *
     * @param endTime
     */
    public void setEndTime(double endTime) {
        // For example, 2500 ms is stored as 2.5 s.
        this.endTime = endTime / 1000.0f;
    }

    /**
     * 调用时传入的参数单位是毫秒，
     * 实际上生成视频的方法是按照秒作为单位的，MP4解析器限定，要修改只能去修改MP4解析器
     *
     * @param startTime
     */
    public void setStartTime(double startTime) {
        this.startTime = startTime / 1000.0f;
    }


    /**
     * Synchronized, so concurrent calls on one instance cannot interleave their updates to
     * startTime and endTime.
     */
    public synchronized void clip() throws IOException {
        //创建一个媒体工厂
        Movie oldMovie;
        try {
            oldMovie = MovieCreator.build(filePath);

            //复制原数据
            List<Track> oldTracks = oldMovie.getTracks();
            // remove all tracks we will create new tracks from the old
            oldMovie.setTracks(new LinkedList<Track>());

            //是否矫正了开始时间
            boolean isFirst = false;
            // Only one track may carry sync samples. A second such track throws here; the catch
            // below logs it and passes it on, so no output file is written.
            for (final Track track : oldTracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    if (isFirst) {
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // Start moves back to the last sync time at or before it, and end moves to the
                    // first sync time after it. With sync samples at 0, 2 and 4 s, a start of 2.5
                    // becomes 2 and an end of 3 becomes 4. An end of 5 lies past the last sync
                    // sample, so it becomes 4.
                    startTime = correctTimeToSyncSample(track, startTime, false);
                    endTime = correctTimeToSyncSample(track, endTime, true);
                    isFirst = true;
                }
            }

            for (final Track track : oldTracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;

                // startSample ends up as the index of the last sample that begins at or before
                // startTime, and endSample does the same for endTime. With 1 s samples, a start of
                // 2 and an end of 4 give the indexes 2 and 4. The check currentTime > lastTime
                // skips samples that begin at the same time as the one before them.
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    final long delta = track.getSampleDurations()[i];

                    if (currentTime > lastTime && currentTime <= startTime) {
                        // current sample is still before the new starttime
                        //当前采样是在新的开始时间之前
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime) {
                        // current sample is still before the new endtime
                        //当前采样没有到达结束时间
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    // Durations are counted in timescale units, so dividing converts them to
                    // seconds: 3000 at a timescale of 90000 is about 0.033 s.
                    currentTime += (double) delta / track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                // A track with no sample at or before the range keeps -1 for that index.
                oldMovie.addTrack(new CroppedTrack(track, startSample, endSample));
            }

            //调用写文件
            Container out = new DefaultMp4Builder().build(oldMovie);
            File lastVideo = new File(workingPath);
            lastVideo.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(lastVideo, outName));
            FileChannel fc = fos.getChannel();
            // The finally block closes the channel and the stream even when writing throws.
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
                fos.close();
            }
        } catch (final Exception e) {
            Log.e(TAG, "clip", e);
            // Java's precise rethrow lets this caught Exception leave a method declared with only
            // IOException, because the try block throws no other checked type.
            throw e;
        }
    }

    /**
     * Maps each sync sample to the time at which it starts, then picks a cut point. Sync sample
     * numbers start at 1, hence 1 + currentSample. The binary search needs the sync sample array
     * sorted ascending, and the index it finds is also the slot in timeOfSyncSamples.
     */
    public static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), 1 + currentSample) >= 0) {
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), 1 + currentSample)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        // previous starts at 0, so a cut earlier than the second sync sample returns 0 when next
        // is false.
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }

        //如果因为某些原因到此间一直没有出去，则直接返回最后的同步采样时间
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }
}
