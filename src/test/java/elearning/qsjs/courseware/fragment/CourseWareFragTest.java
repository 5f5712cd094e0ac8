/*
 * Tests the courseware list against the fake backend, whose data is read through Backend.state().
 * The tests cover merging server and local rows, settling a version conflict, deleting, cleaning
 * cached videos and uploading. Each test seeds the local table with Io.insert and calls openList,
 * which stores the RecyclerView that row() and the waits read. It then clicks rows and dialog
 * buttons and polls both the server state and the local table.
 */
package elearning.qsjs.courseware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;
import elearning.qsjs.courseware.cache.CacheDirs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The courseware list, the version conflict, delete, clean the cache, upload. */
@RunWith(RobolectricTestRunner.class)
public class CourseWareFragTest {

    /**
     * Set by openList; row() and the delete test's last wait read it, so openList must run first.
     */
    private RecyclerView list;

    @Rule
    public final AppServer server = new AppServer();

    private void openList(int rows) {
        list = Screens.coursewareList(rows);
    }

    private View row(String name) {
        return Screens.row(list, R.id.title, name);
    }

    /**
     * Linear scan of the backend's "coursewares" array that returns the first entry with a
     * matching name, or null. The delete test waits for null and the upload test waits for
     * non-null.
     */
    private static JsonObject serverCourseware(String name) {
        for (com.google.gson.JsonElement w : Backend.state().getAsJsonArray("coursewares")) {
            if (name.equals(w.getAsJsonObject().get("name").getAsString())) {
                return w.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theServersListIsMergedWithTheLocalTable() {
        // A local-only row (id 1, fourth argument 1) must show its upload button. Server
        // courseware 8001 must be in the local table under the server's name once the list has
        // opened.
        Io.insert(1, "本地课件", "V0.0", 1, "[]", null);
        openList(2);
        assertTrue(row("本地课件").findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        assertEquals("高等数学导学", Io.row(8001).getName());
    }

    @Test
    public void aConflictCanBeSettledForTheServersVersion() {
        // The local row reuses the server's id 8001 with another name and version, so clicking it
        // opens the conflict dialog. Its cancel button is the choice tested here: the local row
        // goes and the server's name shows.
        Io.insert(8001, "本地改过的", "V0.9", 1, "[]", null);
        openList(1);
        row("本地改过的").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        AppServer.waitFor("the server's copy", () -> Io.row(8001) == null);
        // Looking up the server's name in the list is the check here.
        row("高等数学导学");
    }

    @Test
    public void deletingRemovesTheCoursewareHereAndOnTheServer() {
        openList(1);
        row("高等数学导学").findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        // The server entry, the local row 8001 and the list row are each waited on in turn.
        AppServer.waitFor("the server's delete", () -> serverCourseware("高等数学导学") == null);
        AppServer.waitFor("the local delete", () -> Io.row(8001) == null);
        AppServer.waitFor("the row to go", () -> list.getChildCount() == 0);
    }

    @Test
    public void cleaningDeletesTheCachedVideos() throws Exception {
        // One cached file sits in the clip cache and is listed in the row's cache JSON, and
        // another sits in a numbered subfolder of the video cache. Cleaning must remove both,
        // store the text "null" as the cache JSON and make the clean button invisible.
        File video = new File(CacheDirs.VIDEO_CLIP_CACHE_DIR, "cached.mp4");
        new FileOutputStream(video).close();
        File clipped = new File(CacheDirs.VIDEO_CACHE_DIR + "/1", "clip.mp4");
        clipped.getParentFile().mkdirs();
        new FileOutputStream(clipped).close();
        Io.insert(1, "有缓存的课件", "V0.0", 0, "[]",
                "[{\"uuid\":\"k1\",\"downloadTask\":{\"filePath\":\"" + video.getPath() + "\"}}]");
        openList(2);
        View clean = row("有缓存的课件").findViewById(R.id.clean);
        assertEquals(View.VISIBLE, clean.getVisibility());
        clean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        AppServer.waitFor("the files to go", () -> !video.exists() && !clipped.exists());
        AppServer.waitFor("the cache list to be cleared", () -> "null".equals(Io.row(1).getCacheBeansJson()));
        assertEquals(View.INVISIBLE, clean.getVisibility());
    }

    @Test
    public void uploadingSendsEveryVideoToStorageThenSavesTheCourseware() throws Exception {
        // two new videos go up together, the second in several 4 MB blocks
        StringBuilder large = new StringBuilder();
        // 9 << 20 is 9,437,184, and the appended text is ASCII, so one byte per char. At 4 MiB per
        // block the long video therefore needs three blocks, the last of them partial.
        while (large.length() < 9 << 20) {
            large.append("a long lesson video ");
        }
        File video = video("lesson.mp4", "a small lesson video");
        File longVideo = video("long.mp4", large.toString());
        Io.insert(1, "新课件", "V0.0", 1, "[{\"name\":\"第一章\",\"type\":\"chapter\",\"subTocInfo\":[{\"name\":\"1.1\",\"type\":\"section\","
                + "\"subTocInfo\":[" + videoNode("k1", video) + "," + videoNode("k2", longVideo) + "]}]}]", null);
        openList(2);
        row("新课件").findViewById(R.id.upload).performClick();
        AppServer.waitFor("the courseware on the server", () -> serverCourseware("新课件") != null);
        JsonObject saved = serverCourseware("新课件");
        // Both videos sit in the first section of the first chapter. Each server contentUrl must
        // fetch back exactly the bytes written.
        com.google.gson.JsonArray videos = saved.getAsJsonArray("tocNodes").get(0).getAsJsonObject().getAsJsonArray("subTocInfo").get(0)
                .getAsJsonObject().getAsJsonArray("subTocInfo");
        assertEquals("a small lesson video", Io.fetch(videos.get(0).getAsJsonObject().get("contentUrl").getAsString()));
        assertEquals(large.toString(), Io.fetch(videos.get(1).getAsJsonObject().get("contentUrl").getAsString()));
        int id = saved.get("id").getAsInt();
        // After the upload the local row is re-keyed from 1 to the server's id with change status
        // 0, and both local video files are removed.
        AppServer.waitFor("the local row re-keyed", () -> Io.row(id) != null && Io.row(id).getChangeStatus() == 0);
        assertNull(Io.row(1));
        assertFalse(video.exists() || longVideo.exists());
    }

    private static File video(String name, String body) throws Exception {
        File video = new File(CacheDirs.VIDEO_CACHE_DIR, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(body.getBytes("UTF-8"));
        }
        return video;
    }

    /**
     * Builds one video TOC node whose size is the file's length and whose localUrl and filePath
     * both hold the file's path; key serves as both name and uniqueKey.
     */
    private static String videoNode(String key, File video) {
        return "{\"name\":\"" + key + "\",\"type\":\"video\",\"size\":" + video.length() + ",\"uniqueKey\":\"" + key
                + "\",\"localUrl\":\"" + video.getPath() + "\",\"filePath\":\"" + video.getPath() + "\"}";
    }
}
