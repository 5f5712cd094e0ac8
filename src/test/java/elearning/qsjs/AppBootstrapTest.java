package elearning.qsjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.login.LoginActivity;
import elearning.qsjs.login.SchoolActivity;
import elearning.utils.dialog.TextDialog;
import elearning.utils.prefs.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: the server refuses the session; the app asks to log in again, with the name filled in. */
@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
        Backend.state().getAsJsonObject("sessions").entrySet().clear();

        SchoolActivity schools = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        AppServer.waitFor("the re-login dialog", () -> ShadowDialog.getLatestDialog() instanceof TextDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.right).performClick();

        Intent login = AppServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(schools.isFinishing());
        assertEquals(null, UserPrefs.getString("schoolId"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("teacher1", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
    }
}
