/*
 * Implemented by callers that persist totalSize per task key; DownloadUtil calls it from its
 * worker thread.
 */
package com.obrario.libcommon.download;

/**
 * 下载得到文件总大小时的回调，用于保存总大小
 */
public interface IDownLoadListener {

    void saveTotalSize(String key, long totalSize);
}
