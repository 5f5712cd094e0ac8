/*
 * Exercises the contents screen of teacher2's first courseware. open() can replace its tocNodes in
 * the backend, then walks in through Screens and keeps the activity and its contents list. Each
 * test changes the contents through dialogs or started activities, then polls the local row 8001
 * through Io until its tocJson shows the change; the upload test also checks the backend copy.
 * Started activities are built by hand from AppServer.nextStarted, and their results go back to
 * the screen through receiveResult.
 */
package elearning.qsjs.courseware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.bean.request.RecordBean;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;
import elearning.qsjs.live.activity.LiveRoomActivity;
import elearning.qsjs.qiniu.PlaybackActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Edit the contents, add videos from the library, record one, play one, upload. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareDetailActivityTest {

    private CoursewareDetailActivity detail;
    private RecyclerView toc;

    @Rule
    public final AppServer server = new AppServer();

    /**
     * A non-null tocJson replaces the first courseware's tocNodes before the list loads; null
     * keeps the seeded contents, which several tests rely on for the node "1.1 函数".
     */
    private void open(String tocJson) {
        if (tocJson != null) {
            Backend.state().getAsJsonArray("coursewares").get(0).getAsJsonObject().add("tocNodes", new JsonParser().parse(tocJson));
        }
        detail = Screens.detail(Screens.coursewareList(1), "高等数学导学");
        toc = (RecyclerView) detail.findViewById(R.id.recyclerview);
    }

    private View node(String name) {
        return Screens.row(toc, R.id.titlename, name);
    }

    /**
     * Reads row 8001 through Io on its worker thread at each call, so every poll of a wait sees
     * the newest stored tocJson.
     */
    private String savedToc() {
        return Io.row(8001).getTocJson();
    }

    @Test
    public void chaptersAndSectionsAreAddedRenamedAndDeletedAndKeptLocally() {
        open(null);
        // Adding a section stays disabled until a chapter is selected; tapping the new chapter's
        // container selects it and enables the button.
        assertFalse(detail.findViewById(R.id.add_section).isEnabled());
        detail.findViewById(R.id.add_chapter).performClick();
        Screens.enter("第二章 导数");
        node("第二章 导数").findViewById(R.id.container).performClick();
        assertTrue(detail.findViewById(R.id.add_section).isEnabled());
        detail.findViewById(R.id.add_section).performClick();
        Screens.enter("2.1 导数的概念");
        // The edit_container of a node opens the rename dialog that Screens.enter fills in.
        node("1.1 函数").findViewById(R.id.edit_container).performClick();
        Screens.enter("1.1 映射与函数");
        // Delete asks for confirmation, which alert_ok gives.
        node("第二章 导数").findViewById(R.id.delete_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        // Polls the stored tocJson until it holds the rename and no longer holds the deleted
        // chapter.
        AppServer.waitFor("the contents to be saved", () -> savedToc().contains("1.1 映射与函数") && !savedToc().contains("第二章"));
        // A local edit sets changeStatus to 1 and shows the red dot.
        assertEquals(1, Io.row(8001).getChangeStatus());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.red_dot).getVisibility());
        // The list settles at two rows once the deletion has been applied.
        AppServer.waitFor("two rows", () -> toc.getChildCount() == 2);
    }

    @Test
    public void videosChosenFromTheMaterialLibraryGoUnderTheSelectedSection() {
        // A library video owned by user 1002 whose url points at a seed text file on the local
        // server; only the name and url are checked later.
        JsonObject video = new JsonObject();
        video.addProperty("id", 9001);
        video.addProperty("userId", 1002);
        video.addProperty("name", "极限演示.mp4");
        video.addProperty("type", 2);
        video.addProperty("size", 80);
        video.addProperty("url", Io.BASE + "/files/seed/syllabus.txt");
        // A new resources array replaces any there before, so the library shows only this video.
        Backend.state().add("resources", new com.google.gson.JsonArray());
        Backend.state().getAsJsonArray("resources").add(video);
        open(null);
        // A section is selected first; the chosen video is added beneath it.
        node("1.1 函数").findViewById(R.id.container).performClick();
        detail.findViewById(R.id.add_video).performClick();
        Intent request = AppServer.nextStarted();
        VideoChooseActivity choose = Robolectric.buildActivity(VideoChooseActivity.class, request).setup().get();
        RecyclerView materials = (RecyclerView) choose.findViewById(R.id.recyclerview);
        AppServer.waitFor("the library's videos", () -> materials.getChildCount() == 1);
        materials.getChildAt(0).performClick();
        choose.findViewById(R.id.add_video).performClick();
        assertTrue(choose.isFinishing());
        // The chooser's result code and intent are handed back to the contents screen by hand.
        shadowOf(detail).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppServer.waitFor("the video node", () -> savedToc().contains("极限演示.mp4"));
        assertTrue(savedToc().contains(Io.BASE + "/files/seed/syllabus.txt"));
        node("极限演示.mp4");
    }

    @Test
    public void aVideoIsRecordedThroughTheLiveRoomIntoTheSelectedSection() throws Exception {
        // Camera and audio permissions are granted up front for the recording flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open(null);
        node("1.1 函数").findViewById(R.id.container).performClick();
        detail.findViewById(R.id.record_video).performClick();
        Screens.enter("课堂录像");
        Intent request = AppServer.nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), request.getComponent().getClassName());
        // The extra defaults to true when absent, so reading false shows the app set it.
        assertFalse(request.getBooleanExtra("is_live", true));
        RecordBean record = (RecordBean) request.getSerializableExtra("record_bean");
        assertEquals("课堂录像", record.getName());
        // The test writes the recording itself, 1234 bytes at the path and save name the request
        // carries, standing in for what the live room would write.
        File recorded = new File(record.getPath() + record.getSaveName() + ".mp4");
        recorded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[1234]);
        }
        // Result code 32 is handed back with no intent; the node's size then matches the file's
        // 1234 bytes and its path is recorded.
        shadowOf(detail).receiveResult(request, 32, null);
        AppServer.waitFor("the recorded node", () -> savedToc().contains("课堂录像"));
        assertTrue(savedToc().contains("\"size\":1234"));
        assertTrue(savedToc().contains(recorded.getPath()));
    }

    @Test
    public void tappingAVideoPlaysIt() {
        // One chapter with a single video section whose contentUrl is on the local server.
        open("[{\"name\":\"第一章\",\"type\":\"chapter\",\"subTocInfo\":[{\"name\":\"1.1 函数\",\"type\":\"video\",\"size\":80,"
                + "\"uniqueKey\":\"k1\",\"contentUrl\":\"" + Io.BASE + "/files/seed/syllabus.txt\"}]}]");
        node("1.1 函数").findViewById(R.id.container).performClick();
        // Tapping a video node starts PlaybackActivity with the node's URL and name as extras.
        Intent play = AppServer.nextStarted();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Io.BASE + "/files/seed/syllabus.txt", play.getStringExtra("videoUrl"));
        assertEquals("1.1 函数", play.getStringExtra("videoName"));
    }

    @Test
    public void aChangedCoursewareIsUploadedFromItsContentsScreen() {
        open(null);
        // With nothing changed, upload only shows the upload_after_modify toast.
        detail.findViewById(R.id.btn_add).performClick();
        assertEquals(detail.getString(R.string.upload_after_modify), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Runs the main looper one second ahead before the contents are changed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        detail.findViewById(R.id.add_chapter).performClick();
        Screens.enter("第二章 导数");
        AppServer.waitFor("the local change", () -> savedToc().contains("第二章 导数"));
        // After a local change, upload sends the contents to the server; the local changeStatus
        // returns to 0, the red dot hides, and the server version reads V1.1.
        detail.findViewById(R.id.btn_add).performClick();
        AppServer.waitFor("the update on the server", () -> Backend.state().getAsJsonArray("coursewares").get(0).getAsJsonObject()
                .get("tocNodes").toString().contains("第二章 导数"));
        AppServer.waitFor("the local row in sync", () -> Io.row(8001).getChangeStatus() == 0);
        AppServer.waitFor("the red dot to go", () -> detail.findViewById(R.id.red_dot).getVisibility() == View.GONE);
        assertEquals("V1.1", Backend.state().getAsJsonArray("coursewares").get(0).getAsJsonObject().get("version").getAsString());
    }
}
