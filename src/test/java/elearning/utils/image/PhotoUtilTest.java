/*
 * Checks that tapping the profile photo in PersonActivity opens a sheet. The sheet's first item
 * starts the camera for a result with request code 3, and its second starts the picker with
 * request code 4. The photo is tapped a second time and the newest dialog is looked up again
 * before the album item is clicked, rather than reusing the first sheet.
 */
package elearning.utils.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.mine.PersonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The profile photo's source sheet offers the camera (request 3) and the album (request 4). */
@RunWith(RobolectricTestRunner.class)
public class PhotoUtilTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void thePhotoSheetStartsTheCameraOrTheAlbum() throws Exception {
        // The storage state is faked as mounted before the screen is built, so any check of
        // external storage made while the sheet runs sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();

        person.findViewById(R.id.user_photo).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.sheet_items);
        // Items are matched by position, and the label check makes sure the click below hits the
        // camera entry at index 0.
        assertEquals("拍照", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        // getNextStartedActivityForResult takes the oldest pending start from the shadow's queue,
        // so each check sees only the intent its own click caused.
        ShadowActivity.IntentForResult camera = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3, camera.requestCode);

        person.findViewById(R.id.user_photo).performClick();
        items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items);
        assertEquals("相册", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(4, album.requestCode);
    }
}
