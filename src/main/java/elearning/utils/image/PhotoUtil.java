/*
 * Static image helpers: building a timestamped photo path under the camera folder, encoding a
 * bitmap as Base64 PNG, decoding a file at reduced resolution to cap its pixel count, and offering
 * a choice between taking a photo and picking one from the gallery. The last starts other
 * activities for a result, so the given activity receives the photo under request code 3 for the
 * camera or 4 for the gallery.
 */
package elearning.utils.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libcommon.utils.ToastUtil;
import com.thoughtworks.xstream.core.util.Base64Encoder;

import elearning.utils.dialog.DialogBuilder;
import elearning.utils.dialog.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtil {

    public static String getCameraPath() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Names run to the second, IMG_ followed by date and time, so two calls within one second
        // give the same path.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = timeStampFormat.format(new Date()) + ".jpg";
        return cacheDir + "/" + fileName;
    }

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        // A null or recycled bitmap returns null instead of an encoding.
        if (bitmap != null && !bitmap.isRecycled()) {
            Base64Encoder encoder = new Base64Encoder();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            byte[] bitmapBytes = baos.toByteArray();
            result = encoder.encode(bitmapBytes);
        }
        return result;
    }

    public static Bitmap decodeSampledBitmap(String path, int size) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(path);
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the stream is then closed and reopened
            // because that pass has consumed it.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, op);
            int destSize = size;
            is.close();
            int scale;
            // halve both dimensions until the pixel count fits within destSize
            for (scale = 0; (op.outWidth >> scale)
                    * (op.outHeight
                    >> scale) > destSize; scale++) {
            }

            is = new FileInputStream(path);
            // A 4000×3000 image with size 1,000,000 stops at scale 2, since 1000×750 = 750,000
            // fits, giving inSampleSize 4.
            op.inSampleSize = (int) Math.pow(2.0D, scale);
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, op);

        } catch (IOException e) {
        } finally {
            FileUtil.close(is);
        }

        // An IOException, such as a missing file, leaves bitmap null, so the caller gets null.
        return bitmap;
    }

    public static void showPhotoSourceDialog(final Activity activity, final Uri uri) {
        DialogUtils.showTwoButtonAlert(activity, "拍照", new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Without mounted external storage the camera is not started and only a toast is
                // shown.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtil.toast(activity, "没有SD卡");
                } else {
                    try {
                        // getUriForFile needs a provider with that authority declared and the file
                        // inside one of its configured paths, or it throws
                        // IllegalArgumentException.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app gets the file through the app's FileProvider: a file://
                        // uri may not leave the app.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileprovider", new File(uri.getPath())));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Request code 3 marks a camera result; the photo is written to the given
                        // uri's file rather than returned in the result.
                        activity.startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.toast(activity, "没有找到储存目录");
                    }
                }

            }
        }, "相册", new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 4 marks a gallery pick, whose chosen image arrives in the result
                // intent's data.
                activity.startActivityForResult(intent, 4);
            }
        });

    }

}
