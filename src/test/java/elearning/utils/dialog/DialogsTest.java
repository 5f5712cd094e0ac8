/*
 * A Robolectric test that drives each dialog helper on a bare Activity the way its callers do.
 * Every callback appends to one events list, so the final assert fixes both which callbacks fired
 * and their order. It covers a confirm and a message dialog, a progress dialog that closes itself
 * after success, and an edit dialog with a five-character limit. It also covers a text dialog
 * cancelled with its left button, a bottom list and a picker.
 */
package elearning.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.classlist.model.Pickers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialogs as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Text of a TextView inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmMessageProgressEditTextListAndPickerDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();

        // The confirm button carries the given label; clicking it runs the callback and closes the
        // dialog.
        DialogUtils.showConfirm(activity, "确定退出直播？", "退出", () -> events.add("confirmed"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(confirm, R.id.alert_ok));
        confirm.findViewById(R.id.alert_ok).performClick();
        assertFalse(confirm.isShowing());

        DialogUtils.showMessage(activity, "已保存");
        assertEquals("已保存", text(ShadowDialog.getLatestDialog(), R.id.alert_content));

        final ProgressDialog progress = DialogUtils.showProgress(activity, "请稍候");
        assertTrue(progress.isShowing());
        progress.showSuccess("上传成功");
        // After showSuccess, the progress dialog closes without a further call.
        AppServer.waitFor("the progress to close itself", () -> !progress.isShowing());

        // Limit 5: typing the six characters 第一章节名称 keeps 第一章节名 and shows max_input_tips with 5.
        EditDialog edit = DialogUtils.createEditDialog(activity, "重命名", "名称", 5);
        edit.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                events.add("renamed");
            }
        });
        edit.show();
        ((EditText) edit.findViewById(R.id.edit_content)).setText("第一章节名称");
        assertEquals("第一章节名", edit.getInputText());
        assertEquals(activity.getString(R.string.max_input_tips, 5), ShadowToast.getTextOfLatestToast());
        // The right button confirms, which records "renamed".
        edit.findViewById(R.id.right).performClick();

        TextDialog exit = new TextDialog(activity, "退出提醒", "确定退出登录？");
        exit.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
                events.add("cancelled");
            }

            @Override
            public void onDismiss() {
                events.add("dismissed");
            }
        });
        exit.show();
        // The left button cancels; idling the main looper runs the queued dismissal, so
        // "dismissed" follows "cancelled".
        exit.findViewById(R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BottomListDialog list = new BottomListDialog(activity,
                Arrays.asList(new TextColorItem("从相册导入"), new TextColorItem("WiFi导入")), "选择导入方式");
        list.setListener(new DialogCallback() {
            @Override
            public void onSelected(int which, TextColorItem item) {
                events.add(item.getText());
            }
        });
        list.show();
        ListView rows = (ListView) list.findViewById(R.id.lv);
        // Clicking row 1 hands the item at that position to onSelected, here "WiFi导入".
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);

        PickerDialog picker = new PickerDialog(activity, "选择课程");
        picker.setPickers(Arrays.asList(new Pickers("4001", "Java 程序设计"), new Pickers("4002", "数据库基础")));
        // The picker passes the chosen Pickers; row 0 has id 4001.
        picker.setListener(p -> events.add(p.getId()));
        picker.show();
        ListView courses = (ListView) picker.findViewById(R.id.listview);
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);

        assertEquals(Arrays.asList("confirmed", "renamed", "cancelled", "dismissed", "WiFi导入", "4001"), events);
    }
}
