/*
 * One call per state change: ADD_TO_QUEUE and CANCLE arrive on the calling thread, the rest on
 * DownloadUtil's worker.
 */
package com.obrario.libcommon.download;

/**
 * 下载状态变化的回调；DOWNLOADING等状态在下载线程中回调
 */
public interface IDownloadIndicator {

    void onProgressChanged(DownloadIndicator indicator);
}
