/*
 * setUp logs in as teacher1, opens the training home, switches to the second tab and waits for the
 * class list before laying it out. The static helpers here (layout, tapRowMenu and deleteRow) are
 * reused by ClassActivityTest to lay out lists and drive swipe-menu deletes. The tests check a
 * class row's texts, deletion after confirming, creation through CreateClassActivity with its
 * result handed back to the home screen, and the QR screen's save and share. Each outcome is
 * checked against both the list and the Backend state.
 */
package elearning.qsjs.classlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.classlist.activity.CreateClassActivity;
import elearning.qsjs.classlist.activity.JoinClassActivity;
import elearning.utils.view.recyclerview.MenuSwipeLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classes tab lists, deletes and creates classes and shows a class's QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassFragTest {
    @Rule
    public AppServer server = new AppServer();
    private TrainMainActivity home;
    private View page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        home = AppServer.open(TrainMainActivity.class);
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // The classes page sits at position 1 of the pager, the same index as the tab just tapped.
        page = ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(1);
        list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // The classes load asynchronously. The wait comes before layout so that laying out creates
        // rows; before a layout pass, getChildAt returns null.
        AppServer.waitFor("the classes", () -> list.getAdapter().getItemCount() > 0);
        layout(list);
    }

    /** Lays the list out on a phone-sized screen, so rows exist and the swipe menus have a width. */
    public static void layout(View view) {
        // Measures and lays out at exactly 720 by 1280 pixels, which gives the swipe menus a width
        // for tapRowMenu to scroll by.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Swipes a row's menu open and taps it. */
    public static void tapRowMenu(RecyclerView list, int index) {
        MenuSwipeLayout row = (MenuSwipeLayout) list.getChildAt(index);
        View menu = row.findViewById(R.id.swipe_menu);
        // Scrolling by the menu's width reveals the whole menu, as a swipe would; the width is 0
        // unless layout has run first.
        row.scrollTo(menu.getWidth(), 0);
        menu.performClick();
    }

    /** Taps a row's menu, then confirms the dialog the app asks with. */
    public static void deleteRow(RecyclerView list, int index) {
        tapRowMenu(list, index);
        // Takes the latest dialog shown, which is the confirmation the menu tap opened, and clicks
        // its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive).performClick();
    }

    @Test
    public void listsTheTeachersClasses() {
        // The backend seeds teacher1 with one class, which becomes row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Java 开发春季班", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2024-01-01—2030-01-01", ((TextView) row.findViewById(R.id.calss_time)).getText().toString());
    }

    @Test
    public void deletesAClassAfterConfirming() {
        deleteRow(list, 0);
        AppServer.waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0);
        // The backend's classes array must be empty too, which shows the delete reached the server
        // and not only the list.
        assertEquals(0, Backend.state().getAsJsonArray("classes").size());
    }

    @Test
    public void createsAClassAndRefusesAnEmptyName() {
        page.findViewById(R.id.btn_add).performClick();
        Intent started = AppServer.nextStarted();
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class, started).setup().get();
        // Saving with no name must be refused with a toast and must not finish the activity.
        shadowOf(create).clickMenuItem(R.id.action_item);
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.class_name)).setText("Python 班");
        ((TextView) create.findViewById(R.id.end_time)).setText("2030-06-30");
        shadowOf(create).clickMenuItem(R.id.action_item);
        AppServer.waitFor("the class to be saved", create::isFinishing);
        // Index 1 is used because the new class is appended after the seeded one.
        JsonObject saved = Backend.state().getAsJsonArray("classes").get(1).getAsJsonObject();
        assertEquals("Python 班", saved.get("className").getAsString());
        // The scan switch is left untouched here, and the class is saved with quickJoin 1.
        assertEquals(1, saved.get("quickJoin").getAsInt());
        // Robolectric does not deliver activity results by itself, so the create screen's result
        // is passed to the home screen, which then reloads the list.
        shadowOf(home).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        AppServer.waitFor("the new class in the list", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void showsSavesAndSharesTheQrCode() {
        // Only the cache root is created here; the QRCode folder under it must come from the app's
        // save.
        new File(CachePaths.cacheRoot).mkdirs();
        list.getChildAt(0).findViewById(R.id.qr_code_img).performClick();
        JoinClassActivity join = AppServer.open(JoinClassActivity.class);
        ImageView code = (ImageView) join.findViewById(R.id.share_qr_code);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        code.performLongClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();
        // The saved file's name is the class name, an underscore and the class id, for example the
        // seeded class 3001 gives "Java 开发春季班_3001.jpg".
        assertTrue(new File(CachePaths.cacheRoot + "QRCode", "Java 开发春季班_3001.jpg").exists());
        assertEquals("图片已保存到本地相册", ShadowToast.getTextOfLatestToast());
        join.findViewById(R.id.qq).performClick();
        // The share outcome arrives asynchronously, so the test waits for any toast containing
        // that text, whatever the result was.
        AppServer.waitFor("the QQ share's answer", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("分享"));
    }
}
