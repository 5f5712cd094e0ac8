/*
 * Converts the bitmap to text at construction, so the object keeps only the string and not the
 * Bitmap.
 */
package elearning.bean.request;

import android.graphics.Bitmap;

import elearning.utils.image.PhotoUtil;

public class UploadImageRequest {
    private String image; //PNG 的 base64

    public UploadImageRequest(Bitmap bitmap) {
        this.image = PhotoUtil.bitmapToBase64(bitmap);
    }
}
