/*
 * A Robolectric test that scans QR codes by handing synthetic camera preview frames to the capture
 * screen. It checks that a code without a log-in is refused and that a log-in code is confirmed
 * and stored in the backend's qrLogins. showCode builds an NV21 frame that is white everywhere and
 * draws the code's dark modules as zero bytes in the luma plane, inside the framing rectangle. It
 * then passes the frame to the camera's preview callback. Before any frame is sent, the test runs
 * surfaceCreated on the preview's fake holder itself.
 */
package elearning.qsjs.mine.scancode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.qsjs.mine.scancode.camera.CameraManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a PC's log-in code: the camera's frames are decoded and the log-in confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        AppServer.login("teacher1", "123456");
        AppServer.nextStarted();
    }

    /** Shows the camera a preview frame (NV21, as the camera gives it) with the code in the frame. */
    private static void showCode(String text) throws Exception {
        // The camera object is read by reflection from CameraManager's field, so it must exist
        // before a frame is shown.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by half as many chroma bytes; a 640x480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Rect rect = CameraManager.get().getFramingRectInPreview();
        // The code is square and fits the framing rect with 10 pixels spare on each side; a
        // 300x200 rect gives a side of 200 - 20 = 180.
        int side = Math.min(rect.width(), rect.height()) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Luma index = row * preview width + column, with the row and column shifted
                    // by the rect's top-left corner plus the 10-pixel margin.
                    frame[(rect.top + 10 + y) * size.width + rect.left + 10 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static String text(CaptureActivity scan, int id) {
        return ((TextView) scan.findViewById(id)).getText().toString();
    }

    @Test
    public void aCodeThatIsNotALogInIsRefusedAndALogInCodeIsConfirmedToTheServer() throws Exception {
        final CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Call surfaceCreated on each callback registered with the fake holder, as a real surface
        // would when it appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // A URL with no log-in code: the affirm panel appears with the refusal message, and the
        // scanning view is hidden.
        showCode("http://example.com/?id=7");
        AppServer.waitFor("the refusal", () -> scan.findViewById(R.id.affirm_login).getVisibility() == View.VISIBLE);
        assertEquals("未识别二维码，请扫描正确的二维码", text(scan, R.id.state_msg));
        assertEquals(View.GONE, scan.findViewById(R.id.scan_code_view).getVisibility());

        // Clicking position brings the scanning view back for the next frame.
        scan.findViewById(R.id.position).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_code_view).getVisibility());
        // The value of the code parameter, pc-login-42, is what must reach the server.
        showCode("http://t.cn/RtcdjqX?code=pc-login-42");
        AppServer.waitFor("the confirmation", () -> scan.findViewById(R.id.affirm_login).getVisibility() == View.VISIBLE);
        assertEquals("确认登录", text(scan, R.id.position));

        // With the label now 确认登录, the same button confirms; the screen finishes and the first
        // qrLogins entry carries the code.
        scan.findViewById(R.id.position).performClick();
        AppServer.waitFor("the log-in on the PC", scan::isFinishing);
        assertEquals("pc-login-42", Backend.state().getAsJsonArray("qrLogins").get(0).getAsJsonObject().get("code").getAsString());
    }
}
