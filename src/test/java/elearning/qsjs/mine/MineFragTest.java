/*
 * Checks the "mine" tab of the degree home screen. The test raises the backend's latest version so
 * the update dot shows, then logs in as teacher2 and reads the tab's fragment view. The `opened`
 * helper follows each entry to the screen it starts. Opening the settings screen and bringing the
 * home screen back through restart and resume hides the dot.
 */
package elearning.qsjs.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.mine.feedback.activity.HelpFeedback;
import elearning.qsjs.mine.scancode.activity.CaptureActivity;
import elearning.qsjs.mine.setting.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "mine" tab: name, update dot and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Clicks an entry and returns the class name of the activity it started, consuming that
     * started intent.
     */
    private static String opened(View entry) {
        entry.performClick();
        return AppServer.nextStarted().getComponent().getClassName();
    }

    @Test
    public void theMineTabShowsTheTeacherAndTheUpdateDotUntilTheSettingsAreSeen() {
        // A latest version of 2 is above the installed one, which is what makes the update dot
        // appear.
        Backend.state().getAsJsonObject("version").addProperty("latestVersion", 2);
        UpdateChecker.getInstance().checkVersion();
        AppServer.waitFor("the version check", () -> UpdateChecker.getInstance().getVersionInfo() != null);
        AppServer.login("teacher2", "123456");
        // The home screen is built from the very intent log-in started, so it gets whatever extras
        // log-in put on it.
        ActivityController<DegreeMainActivity> home =
                Robolectric.buildActivity(DegreeMainActivity.class, AppServer.nextStarted()).setup();

        ViewGroup tabs = (ViewGroup) home.get().findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.view_pager);
        // Page 1 of the pager holds MineFrag; its view is read after the tab click has selected
        // that page.
        View mine = ((MineFrag) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("李老师", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.update_hint_iv).getVisibility());

        // The avatar and the info row both open the profile screen.
        assertEquals(PersonActivity.class.getName(), opened(mine.findViewById(R.id.my_photo)));
        assertEquals(PersonActivity.class.getName(), opened(mine.findViewById(R.id.mine_info)));
        assertEquals(CaptureActivity.class.getName(), opened(mine.findViewById(R.id.mine_scan)));
        assertEquals(HelpFeedback.class.getName(), opened(mine.findViewById(R.id.feedback)));
        mine.findViewById(R.id.mine_setting).performClick();
        Intent settings = AppServer.nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The home screen is paused and stopped while settings is shown. The restart and resume
        // afterwards are what let the tab hide the dot.
        home.pause().stop();
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        home.restart().start().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.update_hint_iv).getVisibility());
    }
}
