package elearning.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ImageUtil {
    /**
     * <p>Converts a {@link Bitmap} into a circular {@link Bitmap} of the given size.
     */
    public static Bitmap toCircle(Bitmap bitmap, int radius) {
        // radius is used as the output's width and height, so it is really the diameter. Returns
        // null on any failure, including a null source bitmap.
        Bitmap output = null;
        try {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            // The shorter side is scaled to radius and drawn from the top-left, so only the
            // top-left square survives. E.g. 200x100 at radius 50 becomes 100x50, and the left
            // 50x50 is kept. The caller's bitmap may be recycled here.
            Bitmap srcBitmap = scaleBitmap(bitmap, radius);
            output = Bitmap.createBitmap(radius, radius,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawCircle(radius / 2, radius/2, radius/2, paint);

            // SRC_IN keeps the bitmap only where the circle was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        } catch (Exception e) {
            output = null;
        }

        return output;
    }

    /**
     * 根据期望大小等比缩放图片
     * @param size 最小的边（直径）的大小
     * @return newBitmap 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float size){

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // 计算缩放比例
        float scale = size / Math.min(w, h);

        // 取得想要缩放的matrix参数
        Matrix m = new Matrix();
        m.postScale(scale, scale);

        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

        // After scaling, the source is recycled unless createBitmap returned it, so callers must
        // not reuse the bitmap they passed in.
        boolean recycled = bitmap.isRecycled();
        // createBitmap may hand back the source itself, which must then stay usable
        if (bitmap != null & !recycled & newBitmap != bitmap) {
            bitmap.recycle();
        }

        return newBitmap;
    }
}
