/*
 * Drives the resource screen of a course through Robolectric against the backend of the AppServer
 * rule. setUp logs in teacher1, walks from the home tabs through the class and course lists, and
 * keeps the ResourceActivity that opens. The tab helper switches pages and waits for each list
 * before rows are read. The tests cover downloading, opening and deleting a material, paging, a
 * quiz that reopens on its last question, and inline and full-screen courseware playback.
 * Backend.state() is edited before a screen loads it, so each seed has to come before the screen
 * that reads it opens.
 */
package elearning.qsjs.classlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.classlist.ClassFragTest;
import elearning.qsjs.classlist.fragment.CourseWareFrag;
import elearning.qsjs.classlist.quiz.QuizContentActivity;
import elearning.qsjs.live.LiveFragTest;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A course's materials, quizzes and coursewares. */
@RunWith(RobolectricTestRunner.class)
public class ResourceActivityTest {
    /**
     * JUnit creates this rule anew for each test method, because it is an instance field.
     */
    @Rule
    public AppServer server = new AppServer();
    /**
     * setUp sets this; theShownRowsKeepTheirMenusWhileTheNextPageLoads replaces it with an
     * activity built from its own intent.
     */
    private ResourceActivity resources;

    @Before
    public void setUp() throws Exception {
        // The shadow ConnectivityManager reports a connected Wi-Fi network, so any connectivity
        // check the screens make during the walk sees a connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The third courseware of the first course gets a contentUrl under LiveFragTest.FILES that
        // ends in jdk.m3u8; playsACoursewareInlineAndFullScreen taps row 2 and plays this URL.
        JsonObject course = Backend.state().getAsJsonArray("courses").get(0).getAsJsonObject();
        course.getAsJsonArray("coursewares").get(2).getAsJsonObject().addProperty("contentUrl", LiveFragTest.FILES + "seed/jdk.m3u8");
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // The classes list sits in page 1 of the home ViewPager, which the click on tab 1 just
        // above selects.
        RecyclerView classes = (RecyclerView) ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.recycler_view);
        // Polls until the adapter holds rows; ClassFragTest.layout then gives the list child
        // views, so getChildAt(0) is not null.
        AppServer.waitFor("the classes", () -> classes.getAdapter().getItemCount() > 0);
        ClassFragTest.layout(classes);
        classes.getChildAt(0).performClick();
        ClassActivity classActivity = AppServer.open(ClassActivity.class);
        RecyclerView courses = (RecyclerView) ((ViewPager) classActivity.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recycler_view);
        AppServer.waitFor("the courses", () -> courses.getAdapter().getItemCount() > 0);
        ClassFragTest.layout(courses);
        courses.getChildAt(0).performClick();
        // The course row's click leads to ResourceActivity, which AppServer.open returns.
        resources = AppServer.open(ResourceActivity.class);
    }

    /**
     * Moves the pager to page index, waits until that page's list has at least one item and lays
     * it out, so rows can be read with getChildAt; a tab whose list stays empty never satisfies
     * the wait.
     */
    private RecyclerView tab(int index) {
        ViewPager pager = (ViewPager) resources.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        final RecyclerView list = (RecyclerView) pager.getChildAt(index).findViewById(R.id.recycler_view);
        AppServer.waitFor("tab " + index, () -> list.getAdapter().getItemCount() > 0);
        ClassFragTest.layout(list);
        return list;
    }

    @Test
    public void downloadsOpensAndDeletesAMaterial() {
        RecyclerView materials = tab(0);
        View row = materials.getChildAt(0);
        assertEquals("课程大纲.txt", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.download_content).performClick();
        // A one-element array lets the lambda pass back the file it found, since a captured local
        // must be effectively final.
        File[] saved = new File[1];
        AppServer.waitFor("the download", () -> {
            // Downloads land under cacheRoot/material/3001/4001, the same ids the paging test
            // passes as classId and courseId; the wait ends only when the first file there is 80
            // bytes long, so a file that is still being written does not pass.
            File dir = new File(CachePaths.cacheRoot + "/material/3001/4001/");
            File[] files = dir.listFiles();
            saved[0] = files == null || files.length == 0 ? null : files[0];
            return saved[0] != null && saved[0].length() == 80;
        });
        // The saved name ends with "_" plus the material title, so something is put in front of
        // the title.
        assertTrue(saved[0].getName().endsWith("_课程大纲.txt"));
        // The download button is clicked again only after the progress view is hidden; then the
        // click opens the file, and the started intent carries its path as filePath.
        AppServer.waitFor("the finished row", () -> row.findViewById(R.id.download_progress).getVisibility() == View.GONE);
        row.findViewById(R.id.download_content).performClick();
        Intent opened = AppServer.nextStarted();
        assertEquals(saved[0], new File(opened.getStringExtra("filePath")));
        // The row menu on row 0 is used, then the test polls until the downloaded file no longer
        // exists.
        ClassFragTest.tapRowMenu(materials, 0);
        AppServer.waitFor("the file to go", () -> !saved[0].exists());
        // With nothing in full screen, Back finishes this activity; compare the last test, where
        // Back only leaves full screen.
        resources.onBackPressed();
        assertTrue(resources.isFinishing());
    }

    @Test
    public void theShownRowsKeepTheirMenusWhileTheNextPageLoads() {
        // Ten deep copies of the first material with ids 5101 to 5110 give 11 materials in all,
        // one more than the 10 rows of the first page.
        for (int copy = 1; copy <= 10; copy++) {
            JsonObject material = Backend.state().getAsJsonArray("materials").get(0).getAsJsonObject().deepCopy();
            material.addProperty("id", 5100 + copy);
            Backend.state().getAsJsonArray("materials").add(material);
        }
        // The activity is built straight from an intent with class, course and materialCount 11,
        // instead of through setUp's walk, so that it loads the enlarged materials list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class)
                .putExtra("classId", "3001").putExtra("courseId", "4001")
                .putExtra("courseName", "Java 程序设计").putExtra("materialCount", 11);
        resources = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        RecyclerView materials = tab(0);
        // The first page holds 10 rows, so the eleventh is still to come.
        assertEquals(10, materials.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page; the menu tap below happens while that
        // page is loading.
        materials.scrollBy(0, 10000);
        // The wait for 11 items shows that the next page still arrives after the tap on a shown
        // row's menu.
        ClassFragTest.tapRowMenu(materials, 0);
        AppServer.waitFor("the next page", () -> materials.getAdapter().getItemCount() == 11);
    }

    @Test
    public void opensAQuizAndRemembersItsPage() {
        RecyclerView quizzes = tab(1);
        assertEquals("第一章练习", ((TextView) quizzes.getChildAt(0).findViewById(R.id.material_name)).getText().toString());
        quizzes.getChildAt(0).performClick();
        Intent intent = AppServer.nextStarted();
        // Robolectric does not launch a started activity by itself, so the quiz is built from the
        // captured intent; the same intent is reused below.
        QuizContentActivity quiz = Robolectric.buildActivity(QuizContentActivity.class, intent).setup().get();
        // questionCount and currentIndex are fields of the activity, read directly.
        AppServer.waitFor("the questions", () -> quiz.questionCount > 0);
        assertEquals(0, quiz.currentIndex);
        View first = ((ViewGroup) quiz.findViewById(R.id.exercise_container)).getChildAt(0);
        // On first open, the analysis line of the first question is visible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.analysis_line).getVisibility());
        quiz.findViewById(R.id.tab_card).performClick();
        android.widget.GridView cards = (android.widget.GridView) quiz.findViewById(R.id.card);
        assertEquals(View.VISIBLE, cards.getVisibility());
        // Choosing card position 1 jumps to question index 1 and hides the card grid again.
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        assertEquals(1, quiz.currentIndex);
        assertEquals(View.GONE, cards.getVisibility());
        quiz.findViewById(R.id.tab_analysis).performClick();
        // After tab_analysis is clicked, the analysis line inside the view with id 1 is gone.
        assertEquals(View.GONE, quiz.findViewById(1).findViewById(R.id.analysis_line).getVisibility());

        // A second activity built from the same intent opens at index 1, so the page left last
        // time is kept between instances.
        QuizContentActivity again = Robolectric.buildActivity(QuizContentActivity.class, intent).setup().get();
        AppServer.waitFor("the questions again", () -> again.questionCount > 0);
        assertEquals(1, again.currentIndex);
    }

    @Test
    public void playsACoursewareInlineAndFullScreen() {
        RecyclerView coursewares = tab(2);
        // Three coursewares; the row at index 2 is the one whose contentUrl setUp replaced.
        assertEquals(3, coursewares.getAdapter().getItemCount());
        View video = coursewares.getChildAt(2);
        assertEquals("1.1.1 安装 JDK", ((TextView) video.findViewById(R.id.courseware_title)).getText().toString());
        video.performClick();
        // The fragment at index 2 of the manager is the courseware page, and it exposes its player
        // view as mediaPlayer.
        CourseWareFrag frag = (CourseWareFrag) resources.getSupportFragmentManager().getFragments().get(2);
        View player = frag.mediaPlayer;
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view).getVisibility());
        // A DOWN and an UP at the same point and time form a tap on the player; the controller
        // then shows as the latest PopupWindow.
        long now = android.os.SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        PopupWindow controller = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        controller.getContentView().findViewById(R.id.full_screen).performClick();
        assertTrue(frag.mediaPlayer.isFullScreen());
        // In full screen the courseware list is hidden.
        assertEquals(View.GONE, coursewares.getVisibility());
        // Back leaves full screen rather than finishing the activity.
        resources.onBackPressed();
        assertFalse(frag.mediaPlayer.isFullScreen());
        assertFalse(resources.isFinishing());
    }
}
