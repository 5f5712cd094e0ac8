/*
 * Names two video cache folders under the image cache root and creates them when the class loads;
 * also ensures a file's parent folders exist and deletes folder trees.
 */
package elearning.qsjs.courseware.cache;

import elearning.utils.image.ImageCache;

import java.io.File;

/**
 * 缓存目录集合
 */
public class CacheDirs {

    /**
     * 裁剪之后视频的文件缓存目录
     */
    public final static String VIDEO_CLIP_CACHE_DIR = ImageCache.cacheRoot + "/VideoClipCache";

    /**
     * 视频文件的缓存目录
     */
    public final static String VIDEO_CACHE_DIR = ImageCache.cacheRoot + "/VideoCache";

    static {
        // Runs once, on first use of the class; the results of mkdirs are ignored.
        File f1 = new File(VIDEO_CLIP_CACHE_DIR);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        File f2 = new File(VIDEO_CACHE_DIR);
        if (!f2.exists()) {
            f2.mkdirs();
        }
    }

    /**
     * 确保指定文件路径的父路径存在，这里并非可以确保文件一定是被创建的
     *
     * @param filePath 要创建的文件路径，以 {@code '/'} 分割
     */
    public static void ensureParentDir(String filePath) {
        File f = new File(filePath);
        // A bare file name has no parent, so nothing is created for it.
        if (f.getParentFile() != null && !f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
    }


    /**
     * recursively delete a directory
     */
    public static boolean deleteRecursively(File dir) {
        // Children go first because File.delete fails on a non-empty folder; the first child that
        // cannot be removed stops the walk with false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

}
