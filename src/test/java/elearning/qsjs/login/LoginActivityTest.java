/*
 * Checks the log-in screen against the rule's backend: password log-in, local and server-side
 * refusals, log-in by SMS code, and a forced update that blocks the screen. Log-in results are
 * read from three places: the backend's session table, the in-memory user response and the
 * persisted UserCache and UserPrefs. The update test needs UpdateChecker to hold a forced version
 * before the login activity is created.
 */
package elearning.qsjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.utils.UserCache;
import elearning.utils.prefs.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password log-in, log-in by SMS code, the forced update. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void passwordLogInSavesTheSessionAndOpensTheOnlySchoolsHomeScreen() {
        // teacher1 has a single school, so log-in goes straight to its home screen with no school
        // choice in between.
        AppServer.login("teacher1", "123456");
        assertEquals(TrainMainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        String token = App.getUserResponse().getAccessToken();
        // The backend keeps a sessions map from access token to user id, and 1001 is teacher1's id
        // (see `logInBySmsCode`).
        assertEquals("1001", Backend.state().getAsJsonObject("sessions").get(token).getAsString());
        // The token is also written to UserCache, which is how a later launch finds the user
        // again.
        assertEquals(token, UserCache.load().getAccessToken());
        assertEquals("1", UserPrefs.getString("schoolId"));
        assertEquals("2001", UserPrefs.getString("userSchoolId"));
        assertEquals("青书职业培训学校", App.getUserResponse().getSchoolName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() {
        // An empty password is refused on the device with the input_password toast.
        LoginActivity login = AppServer.login("teacher1", "");
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        // The button stays unclickable for a while after the first click, so the test waits before
        // clicking again.
        AppServer.waitFor("the click to be enabled again", () -> login.findViewById(R.id.login_btn).isClickable());
        login.findViewById(R.id.login_btn).performClick();
        // The toast shows the server's error text as sent.
        AppServer.waitFor("the server's answer", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the button's label goes back to the plain log-in text.
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A failed log-in leaves nothing in UserCache.
        assertFalse(UserCache.load() != null);
    }

    @Test
    public void aStudentOfADegreeSchoolIsNotLetIn() {
        // Sets the role of the second backend user's first school to 1 before that user logs in as
        // teacher2. The app must then refuse entry with a tip.
        Backend.state().getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("schools")
                .get(0).getAsJsonObject().addProperty("userRole", 1);
        LoginActivity login = AppServer.login("teacher2", "123456");
        AppServer.waitFor("the tip", () -> login.getString(R.string.qsxt_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void logInBySmsCode() {
        // Built directly rather than through `AppServer.login`, because the password path is not
        // used here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.captcha_login).performClick();
        assertTrue(login.findViewById(R.id.captcha_container).isShown());
        ((EditText) login.findViewById(R.id.login_name)).setText("13800000001");
        TextView timer = (TextView) login.findViewById(R.id.countdown_timer);
        // The condition is already true; the call is used only for its waiting step before the
        // timer is clicked.
        AppServer.waitFor("clicks to be enabled", () -> true);
        timer.performClick();
        // The first tick of the countdown shows 59 in the pwd_captcha_time format, and the timer
        // can't be clicked while it runs.
        AppServer.waitFor("the countdown", () -> timer.getText().toString().equals(login.getString(R.string.pwd_captcha_time, 59)));
        assertFalse(timer.isClickable());
        ((EditText) login.findViewById(R.id.captcha_edit)).setText(Backend.lastCode("13800000001"));
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(TrainMainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        assertEquals("1001", App.getUserResponse().getId());
        // After a successful log-in the timer is clickable again.
        assertTrue(timer.isClickable());
    }

    @Test
    public void aForcedUpdateBlocksTheLoginScreenAndDownloadsTheServersApk() {
        JsonObject version = Backend.state().getAsJsonObject("version");
        version.addProperty("latestVersion", 2);
        // Together with a latest version of 2, marking the current version unavailable makes the
        // update forced.
        version.addProperty("currentVersionAvailable", false);
        // The check runs and finishes before the login activity is built, so the screen sees a
        // forced version when it is created.
        UpdateChecker.getInstance().checkVersion();
        AppServer.waitFor("the version check", () -> UpdateChecker.getInstance().getVersionInfo() != null
                && UpdateChecker.getInstance().getVersionInfo().isForcedVersion());
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The forced dialog can't be dismissed, and its close control is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialog.findViewById(R.id.close).getVisibility() != android.view.View.VISIBLE);
        dialog.findViewById(R.id.update_function).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // If no confirmation dialog appeared, the latest dialog is still the update dialog itself.
        if (confirm != dialog) {
            // on mobile data the app asks first
            confirm.findViewById(R.id.alert_ok).performClick();
        }
        Intent install = AppServer.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent views an APK file under an APK directory, typed as an Android package
        // archive.
        assertTrue(install.getData().getPath().endsWith("/APK/qsjs.apk"));
    }
}
