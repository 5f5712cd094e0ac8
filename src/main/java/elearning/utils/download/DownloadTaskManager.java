/*
 * Builds DownloadTask objects from a url and a file path, and remembers each url's total size in
 * the preference file "DownloadTaskManager". createTask reads the stored size into the task, or -1
 * when none is stored, and attaches TotalSizeListener. The listener's callback writes the size
 * back under the key it receives, and createTask sets the task key to the url so writes and reads
 * meet.
 */
package elearning.utils.download;

import android.text.TextUtils;

import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.download.IDownLoadListener;

import elearning.utils.prefs.UserPrefs;

import java.io.File;

/**
 * 同一个 url 的 DownloadTask 都可以用 DownloadTaskManager 的方式存储 TotalSize
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    private DownloadTaskManager() {
    }

    public static void saveTotalSize2(String url, long totalSize) {
        // Sizes of zero or less are not stored, so getTotalSize keeps returning -1 until a
        // positive size arrives.
        if (totalSize > 0)
            UserPrefs.setLongFor("DownloadTaskManager", url, totalSize);
    }

    public long getTotalSize(String url) {
        return UserPrefs.getLongFor("DownloadTaskManager", url, -1);
    }

    /**
     * 创建下载任务
     *
     * @param url      资源地址
     * @param filePath 结果存储的绝对路径
     * @return 下载任务
     */
    public DownloadTask createTask(String url, String filePath) {

        File file = new File(filePath);

        DownloadTask task = new DownloadTask();
        task.url = url;
        task.key = url;
        task.filePath = filePath;
        task.folderPath = file.getParentFile().getPath();
        // Takes the text after the last slash, e.g. "/a/b/c.mp4" gives "c.mp4".
        task.fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // File.length() is 0 when the file does not exist yet, so a new download starts at 0; an
        // existing partial file gives its current byte count.
        task.hasDownloadSize = file.length();
        task.totalSize = getTotalSize(task.url);

        // 如果网址为空，将不会下载
        if (TextUtils.isEmpty(url)) {
            task.canDownload = false;
        }

        task.setDownLoadListener(new TotalSizeListener());
        return task;
    }

    static class TotalSizeListener implements IDownLoadListener {

        @Override
        public void saveTotalSize(String key, long totalSize) {
            DownloadTaskManager.saveTotalSize2(key, totalSize);
        }
    }

}
