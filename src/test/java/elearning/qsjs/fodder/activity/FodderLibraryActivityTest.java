/*
 * Runs the material library screen through Robolectric against the fake backend, with Library
 * supplying login, navigation, local-table rows and server resources. Tests cover merging server
 * and local materials, syncing, importing from the album, over WiFi and from another app,
 * renaming, deleting and previewing. open stores the activity and its list in the fields that
 * item, names and chooseImport read, so it must come first. Each test seeds the local table or
 * server state before opening, since Library.open waits for an exact row count.
 */
package elearning.qsjs.fodder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.libcommon.album.AlbumPickerActivity;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.wifi.WebService;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.courseware.Io;
import elearning.qsjs.courseware.Screens;
import elearning.qsjs.login.LaunchingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Browse, sync, album, WiFi, another app, rename, delete, preview. */
@RunWith(RobolectricTestRunner.class)
public class FodderLibraryActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    /**
     * Set by open, or directly when the library is reached through the launch flow.
     */
    private FodderLibraryActivity library;
    private RecyclerView list;

    private void open(int rows) {
        library = Library.open(rows);
        list = (RecyclerView) library.findViewById(R.id.list);
    }

    /**
     * Finds the row whose name view shows name, through Screens.row over the current list.
     */
    private View item(String name) {
        return Screens.row(list, R.id.name, name);
    }

    /**
     * Joins the names of all laid-out rows in child order, each followed by ';', for example
     * "板书.png;校园.png;". It is used only where every child is a material row.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append(';');
        }
        return names.toString();
    }

    /**
     * Opens the import dialog and clicks the entry at way's index in a fixed label list. That
     * list's order must match the dialog adapter's order, and an unknown label gives index -1.
     */
    private void chooseImport(String way) {
        library.findViewById(R.id.import_fodder).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        int i = Arrays.asList("第三方应用导入", "WiFi导入", "相册选取").indexOf(way);
        ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
    }

    @Test
    public void theServersMaterialsAreMergedWithTheLocalOnesShowingPicturesAndSlidesOnly() throws Exception {
        // Sets up two server materials (a picture and a video) and one unsynced local picture.
        // Only the two pictures must be listed, the local one first, and the server-only one shows
        // the unsynced state text. All three still land in the local table, the video as NOT_DOWN.
        Library.onServer(9001, "校园.png", Material.Type.IMAGE.id(), Io.BASE + "/files/seed/syllabus.txt");
        Library.onServer(9002, "实验.mp4", Material.Type.VEDIO.id(), Io.BASE + "/files/seed/syllabus.txt");
        Library.local("板书.png", Material.Type.IMAGE.id(), Library.file(new File(Library.ROOT), "1.png", "png"), Material.SyncStatus.NOT_UP.id());
        open(2);
        assertEquals("板书.png;校园.png;", names());
        assertEquals("未同步", ((TextView) item("校园.png").findViewById(R.id.state)).getText().toString());
        assertEquals(3, Library.rows().size());
        assertEquals(Material.SyncStatus.NOT_DOWN.id(), Library.row("实验.mp4").getSyncStatus());
    }

    @Test
    public void syncingUploadsNewMaterialsAndBringsSlidesBackAsPageImages() throws Exception {
        // Sync is started with a WiFi network marked active.
        Library.onWifi();
        Library.local("板书.png", Material.Type.IMAGE.id(), Library.file(new File(Library.ROOT), "1.png", "a picture"), Material.SyncStatus.NOT_UP.id());
        Library.local("第一讲.ppt", Material.Type.PPT.id(), Library.file(new File(Library.ROOT), "2.ppt", "slides"), Material.SyncStatus.NOT_UP.id());
        open(2);
        library.findViewById(R.id.icon_upload).performClick();
        // The picture must reach the server with its bytes and become AVAILABLE locally, with sync
        // status DONE.
        AppServer.waitFor("the picture on the server", () -> Library.serverMaterial("板书.png") != null
                && Library.row("板书.png").getStatus() == Material.Status.AVAILABLE.id());
        assertEquals("a picture", Io.fetch(Library.serverMaterial("板书.png").get("url").getAsString()));
        assertEquals(Material.SyncStatus.DONE.id(), Library.row("板书.png").getSyncStatus());
        // The slides advance only as the app's clock runs, so waitWithClock is used. They must end
        // as a folder holding one page image, with TRANS_SUCCESS on the server.
        Library.waitWithClock("the slides transcoded and downloaded", () -> Library.row("第一讲.ppt").getSyncStatus() == Material.SyncStatus.DONE.id()
                && Library.row("第一讲.ppt").getStatus() == Material.Status.AVAILABLE.id());
        File pages = new File(Library.row("第一讲.ppt").getLocalPath());
        assertTrue(pages.isDirectory());
        assertEquals(1, pages.listFiles().length);
        assertEquals(Material.Status.TRANS_SUCCESS.id(), Library.serverMaterial("第一讲.ppt").get("status").getAsInt());
    }

    /**
     * Returns the named row's icon drawable, which stays null until the app sets one.
     */
    private Drawable icon(String name) {
        return ((ImageView) item(name).findViewById(R.id.icon)).getDrawable();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real: a drawable that is no image shows nothing
    public void picturesPickedFromTheAlbumAreImported() throws Exception {
        // A real 40×30 JPEG is written to the app's external DCIM folder so that import and
        // thumbnail decoding have an actual image. The seeded slides row gives open(1) its single
        // row.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "IMG_1.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Library.local("第一讲.ppt", Material.Type.PPT.id(), Library.file(new File(Library.ROOT), "2.ppt", "slides"), Material.SyncStatus.NOT_UP.id());
        open(1);
        chooseImport("相册选取");
        // The album picker must be the next started activity. Its result is then delivered by
        // hand, with the photo's path in the "paths" string-list extra.
        Intent pick = AppServer.nextStarted();
        assertEquals(AlbumPickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The imported row must be unsynced, stored under ROOT, and byte-for-byte equal to the
        // photo at its own local path.
        AppServer.waitFor("the picture's thumbnail and the slides' icon", () -> icon("IMG_1.jpg") != null && icon("第一讲.ppt") != null);
        Material imported = Library.row("IMG_1.jpg");
        assertEquals(Material.SyncStatus.NOT_UP.id(), imported.getSyncStatus());
        assertTrue(imported.getLocalPath().startsWith(Library.ROOT));
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), java.nio.file.Files.readAllBytes(new File(imported.getLocalPath()).toPath()));
    }

    @Test
    public void aFilePostedFromABrowserOverWifiIsImportedUntilTheDialogCloses() throws Exception {
        Library.onWifi();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        // The shadowed WiFi address is the one the dialog must show together with WebService.PORT.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.23"));
        open(0);
        chooseImport("WiFi导入");
        // Robolectric only records the service start, so the test builds WebService from the
        // recorded intent and runs onStartCommand itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebService.class.getName(), start.getComponent().getClassName());
        ServiceController<WebService> service = Robolectric.buildService(WebService.class, start).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://192.168.1.23:" + WebService.PORT, ((TextView) dialog.findViewById(R.id.wifi_ip)).getText().toString());

        // Hand-built multipart body with one "file" part named 讲义.png holding "from the pc". It
        // uses CRLF line ends and a closing boundary followed by "--", and is posted to loopback
        // on the service's port.
        String boundary = "----browser";
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + WebService.PORT + "/upload").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"讲义.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\nfrom the pc\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // After a 200 response the new row must be listed, and its local file must hold the posted
        // text.
        assertEquals(200, post.getResponseCode());
        item("讲义.png");
        assertEquals("from the pc", new String(java.nio.file.Files.readAllBytes(new File(Library.row("讲义.png").getLocalPath()).toPath()), "UTF-8"));

        // Closing the dialog must request the service stop. The test then destroys the service
        // itself and waits until connecting to the port is refused, which shows nothing listens
        // there any more.
        dialog.findViewById(R.id.close).performClick();
        assertEquals(WebService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        AppServer.waitFor("the phone's web server to stop", () -> {
            try {
                new java.net.Socket("127.0.0.1", WebService.PORT).close();
                return false;
            } catch (java.io.IOException refused) {
                return true;
            }
        });
    }

    @Test
    public void aFileAnotherAppOpensWithThisAppIsImported() throws Exception {
        // The shared file is written to the external Download folder, and two rows are seeded so
        // the list should end with three.
        File doc = Library.file(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "教案.png", "lesson plan");
        Library.local("板书.png", Material.Type.IMAGE.id(), Library.file(new File(Library.ROOT), "1.png", "png"), Material.SyncStatus.NOT_UP.id());
        Library.local("第一讲.ppt", Material.Type.PPT.id(), Library.file(new File(Library.ROOT), "2.ppt", "slides"), Material.SyncStatus.NOT_UP.id());
        // Logs in and discards the next started intent. LaunchingActivity then gets an ACTION_VIEW
        // intent for the file, and 3 s of main-looper time lets the launch flow run.
        AppServer.login("teacher2", "123456");
        AppServer.nextStarted();
        Robolectric.buildActivity(LaunchingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc))).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The library screen is taken from the activity the launch flow started.
        library = AppServer.open(FodderLibraryActivity.class);
        list = (RecyclerView) library.findViewById(R.id.list);
        item("教案.png");
        assertEquals(Material.SyncStatus.NOT_UP.id(), Library.row("教案.png").getSyncStatus());
        // the rows that moved down for the new one have faded in too
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every shown row must have reached full opacity, checked with zero tolerance.
        assertEquals(3, Library.shown(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }
    }

    @Test
    public void renamingALibraryMaterialRenamesItOnTheServer() {
        // The rename dialog's text field gets the new name and its right button confirms. The name
        // must then reach the server, the local table and the list, in that order of waits.
        Library.onServer(9001, "校园.png", Material.Type.IMAGE.id(), Io.BASE + "/files/seed/syllabus.txt");
        open(1);
        item("校园.png").findViewById(R.id.rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("新校区.png");
        dialog.findViewById(R.id.right).performClick();
        AppServer.waitFor("the new name on the server", () -> Library.serverMaterial("新校区.png") != null);
        AppServer.waitFor("the new name here", () -> Library.row("新校区.png") != null);
        item("新校区.png");
    }

    @Test
    public void deletingRemovesTheMaterialHereAndOnTheServer() throws Exception {
        // The delete dialog's right button confirms; the server entry, the local row and the shown
        // row must each go.
        Library.onServer(9001, "校园.png", Material.Type.IMAGE.id(), Io.BASE + "/files/seed/syllabus.txt");
        open(1);
        item("校园.png").findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        AppServer.waitFor("the server's delete", () -> Library.serverMaterial("校园.png") == null);
        AppServer.waitFor("the local delete", () -> Library.row("校园.png") == null);
        AppServer.waitFor("the row to go", () -> Library.shown(list) == 0);
    }

    @Test
    public void slidesArePagedThroughAndPicturesShown() throws Exception {
        // The slides are stored as a folder of two page images, so the preview shows "/2". Moving
        // the pager to index 1 shows "2", because the page label counts from one.
        File pages = new File(Library.ROOT, "第一讲");
        Library.file(pages, "001.png", "1");
        Library.file(pages, "002.png", "2");
        Library.local("第一讲.ppt", Material.Type.PPT.id(), pages, Material.SyncStatus.DONE.id());
        File picture = Library.file(new File(Library.ROOT), "3.png", "png");
        Library.local("板书.png", Material.Type.IMAGE.id(), picture, Material.SyncStatus.DONE.id());
        open(2);
        item("第一讲.ppt").findViewById(R.id.main).performClick();
        PptPreviewActivity slides = AppServer.open(PptPreviewActivity.class);
        assertEquals("/2", ((TextView) slides.findViewById(R.id.total)).getText().toString());
        ((ViewPager) slides.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2", ((TextView) slides.findViewById(R.id.current_index)).getText().toString());
        assertEquals("第一讲.ppt", ((TextView) slides.findViewById(R.id.title)).getText().toString());

        // More than a second of real time passes before the second row is clicked.
        Thread.sleep(1100);
        item("板书.png").findViewById(R.id.main).performClick();
        PhotoPreviewActivity photo = AppServer.open(PhotoPreviewActivity.class);
        // The picture preview receives the file's path in the "fodder_resource_path" extra, and
        // tapping the image closes it.
        assertEquals(picture.getPath(), photo.getIntent().getStringExtra("fodder_resource_path"));
        photo.findViewById(R.id.touch_image_view).performClick();
        assertTrue(photo.isFinishing());
    }
}
