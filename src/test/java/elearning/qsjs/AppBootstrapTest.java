/*
 * Two bootstrap paths are checked. In the first, the backend's sessions are wiped after login, so
 * the school screen's first request is refused. The app then shows a non-cancelable TextDialog,
 * and confirming it opens LoginActivity with the user name prefilled and clears the saved school
 * id. In the second, a version-1 SQLite file is written by hand and then read through the app's
 * DAOs, which must upgrade the file while keeping its rows and defaulting the new fields.
 */
package elearning.qsjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import backend.Backend;

import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.dal.DbMaterialDao;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.bean.request.RecordBean;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.login.LoginActivity;
import elearning.qsjs.login.SchoolActivity;
import elearning.utils.dialog.TextDialog;
import elearning.utils.prefs.UserPrefs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The database: an old version is migrated on first use, rows kept. The server refuses the
 * session; the app asks to log in again, with the name filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() {
        AppServer.login("teacher1", "123456");
        // Drops the Intent queued by the login, so the later nextStarted returns the one started
        // from the re-login dialog.
        AppServer.nextStarted();
        // Clearing the entrySet view removes every member of the sessions object in place, so the
        // session the app just received is no longer known to the backend.
        Backend.state().getAsJsonObject("sessions").entrySet().clear();

        SchoolActivity schools = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        // The refusal arrives asynchronously, so the test waits until the latest dialog is a
        // TextDialog before inspecting it.
        AppServer.waitFor("the re-login dialog", () -> ShadowDialog.getLatestDialog() instanceof TextDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A non-cancelable dialog cannot be dismissed with back, so confirming is the only way
        // forward.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.right).performClick();

        Intent login = AppServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(schools.isFinishing());
        // Going back to login must also clear the saved school id.
        assertEquals(null, UserPrefs.getString("schoolId"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen reads the prefilled name from the Intent the app built, so the new
        // activity is built from that same Intent.
        assertEquals("teacher1", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void aVersion1DatabaseIsMigratedKeepingItsRows() throws InterruptedException {
        // The file path is the one the app's database named qsjsdb opens. Its parent directory may
        // be missing in a fresh sandbox, which is why mkdirs runs first.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("qsjsdb");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The columns match the version-1 material table; the row inserted next uses localId 7,
        // which getByLocalId(7) reads back later.
        old.execSQL("CREATE TABLE material (localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER NOT NULL,"
                + " root TEXT, localPath TEXT, type INTEGER NOT NULL, status INTEGER NOT NULL, fileSuffix TEXT,"
                + " name TEXT, url TEXT, size INTEGER NOT NULL, parentId INTEGER NOT NULL, parentName TEXT,"
                + " createdTime INTEGER NOT NULL, updatedTime INTEGER NOT NULL, syncStatus INTEGER NOT NULL,"
                + " syncPercent INTEGER NOT NULL)");
        old.execSQL("INSERT INTO material VALUES (7, 31, 'u1', '/m/a.pdf', 2, 0, 'pdf', 'a.pdf', 'http://x/a.pdf',"
                + " 100, 0, NULL, 1, 2, 1, 100)");
        old.execSQL("CREATE TABLE video_records (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, resourceId TEXT,"
                + " name TEXT, classId TEXT, status TEXT, beginTime INTEGER NOT NULL, contentUrl TEXT,"
                + " contentSize INTEGER NOT NULL, pullRtmpUrl TEXT, progress TEXT, type TEXT, pullHlsUrl TEXT,"
                + " pullHttpUrl TEXT, pushRtmpUrl TEXT, pullHdlUrl TEXT, pullSnapUrl TEXT, chatRoomId INTEGER NOT NULL,"
                + " schoolId INTEGER NOT NULL, teacherId INTEGER NOT NULL, courseId INTEGER, path TEXT,"
                + " fileSize INTEGER NOT NULL, courseName TEXT, className TEXT, createdTime INTEGER NOT NULL,"
                + " uploadStatus INTEGER NOT NULL, videoType INTEGER NOT NULL, recordStatus INTEGER NOT NULL,"
                + " saveName TEXT)");
        // Columns left out of the list, such as contentUrl, get NULL. The createdTime of 1500 is
        // the key that findByCreatedTime(1500) uses later.
        old.execSQL("INSERT INTO video_records (id, name, beginTime, contentSize, chatRoomId, schoolId, teacherId,"
                + " fileSize, createdTime, uploadStatus, videoType, recordStatus, saveName)"
                + " VALUES (3, '第一课', 0, 0, 0, 1, 2001, 0, 1500, 0, 3, 0, '1500')");
        old.execSQL("CREATE TABLE courseware (id INTEGER PRIMARY KEY NOT NULL, name TEXT)");
        // Stamps the file's user_version as 1, so opening it at a newer schema version runs the
        // migration instead of creating a fresh database.
        old.setVersion(1);
        // The file is closed before the app opens it, so the test holds no second connection to
        // it.
        old.close();

        // Room refuses the main thread, as the app's callers know
        Object[] rows = new Object[2];
        Thread reader = new Thread(() -> {
            rows[0] = DatabaseManager.getDao(RecordDao.class).findByCreatedTime(1500);
            rows[1] = DatabaseManager.getDao(DbMaterialDao.class).getByLocalId(7);
        });
        reader.start();
        reader.join();
        RecordBean record = (RecordBean) rows[0];
        assertEquals("第一课", record.getName());
        // The record's URL stays null after the migration, since the old row supplied nothing for
        // it.
        assertNull(record.getRecordUrl());
        Material material = (Material) rows[1];
        assertEquals("a.pdf", material.getName());
        // The version-1 material table has no upload-token timestamp column, so the migrated row
        // must read 0 for it.
        assertEquals(0, material.getUploadTokenTimestamp());
    }
}
