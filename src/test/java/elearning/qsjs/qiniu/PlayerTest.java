package elearning.qsjs.qiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.live.LiveFragTest;
import elearning.utils.prefs.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21: watching a live and playing back a recording, shared whole or as a clip. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public AppServer server = new AppServer();

    @Before
    public void setUp() {
        LiveFragTest.useWifi();
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
    }

    @Test
    public void aBrokenLiveShowsTheTeacherAwayThenTheEnd() {
        JsonObject live = LiveFragTest.video("7001", "直播课", "3001", System.currentTimeMillis());
        live.addProperty("status", 2);
        JsonArray lives = new JsonArray();
        lives.add(live);
        Backend.state().add("lives", lives);
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", LiveFragTest.FILES + "live/7001.m3u8");
        bundle.putInt("localId", 5);
        bundle.putString("videoId", "7001");
        bundle.putString("videoName", "直播课");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("video_bundle_tag", bundle)).setup().get();
        TextView message = (TextView) activity.findViewById(R.id.error_content);
        assertEquals("直播课", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        AppServer.waitFor("the interrupted panel", () -> "老师好像掉线了，请稍等一会~".equals(message.getText().toString()));
        live.addProperty("status", 3);
        AppServer.waitFor("the ended panel", () -> "直播已经结束啦~".equals(message.getText().toString()));
        assertTrue(UserPrefs.getFlagOr("LiveEndedFlag", false));
        activity.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesARecordingWholeAndAsAClip() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        MovieBox movie = new MovieBox();
        MovieHeaderBox header = new MovieHeaderBox();
        header.setTimescale(1000);
        header.setDuration(10000);
        header.setCreationTime(new Date());
        header.setModificationTime(new Date());
        movie.addBox(header);
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            movie.getBox(out.getChannel());
        }
        JsonArray videos = new JsonArray();
        videos.add(LiveFragTest.video("2001", "第一课回放", "3001", 0));
        Backend.state().add("videos", videos);
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, new Intent()
                .putExtra("videoUrl", mp4.getPath()).putExtra("videoName", "第一课回放")
                .putExtra("contentId", "2001").putExtra("isShare", true)).setup().get();
        AppServer.waitFor("the video to open", () -> activity.findViewById(R.id.coverView).getVisibility() == View.GONE);

        activity.findViewById(R.id.share_icon).performClick();
        AppServer.waitFor("the share panel", () -> activity.findViewById(R.id.share_container).getVisibility() == View.VISIBLE);
        assertEquals("分享至", ((TextView) activity.findViewById(R.id.share_intro_tv)).getText().toString());
        JsonObject whole = Backend.state().getAsJsonArray("shares").get(0).getAsJsonObject();
        assertEquals(6, whole.get("contentType").getAsInt());
        activity.findViewById(R.id.tab_qq).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.clip_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clip_share_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.clip_completed_btn).performClick();
        AppServer.waitFor("the clip's share", () -> Backend.state().getAsJsonArray("shares").size() == 2);
        JsonObject clip = Backend.state().getAsJsonArray("shares").get(1).getAsJsonObject();
        assertEquals(8, clip.get("contentType").getAsInt());
        assertTrue(clip.get("shareUrl").getAsString().endsWith("#t=0,5"));
        AppServer.waitFor("the clip's share panel", () -> "将录制的片段分享至".equals(((TextView) activity.findViewById(R.id.share_intro_tv)).getText().toString()));
    }
}
