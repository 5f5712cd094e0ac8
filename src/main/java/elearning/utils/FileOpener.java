/*
 * Opens a local file in an installed app that can view its type. The path becomes a content URI
 * from the app's FileProvider, the MIME type comes from the extension, and read access to the URI
 * goes with the intent. When no app takes the intent, a toast shows instead.
 */
package elearning.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import edu.www.qsjs.R;

import java.io.File;

/**
 * 用系统中的其他应用打开本地文件
 */
public class FileOpener {

    public static void open(Activity activity, String filePath) {
        File file = new File(filePath);
        // Shared through the app's FileProvider: other apps may not read file:// paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From the extension, e.g. "a.PNG" gives "image/png"; unknown or missing extensions give
     * any type.
     */
    private static String getMimeType(String fileName) {
        // Last dot, so "a.tar.gz" gives "gz"; a name with no dot gives -1 and the any-type
        // fallback.
        int i = fileName.lastIndexOf('.');
        String mimeType = null;
        if (i >= 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(i + 1).toLowerCase());
        }
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }
}
