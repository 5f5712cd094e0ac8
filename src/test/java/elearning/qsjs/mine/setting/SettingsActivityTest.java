/*
 * A Robolectric test that walks once through the settings screen. It sets the backend's
 * latestVersion to 2 before building the screen, so checking from the shown version 1.0 reports an
 * update. The update is downloaded through two dialogs, and the APK file behind the installer
 * intent must be non-empty. The test then flips both switches and reads them back from
 * SettingsPreferences. Last, the log-out dialog must start LoginActivity and leave the user logged
 * out.
 */
package elearning.qsjs.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.login.LoginActivity;
import elearning.qsjs.mine.MineTests;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings: version, update check and download, the two switches, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
    }

    @Test
    public void theUpdateIsFoundAndDownloadedTheSwitchesAreKeptAndTheTeacherLogsOut() throws Exception {
        // This must be set before the screen is built and before the update check asks the server.
        Backend.state().getAsJsonObject("version").addProperty("latestVersion", 2);
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final TextView update = (TextView) settings.findViewById(R.id.update_tv);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("点击检测新版本", update.getText().toString());
        // After the looper runs, the layout is done, so the log-out row has a measured height of
        // 48dp in pixels, e.g. 96 at density 2.0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.round(48 * settings.getResources().getDisplayMetrics().density), settings.findViewById(R.id.logout).getHeight());

        update.performClick();
        // The first tap only checks for a version; once the text reads 有新版本可用, a second tap opens
        // the update dialog.
        AppServer.waitFor("the version check", () -> "有新版本可用".equals(update.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        update.performClick();
        MineTests.clickInDialog("立即更新");
        MineTests.clickInDialog("确认");
        AppServer.waitFor("the download", () -> "下载完成，点击安装".equals(update.getText().toString()));
        // After the download, the next started activity is the installer, carrying the APK's file
        // path and MIME type.
        Intent install = AppServer.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        apk.delete(); // its folder is fixed for the JVM: other tests download it afresh

        ((SwitchButton) settings.findViewById(R.id.flow_setting__switchBtn)).setChecked(true);
        ((SwitchButton) settings.findViewById(R.id.sync_fodder_switch)).setChecked(false);
        // Advance the main looper by one second before reading the saved preferences back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SettingsPreferences.getInstance(settings).isFlowAllowed());
        assertFalse(SettingsPreferences.getInstance(settings).isFodderSyncEnabled());

        Thread.sleep(1000); // BasicActivity drops a second start within a second of the installer's
        settings.findViewById(R.id.logout).performClick();
        MineTests.clickInDialog("退出登录");
        // Confirming in the log-out dialog starts LoginActivity and clears the logged-in flag.
        assertEquals(LoginActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        assertFalse(App.getUserResponse().isLogined());
    }
}
