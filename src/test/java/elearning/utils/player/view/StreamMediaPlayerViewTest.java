/*
 * Drives StreamMediaPlayerView on a plain host activity through a tiny generated MP4. The test
 * plays the video, advances the main looper five seconds, then pauses and resumes. It then plays
 * the same video in a new player view and expects it to start where the first one stopped. Last,
 * it toggles full screen and checks the listener and the title bar. The play helper blocks until
 * the video view reports playing, so every later step starts from a running player.
 */
package elearning.utils.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.pili.pldroid.player.widget.PLVideoView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.classlist.model.ScheduleModel;
import elearning.utils.player.state.FullScreenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The course video plays, its position is kept and resumed, and it goes full screen. */
@RunWith(RobolectricTestRunner.class)
public class StreamMediaPlayerViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An MP4 with only its movie header: 60 s. */
    private File video() throws Exception {
        // Builds a moov box holding only a movie header with timescale 1000 and duration 60000, so
        // the file reads as 60000 / 1000 = 60 seconds long, with no tracks or media data.
        File file = folder.newFile("jdk.mp4");
        MovieBox movie = new MovieBox();
        MovieHeaderBox header = new MovieHeaderBox();
        header.setTimescale(1000);
        header.setDuration(60000);
        header.setCreationTime(new java.util.Date(0));
        header.setModificationTime(new java.util.Date(0));
        movie.addBox(header);
        FileChannel channel = new FileOutputStream(file).getChannel();
        // getBox writes the box with its size and type header into the channel, so the file holds
        // nothing but that one box.
        movie.getBox(channel);
        channel.close();
        return file;
    }

    private StreamMediaPlayerView play(Activity host, ScheduleModel.LiveVideo video) {
        StreamMediaPlayerView player = new StreamMediaPlayerView(host);
        host.setContentView(player);
        player.play(video, "4001");
        final PLVideoView view = (PLVideoView) player.findViewById(R.id.video_view);
        // The helper returns only once isPlaying turns true, so callers never see a player still
        // starting up.
        AppServer.waitFor("the video to play", () -> view.isPlaying());
        return player;
    }

    @Test
    public void playsKeepsThePositionResumesItAndGoesFullScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleModel.LiveVideo video = new ScheduleModel.LiveVideo();
        video.setName("1.1.1 安装 JDK");
        video.setContentUrl(video().getPath());

        // playing keeps the position; leaving and coming back to the screen resumes it
        StreamMediaPlayerView player = play(host, video);
        // Advancing the main looper by 5 s carries the position to 5 s, which is the number the
        // resume toast reports; a shorter idle would change the expected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pausePlayback();
        player.resumePlayback();
        assertEquals("从5秒处继续播放", ShadowToast.getTextOfLatestToast());
        assertTrue(((PLVideoView) player.findViewById(R.id.video_view)).isPlaying());

        // the same video played again starts where it was left
        StreamMediaPlayerView again = play(host, video);
        PLVideoView view = (PLVideoView) again.findViewById(R.id.video_view);
        assertTrue(view.getCurrentPosition() >= 5000);

        // A one-element array lets the anonymous listener hand the flag back to the test, since
        // captured locals must be effectively final.
        final boolean[] fullScreen = new boolean[1];
        again.setPlayerListener(new FullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                fullScreen[0] = isFullScreen;
            }
        });
        // The listener is set before the toggle, so its call with true is what makes fullScreen[0]
        // true; the title bar then shows the video's name.
        again.toggleFullScreen();
        assertTrue(fullScreen[0]);
        TextView title = (TextView) again.findViewById(R.id.player_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("1.1.1 安装 JDK", title.getText().toString());
    }
}
