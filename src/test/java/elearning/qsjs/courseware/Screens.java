package elearning.qsjs.courseware;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.courseware.activity.CoursewareDetailActivity;

import org.robolectric.shadows.ShadowDialog;

/** The way in for the courseware tests: the degree-school teacher logs in and the courseware tab lists. */
public final class Screens {

    public static RecyclerView coursewareList(int rows) {
        AppServer.login("teacher2", "123456");
        DegreeMainActivity home = AppServer.open(DegreeMainActivity.class);
        RecyclerView list = (RecyclerView) ((ViewPager) home.findViewById(R.id.view_pager)).findViewById(R.id.recycler_view);
        AppServer.waitFor("the courseware list", () -> list.getChildCount() == rows);
        return list;
    }

    /** The first row of a list whose view with the given id shows the text (waits for it to be laid out). */
    public static View row(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        AppServer.waitFor("a row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens a courseware of the list (tapping its row) on its contents screen. */
    public static CoursewareDetailActivity detail(RecyclerView list, String name) {
        row(list, R.id.title, name).performClick();
        return AppServer.open(CoursewareDetailActivity.class);
    }

    /** Types into the open edit dialog and confirms it. */
    public static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.right).performClick();
    }

    private Screens() {
    }
}
