/*
 * Robolectric tests of LiveRoomActivity with native graphics, against the AppServer rule's
 * replacement server. Before each test the room's process-wide singletons are reset and the device
 * is faked: camera and audio granted, a back camera 0 and a front camera 1, one H.264 encoder and
 * 1024 MB free. Each test opens the room through the live tab and the create screen, as a
 * recording or a live. It then drives the room by clicks, synthetic touch gestures and main-looper
 * time, and checks views, rendered pixels, private fields read by reflection, the video_records
 * table and the server's state. Delayed work in the room runs only as far as idle() and until()
 * advance the looper's clock.
 */
package elearning.qsjs.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrario.libbase.db.DatabaseManager;
import com.suke.widget.SwitchButton;
import com.obrario.liblive.streaming.InputStreamingManager;
import com.obrario.liblive.ui.SketchPadView;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.dal.DbMaterialDao;

import backend.Backend;

import edu.www.qsjs.R;

import elearning.App;
import elearning.AppServer;
import elearning.bean.request.RecordBean;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.StorageCheckReceiver;
import elearning.qsjs.live.model.VideoCapture;
import elearning.utils.dialog.PickerDialog;
import elearning.utils.prefs.GlobalPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The live room: recording or streaming a lesson with camera, pages, sketchpad and palette. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomActivityTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * The room opened by openRoom; view, text, click and pages all read from it.
     */
    private LiveRoomActivity room;

    @Before
    public void newRoomState() throws Exception {
        // what a new process holds: the room's singletons outlive a room only within a process
        LiveRoomStatusPublisher.getInstance().exitLiveRoom();
        InputStreamingManager.getInstance().exitRecord();
        StorageCheckReceiver.getInstance().unregisterObserver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device: two cameras, an H.264 encoder, enough free space
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // One encoder for video/avc at 1280x720 taking YUV420SemiPlanar input; the encoder test
        // clears the list to see the room without it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        storage(1024);
    }

    @After
    public void stopCapture() throws Exception {
        // Pauses the streaming singleton, which outlives the room within the process, so capture
        // started by one test is not left running into the next.
        InputStreamingManager.getInstance().pauseStreaming();
    }

    // ---- helpers ----

    /** Free space on the external storage, in MB. */
    private static void storage(int mb) {
        // ShadowStatFs counts 4096-byte blocks, so 256 blocks make one MB and the total is twice
        // the free count; storage(100) registers 25,600 free and available blocks out of 51,200.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256 * 2, mb * 256, mb * 256);
    }

    /** Seeded teacher → live tab → a new recording (or live) of class 3001's first course → the room. */
    private LiveRoomActivity openRoom(boolean live) {
        AppServer.login("teacher1", "123456");
        TrainMainActivity home = AppServer.open(TrainMainActivity.class);
        ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.btn_add).performClick();
        CreateLiveActivity create = AppServer.open(CreateLiveActivity.class);
        ((EditText) create.findViewById(R.id.live_name)).setText("第一课");
        AppServer.waitFor("the classes", () -> {
            create.findViewById(R.id.class_name).performClick();
            // the home list's loading dialog may still show: wait for the picker itself
            return ShadowDialog.getLatestDialog() instanceof PickerDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        choose(0);
        create.findViewById(R.id.course_name).performClick();
        choose(0);
        // For a live the switch is toggled and 500 ms of looper time pass before create is tapped.
        if (live) {
            ((SwitchButton) create.findViewById(R.id.is_live_button)).toggle();
            idle(500);
        }
        create.findViewById(R.id.create_live).performClick();
        room = AppServer.open(LiveRoomActivity.class);
        // 1500 ms of looper time let the room's delayed setup run before a test reads it.
        idle(1500);
        return room;
    }

    private static void choose(int index) {
        // Clicks row index of the latest dialog's list, building the row view from the adapter
        // because performItemClick needs one.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** The room's own recordings in video_records (the live tab also keeps the server's lives there). */
    private static List<RecordBean> records() {
        // Runs the query off the main thread and joins; rows with no save name are dropped,
        // leaving the room's own recordings.
        List<RecordBean> all = CompletableFuture.supplyAsync(() -> DatabaseManager.getDao(RecordDao.class).getAllRecords()).join();
        all.removeIf(record -> record.getSaveName() == null);
        return all;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper's clock run (delayed posts, animations) until done. */
    private static void until(String what, BooleanSupplier done) {
        // A 30-second real-time deadline; each round advances looper time by 100 ms and sleeps 10
        // ms of real time so background threads can progress, so a 3-second countdown takes at
        // least 30 rounds.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private View view(int id) {
        return room.findViewById(id);
    }

    /** A tap; the bound views take one tap per frame. */
    private void click(int id) {
        view(id).performClick();
        // 100 ms after each tap, so the next tap on a bound view falls in a new frame.
        idle(100);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The display: draws the room's window once, as the screen would each frame. */
    private Bitmap draw(View view) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Dialog dialog() {
        // Lets 100 ms pass so a dialog shown by the last click is up, then asserts it is showing.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String dialogTitle() {
        // The title is read by an id from the com.kf5.sdk R class.
        return ((TextView) dialog().findViewById(com.kf5.sdk.R.id.title)).getText().toString();
    }

    /** play → 3-second countdown → started. */
    private void start() {
        view(R.id.item_play).performClick();
        // The countdown reads 3 right after the tap, before any looper time passes.
        assertEquals("3", text(R.id.item_countdown));
        idle(100);
        until("the start", () -> shown(view(R.id.item_stop)));
        assertFalse(shown(view(R.id.item_countdown)));
    }

    /** stop → the stop dialog's end button → the end view. */
    private void stop() {
        click(R.id.item_stop);
        // In the stop dialog, left ends the session; right, as the toolbar test shows, closes the
        // dialog and keeps the room going.
        dialog().findViewById(R.id.left).performClick();
        until("the end view", () -> shown(view(R.id.live_end_view)));
    }

    private static Material material(String root, String name, Material.Type type, String path) {
        Material material = new Material();
        material.setRoot(root);
        material.setName(name);
        material.setType(type.id());
        material.setLocalPath(path);
        // Each material is marked as synced and available.
        material.setSyncStatus(Material.SyncStatus.DONE.id());
        material.setStatus(Material.Status.AVAILABLE.id());
        return material;
    }

    private static void png(File file, int color) throws Exception {
        // A 64x48 image in one solid colour, written as PNG after its parent directories are made.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The teacher's synced materials: a photo, a video, and a PPT of three page images. */
    private void syncedMaterials() throws Exception {
        // Materials live under the cache root in Material/<user id>/; the PPT's localPath is a
        // directory holding page images 1.png to 3.png, while talk.mp4 is never written.
        String root = CachePaths.cacheRoot + "Material/" + App.getUserResponse().getId() + "/";
        png(new File(root, "photo.png"), Color.GREEN);
        File ppt = new File(root, "ppt");
        for (int page = 1; page <= 3; page++) {
            png(new File(ppt, page + ".png"), Color.BLUE);
        }
        List<Material> list = new ArrayList<>();
        list.add(material(root, "照片.png", Material.Type.IMAGE, root + "photo.png"));
        list.add(material(root, "讲解.mp4", Material.Type.VEDIO, root + "talk.mp4"));
        list.add(material(root, "第一章.ppt", Material.Type.PPT, ppt.getPath()));
        // Inserted off the main thread and joined; the materials panel then lists two of the
        // three, the photo and the PPT.
        CompletableFuture.runAsync(() -> DatabaseManager.getDao(DbMaterialDao.class).insert(list)).join();
    }

    /** The material panel (toolbar's repository button), its row at index picked, panel closed. */
    private void pick(int index) {
        // Clearing the swipe-tip flag keeps that overlay from covering the pages after a
        // multi-page pick.
        GlobalPrefs.setFlag("is_show_swipe_tip", false); // a teacher who has seen the swipe tip (L8)
        click(R.id.item_repository);
        RecyclerView list = (RecyclerView) view(R.id.item_list);
        until("the materials", () -> list.getChildCount() == 2);
        list.getChildAt(index).findViewById(R.id.item_content).performClick();
        // Tapping item_container closes the panel; the 1500 ms that follow let the picked
        // material's pages load.
        click(R.id.item_container);
        idle(1500);
    }

    private ViewPager pages(int id) {
        return (ViewPager) room.findViewById(id).findViewById(R.id.viewPager);
    }

    /** Sends one gesture to the view: each stroke is a list of points, two strokes = two fingers. */
    private static void gesture(View view, float[]... fingers) {
        long down = SystemClock.uptimeMillis();
        // Each finger's array holds x,y pairs; the step count comes from the first finger, so
        // every finger needs the same number of points.
        int steps = fingers[0].length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
        for (int p = 0; p < fingers.length; p++) {
            props[p] = new MotionEvent.PointerProperties();
            // Pointer ids are the finger indexes 0, 1, and so on.
            props[p].id = p;
        }
        for (int step = 0; step < steps; step++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
            for (int p = 0; p < fingers.length; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = fingers[p][step * 2];
                coords[p].y = fingers[p][step * 2 + 1];
            }
            List<Integer> actions = new ArrayList<>();
            if (step == 0) {
                actions.add(MotionEvent.ACTION_DOWN);
                for (int p = 1; p < fingers.length; p++) {
                    // Each extra finger's index goes into the action's pointer-index bits.
                    actions.add(MotionEvent.ACTION_POINTER_DOWN | (p << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                }
            } else {
                actions.add(MotionEvent.ACTION_MOVE);
            }
            // On the last step the extra fingers lift from the highest index down, then the first
            // with ACTION_UP; a one-point stroke gets down and up in the same step, which is a
            // tap.
            if (step == steps - 1) {
                for (int p = fingers.length - 1; p >= 1; p--) {
                    actions.add(MotionEvent.ACTION_POINTER_UP | (p << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                }
                actions.add(MotionEvent.ACTION_UP);
            }
            for (int action : actions) {
                // Pointer count per event: 1 for down and up, index plus 1 for a pointer down or
                // up (the fingers down so far, including the changing one), all fingers for a
                // move; two fingers over three points send DOWN(1), POINTER_DOWN(2), MOVE(2),
                // MOVE(2), POINTER_UP(2), UP(1).
                int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1
                        : (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN ? (action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) + 1
                        : (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ? (action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) + 1
                        : fingers.length;
                // Events share one down time and are 20 ms apart per step; only the first count
                // entries of props and coords are used.
                MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    /** A two-finger swipe to the left; the pager takes one page turn per half second. */
    private static void swipeLeft(View view) throws InterruptedException {
        // Both fingers move left from x 250 through 230 to 100, at y 200 and y 300.
        gesture(view, new float[]{250, 200, 230, 200, 100, 200}, new float[]{250, 300, 230, 300, 100, 300});
        idle(100);
        // The real half-second sleep puts the next swipe outside the pager's
        // one-turn-per-half-second window.
        Thread.sleep(500);
    }

    private static Object field(Object target, String name) {
        // Walks from the object's class up through its superclasses until one declares the field.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Whether the room's video capture is producing frames. */
    private static boolean capturing() {
        // Reads the VideoCapture singleton's private mPush flag.
        return (boolean) field(VideoCapture.getInstance(), "mPush");
    }

    // ---- jobs ----

    /** The toolbar: countdown, start, auto-hide, pause, the stop dialog, back → a paused recording kept. */
    @Test
    public void theToolbarStartsHidesItselfPausesAndLeavesAPausedRecording() {
        openRoom(false);
        // leaving the room during the countdown stops it; back in the room it counts from 3 again
        view(R.id.item_play).performClick();
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnPause(room);
        idle(5000);
        assertFalse(shown(view(R.id.item_stop)));
        lifecycle.callActivityOnResume(room);
        // On resume the countdown starts over at 3.
        assertEquals("3", text(R.id.item_countdown));
        idle(100);
        until("the start", () -> shown(view(R.id.item_stop)));
        // The first start shows the record tip, and item_know dismisses it.
        assertTrue(shown(view(R.id.record_tip_view)));
        click(R.id.item_know);
        assertFalse(shown(view(R.id.record_tip_view)));

        // After 10.5 s without a touch the toolbar is hidden while capture runs; play then pauses
        // capture and brings the toolbar back.
        idle(10500);
        assertTrue(LiveRoomStatusPublisher.getInstance().isToolbarHide());
        assertTrue(capturing());
        click(R.id.item_play);
        assertFalse(LiveRoomStatusPublisher.getInstance().isToolbarHide());
        assertFalse(capturing());
        click(R.id.item_stop);
        assertEquals("确定结束录课吗？", dialogTitle());
        Dialog stopDialog = dialog();
        // The dialog's right button closes it and the room stays open.
        stopDialog.findViewById(R.id.right).performClick();
        assertFalse(stopDialog.isShowing());

        // Back while paused leads to the end view with the paused message and a record row of
        // status 2; finishing from the end view sets result code 32.
        room.onBackPressed();
        until("the end view", () -> shown(view(R.id.live_end_view)));
        assertEquals("录课已暂停", text(R.id.live_end_tips));
        AppServer.waitFor("the paused record", () -> records().get(0).getRecordStatus() == 2);
        click(R.id.live_end_finish);
        assertTrue(room.isFinishing());
        assertEquals(32, shadowOf(room).getResultCode());
    }

    /** The camera preview: opened small, its frames into the video; swapped full, hidden, flipped. */
    @Test
    public void theCameraPreviewFeedsTheVideoAndSwapsHidesAndFlips() throws Exception {
        openRoom(false);
        TextureView preview = (TextureView) view(R.id.preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        // A SurfaceTexture is attached and the listener called by hand; the room then opens camera
        // 1, the front camera registered in setUp.
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) field(preview, "camera")).isPreviewing());
        int screenWidth = room.getWindow().getDecorView().getWidth();
        // The small preview is 30% of the window width, within 1 px; a 1080 px window gives 324.
        assertEquals(Math.round(screenWidth * 0.3f), preview.getWidth(), 1);

        // One frame update copies the preview's width and left edge into VideoCapture's camera
        // buffer.
        preview.getSurfaceTextureListener().onSurfaceTextureUpdated(surface);
        Object frame = field(VideoCapture.getInstance(), "mBufferCamera");
        assertEquals(preview.getWidth(), field(frame, "width"));
        assertEquals(preview.getLeft(), field(frame, "left"));

        // The preview is hidden, then shown again 1100 ms later; toggle then makes it full width,
        // and camera_mode switches to camera 0, the back camera.
        click(R.id.item_small_visibility);
        assertFalse(shown(preview));
        idle(1100);
        click(R.id.item_small_visibility);
        assertTrue(shown(preview));
        click(R.id.item_toggle);
        idle(1000);
        assertEquals(screenWidth, preview.getWidth());
        click(R.id.item_camera_mode);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /** Picking one of the teacher's synced materials: images and PPTs offered, the PPT's pages shown. */
    @Test
    public void aPickedPptFillsTheContentAndTheSketchpad() throws Exception {
        openRoom(false);
        syncedMaterials();
        click(R.id.item_repository);
        RecyclerView list = (RecyclerView) view(R.id.item_list);
        until("the materials", () -> list.getChildCount() == 2);
        // The panel lists the photo and the PPT, without the video.
        assertEquals("照片.png", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("第一章.ppt", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        // Picking the PPT gives both the content and sketchpad pagers one page per image, three
        // each, and page 0 reads 1/3.
        list.getChildAt(1).findViewById(R.id.item_content).performClick();
        idle(1500);
        assertEquals(3, pages(R.id.live_content_frag).getAdapter().getCount());
        assertEquals(3, pages(R.id.live_sketchpad_frag).getAdapter().getCount());
        assertEquals("1/3", ((TextView) pages(R.id.live_content_frag).findViewWithTag(0).findViewById(R.id.img_count)).getText().toString());
    }

    /** Paging: a two-finger swipe on the sketchpad turns the material's page. */
    @Test
    public void aTwoFingerSwipeTurnsTheMaterialsPage() throws Exception {
        openRoom(false);
        syncedMaterials();
        // pick(1) chooses the PPT; each swipe on the sketchpad pager moves the content pager on
        // one page.
        pick(1);
        swipeLeft(pages(R.id.live_sketchpad_frag));
        assertEquals(1, pages(R.id.live_content_frag).getCurrentItem());
        swipeLeft(pages(R.id.live_sketchpad_frag));
        assertEquals(2, pages(R.id.live_content_frag).getCurrentItem());
        assertEquals("3/3", ((TextView) pages(R.id.live_content_frag).findViewWithTag(2).findViewById(R.id.img_count)).getText().toString());
    }

    private SketchPadView pad(int page) {
        return (SketchPadView) pages(R.id.live_sketchpad_frag).findViewWithTag(page).findViewById(R.id.sketch_pad);
    }

    private void stroke() {
        // A one-finger horizontal stroke at y 100 from x 50 to 200, followed by 600 ms for the pad
        // to finish it.
        gesture(pages(R.id.live_sketchpad_frag), new float[]{50, 100, 100, 100, 150, 100, 200, 100});
        idle(600);
    }

    private int ink(int page) {
        // Pixel (100, 100) lies on the stroke's line, so it reads either as ink or as transparent.
        return draw(pad(page)).getPixel(100, 100);
    }

    /** Drawing per page with undo, redo, clear. */
    @Test
    public void drawingIsKeptPerPageWithUndoRedoAndClear() throws Exception {
        openRoom(false);
        syncedMaterials();
        pick(1);
        // Tools are opened first; the first stroke draws in red and enables undo only.
        click(R.id.pad_tools);
        stroke();
        assertEquals(Color.RED, ink(0));
        assertTrue(view(R.id.undo).isEnabled());
        assertFalse(view(R.id.redo).isEnabled());

        swipeLeft(pages(R.id.live_sketchpad_frag));
        // Page 1 starts blank with nothing to undo, because drawings and their history are kept
        // per page.
        assertEquals(Color.TRANSPARENT, ink(1));
        assertFalse(view(R.id.undo).isEnabled());
        // A two-finger swipe to the right, x 100 to 250, turns back to page 0, whose stroke is
        // still there.
        gesture(pages(R.id.live_sketchpad_frag), new float[]{100, 200, 120, 200, 250, 200}, new float[]{100, 300, 120, 300, 250, 300});
        idle(100);
        assertEquals(Color.RED, ink(0));

        click(R.id.undo);
        assertEquals(Color.TRANSPARENT, ink(0));
        assertTrue(view(R.id.redo).isEnabled());
        click(R.id.redo);
        assertEquals(Color.RED, ink(0));
        // Clear empties the page and disables undo.
        click(R.id.clear);
        assertEquals(Color.TRANSPARENT, ink(0));
        assertFalse(view(R.id.undo).isEnabled());

        // a tap draws nothing to undo; a new stroke leaves nothing to redo
        gesture(pages(R.id.live_sketchpad_frag), new float[]{300, 300});
        idle(600);
        assertFalse(view(R.id.undo).isEnabled());
        stroke();
        click(R.id.undo);
        stroke();
        // A new stroke after an undo leaves nothing to redo.
        assertFalse(view(R.id.redo).isEnabled());
    }

    /** The palette: tools spread, colour bar, a picked colour draws; closed tools stop drawing. */
    @Test
    public void thePalettesColourDrawsAndClosingItStopsDrawing() throws Exception {
        openRoom(false);
        // Opening tools swaps pad_tools for tools_list; the palette then shows the colour bar.
        click(R.id.pad_tools);
        assertTrue(shown(view(R.id.tools_list)));
        assertFalse(shown(view(R.id.pad_tools)));
        click(R.id.palette);
        View bar = view(R.id.color_bar);
        assertTrue(shown(bar));
        // The window is drawn before and after the tap, as a screen would; the tap at the bar's
        // centre picks paint_blue for the next stroke.
        draw(room.getWindow().getDecorView());
        gesture(bar, new float[]{bar.getWidth() / 2f, bar.getHeight() / 2f});
        draw(room.getWindow().getDecorView());
        stroke();
        assertEquals(room.getResources().getColor(R.color.paint_blue), ink(0));

        click(R.id.clear);
        // Once tools are closed, pad_tools is back and a stroke leaves the pad blank.
        click(R.id.close_tools);
        idle(200);
        assertTrue(shown(view(R.id.pad_tools)));
        stroke();
        assertEquals(Color.TRANSPARENT, ink(0));

        // tools closed with the colour bar hidden: one tap on the palette shows it again
        click(R.id.pad_tools);
        click(R.id.close_tools);
        idle(200);
        click(R.id.pad_tools);
        click(R.id.palette);
        assertTrue(shown(view(R.id.color_bar)));
    }

    /** Recording: frames and sound through librecord into an MP4, and a video_records row. */
    @Test
    public void aRecordingLeavesAnMp4AndARecordRow() {
        openRoom(false);
        start();
        // Ten rounds of drawing the window and 100 ms of looper time give the recording frames
        // before it is stopped.
        for (int i = 0; i < 10; i++) {
            draw(room.getWindow().getDecorView());
            idle(100);
        }
        stop();
        assertEquals("录课已结束", text(R.id.live_end_tips));
        AppServer.waitFor("the finished record", () -> records().get(0).getRecordStatus() == 1);
        RecordBean record = records().get(0);
        assertEquals("第一课", record.getName());
        // The mp4 is named by the row's save name inside RECORD_DIR and must not be empty.
        File mp4 = new File(CreateLiveActivity.RECORD_DIR + record.getSaveName() + ".mp4");
        assertTrue(mp4.length() > 0);
    }

    private JsonObject serverLive() {
        // The first live named 第一课 in the server's state, or null once the server holds none.
        for (JsonElement live : Backend.state().getAsJsonArray("lives")) {
            if ("第一课".equals(live.getAsJsonObject().get("name").getAsString())) {
                return live.getAsJsonObject();
            }
        }
        return null;
    }

    /** A live: created, paused, resumed and ended on the server, frames pushed to its RTMP URL. */
    @Test
    public void aLiveIsCreatedPausedResumedAndEndedOnTheServerWhilePushing() {
        // Log capture is switched on so the push URL logged under StreamingManager can be found,
        // and wifi is made the active network.
        ShadowLog.setupLogging();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openRoom(true);
        click(R.id.item_play);
        // For a live, play first asks in a dialog whose right button confirms; the server's live
        // then has status 1 and a push RTMP URL.
        assertEquals("开始直播", dialogTitle());
        dialog().findViewById(R.id.right).performClick();
        until("the live", () -> serverLive() != null && shown(view(R.id.item_stop)));
        assertEquals(1, serverLive().get("status").getAsInt());
        String url = serverLive().get("pushRtmpUrl").getAsString();
        until("the push", () -> ShadowLog.getLogsForTag("StreamingManager").toString().contains(url));
        Object push = field(InputStreamingManager.getInstance(), "mStreamingManager");
        // Both frame counters on the streaming manager, read by reflection, must pass zero.
        until("pushed frames", () -> (long) field(push, "videoFrames") > 0 && (long) field(push, "audioFrames") > 0);
        // Play pauses (server status 2) and, 1100 ms later, resumes (status 1); stopping then
        // removes the live from the server.
        click(R.id.item_play);
        until("the pause", () -> serverLive().get("status").getAsInt() == 2);
        idle(1100);
        click(R.id.item_play);
        until("the resume", () -> serverLive().get("status").getAsInt() == 1);
        stop();
        assertEquals("直播已结束", text(R.id.live_end_tips));
        until("the end on the server", () -> serverLive() == null);
    }

    /** The hint overlays: resource tip → materials, swipe tip after a multi-page pick. */
    @Test
    public void theResourceAndSwipeTipsLeadToTheMaterialsAndThePages() throws Exception {
        openRoom(false);
        syncedMaterials();
        // With materials present the room shows the resource tip; tapping its image hides it and
        // opens the materials panel.
        assertTrue(shown(view(R.id.resource_tip_view)));
        click(R.id.resource_item_img);
        assertFalse(shown(view(R.id.resource_tip_view)));
        RecyclerView list = (RecyclerView) view(R.id.item_list);
        until("the materials", () -> shown(view(R.id.item_container)) && list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.item_content).performClick();
        idle(1500);
        // Closing the panel after a multi-page pick shows the swipe tip; a two-finger swipe on it
        // hides the tip and turns the content to page 1.
        view(R.id.item_container).performClick(); // no idle while the tip loops: the host would spin on it
        assertTrue(shown(view(R.id.swipe_tip_view)));
        gesture(view(R.id.swipe_tip_view), new float[]{250, 200, 230, 200, 100, 200}, new float[]{250, 300, 230, 300, 100, 300});
        assertFalse(shown(view(R.id.swipe_tip_view)));
        idle(100);
        assertEquals(1, pages(R.id.live_content_frag).getCurrentItem());
    }

    /** The storage check every 5 minutes while recording: pauses only when space runs low. */
    @Test
    public void theStorageCheckPausesARecordingOnlyWhenSpaceIsLow() {
        openRoom(false);
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The check runs as an alarm; firing the first one with 1024 MB free leaves capture on and
        // shows no dialog.
        long firstCheck = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(500);
        assertTrue(capturing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        storage(100);
        // The next alarm is set 5 minutes after the first, within 5 s.
        assertEquals(firstCheck + 5 * 60 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 5000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(500);
        // With 100 MB free, below the 150 MB in the message, the check shows the low-space dialog
        // and pauses capture.
        assertEquals("手机存储空间不足150M，请清理后继续录课", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
        assertFalse(capturing());
        storage(1024);
        // Space is set back to 1024 MB before the right button is tapped; the dialog then closes
        // and capture runs again.
        dialog().findViewById(R.id.right).performClick();
        idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(capturing());
    }

    /** Without an H.264 encoder the device cannot record: the room says so and stays stopped. */
    @Test
    public void withoutAnEncoderTheRoomSaysItCannotRecord() {
        // Clearing the codec list leaves no H.264 encoder, so play shows the unsupported toast,
        // the countdown ends and the stop view never appears.
        ShadowMediaCodecList.reset();
        openRoom(false);
        click(R.id.item_play);
        until("the message", () -> "您的机器暂不支持录课功能".equals(ShadowToast.getTextOfLatestToast()));
        until("the countdown", () -> !shown(view(R.id.item_countdown)));
        assertFalse(shown(view(R.id.item_stop)));
    }
}
