/*
 * Drives the launcher activity under Robolectric against the backend held by the AppServer rule,
 * and checks where it sends each kind of user. Every test builds the launcher through `launch`,
 * which also runs the splash's delayed work. Then it reads the next started screen or waits on the
 * shared UpdateChecker singleton.
 */
package elearning.qsjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.fodder.activity.FodderLibraryActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash, the version check, and where the launcher goes next. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * `setup()` takes the activity through create, start and resume. `idleFor` then moves the
     * paused main-looper clock two seconds ahead, so work the splash posts with a delay actually
     * runs. Without it no next screen would be started.
     */
    private static ActivityController<LaunchingActivity> launch(Intent intent) {
        ActivityController<LaunchingActivity> splash = Robolectric.buildActivity(LaunchingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void nobodyLoggedInOpensTheLoginScreenAfterTheSplashAndTheVersionIsChecked() {
        // A null intent is a plain launch with no data.
        ActivityController<LaunchingActivity> splash = launch(null);
        AppServer.open(LoginActivity.class);
        // The launcher finishes itself once it has handed over to the login screen.
        assertTrue(splash.get().isFinishing());
        // The version is fetched apart from the screen change, so the info is polled until it is
        // non-null before it is read.
        AppServer.waitFor("the version check", () -> UpdateChecker.getInstance().getVersionInfo() != null);
        // 1 is the latest version the backend reports unless a test raises it, as MineFragTest
        // does with 2.
        assertEquals(1, UpdateChecker.getInstance().getVersionInfo().getLatestVersion());
    }

    @Test
    public void aTeacherOfADegreeSchoolComesBackToTheDegreeHomeScreen() {
        AppServer.login("teacher2", "123456");
        assertEquals(DegreeMainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        // a new process: the user comes back from the saved user and school choice
        App.saveUserResponse(null);
        launch(null);
        // Even with the in-memory user cleared, a degree-school user still lands on the degree
        // home screen.
        assertEquals(DegreeMainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        // Category 1 and school "2" are rebuilt from what was saved at log-in, the same values
        // SchoolActivityTest sees after picking the degree school.
        assertEquals(1, App.getUserResponse().getSchoolCategoryType());
        assertEquals("2", App.getUserResponse().getSchoolId());
    }

    @Test
    public void aFileFromAnotherAppOpensTheMaterialLibrary() {
        AppServer.login("teacher1", "123456");
        // Consumes the home-screen intent from log-in, so the next `nextStarted` returns what the
        // launcher itself starts.
        AppServer.nextStarted();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/notes.pdf")));
        Intent next = AppServer.nextStarted();
        assertEquals(FodderLibraryActivity.class.getName(), next.getComponent().getClassName());
        // Only the path part of the file URI is passed on, without the scheme, under the extra key
        // as it stands.
        assertEquals("/sdcard/Download/notes.pdf", next.getStringExtra("third_app_odder_path"));
    }
}
