/*
 * Covers the form that creates and edits coursewares, reached from teacher2's courseware list. The
 * confirm button is enabled only as the form fields allow. Creating stores a new local row and
 * opens its contents screen; editing writes the new name to the existing row 8001 and closes the
 * form.
 */
package elearning.qsjs.courseware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;
import elearning.qsjs.courseware.entity.CoursewareEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a courseware, edit it. */
@RunWith(RobolectricTestRunner.class)
public class CreateCourseWareActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aNewCoursewareIsKeptLocallyAndOpensForEditingButNeedsAName() {
        // The add button sits outside the list, so it is looked up from the list's root view.
        RecyclerView list = Screens.coursewareList(1);
        list.getRootView().findViewById(R.id.btn_add).performClick();
        CreateCourseWareActivity create = AppServer.open(CreateCourseWareActivity.class);
        ((EditText) create.findViewById(R.id.courseware_content)).setText("极限的定义");
        // A summary alone leaves confirm disabled; entering a name enables it.
        assertFalse(create.findViewById(R.id.create_or_edit_tv).isEnabled());
        ((EditText) create.findViewById(R.id.courseware_name)).setText("微积分初步");
        assertTrue(create.findViewById(R.id.create_or_edit_tv).isEnabled());
        create.findViewById(R.id.create_or_edit_tv).performClick();
        CoursewareDetailActivity detail = AppServer.open(CoursewareDetailActivity.class);
        assertEquals("微积分初步", ((android.widget.TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // The new courseware is stored locally as row 8002 with version V0.0, changeStatus 1 and
        // the content text as its summary.
        CoursewareEntity row = Io.row(8002);
        assertEquals("V0.0", row.getVersion());
        assertEquals(1, row.getChangeStatus());
        assertEquals("极限的定义", row.getSummary());
    }

    @Test
    public void editingRenamesTheCoursewareLocally() {
        RecyclerView list = Screens.coursewareList(1);
        Screens.row(list, R.id.title, "高等数学导学").findViewById(R.id.edit).performClick();
        CreateCourseWareActivity edit = AppServer.open(CreateCourseWareActivity.class);
        // Editing opens filled with the stored summary, and confirm stays disabled while nothing
        // has changed.
        assertEquals("函数、极限与连续", ((EditText) edit.findViewById(R.id.courseware_content)).getText().toString());
        assertFalse(edit.findViewById(R.id.create_or_edit_tv).isEnabled());
        ((EditText) edit.findViewById(R.id.courseware_name)).setText("高等数学导学（修订）");
        edit.findViewById(R.id.create_or_edit_tv).performClick();
        // Confirming saves and finishes the form; the stored row then has the new name and
        // changeStatus 1.
        AppServer.waitFor("the edit to be saved", edit::isFinishing);
        CoursewareEntity row = Io.row(8001);
        assertEquals("高等数学导学（修订）", row.getName());
        assertEquals(1, row.getChangeStatus());
    }

    @Test
    public void aCoursewareWithoutASummaryCanBeEdited() {
        // The seeded courseware loses its summary on the server before the list loads.
        Backend.state().getAsJsonArray("coursewares").get(0).getAsJsonObject().remove("summary");
        RecyclerView list = Screens.coursewareList(1);
        Screens.row(list, R.id.title, "高等数学导学").findViewById(R.id.edit).performClick();
        CreateCourseWareActivity edit = AppServer.open(CreateCourseWareActivity.class);
        ((EditText) edit.findViewById(R.id.courseware_name)).setText("高等数学导学");
        ((EditText) edit.findViewById(R.id.courseware_content)).setText("函数");
        ((EditText) edit.findViewById(R.id.courseware_name)).setText("高等数学导学（修订）");
        // Even with no stored summary, typing into the fields enables confirm.
        assertTrue(edit.findViewById(R.id.create_or_edit_tv).isEnabled());
    }
}
