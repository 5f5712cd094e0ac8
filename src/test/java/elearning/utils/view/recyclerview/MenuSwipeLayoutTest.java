/*
 * Opens ClassActivity for class 3001 and drags the first course row left twice, using slow, evenly
 * spaced moves. Each time it checks that the row settles with its scroll equal to the menu's
 * width, then it taps the menu and reads the delete prompt. touch sends one event straight to the
 * row. slowDrag builds a full down, move and up sequence from touch, then draws the list over
 * several frames so the row's settle animation runs. The first drag goes past half the menu, and
 * the second starts from the open state and goes past its whole width.
 */
package elearning.utils.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.classlist.activity.ClassActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Dragging a course row to the left opens its menu, and the menu's tap reaches the list. */
@RunWith(RobolectricTestRunner.class)
public class MenuSwipeLayoutTest {

    @Rule
    public final AppServer server = new AppServer();

    private static void touch(MenuSwipeLayout row, int action, float x, long time) {
        // The down time is 0 and y stays at 20, so the drag is purely horizontal; each event is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 20, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void slowDrag(RecyclerView list, MenuSwipeLayout row, float distance) {
        // Times start from uptimeMillis, the main looper's clock. Six moves 300 ms apart cover the
        // distance in equal steps, and the release comes at t+2100, 300 ms after the last move at
        // t+1800.
        long t = SystemClock.uptimeMillis();
        touch(row, MotionEvent.ACTION_DOWN, 300, t);
        for (int step = 1; step <= 6; step++) {
            touch(row, MotionEvent.ACTION_MOVE, 300 - step * distance / 6, t + step * 300);
        }
        touch(row, MotionEvent.ACTION_UP, 300 - distance, t + 2100);
        // frames: drawing the list runs the rows' scroll animation
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.draw(canvas);
        }
    }

    @Test
    public void aLeftDragOpensTheRowMenuWhoseTapAsksToDelete() throws Exception {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassActivity.class)
                .putExtra("classId", "3001").putExtra("name", "Java 开发春季班");
        ClassActivity screen = Robolectric.buildActivity(ClassActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        AppServer.waitFor("the course rows", () -> list.getChildCount() > 0);

        MenuSwipeLayout row = (MenuSwipeLayout) list.getChildAt(0);
        int menuWidth = row.findViewById(R.id.swipe_menu).getWidth();
        assertTrue(menuWidth > 0);
        // past half of the menu, slowly: the row settles open
        slowDrag(list, row, menuWidth * 0.7f);
        assertEquals(menuWidth, row.getScrollX());
        assertTrue(row.isSwipeEnabled());
        // on past the menu's whole width, slowly: it stays open
        slowDrag(list, row, menuWidth * 0.5f);
        assertEquals(menuWidth, row.getScrollX());

        // Clicking the menu view itself has to reach the list, which asks to delete the row's
        // course, Java 程序设计.
        row.findViewById(R.id.swipe_menu).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("删除后无法恢复，确定删除课程“Java 程序设计”吗？", message.getText().toString());
    }
}
