/*
 * Checks the library's search screen. Two local pictures differ only in the case of "lesson", and
 * a search for "Lesson" must find only Lesson1.png. The keyword history is stored in UserPrefs
 * under "key" as a JSON array. SearchActivity is built twice from the intent the library started,
 * once to search and once to see the history, which its delete icon and confirm dialog clear.
 */
package elearning.qsjs.fodder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obrario.libmaterial.material.bean.Material;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.utils.prefs.UserPrefs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search the library by name, with the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Joins the names of laid-out result rows with ';' after each, skipping children without a
     * name view.
     */
    private static String found(RecyclerView results) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            View name = results.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.append(((TextView) name).getText()).append(';');
            }
        }
        return names.toString();
    }

    @Test
    public void namesAreSearchedCaseSensitivelyAndTheKeywordsRememberedUntilCleared() throws Exception {
        File root = new File(Library.ROOT);
        Library.local("Lesson1.png", Material.Type.IMAGE.id(), Library.file(root, "1.png", "1"), Material.SyncStatus.NOT_UP.id());
        Library.local("lesson2.png", Material.Type.IMAGE.id(), Library.file(root, "2.png", "2"), Material.SyncStatus.NOT_UP.id());
        FodderLibraryActivity library = Library.open(2);
        library.findViewById(R.id.search_layout).performClick();
        Intent request = AppServer.nextStarted();
        // Robolectric only records the started intent, so the test builds SearchActivity from it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_key);
        key.setText("Lesson");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview);
        // Only "Lesson1.png;" may match, since "lesson2.png" differs in case. The keyword must
        // then be saved as ["Lesson"].
        AppServer.waitFor("the results", () -> "Lesson1.png;".equals(found(results)));
        assertEquals("[\"Lesson\"]", UserPrefs.getString("key"));

        // A fresh instance from the same intent must show the saved history. Deleting and
        // confirming hides the history and removes the stored key.
        search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_container).getVisibility());
        search.findViewById(R.id.icon_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_history_container).getVisibility());
        assertNull(UserPrefs.getString("key"));
    }
}
