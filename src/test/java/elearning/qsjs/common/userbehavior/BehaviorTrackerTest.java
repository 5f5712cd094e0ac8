/*
 * Checks that teacher2's visit to the main activity is stored locally under the tracker's saved
 * session id once the activity pauses, and is then uploaded to the backend and removed from the
 * local table. The stored row is found through the PageInfoHelper DAO, and the uploaded record is
 * looked up in Backend.state().
 */
package elearning.qsjs.common.userbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.common.userbehavior.model.PageInfoUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Page visits are kept with ORMLite per session and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTrackerTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Returns the first uploaded behavior whose pageName matches. A missing behaviors array counts
     * as empty, and no match gives null, which the upload wait polls on.
     */
    private static JsonObject uploaded(String pageName) {
        JsonArray behaviors = Backend.state().getAsJsonArray("behaviors");
        for (JsonElement item : behaviors == null ? new JsonArray() : behaviors) {
            if (pageName.equals(item.getAsJsonObject().get("pageName").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aVisitedPageIsStoredThenUploaded() throws Exception {
        AppServer.login("teacher2", "123456");
        ActivityController<DegreeMainActivity> home =
                Robolectric.buildActivity(DegreeMainActivity.class, AppServer.nextStarted()).setup();
        // Pausing ends the visit; the query below expects its row to be stored by then.
        home.pause();
        String page = DegreeMainActivity.class.getName();
        Map<String, Object> row = new HashMap<>();
        row.put(PageInfoUser.PAGE_NAME_KEY, page);
        row.put(PageInfoUser.SESSION_ID_KEY, BehaviorTracker.getInstance().getSavedSessionId());
        assertTrue(BehaviorTracker.getInstance().getSavedSessionId() > 0);
        // Exactly one row has to match both the page name and the saved session id.
        List<PageInfoUser> rows = PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao().queryForFieldValues(row);
        assertEquals(1, rows.size());

        // Uploading is started here directly rather than waited for.
        BehaviorTracker.getInstance().uploadPendingRecords();
        AppServer.waitFor("the upload", () -> uploaded(page) != null);
        JsonObject item = uploaded(page);
        // 1002 and 2 are teacher2's user and school ids, the same ones Io.row passes to findItem.
        assertEquals(1002, item.get("userId").getAsInt());
        assertEquals(2, item.get("schoolId").getAsInt());
        assertTrue(item.get("endTime").getAsLong() >= item.get("startTime").getAsLong());
        // Polls until the local table is empty after the upload; the DAO throws checked
        // exceptions, which the lambda rethrows as AssertionError.
        AppServer.waitFor("the stored rows to go", () -> {
            try {
                return PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao().queryForAll().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
