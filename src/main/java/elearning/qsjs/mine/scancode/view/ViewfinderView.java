package elearning.qsjs.mine.scancode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import edu.www.qsjs.R;

import elearning.qsjs.mine.scancode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It masks the area outside the framing
 * rectangle and draws the frame background, an animated scan line and hint messages.
 */
public final class ViewfinderView extends View {
    /**
     * Static, so the density of the most recently constructed view applies to every instance.
     */
    private static float density;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int backgroundColor;
    private final Collection<ResultPoint> possibleResults;

    private int scanLineTop;
    private boolean showNetworkHint = false;
    Bitmap scanLineBitmap;
    Bitmap frameBitmap;

    // This constructor is used when the class is built from an XML resource.

    /**
     * Constructor should be invoked internally by LayoutInflater.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.scan_viewfinder_mask);
        backgroundColor = resources.getColor(R.color.scan_viewfinder_background);
        resources.getColor(R.color.scan_viewfinder_laser);
        resources.getColor(R.color.scan_viewfinder_possible_result_points);

        // associate bitmap
        scanLineBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_line);
        frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_background);

        possibleResults = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Cleared under the lock, since the decode thread adds points while this draws.
        synchronized (possibleResults) {
            possibleResults.clear();
        }
        // Both rects are null until the camera manager has computed them; nothing is drawn until
        // then.
        Rect frame = CameraManager.get().getFramingRect();
        Rect previewFrame = CameraManager.get().getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? backgroundColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 offsets make the four strips leave exactly the frame pixels, left..right and
        // top..bottom inclusive, unmasked.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // draw frame bitmap, pos & border
            drawFrameBackground(canvas, frame);
            drawDefaultMessage(canvas, frame, width);

            // draw animated scan line
            drawScanLine(canvas, frame);

            // Request another update at the animation interval, but only repaint the framing rect,
            // not the entire viewfinder mask.
            int rectSize = 10;
            // Repaints only the frame area every 10 ms; with the 10 px step in drawScanLine, a 300
            // px tall frame takes 30 frames per sweep.
            postInvalidateDelayed(rectSize, frame.left, frame.top,
                    frame.right, frame.bottom);
        }

        // draw network alert message
        if(showNetworkHint) {
            drawNetworkMessage(canvas, frame, width);
        }
    }

    private void drawDefaultMessage(Canvas canvas , Rect frame, int width){
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * density);
        String msg = getResources().getString(R.string.scan_default_msg);
        // Centred horizontally, 30 dp below the frame.
        canvas.drawText(msg, (width - (int)paint.measureText(msg)) / 2, frame.bottom + 30 * density, paint);
    }

    private void drawNetworkMessage(Canvas canvas , Rect frame, int width){
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        String msg = getResources().getString(R.string.scan_network_msg);
        // Drawn at the vertical centre of the frame, on top of the scan line.
        canvas.drawText(msg, (width - (int)paint.measureText(msg)) / 2, (frame.top + frame.bottom) / 2, paint);
    }

    /**
     * Stretches the background bitmap to fill the frame.
     */
    private void drawFrameBackground(Canvas canvas, Rect frame){
        paint.setAlpha(255);
        Rect frame2 = new Rect(frame.left, frame.top, frame.right, frame.bottom);
        canvas.drawBitmap(frameBitmap, null, frame2, paint);
        paint.setAlpha(0);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);
    }

    /**
     * scanLineTop 0 means the sweep has not started. It moves down 10 px per frame and wraps to
     * frame.top once it reaches frame.bottom; the line is 30 px tall, so near the bottom it
     * extends below the frame.
     */
    private void drawScanLine(Canvas canvas, Rect frame){
        if(scanLineTop == 0) {
            scanLineTop = frame.top;
        }

        if(scanLineTop >= frame.bottom) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += 10;
        }

        Rect scanRect = new Rect(frame.left, scanLineTop, frame.right, scanLineTop + 30);
        canvas.drawBitmap(scanLineBitmap, null, scanRect, paint);
    }

    /**
     * Returns to the live scanning look; onDraw then uses maskColor and restarts the animation.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void setNetworkHintVisible(boolean visible) {
        // Invalidates only when the value actually changes.
        if(showNetworkHint != visible){
            showNetworkHint = visible;
            invalidate();
        }
    }

    /**
     * Collects candidate points reported during decoding; onDraw discards them without drawing them.
     */
    public void addPossibleResult(ResultPoint point) {
        synchronized (possibleResults) {
            possibleResults.add(point);
        }
    }

}
