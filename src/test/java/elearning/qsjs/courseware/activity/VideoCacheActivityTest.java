/*
 * Checks that the clip control on a remote video node goes through VideoCacheActivity: the video
 * is downloaded, VideoClipActivity is started with the local copy, the cache screen finishes, and
 * the finished download is recorded in the local row's cache JSON. setUp reports a Wi-Fi
 * connection before each test.
 */
package elearning.qsjs.courseware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import com.google.gson.JsonParser;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A remote video is downloaded before it is clipped. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        // The shadow ConnectivityManager reports connected Wi-Fi before each test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aRemoteVideoIsCachedThenOpenedForClipping() throws Exception {
        // Any file the backend serves will do; its bytes are only compared, not played.
        String url = Io.BASE + "/files/apk/qsjs.apk";
        // The contents are replaced before the list loads, so the only video node points at this
        // URL.
        Backend.state().getAsJsonArray("coursewares").get(0).getAsJsonObject().add("tocNodes", new JsonParser().parse(
                "[{\"name\":\"第一章\",\"type\":\"chapter\",\"subTocInfo\":[{\"name\":\"导学视频\",\"type\":\"video\",\"size\":80,"
                        + "\"uniqueKey\":\"k1\",\"contentUrl\":\"" + url + "\"}]}]"));
        CoursewareDetailActivity detail = Screens.detail(Screens.coursewareList(1), "高等数学导学");
        RecyclerView toc = (RecyclerView) detail.findViewById(R.id.recyclerview);
        Screens.row(toc, R.id.titlename, "导学视频").findViewById(R.id.clip_container).performClick();
        VideoCacheActivity cache = AppServer.open(VideoCacheActivity.class);
        Intent clip = AppServer.nextStarted();
        assertEquals(VideoClipActivity.class.getName(), clip.getComponent().getClassName());
        // originUrl holds the local path of the downloaded copy.
        File video = new File(clip.getStringExtra("originUrl"));
        // The local copy must equal what the server returns for the URL, read as UTF-8 on both
        // sides.
        assertEquals(Io.fetch(url), new String(Files.readAllBytes(video.toPath()), "UTF-8"));
        assertTrue(cache.isFinishing());
        // Polls row 8001 until its cache JSON lists hasDownloadSize equal to the downloaded file's
        // length.
        AppServer.waitFor("the finished download kept", () -> Io.row(8001).getCacheBeansJson().contains("\"hasDownloadSize\":" + video.length()));
    }
}
