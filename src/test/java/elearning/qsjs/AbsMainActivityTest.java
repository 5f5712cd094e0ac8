/*
 * Logs in as one of two seeded teachers and opens that teacher's home activity. The test compares
 * the tab titles, read from the tab layout's children, with the pager adapter's fragment classes
 * at each position. The training home has three tabs, backed by LiveFrag, ClassFrag and MineFrag.
 * The degree home has two tabs, backed by CourseWareFrag and MineFrag, and the test also checks
 * that tapping a tab moves the pager and the selection. Two back presses in a row first only show
 * a toast, then finish the activity.
 */
package elearning.qsjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.classlist.ClassFrag;
import elearning.qsjs.courseware.fragment.CourseWareFrag;
import elearning.qsjs.live.LiveFrag;
import elearning.qsjs.mine.MineFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screens with their tabs (the tab host is AbsMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class AbsMainActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Joins the children's texts with single spaces, and trim drops the trailing one; a child that
     * is not a TextView throws a ClassCastException.
     */
    private static String tabs(AbsMainActivity home) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void theTrainingHomeScreenHasLiveClassesAndMe() {
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        assertEquals("直播 班级 我的", tabs(home));
        // The tab order must line up with the adapter's positions, so each position is checked for
        // its fragment class.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof LiveFrag);
        assertTrue(pages.getItem(1) instanceof ClassFrag);
        assertTrue(pages.getItem(2) instanceof MineFrag);
    }

    @Test
    public void theDegreeHomeScreenHasCoursewareAndMeAndBackTwiceLeaves() {
        AppServer.login("teacher2", "123456");
        DegreeMainActivity home = AppServer.open(DegreeMainActivity.class);
        assertEquals("课件 我的", tabs(home));
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof CourseWareFrag);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof MineFrag);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_layout);
        // Tapping the second tab must move the pager to index 1 and move the selected state from
        // the first tab to the second.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // The first back press only shows a toast and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press is sent without advancing the clock, so it falls inside whatever window
        // the first press opened, and the activity finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
