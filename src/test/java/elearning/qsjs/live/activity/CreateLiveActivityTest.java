/*
 * Robolectric test of the create-recording screen reached from the live tab's add button, against
 * the AppServer rule's replacement server. The one test walks the screen's checks in order: camera
 * permission, then a name, then class and course from picker dialogs. It ends by reading the
 * record carried by the intent that opens LiveRoomActivity.
 */
package elearning.qsjs.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.bean.request.RecordBean;
import elearning.qsjs.TrainMainActivity;
import elearning.utils.dialog.PickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting up a recording opens the live room with it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Clicks row index of the latest dialog's list, building the row view from the adapter because
     * performItemClick needs a view; the position is also passed as the id.
     */
    private static void pick(int index) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    @Test
    public void setsUpARecordingAndOpensTheRoom() {
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.btn_add).performClick();
        CreateLiveActivity create = AppServer.open(CreateLiveActivity.class);
        // Before camera and audio are granted, the create button only shows the permission toast.
        create.findViewById(R.id.create_live).performClick();
        assertEquals("无法获取摄像头权限，请在手机应用权限管理中打开示例应用摄像头权限！", ShadowToast.getTextOfLatestToast());
        shadowOf(create).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Runs the main looper's pending work so the grant and the last toast are settled before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.create_live).performClick();
        assertEquals("请输入录课名称", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) create.findViewById(R.id.live_name)).setText("第二课");
        // Clicks class_name again on each poll until a PickerDialog is the latest dialog and is
        // showing.
        AppServer.waitFor("the classes", () -> {
            create.findViewById(R.id.class_name).performClick();
            // the home list's loading dialog may still show: wait for the picker itself
            return ShadowDialog.getLatestDialog() instanceof PickerDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Index 0 gives class 3001 and, from the course picker, its first course 4001.
        pick(0);
        create.findViewById(R.id.course_name).performClick();
        pick(0);
        create.findViewById(R.id.create_live).performClick();
        Intent room = AppServer.nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The default passed here is true, so reading false shows the create screen set is_live to
        // false for a recording.
        assertFalse(room.getBooleanExtra("is_live", true));
        RecordBean record = (RecordBean) room.getSerializableExtra("record_bean");
        assertEquals("第二课", record.getName());
        assertEquals("3001", record.getClassId());
        assertEquals(Integer.valueOf(4001), record.getCourseId());
        assertEquals("Java 程序设计", record.getCourseName());
        // Video type 3 is the value LiveFragTest gives its seeded local recording.
        assertEquals(3, record.getVideoType());
    }
}
