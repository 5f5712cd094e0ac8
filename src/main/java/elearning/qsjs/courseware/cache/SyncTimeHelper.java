package elearning.qsjs.courseware.cache;

import com.googlecode.mp4parser.authoring.Track;

import java.util.Arrays;

/**
 * Finds key-frame times in a track's sample table.
 */
public class SyncTimeHelper {

    /**
     * 获取时间 time 所在位置的关键帧时间，可用于视频裁剪；enclosing 为 false 时取之前的关键帧，为 true 时取之后的关键帧
     * @param track video track
     * @param time time in seconds
     * @param enclosing get enclosing time
     * @return time in seconds
     */
    public static double findSyncTime(Track track, double time, boolean enclosing) {
        // Holds the start time in seconds of each sync sample, index-matched to getSyncSamples().
        // binarySearch requires that array to be sorted ascending.
        double[] syncSampleTimes = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;

        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            // Sync sample numbers count from 1 and currentSample counts from 0, hence the +1.
            int index = Arrays.binarySearch(track.getSyncSamples(), currentSample + 1);
            if (index >= 0) {
                syncSampleTimes[index] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        // With sync samples at 0, 2 and 4 s, a time of 3 gives 2 (enclosing false) or 4 (enclosing
        // true). A time of 5 gives 4 either way. The track needs at least one sync sample.
        double previous = 0;
        for (double syncSampleTime : syncSampleTimes) {
            if (syncSampleTime > time) {
                return enclosing ? syncSampleTime : previous;
            }
            previous = syncSampleTime;
        }
        return syncSampleTimes[syncSampleTimes.length - 1];
    }

}
