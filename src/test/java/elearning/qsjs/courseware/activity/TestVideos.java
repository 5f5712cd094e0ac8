/*
 * Builds a tiny MP4 with mp4parser: a single track of placeholder samples at timescale 1000, each
 * lasting 100 units, which gives 10 frames per second, with a sync sample at the start of every
 * second. The movie is then written to the given file and that file returned.
 */
package elearning.qsjs.courseware.activity;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A small real MP4 for the clip tests: one video track of 10 frames a second, a key frame each second. */
public final class TestVideos {

    /**
     * seconds * 10 frames; for 3 seconds that is 30 samples, 3 sync entries and 3000 time units.
     * Zero seconds gives an empty track.
     */
    public static File write(File file, int seconds) throws Exception {
        final int frames = seconds * 10;
        final List<Sample> samples = new ArrayList<>();
        final long[] durations = new long[frames];
        final long[] sync = new long[seconds];
        for (int i = 0; i < frames; i++) {
            // Each sample is eight bytes, the first being the frame index cast to a byte so that
            // samples differ.
            samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i, 1, 2, 3, 4, 5, 6, 7})));
            // 100 units at a timescale of 1000 is 0.1 s per frame.
            durations[i] = 100;
        }
        for (int s = 0; s < seconds; s++) {
            // Sync sample numbers count from 1, so second s starts at sample s*10+1: 1, 11, 21 and
            // so on.
            sync[s] = s * 10 + 1;
        }
        final TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(1000);
        meta.setCreationTime(new Date());
        meta.setModificationTime(new Date());
        meta.setWidth(16);
        meta.setHeight(16);
        final SampleDescriptionBox description = new SampleDescriptionBox();
        // An avc1 sample entry, 16 by 16, describes the samples and matches the track's width and
        // height.
        VisualSampleEntry entry = new VisualSampleEntry("avc1");
        entry.setWidth(16);
        entry.setHeight(16);
        description.addBox(entry);
        Movie movie = new Movie();
        // An anonymous track returns the arrays built above, so mp4parser writes exactly these
        // samples, durations and sync points.
        movie.addTrack(new AbstractTrack("test") {
            public SampleDescriptionBox getSampleDescriptionBox() { return description; }
            public long[] getSampleDurations() { return durations; }
            public long[] getSyncSamples() { return sync; }
            public TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return "vide"; }
            public List<Sample> getSamples() { return samples; }
            public void close() { }
        });
        // DefaultMp4Builder arranges the boxes, and writeContainer streams them through the file's
        // channel.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        return file;
    }

    private TestVideos() {
    }
}
