/*
 * Shared helpers for the material library tests, all scoped to teacher2's folder ROOT. open logs
 * in, opens the home screen, taps into the library and waits for an exact number of material rows.
 * local and onServer seed the local table and the backend's resources array, which rows, row and
 * serverMaterial read back. onWifi fakes a connected WiFi network, and waitWithClock advances the
 * main looper for steps that need app time.
 */
package elearning.qsjs.fodder.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.dal.DbMaterialDao;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.courseware.Io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The way in for the material library tests (teacher2: Mine → 素材库) and what they read. */
final class Library {
    /**
     * The 1002 here matches the userId that onServer gives to server materials, and rows() reads
     * the local table by this root.
     */
    static final String ROOT = CachePaths.cacheRoot + "Material/1002/";

    /**
     * The wait needs exactly rows material rows, so open(0) waits for a list showing none.
     */
    static FodderLibraryActivity open(int rows) {
        AppServer.login("teacher2", "123456");
        DegreeMainActivity home = AppServer.open(DegreeMainActivity.class);
        home.findViewById(R.id.fodder_library).performClick();
        FodderLibraryActivity library = AppServer.open(FodderLibraryActivity.class);
        RecyclerView list = (RecyclerView) library.findViewById(R.id.list);
        AppServer.waitFor("the library", () -> shown(list) == rows);
        return library;
    }

    /** The materials the list shows (not its empty view). */
    static int shown(RecyclerView list) {
        // Only laid-out children are counted, so rows scrolled out of view are not included.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.name) != null ? 1 : 0;
        }
        return n;
    }

    static void onWifi() {
        // Marks the active network as a connected and available WiFi network, with subtype 0,
        // through the ConnectivityManager shadow.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The local table's rows of teacher2's library. */
    static List<Material> rows() {
        // The DAO query filtered by ROOT goes through Io.get.
        return Io.get(() -> DatabaseManager.getDao(DbMaterialDao.class).getAllResource(ROOT));
    }

    /**
     * First row with a matching name, or null; the delete and rename tests wait on that null or
     * non-null.
     */
    static Material row(String name) {
        for (Material m : rows()) {
            if (name.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    /** A file on the phone, e.g. a picture in the album. */
    static File file(File dir, String name, String content) throws IOException {
        // Creates any missing parent folders; an existing file of the same name is overwritten.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** A material in teacher2's local table, as the app keeps an imported or synced one. */
    static Material local(String name, int type, File file, int syncStatus) {
        // The suffix is the text after the last dot: "第一讲.ppt" gives "ppt", and a name without a
        // dot gives the whole name, since -1 + 1 is 0. A folder, such as slides stored as pages,
        // gets size 0. The created time is the current clock.
        Material m = new Material();
        m.setRoot(ROOT);
        m.setName(name);
        m.setType(type);
        m.setLocalPath(file.getPath());
        m.setFileSuffix(name.substring(name.lastIndexOf('.') + 1));
        m.setSize(file.isFile() ? file.length() : 0);
        m.setSyncStatus(syncStatus);
        m.setCreatedTime(System.currentTimeMillis());
        Io.get(() -> DatabaseManager.getDao(DbMaterialDao.class).insert(m));
        return m;
    }

    /** A material of teacher2's on the server. */
    static JsonObject onServer(int id, String name, int type, String url) {
        // Every server material gets size 80 and 0 for status, syncStatus and parentId. The
        // "resources" array is created on first use.
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("userId", 1002);
        r.addProperty("name", name);
        r.addProperty("type", type);
        r.addProperty("url", url);
        r.addProperty("size", 80);
        r.addProperty("status", 0);
        r.addProperty("syncStatus", 0);
        r.addProperty("parentId", 0);
        if (!Backend.state().has("resources")) {
            Backend.state().add("resources", new JsonArray());
        }
        Backend.state().getAsJsonArray("resources").add(r);
        return r;
    }

    /**
     * Returns null both before any resource exists and when no name matches.
     */
    static JsonObject serverMaterial(String name) {
        if (Backend.state().has("resources")) {
            for (com.google.gson.JsonElement r : Backend.state().getAsJsonArray("resources")) {
                if (name.equals(r.getAsJsonObject().get("name").getAsString())) {
                    return r.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Like AppServer.waitFor, letting the app's clock run (the library polls every 5 s). */
    static void waitWithClock(String what, BooleanSupplier done) {
        // Runs up to 200 rounds, each moving the main looper's clock 500 ms and sleeping 50 ms of
        // real time, so at most 100 s of app time passes. It then hands the condition to
        // AppServer.waitFor whether or not it already holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test.
                throw new AssertionError(e);
            }
        }
        AppServer.waitFor(what, done);
    }

    private Library() {
    }
}
