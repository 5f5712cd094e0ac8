/*
 * Checks the help and feedback screens against the rule's backend. `setUp` logs in as teacher1,
 * opens the help home and waits for its pinned posts. Tests then go on to the category list, a
 * post list and a post page, a ticket with a picture, and the online chat. Checks read on-screen
 * texts through MineTests. They also read the help desk's SharedPreferences and teacher1's record
 * in the backend state, where the help-desk contact appears under "kf5".
 */
package elearning.qsjs.mine.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.mine.MineTests;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Help home, help categories and posts, a post, a feedback ticket, the online chat. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * A fresh help home screen, built in each setUp.
     */
    private HelpFeedback help;

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
        help = Robolectric.buildActivity(HelpFeedback.class).setup().get();
        // The pinned posts arrive from the server after the screen is created, so every test
        // begins once one of them is shown.
        AppServer.waitFor("the pinned posts", () -> MineTests.find(list(help), "直播可以暂停吗？") != null);
    }

    /**
     * Each of these screens keeps its list under the same recycler_view id.
     */
    private static View list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    /**
     * teacher1 is the first backend user. The record is read again on each call, so changes the
     * app makes on the server show up.
     */
    private static JsonObject teacher() {
        return Backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void theHelpHomeListsThePinnedPostsFromTheServer() {
        assertNotNull(MineTests.find(list(help), "热门问题"));
        assertNotNull(MineTests.find(list(help), "忘记密码怎么办？"));
        // "如何绑定邮箱？" is a post but not pinned, so the home lists it nowhere; it shows up under its
        // category below.
        assertEquals(null, MineTests.find(list(help), "如何绑定邮箱？"));
    }

    @Test
    public void theCategoriesLeadToTheirPostsAndAPost() {
        help.findViewById(R.id.all_question).performClick();
        ForumActivity forum = AppServer.open(ForumActivity.class);
        AppServer.waitFor("the categories", () -> MineTests.find(list(forum), "直播与录课") != null);
        MineTests.click(list(forum), "账号与登录");
        PostListActivity posts = AppServer.open(PostListActivity.class);
        // The post list takes its title from the category that was clicked.
        assertEquals("账号与登录", ((TextView) posts.findViewById(R.id.toolbar_title)).getText().toString());
        AppServer.waitFor("the posts", () -> MineTests.find(list(posts), "如何绑定邮箱？") != null);
        MineTests.click(list(posts), "如何绑定邮箱？");
        Intent post = AppServer.nextStarted();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        // The post opens in WebActivity, with the post's title passed in the "name" extra.
        assertEquals("如何绑定邮箱？", post.getStringExtra("name"));
    }

    @Test
    public void aPinnedPostIsShownAsItsPage() {
        MineTests.click(list(help), "忘记密码怎么办？");
        WebActivity page = AppServer.open(WebActivity.class);
        assertEquals("忘记密码怎么办？", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // The page loads the post's HTML through `loadDataWithBaseURL`, and the shadow keeps the
        // data last passed to it.
        String html = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>在登录页点“忘记密码”，用绑定的手机接收验证码后重设。</p>", html);
    }

    @Test
    public void aTicketWithAPictureIsFiledAndTheChangedPhoneIsSaved() throws Exception {
        help.findViewById(R.id.feedback).performClick();
        Intent form = AppServer.nextStarted();
        assertEquals(LeaveMessageActivity.class.getName(), form.getComponent().getClassName());
        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class, form).setup().get();
        // The email field is filled in ahead from the teacher's profile.
        assertEquals("zhang@example.com", ((EditText) leave.findViewById(R.id.email)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // With the looper idled so layout has run, the submit button is 48 dp tall: at density 2.0
        // that is 96 pixels.
        assertEquals(Math.round(48 * leave.getResources().getDisplayMetrics().density), leave.findViewById(R.id.submit).getHeight());
        ((EditText) leave.findViewById(R.id.feedback_edit_content)).setText("直播时学生端画面卡顿，请帮忙看看");
        ((EditText) leave.findViewById(R.id.phone)).setText("13900000008");

        leave.findViewById(R.id.add_pic).performClick();
        Intent picker = AppServer.nextStarted();
        File picture = new File(leave.getFilesDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Plays the picture picker's answer: a list with the one PNG path under "select_result".
        shadowOf(leave).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // "1/4" counts one picked picture out of the four the form accepts.
        assertEquals("1/4", ((TextView) leave.findViewById(R.id.img_number)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        leave.findViewById(R.id.submit).performClick();
        // Filing the ticket ends in a dialog, and its OK button closes the form.
        AppServer.waitFor("the ticket", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        assertTrue(leave.isFinishing());
        // Filed tickets are kept as a JSON array under "tickets" in the "kf5_help_desk"
        // preferences; "[]" stands in when none was saved.
        JSONArray tickets = new JSONArray(leave.getSharedPreferences("kf5_help_desk", Context.MODE_PRIVATE).getString("tickets", "[]"));
        JSONObject ticket = tickets.getJSONObject(0);
        assertEquals("直播时学生端画面卡顿，请帮忙看看", ticket.getString("content"));
        // The ticket's uploads are a JSON array in string form, holding the one picture.
        assertEquals(1, new JSONArray(ticket.getString("uploads")).length());

        // Hands the form's result back to the help home, which sends the changed phone number to
        // the server.
        shadowOf(help).receiveResult(form, shadowOf(leave).getResultCode(), shadowOf(leave).getResultIntent());
        AppServer.waitFor("the contact on the server", () -> teacher().has("kf5"));
        assertEquals("13900000008", teacher().getAsJsonObject("kf5").get("kf5Phone").getAsString());
    }

    @Test
    public void theOnlineChatOpensTheHelpDesksChatScreen() {
        help.findViewById(R.id.chat).performClick();
        ChatActivity chat = AppServer.open(ChatActivity.class);
        // With no agent online, the chat screen shows that the message is kept.
        assertNotNull(MineTests.find(chat.getWindow().getDecorView(), "客服不在线，消息已留存"));
        AppServer.waitFor("the contact on the server", () -> teacher().has("kf5"));
        // Opening the chat also stores a help-desk contact on the server, here with the teacher's
        // email.
        assertEquals("zhang@example.com", teacher().getAsJsonObject("kf5").get("kf5Email").getAsString());
    }
}
