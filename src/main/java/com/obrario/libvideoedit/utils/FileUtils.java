/*
 * Resolves the working directories for video editing and deletes files or whole directory trees.
 * Each directory is placed under external storage when it is mounted and under the app's cache
 * directory otherwise, and it is created if it is missing.
 */
package com.obrario.libvideoedit.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    private static final String EDIT_PATH = "/" + "EditVideo" + "/";
    private static final String CACHE_PATH = "/" + "CacheVideo" + "/";

    /**
     * Children are deleted before their directory because File.delete removes only an empty
     * directory; the boolean results of the delete calls are not used.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {//如果是文件夹就递归删除子文件夹下的文件
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件存放的地址
     *
     * @param context
     * @return
     */
    public static String getSaveEditThumbnailDir(Context context) {
        File baseDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = context.getCacheDir();
        }
        // EDIT_PATH has slashes on both sides, so a base of /sdcard becomes /sdcard/EditVideo/,
        // and getAbsolutePath then drops the trailing slash.
        File file = new File(baseDir.getAbsolutePath() + EDIT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * 获取Video的缓存地址
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        File baseDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = context.getCacheDir();
        }
        File file = new File(baseDir.getAbsolutePath() + CACHE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        String path = file.getPath();
        // The File was built from an absolute path, so getPath is non-empty and both branches give
        // the same directory: /sdcard/CacheVideo for a base of /sdcard.
        return !TextUtils.isEmpty(path) ? path : absolutePath;
    }
}
