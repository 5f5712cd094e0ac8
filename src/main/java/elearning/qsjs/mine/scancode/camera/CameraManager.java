package elearning.qsjs.mine.scancode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the one camera of the scan screen: opens it on the preview surface, hands single preview
 * frames to the decoder and computes the framing rectangle the viewfinder draws.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and starts the preview on the holder. A RuntimeException from Camera.open
     * means the camera is refused, e.g. without permission.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // The screen is portrait while the sensor is landscape.
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewResolution = new Point(size.width, size.height);
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenResolution = new Point();
            manager.getDefaultDisplay().getSize(screenResolution);
            framingRect = null;
            framingRectInPreview = null;
            camera.startPreview();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame; it arrives at the handler as a message with the given what,
     * the frame bytes as obj and the frame width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, previewResolution.x, previewResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * A centred square of three quarters of the screen width, in screen coordinates. Null until the
     * camera has been opened once.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenResolution != null) {
            int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview frame coordinates. The frame is turned by 90 degrees against
     * the screen, so the screen's x axis maps onto the frame's y axis.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewResolution == null) {
                return null;
            }
            framingRectInPreview = new Rect(
                    frame.top * previewResolution.x / screenResolution.y,
                    frame.left * previewResolution.y / screenResolution.x,
                    frame.bottom * previewResolution.x / screenResolution.y,
                    frame.right * previewResolution.y / screenResolution.x);
        }
        return framingRectInPreview;
    }

    /**
     * The luminance of the framing rectangle of a YUV preview frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
