/*
 * Robolectric tests for watching a live and for playing back and sharing a recording. setUp writes
 * a 10-second MP4 into the backend's file folder and sets one recording as the backend's only
 * video. It then logs in, opens TrainMainActivity and waits for the schedule list on its first
 * page to hold two day rows. tap(day) lays out that list and clicks the first video of a row. The
 * live test fakes a player error and changes the backend status of the live to reach the
 * interrupted and then the ended panel. The playback test checks the two share records that
 * sharing the whole recording and sharing a five-second clip add.
 */
package elearning.qsjs.qiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.classlist.ClassFragTest;
import elearning.qsjs.courseware.activity.TestVideos;
import elearning.qsjs.live.LiveFragTest;
import elearning.utils.prefs.UserPrefs;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Watching a live and playing back a recording, shared whole or as a clip. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Schedule list on the first page of the home pager; each row is one day.
     */
    private RecyclerView days;

    /** A finished recording of 10 s on the server (its file among the server's files), then the live tab. */
    @Before
    public void setUp() throws Exception {
        LiveFragTest.useWifi();
        // The MP4 goes under the backend's files folder, read by reflection, so that FILES +
        // "video/lesson.mp4" serves it.
        File mp4 = new File((File) AppServer.get(Backend.class, "files"), "video/lesson.mp4");
        mp4.getParentFile().mkdirs();
        TestVideos.write(mp4, 10);
        // Timestamped now, so the recording falls in today's row.
        JsonObject recording = LiveFragTest.video("2001", "第一课回放", "3001", System.currentTimeMillis());
        recording.addProperty("contentUrl", LiveFragTest.FILES + "video/lesson.mp4");
        JsonArray videos = new JsonArray();
        videos.add(recording);
        // The backend's video list is replaced by a list holding only this recording.
        Backend.state().add("videos", videos);
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        days = (RecyclerView) ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
        // Two rows: today's recording and the other teacher's live, as the tap comment numbers
        // them.
        AppServer.waitFor("the schedule", () -> days.getAdapter().getItemCount() == 2);
    }

    /** Taps the first video of a day (0: today's recording, 1: the other teacher's live). */
    private void tap(int day) {
        // Lay the list out first so getChildAt finds the row views.
        ClassFragTest.layout(days);
        ((ViewGroup) days.getChildAt(day).findViewById(R.id.live_content_container)).getChildAt(0)
                .findViewById(R.id.live_item_container).performClick();
    }

    @Test
    public void aBrokenLiveShowsTheTeacherAwayThenTheEnd() {
        tap(1);
        LiveActivity activity = AppServer.open(LiveActivity.class);
        // The live's stream URL arrives in the intent's video_bundle_tag bundle.
        assertEquals("rtmp://localhost/live/7001", activity.getIntent().getBundleExtra("video_bundle_tag").getString("videoUrl"));
        JsonObject live = Backend.state().getAsJsonArray("lives").get(0).getAsJsonObject();
        TextView message = (TextView) activity.findViewById(R.id.error_content);
        assertEquals("王老师的直播课", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The error panel stays hidden while the stream plays.
        AppServer.waitFor("the live to play", () -> ((PLVideoTextureView) activity.findViewById(R.id.videoView)).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.error_container).getVisibility());
        // The panel follows the live's backend status: 2 gives the teacher-away text after the
        // error, and 3 later gives the ended text.
        live.addProperty("status", 2);
        // the teacher's stream drops: the player reports it as the PLDroid player does
        ((PlayLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container)).onError(null, MediaPlayer.MEDIA_ERROR_IO);
        AppServer.waitFor("the interrupted panel", () -> "老师好像掉线了，请稍等一会~".equals(message.getText().toString()));
        live.addProperty("status", 3);
        AppServer.waitFor("the ended panel", () -> "直播已经结束啦~".equals(message.getText().toString()));
        // Reaching the end also sets LiveEndedFlag in UserPrefs.
        assertTrue(UserPrefs.getFlagOr("LiveEndedFlag", false));
        // The panel's button finishes the activity once the main looper has run.
        activity.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesARecordingWholeAndAsAClip() throws Exception {
        tap(0);
        PlaybackActivity activity = AppServer.open(PlaybackActivity.class);
        // The cover view is hidden once the video has opened.
        AppServer.waitFor("the video to open", () -> activity.findViewById(R.id.coverView).getVisibility() == View.GONE);

        activity.findViewById(R.id.share_icon).performClick();
        AppServer.waitFor("the share panel", () -> activity.findViewById(R.id.share_container).getVisibility() == View.VISIBLE);
        assertEquals("分享至", ((TextView) activity.findViewById(R.id.share_intro_tv)).getText().toString());
        // Opening the share panel records a share in the backend; the whole recording has
        // contentType 6.
        JsonObject whole = Backend.state().getAsJsonArray("shares").get(0).getAsJsonObject();
        assertEquals(6, whole.get("contentType").getAsInt());
        activity.findViewById(R.id.tab_qq).performClick();
        // Tapping the QQ tab must show at least one toast.
        assertTrue(ShadowToast.shownToastCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.clip_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clip_share_container).getVisibility());
        // Five seconds of main-looper time with the clip panel open make the clip 0 to 5 s, hence
        // the #t=0,5 suffix checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.clip_completed_btn).performClick();
        // The clip adds a second share record, contentType 8, after the whole recording's.
        AppServer.waitFor("the clip's share", () -> Backend.state().getAsJsonArray("shares").size() == 2);
        JsonObject clip = Backend.state().getAsJsonArray("shares").get(1).getAsJsonObject();
        assertEquals(8, clip.get("contentType").getAsInt());
        assertTrue(clip.get("shareUrl").getAsString().endsWith("#t=0,5"));
        // The share panel reopens with the clip's own heading.
        AppServer.waitFor("the clip's share panel", () -> "将录制的片段分享至".equals(((TextView) activity.findViewById(R.id.share_intro_tv)).getText().toString()));
    }
}
