/*
 * Robolectric tests for changing a known password and resetting a forgotten one. Both flows end by
 * starting the log-in screen with the user logged out, and both check the password stored for the
 * first backend user. The change flow starts from the profile, where ResetPasswordActivity shows
 * the old-password field. The forgotten flow starts at ForgetPasswordActivity with the account
 * name. It shows the masked bound phone, sends an SMS code on SendCodeToVerifyActivity, and only
 * then opens ResetPasswordActivity, this time with the old-password field hidden.
 */
package elearning.qsjs.mine.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.login.LoginActivity;
import elearning.qsjs.mine.PersonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password and the forgotten password, both ending at the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
    }

    /**
     * Sets the text of the EditText with this id found under the given root view.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Password stored for the first user in the backend state, the account logged in as teacher1.
     */
    private static String password() {
        return Backend.state().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    /**
     * Each getNextStartedActivity call removes one started intent, so the wait works through the
     * queued starts until one targets LoginActivity; starts queued before it are consumed along
     * the way.
     */
    private static void backAtLogIn() {
        AppServer.waitFor("the log-in screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A null intent means nothing more has been started yet, so the wait goes on.
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(App.getUserResponse().isLogined());
    }

    @Test
    public void thePasswordIsChangedWhenTheRepeatMatchesAndTheTeacherLogsInAgain() {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.findViewById(R.id.password).performClick();
        ResetPasswordActivity reset = AppServer.open(ResetPasswordActivity.class);
        View screen = reset.getWindow().getDecorView();
        // When the screen is reached from the profile it asks for the old password; compare GONE
        // in the forgotten-password flow.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.old_password).getVisibility());
        type(screen, R.id.old_password, "123456");
        type(screen, R.id.new_password, "abc123");
        type(screen, R.id.repeat_password, "abc124");
        // The repeat differs from the new password by one character, so a password_differ toast is
        // shown and nothing reaches the server.
        reset.findViewById(R.id.confirm_btn).performClick();
        assertEquals(reset.getString(R.string.password_differ), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", password());

        type(screen, R.id.repeat_password, "abc123");
        // Let the main looper run what the first attempt queued before clicking again.
        shadowOf(Looper.getMainLooper()).idle();
        reset.findViewById(R.id.confirm_btn).performClick();
        backAtLogIn();
        assertEquals("abc123", password());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // On this screen the account name is typed into the field with id old_password.
        type(forget.getWindow().getDecorView(), R.id.old_password, "teacher1");
        forget.findViewById(R.id.confirm_btn).performClick();
        // The feedback shows the bound phone 13800000001 masked as 138****0001 inside the
        // bind_phone string; a second confirm goes on to verification.
        AppServer.waitFor("the bound phone", () -> forget.findViewById(R.id.msg_feedback).getVisibility() == View.VISIBLE);
        assertEquals(String.format(forget.getString(R.string.bind_phone), "138****0001"),
                ((TextView) forget.findViewById(R.id.msg_feedback)).getText().toString());
        forget.findViewById(R.id.confirm_btn).performClick();

        SendCodeToVerifyActivity verify = AppServer.open(SendCodeToVerifyActivity.class);
        verify.findViewById(R.id.countdown_timer).performClick();
        // Wait until a code exists for the bound phone, then type that same code.
        AppServer.waitFor("the SMS code", () -> Backend.lastCode("13800000001") != null);
        type(verify.getWindow().getDecorView(), R.id.captcha_edit, Backend.lastCode("13800000001"));
        // The send button becomes unclickable once the countdown is running.
        AppServer.waitFor("the countdown", () -> !verify.findViewById(R.id.countdown_timer).isClickable());
        verify.findViewById(R.id.confirm_btn).performClick();

        ResetPasswordActivity reset = AppServer.open(ResetPasswordActivity.class);
        // Reached through verification, the screen hides the old-password field and needs only the
        // new one twice.
        assertEquals(View.GONE, reset.findViewById(R.id.old_password).getVisibility());
        type(reset.getWindow().getDecorView(), R.id.new_password, "xyz789");
        type(reset.getWindow().getDecorView(), R.id.repeat_password, "xyz789");
        reset.findViewById(R.id.confirm_btn).performClick();
        backAtLogIn();
        assertEquals("xyz789", password());
    }
}
