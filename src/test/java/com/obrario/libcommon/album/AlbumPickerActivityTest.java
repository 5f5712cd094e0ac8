/*
 * setUp grants storage read permission, creates two real image files plus one path with no file,
 * and registers a fake media store provider that returns those three paths. The first test opens
 * the picker, checks that only existing files are listed, picks two in reverse list order and
 * finishes. It then expects RESULT_OK with the paths in pick order. The second test leaves through
 * the back button and expects a cancelled result with no intent.
 */
package com.obrario.libcommon.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;

import edu.www.qsjs.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String[] images;

    @Before
    public void mediaStoreHoldsImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // new.jpg and old.jpg exist on disk. deleted.jpg is only a path built with File and is
        // never created.
        images = new String[]{folder.newFile("new.jpg").getPath(), folder.newFile("old.jpg").getPath(),
                new File(folder.getRoot(), "deleted.jpg").getPath()};
        // The rows must be set before the provider is created, because Robolectric constructs the
        // provider itself and query reads this static field.
        MediaProvider.rows = images;
        // Registered under MediaStore.AUTHORITY, so resolver queries for media store URIs reach
        // this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /** The device's media store: one row per image path, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can fill it without holding the provider instance.
         */
        static String[] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection but each row has one value.
            // MatrixCursor.addRow throws unless the projection has exactly one column. Selection
            // and sort order are ignored, so rows come back in array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : rows) {
                cursor.addRow(new Object[]{row});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void returnsPickedPathsToCaller() {
        AlbumPickerActivity activity = Robolectric.buildActivity(AlbumPickerActivity.class).setup().get();
        RecyclerView photos = (RecyclerView) activity.findViewById(R.id.rv_photos);
        // Runs the work queued on the main looper, so the loaded list reaches the adapter before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Two items, because the deleted.jpg path has no file behind it.
        assertEquals(2, photos.getAdapter().getItemCount());

        // Picks position 1 (old.jpg) before position 0 (new.jpg). The expected result order,
        // images[1] then images[0], follows the picking order, not the list order.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.title_finish).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the picked paths as a string ArrayList extra named "paths".
        assertEquals(Arrays.asList(images[1], images[0]), shadow.getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void backReturnsNoData() {
        AlbumPickerActivity activity = Robolectric.buildActivity(AlbumPickerActivity.class).setup().get();
        // The back button ends the picker with RESULT_CANCELED and no result intent.
        activity.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
