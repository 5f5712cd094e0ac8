/*
 * Checks the profile screen's avatar change from start to end. A chooser dialog starts an album
 * pick, and the test answers it with a JPEG it writes itself. It then answers the crop request by
 * writing the cropped file where the app reads it. Finally it waits for the upload, then compares
 * the URL the backend stored with the in-memory user and with UserCache.
 */
package elearning.qsjs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.qsjs.cache.CachePaths;
import elearning.utils.UserCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The profile: a new avatar from the album, cropped, uploaded and read back. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as teacher1, with the home-screen intent consumed.
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
    }

    /**
     * Writes a 150×150 solid red JPEG at quality 90 to the given path, creating missing parent
     * directories, and returns the file.
     */
    private static File jpeg(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void anAlbumPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertEquals("张老师", ((TextView) person.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000001", ((TextView) person.findViewById(R.id.phone)).getText().toString());
        // The avatar is clicked only after the view has been laid out, when its width is above
        // zero.
        AppServer.waitFor("the layout", () -> person.findViewById(R.id.user_photo).getWidth() > 0);

        person.findViewById(R.id.user_photo).performClick();
        // The avatar click shows a chooser dialog, and "相册" picks the album.
        MineTests.clickInDialog("相册");
        ShadowActivity shadow = shadowOf(person);
        Intent album = AppServer.nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = jpeg(person.getFilesDir() + "/album.jpg");
        // Plays the album's answer: the picked photo as a file URI.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = AppServer.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request is made on the picked photo's URI.
        assertEquals(Uri.fromFile(photo), crop.getData());
        // No real cropper runs, so the cropped output is written at the cache path the app reads,
        // and the crop result carries no data.
        jpeg(CachePaths.imgCacheDir + "person_info_head_photo.jpg");
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        AppServer.waitFor("the new avatar", () -> App.getUserResponse().getPhotoUrl() != null);
        String url = Backend.state().getAsJsonArray("users").get(0).getAsJsonObject().get("photoUrl").getAsString();
        assertEquals(url, App.getUserResponse().getPhotoUrl());
        assertEquals(url, UserCache.load().getPhotoUrl());
        // The backend stores the uploaded avatar under a URL ending in .png, though a JPEG was
        // sent.
        assertTrue(url.endsWith(".png"));
    }
}
