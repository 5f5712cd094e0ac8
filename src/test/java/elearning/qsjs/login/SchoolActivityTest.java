/*
 * Checks the school choice for a teacher who belongs to two schools. The test first adds a degree
 * school to teacher1's record in the backend state, so log-in stops at the school list. It then
 * clicks the second row and reads where the choice was saved: UserPrefs and the in-memory user
 * response.
 */
package elearning.qsjs.login;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.utils.prefs.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A teacher of two schools picks one; it is saved and its home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void pickASchool() {
        JsonObject degree = new JsonObject();
        degree.addProperty("schoolId", 2);
        degree.addProperty("schoolUserId", 2003);
        degree.addProperty("userRole", 2);
        // With a second school added, log-in opens SchoolActivity instead of a home screen.
        Backend.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("schools").add(degree);

        AppServer.login("teacher1", "123456");
        SchoolActivity schools = AppServer.open(SchoolActivity.class);
        RecyclerView list = (RecyclerView) schools.findViewById(R.id.recycler_view);
        AppServer.waitFor("the school list", () -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no rows until it is measured and laid out. Without these calls
        // `findViewHolderForAdapterPosition` would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Position 1 is the school added above.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("青书大学", ((TextView) row.itemView.findViewById(R.id.school_title)).getText().toString());
        row.itemView.performClick();
        assertEquals(DegreeMainActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        assertEquals("2", UserPrefs.getString("schoolId"));
        // The user's id within the chosen school, 2003, comes from the school entry added to the
        // backend.
        assertEquals("2003", App.getUserResponse().getUserSchoolId());
        assertEquals(1, UserPrefs.getInt("schoolCategoryType"));
    }
}
