/*
 * Serializable record of one download that DownloadUtil updates in place on its worker thread; key
 * identifies it in queues and indicator lists. Progress, completion and size text are derived from
 * hasDownloadSize and totalSize on each call.
 */
package com.obrario.libcommon.download;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 下载任务：把url下载到filePath，hasDownloadSize为已下载字节数，totalSize为总字节数
 */
public class DownloadTask implements Serializable {

    public String url;
    public String key;
    public String filePath;
    public String folderPath;
    public String fileName;
    public long hasDownloadSize;
    public long totalSize;
    public boolean canDownload = true;
    public boolean isSysOpen;
    public List<DownloadTask> childDownloadTasks;

    /**
     * Transient, so the listener is dropped when the task is serialized and has to be set again
     * afterwards.
     */
    transient IDownLoadListener downLoadListener;

    public void setDownLoadListener(IDownLoadListener listener) {
        this.downLoadListener = listener;
    }

    /**
     * 0-100，总大小未知时为0
     */
    public int getProgress() {
        if (totalSize <= 0) {
            return 0;
        }
        // Multiplies before dividing to keep integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. Capped at 100 in case more bytes arrive than totalSize.
        return (int) Math.min(100, hasDownloadSize * 100 / totalSize);
    }

    public boolean isDownloadFinished() {
        return getProgress() == 100;
    }

    /**
     * 下载已完成且文件仍在
     */
    public boolean hasDownload() {
        return isDownloadFinished() && filePath != null && new File(filePath).exists();
    }

    public String getTotalSizeStr() {
        return formatSize(totalSize);
    }

    public String getHasDownloadSizeStr() {
        return formatSize(hasDownloadSize);
    }

    /**
     * 例如0为"0KB"，1258291为"1.2MB"
     */
    static String formatSize(long size) {
        // Locale.US symbols make the decimal separator '.' whatever the device locale.
        DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        if (size <= 0) {
            return "0KB";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.5KB, and the #.# pattern drops a trailing .0, so
            // 2048 gives 2KB.
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
