/*
 * Robolectric tests for the live tab of the main activity, run against the replacement server held
 * by the AppServer rule. setUp seeds the server with two videos from the day before, one for class
 * 3001 and one for a copied class 3999. It also logs in teacher1, saves one local recording row
 * with a 2048-byte file on disk, then opens the tab and waits for its schedule. Each test then
 * clicks rows of the schedule and checks the server's state, the local table, the file, a toast or
 * the started intent.
 */
package elearning.qsjs.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.bean.request.RecordBean;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.classlist.ClassFragTest;
import elearning.qsjs.live.activity.CreateLiveActivity;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.live.dao.RecordService;
import elearning.qsjs.qiniu.PlaybackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The live tab's schedule, deleting a video and uploading a local recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragTest {
    @Rule
    public AppServer server = new AppServer();
    /**
     * One day in milliseconds, 86,400,000; used both to floor the clock to a day and to place the
     * seeded videos one day back.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /** Where the replacement server serves its files. */
    public static final String FILES = "http://127.0.0.1:" + Backend.PORT + "/files/";
    /**
     * The activity opened in setUp; the tests read its pager, its class panel and its toolbar.
     */
    private TrainMainActivity home;
    /**
     * The schedule list on the pager's first page; day() reads one of its children per shown day.
     */
    private RecyclerView days;
    /**
     * The local recording's mp4; the delete and upload tests wait for it to disappear.
     */
    private File recording;

    /** The schedule the server keeps (with a second class of teacher1), a local recording and its file; then the live tab. */
    @Before
    public void setUp() throws Exception {
        // A connected wifi link is set before anything else runs, so every screen opened later
        // sees it as the active network.
        useWifi();
        // Floors the clock to the start of its UTC day and adds one hour; at 3.5 days past the
        // epoch this gives 3 days plus 1 hour, and the seeded videos sit exactly one day earlier.
        long today = System.currentTimeMillis() / DAY * DAY + 3600 * 1000L;
        JsonArray videos = new JsonArray();
        videos.add(video("2001", "第一课回放", "3001", today - DAY));
        videos.add(video("2002", "其他班回放", "3999", today - DAY));
        Backend.state().add("videos", videos);
        // Copies the first seeded class and gives the copy id 3999, so the second video belongs to
        // a class of its own in the class filter.
        JsonObject other = Backend.state().getAsJsonArray("classes").get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", 3999);
        Backend.state().getAsJsonArray("classes").add(other);
        AppServer.login("teacher1", "123456");
        RecordBean record = new RecordBean();
        record.setName("本地录课");
        record.setClassId("3001");
        record.setClassName("Java 开发春季班");
        record.setCourseId(4001);
        record.setCourseName("Java 程序设计");
        record.setPath(CreateLiveActivity.RECORD_DIR);
        record.setSaveName("1700000000000");
        // Video type 3 is the same value the create screen gives a recording, as
        // CreateLiveActivityTest asserts.
        record.setVideoType(3);
        // The file name is RECORD_DIR plus the save name plus .mp4; 2048 zero bytes are written so
        // the upload test can check the contentSize the server records.
        recording = new File(CreateLiveActivity.RECORD_DIR + "1700000000000.mp4");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        ServiceManager.getService(RecordService.class).saveRecord(record);
        // Waits for the row with upload status 3, the status localRows counts, before the tab
        // opens and reads the table.
        AppServer.waitFor("the recording's row", () -> localRows() == 1);
        home = AppServer.open(TrainMainActivity.class);
        days = (RecyclerView) ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
        // Three items once the local recording and the server's videos are loaded; the list is
        // then laid out so its children exist.
        AppServer.waitFor("the schedule", () -> days.getAdapter().getItemCount() == 3);
        ClassFragTest.layout(days);
    }

    /** The local recordings in the app's table (Room refuses the main thread). */
    static int localRows() {
        try {
            // A fresh single-thread executor runs the query off the main thread and get() blocks
            // for the count; any failure becomes an AssertionError so the test fails at once.
            return Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getDao(RecordDao.class).findByUploadStatus(3).size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void useWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected wifi NetworkInfo as the active network of the shadowed
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds one server video row for the state's videos array; every video gets the same class
     * name, course 4001, type 2, teacher 2001 and a content URL served by the replacement server.
     */
    public static JsonObject video(String id, String name, String classId, long createdTime) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", name);
        v.addProperty("classId", classId);
        v.addProperty("className", "Java 开发春季班");
        v.addProperty("courseId", "4001");
        v.addProperty("courseName", "Java 程序设计");
        v.addProperty("type", "2");
        v.addProperty("contentUrl", FILES + "seed/syllabus.txt");
        v.addProperty("createdTime", createdTime);
        v.addProperty("teacherId", 2001);
        return v;
    }

    /** The video rows of one day, in the order shown. */
    private ViewGroup day(int index) {
        // Lays the list out first so rows added by a refresh exist as children before one is read.
        ClassFragTest.layout(days);
        return (ViewGroup) days.getChildAt(index).findViewById(R.id.live_content_container);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.live_video_name)).getText().toString();
    }

    @Test
    public void showsTheScheduleByDayAndFiltersByClass() {
        // Day 0 holds only the local recording, day 1 both of yesterday's server videos.
        assertEquals(1, day(0).getChildCount());
        assertEquals("本地录课", name(day(0).getChildAt(0)));
        assertEquals(2, day(1).getChildCount());
        View page = ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0);
        // btn_fill opens the class panel, whose first entry is the all-classes choice.
        page.findViewById(R.id.btn_fill).performClick();
        ViewGroup classes = (ViewGroup) page.findViewById(R.id.linear_content);
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollview).getVisibility());
        assertEquals("所有班级", ((TextView) classes.getChildAt(0).findViewById(R.id.class_select_item_content)).getText().toString());
        // The entry at index 1 filters to class 3001: day 1 drops to that class's one video and
        // the toolbar shows the class name.
        classes.getChildAt(1).findViewById(R.id.class_select_item_content).performClick();
        AppServer.waitFor("the class's schedule", () -> day(1).getChildCount() == 1);
        assertEquals("第一课回放", name(day(1).getChildAt(0)));
        assertEquals("Java 开发春季班", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void deletesALocalRecordingAndAServerVideo() {
        // The local recording is the first row; after the confirm, its file and its row go and the
        // list shrinks from 3 items to 2.
        day(0).getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        AppServer.waitFor("the local recording to go", () -> !recording.exists() && days.getAdapter().getItemCount() == 2);
        assertEquals(0, localRows());

        // The first day now holds the server videos, so this delete removes one on the server,
        // leaving one in its state.
        day(0).getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        AppServer.waitFor("the server video to go", () -> Backend.state().getAsJsonArray("videos").size() == 1 && day(0).getChildCount() == 1);
    }

    @Test
    public void uploadsALocalRecording() {
        // Tapping the upload state sends the local recording; the server appends it as its third
        // video, with a contentSize equal to the 2048 bytes written in setUp.
        day(0).getChildAt(0).findViewById(R.id.upload_state).performClick();
        AppServer.waitFor("the upload", () -> Backend.state().getAsJsonArray("videos").size() == 3);
        JsonObject saved = Backend.state().getAsJsonArray("videos").get(2).getAsJsonObject();
        assertEquals("本地录课", saved.get("name").getAsString());
        assertEquals(2048, saved.get("contentSize").getAsInt());
        AppServer.waitFor("the uploaded row", () -> "本地录课上传成功".equals(ShadowToast.getTextOfLatestToast()));
        AppServer.waitFor("the local file to go", () -> !recording.exists());
        // After the success toast and the file's removal, the row no longer carries an
        // upload_state view.
        assertNull(day(0).getChildAt(0).findViewById(R.id.upload_state));
    }

    @Test
    public void playsAServerVideo() {
        // Tapping the first server video starts PlaybackActivity with that video's contentUrl and
        // isShare set to true.
        day(1).getChildAt(0).findViewById(R.id.live_item_container).performClick();
        Intent intent = AppServer.nextStarted();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FILES + "seed/syllabus.txt", intent.getStringExtra("videoUrl"));
        assertTrue(intent.getBooleanExtra("isShare", false));
    }
}
