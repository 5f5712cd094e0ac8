/*
 * setUp opens teacher1's first class from the classes tab as a ClassActivity. The tab helper
 * selects a pager page, waits for that page's list and lays it out. openFromMenu opens the toolbar
 * menu, taps one of its items and builds the activity the tap started for a result. returnResult
 * waits for that activity to finish and feeds its result back to the class screen. The tests edit
 * the class settings, list, delete and add courses, and list, verify, remove and add students,
 * checking both the screen and the Backend state through find.
 */
package elearning.qsjs.classlist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.classlist.ClassFragTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A class's screen, its settings, its courses and its students. */
@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {
    @Rule
    public AppServer server = new AppServer();
    private ClassActivity classActivity;

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        RecyclerView classes = (RecyclerView) ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.recycler_view);
        AppServer.waitFor("the classes", () -> classes.getAdapter().getItemCount() > 0);
        ClassFragTest.layout(classes);
        // The row is clickable only after the list has been laid out, since rows exist only then.
        classes.getChildAt(0).performClick();
        classActivity = AppServer.open(ClassActivity.class);
    }

    private RecyclerView tab(int index) {
        ViewPager pager = (ViewPager) classActivity.findViewById(R.id.viewpager);
        // The class screen has two pages, and ViewPager keeps one page on each side of the current
        // one by default. Both pages therefore exist, and getChildAt(index) finds the page at that
        // position.
        pager.setCurrentItem(index);
        final RecyclerView list = (RecyclerView) pager.getChildAt(index).findViewById(R.id.recycler_view);
        // Waits for rows to load, then lays the list out so that getChildAt returns real rows.
        AppServer.waitFor("tab " + index, () -> list.getAdapter().getItemCount() > 0);
        ClassFragTest.layout(list);
        return list;
    }

    /** Opens the menu item, runs the screen it starts and hands its result back to the class. */
    private <T extends android.app.Activity> T openFromMenu(int item, Class<T> type) {
        // The action item shows the class menu, and only then can an item inside it be tapped.
        shadowOf(classActivity).clickMenuItem(R.id.action_item);
        classActivity.findViewById(item).performClick();
        // peek leaves the request queued, so that returnResult can later take the same request
        // with getNext; the two calls must be used as a pair.
        return Robolectric.buildActivity(type, shadowOf(classActivity).peekNextStartedActivityForResult().intent).setup().get();
    }

    private void returnResult(android.app.Activity screen) {
        AppServer.waitFor("the screen to finish", screen::isFinishing);
        Intent request = shadowOf(classActivity).getNextStartedActivityForResult().intent;
        // Hands the finished screen's result code and data back against the original request, as
        // the system would when the activity returns.
        shadowOf(classActivity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Compares each row's key value as a string, so a numeric id 3001 matches "3001". Returns null
     * when no row matches, and throws a NullPointerException if a row lacks the key.
     */
    private static JsonObject find(String table, String key, String value) {
        for (com.google.gson.JsonElement e : Backend.state().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void opensAClassWithCourseAndStudentTabsAndAMenu() {
        assertEquals("Java 开发春季班", ((TextView) classActivity.findViewById(R.id.toolbar_title)).getText().toString());
        View menu = ((ViewGroup) classActivity.findViewById(R.id.class_menu)).getChildAt(0);
        // The class menu stays hidden until the toolbar's action item is tapped.
        assertEquals(View.GONE, menu.getVisibility());
        shadowOf(classActivity).clickMenuItem(R.id.action_item);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The class screen has two pages: courses first, then students.
        assertEquals(2, ((ViewPager) classActivity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void editsTheClassSettings() {
        CreateClassActivity edit = openFromMenu(R.id.class_setting, CreateClassActivity.class);
        assertEquals("Java 开发春季班", ((EditText) edit.findViewById(R.id.class_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.class_name)).setText("Java 秋季班");
        ((com.suke.widget.SwitchButton) edit.findViewById(R.id.scan_code_switch)).toggle(false);
        shadowOf(edit).clickMenuItem(R.id.action_item);
        returnResult(edit);
        JsonObject saved = find("classes", "id", "3001");
        assertEquals("Java 秋季班", saved.get("className").getAsString());
        assertEquals(0, saved.get("quickJoin").getAsInt());
        // The toolbar title must pick up the new name once the settings result has been handed
        // back.
        assertEquals("Java 秋季班", ((TextView) classActivity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void listsTheClassCourses() {
        View row = tab(0).getChildAt(0);
        assertEquals("Java 程序设计", ((TextView) row.findViewById(R.id.course_title)).getText().toString());
        assertEquals("3份", ((TextView) row.findViewById(R.id.courseware_count)).getText().toString());
        assertEquals("1份", ((TextView) row.findViewById(R.id.quiz_count)).getText().toString());
    }

    @Test
    public void deletesACourse() {
        RecyclerView courses = tab(0);
        ClassFragTest.deleteRow(courses, 0);
        AppServer.waitFor("the course to go", () -> courses.getAdapter().getItemCount() == 0);
        // Deleting a course row removes the course's id from the class's courseIds array.
        assertEquals(0, find("classes", "id", "3001").getAsJsonArray("courseIds").size());
    }

    @Test
    public void addsACourseFromTheSchoolsListAndByName() {
        CreateCourseActivity add = openFromMenu(R.id.creat_course, CreateCourseActivity.class);
        ListView all = (ListView) add.findViewById(R.id.course_list);
        // The school has two courses, and typing in the search box filters them down to the single
        // match.
        AppServer.waitFor("the school's courses", () -> all.getAdapter().getCount() == 2);
        ((EditText) add.findViewById(R.id.search_course)).setText("数据库");
        assertEquals(1, all.getAdapter().getCount());
        // getView creates a row view only so that performItemClick has a view to pass; the click
        // selects the filtered course.
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        // The first press adds the picked course and shows both school courses again; the second
        // press saves and finishes.
        shadowOf(add).clickMenuItem(R.id.action_item);
        assertEquals(2, all.getAdapter().getCount());
        shadowOf(add).clickMenuItem(R.id.action_item);
        returnResult(add);
        JsonArray ids = find("classes", "id", "3001").getAsJsonArray("courseIds");
        // The seeded id stays a number, while the added id is stored as a string, so the array
        // prints as a mix of both.
        assertEquals("[4001,\"4002\"]", ids.toString());
        RecyclerView courses = tab(0);
        AppServer.waitFor("two courses", () -> courses.getAdapter().getItemCount() == 2);

        // The earlier request was already taken by returnResult, so the peek sees this new
        // request.
        add = openFromMenu(R.id.creat_course, CreateCourseActivity.class);
        add.findViewById(R.id.create_new_course).performClick();
        ((EditText) add.findViewById(R.id.select_course)).setText("算法");
        shadowOf(add).clickMenuItem(R.id.action_item);
        // Creating a course by name is checked only on the backend, where a course with that name
        // must appear.
        AppServer.waitFor("the new course", () -> find("courses", "courseName", "算法") != null);
    }

    @Test
    public void listsTheStudents() {
        RecyclerView students = tab(1);
        // Student 0 is verified and student 1 is waiting, as the badges below show.
        assertEquals(2, students.getAdapter().getItemCount());
        View waiting = students.getChildAt(1);
        assertEquals("赵小红", ((TextView) waiting.findViewById(R.id.student_name)).getText().toString());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.state_wait).getVisibility());
        assertEquals(View.VISIBLE, students.getChildAt(0).findViewById(R.id.state_pass).getVisibility());
    }

    @Test
    public void verifiesAWaitingStudent() {
        RecyclerView students = tab(1);
        students.getChildAt(1).findViewById(R.id.state_wait).performClick();
        AppServer.waitFor("the verification", () -> find("students", "id", "9002").get("isVerified").getAsInt() == 1);
        // The verify reloads the list and replaces its rows, so each check lays the list out again
        // before looking at the second row's waiting badge.
        AppServer.waitFor("the reloaded list", () -> {
            ClassFragTest.layout(students);
            return students.getChildCount() == 2
                    && students.getChildAt(1).findViewById(R.id.state_wait).getVisibility() == View.GONE;
        });
    }

    @Test
    public void removesAStudent() {
        RecyclerView students = tab(1);
        ClassFragTest.deleteRow(students, 0);
        AppServer.waitFor("the student to go", () -> students.getAdapter().getItemCount() == 1);
        // Removing a student deletes its row from the backend's students array entirely.
        assertEquals(null, find("students", "id", "9001"));
    }

    @Test
    public void addsAStudentWithAValidPhone() {
        CreateStudentActivity add = openFromMenu(R.id.creat_student, CreateStudentActivity.class);
        ((EditText) add.findViewById(R.id.student_name)).setText("孙小强");
        ((EditText) add.findViewById(R.id.student_phone)).setText("1390000");
        shadowOf(add).clickMenuItem(R.id.action_item);
        // A seven-digit phone number is refused with a toast, and the next save uses an
        // eleven-digit number, which is accepted.
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.student_phone)).setText("13900000003");
        shadowOf(add).clickMenuItem(R.id.action_item);
        returnResult(add);
        JsonObject student = find("students", "phone", "13900000003");
        assertEquals("孙小强", student.get("displayName").getAsString());
        // The list is looked up again after the result, and the pager must now be on the students
        // page.
        RecyclerView students = (RecyclerView) ((ViewPager) classActivity.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.recycler_view);
        AppServer.waitFor("three students", () -> students.getAdapter().getItemCount() == 3);
        assertEquals(1, ((ViewPager) classActivity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
