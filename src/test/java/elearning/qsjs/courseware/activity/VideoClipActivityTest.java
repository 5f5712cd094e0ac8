/*
 * Drives the video clip screen end to end in Robolectric. A ten-second MP4 is written into the
 * video cache and inserted as the only video node of a local courseware. The test opens the node's
 * clip screen from the detail list, drags the controller's two handles, cuts and confirms.
 * durationMs reads the result's length from its MP4 header, player finds the texture view under
 * the video container, and drag sends one down, move and up gesture; the AppServer rule wraps the
 * test.
 */
package elearning.qsjs.courseware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.coremedia.iso.IsoFile;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;
import elearning.qsjs.courseware.cache.CacheDirs;
import elearning.qsjs.courseware.cache.TocSelectionManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A range is cut out of a video and the result kept on its node. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Multiplies by 1000 before dividing by the timescale so that integer division keeps
     * milliseconds: a duration of 6000 at timescale 1000 gives 6000 ms, and at timescale 600 it
     * gives 10000 ms. The try-with-resources closes the IsoFile.
     */
    private static long durationMs(File mp4) throws Exception {
        try (IsoFile iso = new IsoFile(mp4.getPath())) {
            return iso.getMovieBox().getMovieHeaderBox().getDuration() * 1000 / iso.getMovieBox().getMovieHeaderBox().getTimescale();
        }
    }

    /**
     * Depth-first search that returns the first PLVideoTextureView in v's subtree, or null. For a
     * view that is no ViewGroup the loop ends at once, because the instanceof check sits in the
     * loop condition.
     */
    private static PLVideoTextureView player(View v) {
        if (v instanceof PLVideoTextureView) {
            return (PLVideoTextureView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PLVideoTextureView found = player(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * All three events share the down time t, and y stays at 10. The up event is sent at the
     * move's x, so the handle is released where it was dragged to.
     */
    private static void drag(View controller, float from, float to) {
        long t = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void theMiddleOfATenSecondVideoIsCutOut() throws Exception {
        // The player must report exactly 10000 ms further down, so TestVideos.write is given 10
        // here.
        File lesson = TestVideos.write(new File(CacheDirs.VIDEO_CACHE_DIR, "lesson.mp4"), 10);
        Io.insert(1, "剪辑课件", "V0.0", 0, "[{\"name\":\"第一章\",\"type\":\"chapter\",\"subTocInfo\":[{\"name\":\"第一讲\",\"type\":\"video\","
                + "\"size\":1875,\"uniqueKey\":\"k1\",\"localUrl\":\"" + lesson.getPath() + "\",\"filePath\":\"" + lesson.getPath() + "\"}]}]", null);
        CoursewareDetailActivity detail = Screens.detail(Screens.coursewareList(2), "剪辑课件");
        Screens.row((RecyclerView) detail.findViewById(R.id.recyclerview), R.id.titlename, "第一讲").findViewById(R.id.clip_container).performClick();
        VideoClipActivity clip = AppServer.open(VideoClipActivity.class);
        PLVideoTextureView player = player(clip.findViewById(R.id.video_container));
        // The controller is used only after the player has loaded the file and reports its full
        // length.
        AppServer.waitFor("the video to open", () -> player.getDuration() == 10000);

        View controller = clip.findViewById(R.id.controller);
        // The handles are taken as 12 dp each, leaving the strip between them. At width 1000 px
        // and density 1.0 the strip is 976 px, so the handles land at 12 + 292.8 = 304.8 px and 12
        // + 585.6 = 597.6 px, marking roughly the 3 s to 6 s range of the 10 s video.
        float handle = 12 * clip.getResources().getDisplayMetrics().density;
        float strip = controller.getWidth() - 2 * handle;
        // The left handle starts at the controller's left edge (x 0) and the right handle at its
        // right edge (x = width).
        drag(controller, 0, handle + strip * 0.3f);
        drag(controller, controller.getWidth(), handle + strip * 0.6f);
        View cut = clip.findViewById(R.id.clip);
        cut.performClick();
        // The test takes the cut button becoming clickable again as the sign that the cut has
        // finished.
        AppServer.waitFor("the cut", cut::isClickable);
        clip.findViewById(R.id.verify).performClick();

        assertTrue(clip.isFinishing());
        // After confirming, the pending TOC node's localUrl must name a new file in the video
        // cache. The assertion expects what remains to last 5 to 7 s, the source lesson.mp4 must
        // be gone, and filePath must equal localUrl.
        File kept = new File(TocSelectionManager.getInstance().getPendingToc().getLocalUrl());
        assertTrue(kept.getPath().startsWith(CacheDirs.VIDEO_CACHE_DIR));
        long left = durationMs(kept);
        assertTrue("kept " + left + " ms", left >= 5000 && left <= 7000);
        assertFalse(lesson.exists());
        assertEquals(kept.getPath(), TocSelectionManager.getInstance().getPendingToc().getFilePath());
    }
}
