/*
 * Exercises a course material's download row in ResourceActivity under two network types. On a
 * mobile network a tap brings up a prompt whose confirm button opens SettingsActivity. On Wi-Fi a
 * tap downloads the file, and a later tap opens it in OfficeActivity. The @Before method logs in
 * and builds the screen for class 3001 and course 4001, and row() waits for the single material
 * row to appear. The test ends by building OfficeActivity from the opening intent and checking its
 * title and that a TbsReaderView fills its container.
 */
package elearning.utils.view.downloadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.classlist.activity.ResourceActivity;
import elearning.qsjs.mine.setting.SettingsActivity;

import java.io.File;

import function.OfficeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A course material's download row, the downloaded document in OfficeActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseDownloadViewTest {

    @Rule
    public final AppServer server = new AppServer();

    private ResourceActivity course;

    @Before
    public void openTheCoursesMaterials() throws Exception {
        AppServer.login("teacher1", "123456");
        // The intent nextStarted hands back after the login is dropped, so the later call at the
        // settings check returns one that this test caused.
        AppServer.nextStarted();
        // The extras give a material count of 1, matching the single row that row() waits for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class)
                .putExtra("classId", "3001").putExtra("courseId", "4001")
                .putExtra("courseName", "Java 程序设计").putExtra("materialCount", 1);
        course = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
    }

    private View row() {
        final RecyclerView list = (RecyclerView) course.findViewById(R.id.recycler_view);
        // The list fills after the screen is built, so the row is awaited rather than read at
        // once; a second material would keep this wait from succeeding.
        AppServer.waitFor("the material row", () -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) course.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is replaced with a connected one of the given type. The two
        // halves of the test show the row prompting on TYPE_MOBILE and downloading on TYPE_WIFI.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aTapDownloadsOnWifiOrAsksForTheMobileSettingThenOpensTheDocument() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        row().findViewById(R.id.download_content).performClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(course.getString(R.string.flow_allow_tips),
                ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        // Confirming the prompt leads to SettingsActivity rather than to a download.
        prompt.findViewById(R.id.positive).performClick();
        assertEquals(SettingsActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // row() is called again after the network change, and that same View is then used for the
        // click, the wait and the later tap.
        final View row = row();
        assertEquals("课程大纲.txt", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.download_content).performClick();
        // The progress view turning GONE is taken as the end of the download; the next tap on the
        // same button then opens the file instead of downloading it.
        AppServer.waitFor("the download to finish", () -> row.findViewById(R.id.download_progress).getVisibility() == View.GONE);

        // BasicActivity ignores a start within a second of the last one (the settings screen)
        Thread.sleep(1100);
        row.findViewById(R.id.download_content).performClick();
        Intent open = AppServer.nextStarted();
        assertEquals(OfficeActivity.class.getName(), open.getComponent().getClassName());
        // The opening intent carries the downloaded file's path under filePath, and a non-empty
        // file there shows that the download wrote data.
        File file = new File(open.getStringExtra("filePath"));
        assertTrue(file.getPath(), file.length() > 0);

        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class, open).setup().get();
        // The toolbar shows the name without its suffix: 课程大纲.txt becomes 课程大纲.
        assertEquals("课程大纲", ((TextView) office.findViewById(R.id.toolbar_title)).getText().toString());
        View reader = ((android.view.ViewGroup) office.findViewById(R.id.office_container)).getChildAt(0);
        assertTrue(reader instanceof TbsReaderView);
    }
}
