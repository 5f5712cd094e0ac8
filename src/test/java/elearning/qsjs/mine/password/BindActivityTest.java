/*
 * Robolectric tests that start on the profile screen and bind a new phone number and a new email
 * address, checking the screen's messages, the user record in the backend state and the user
 * cached in App. setUp logs in as teacher1 and builds the profile screen. Each test clicks one
 * profile row and takes the binding screen that the click starts. Backend.lastCode gives the
 * newest code issued for a target. The phone test relies on that value changing to tell when the
 * SMS code has replaced the image code.
 */
package elearning.qsjs.mine.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.mine.PersonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Binding a phone and binding an email (one another teacher holds is refused), from the profile. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Profile screen, built fresh before each test; both binding flows start from one of its rows.
     */
    private PersonActivity person;

    @Before
    public void setUp() throws Exception {
        // Log in first so the profile has a user; nextStarted returns the next started intent, and
        // dropping it clears the start left by the log-in before the tests look for the screens
        // they open.
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
        person = Robolectric.buildActivity(PersonActivity.class).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Reads one field of the first user in the backend state; before binding, its phone is
     * 13800000001.
     */
    private static String user(String key) {
        return Backend.state().getAsJsonArray("users").get(0).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void aPhoneIsBoundWithTheImageAndSmsCodesAndAWrongCodeGetsTheServersMessage() {
        person.findViewById(R.id.phone).performClick();
        final MobileBindActivity bind = AppServer.open(MobileBindActivity.class);
        final String phone = "13900000009";
        ((EditText) bind.findViewById(R.id.bind_id)).setText(phone);
        // The image code is ready once its view becomes clickable; its answer is then read from
        // lastCode for the same phone.
        AppServer.waitFor("the image code", () -> bind.findViewById(R.id.auth_img).isClickable());
        ((EditText) bind.findViewById(R.id.auth_img_answer)).setText(Backend.lastCode(phone));
        // Keep the image code so the next wait can tell when lastCode has moved on to the SMS
        // code.
        final String imageCode = Backend.lastCode(phone);
        bind.findViewById(R.id.countdown_timer).performClick();
        AppServer.waitFor("the SMS code", () -> !imageCode.equals(Backend.lastCode(phone)));
        // Once the text ends in 秒后重发, the send button is counting down, so the SMS request has
        // been accepted.
        AppServer.waitFor("the countdown", () -> text((TextView) bind.findViewById(R.id.countdown_timer)).endsWith("秒后重发"));

        // Build a code that is sure to be wrong: 000000, or 111111 when the real code happens to
        // be 000000.
        String smsCode = Backend.lastCode(phone);
        ((EditText) bind.findViewById(R.id.captcha_edit)).setText(smsCode.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bind_btn).performClick();
        // The server's refusal text is shown, and the stored phone keeps its old value.
        AppServer.waitFor("the refusal", () -> text((TextView) bind.findViewById(R.id.error_msg)).length() > 0);
        assertEquals("验证码错误或已过期", text((TextView) bind.findViewById(R.id.error_msg)));
        assertEquals("13800000001", user("phone"));

        ((EditText) bind.findViewById(R.id.captcha_edit)).setText(smsCode);
        bind.findViewById(R.id.bind_btn).performClick();
        // A successful bind finishes the screen; the new phone must then be in both the backend
        // record and App's user response.
        AppServer.waitFor("the bind", bind::isFinishing);
        assertEquals(phone, user("phone"));
        assertEquals(phone, App.getUserResponse().getPhone());
    }

    @Test
    public void anEmailIsBoundWithTheCodeSentToIt() {
        person.findViewById(R.id.email).performClick();
        final EmailBindActivity bind = AppServer.open(EmailBindActivity.class);
        EditText field = (EditText) bind.findViewById(R.id.bind_id);
        field.setText("li@example.com");
        bind.findViewById(R.id.countdown_timer).performClick();
        AppServer.waitFor("the refusal", () -> text((TextView) bind.findViewById(R.id.error_msg)).length() > 0);
        assertEquals("该邮箱已绑定其他账号", text((TextView) bind.findViewById(R.id.error_msg)));
        // After the refusal the field stays editable, so a different address can be typed in.
        assertTrue(field.isFocusableInTouchMode());

        // An address nobody holds gets a code; the countdown starts at 59 and the button is not
        // clickable while it runs.
        String email = "zhang.new@example.com";
        field.setText(email);
        bind.findViewById(R.id.countdown_timer).performClick();
        AppServer.waitFor("the countdown", () -> text((TextView) bind.findViewById(R.id.countdown_timer)).endsWith("秒后重发"));
        assertTrue(text((TextView) bind.findViewById(R.id.countdown_timer)).startsWith("59"));
        assertNotEquals(true, bind.findViewById(R.id.countdown_timer).isClickable());

        ((EditText) bind.findViewById(R.id.captcha_edit)).setText(Backend.lastCode(email));
        // The code sent to this address, read from the backend, completes the bind.
        bind.findViewById(R.id.bind_btn).performClick();
        AppServer.waitFor("the bind", bind::isFinishing);
        assertEquals(email, user("email"));
        assertEquals(email, App.getUserResponse().getEmail());
    }
}
