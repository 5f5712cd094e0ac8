/*
 * Event object that DownloadUtil builds for each state change and hands to IDownloadIndicator
 * callbacks. DownloadUtil fills stateStr with the state's display text and errorStr with the
 * exception message on ERROR, or with an empty string otherwise.
 */
package com.obrario.libcommon.download;

/**
 * 一次下载状态通知：状态、任务及其说明
 */
public class DownloadIndicator {

    public enum INDICATOR_STATE {
        ADD_TO_QUEUE, START, DOWNLOADING, PAUSE, ERROR, FINISHED, CANCLE
    }

    public INDICATOR_STATE state;
    public DownloadTask task;
    public String stateStr;
    public String errorStr;

    public DownloadIndicator(INDICATOR_STATE state, DownloadTask task, String stateStr, String errorStr) {
        this.state = state;
        this.task = task;
        this.stateStr = stateStr;
        this.errorStr = errorStr;
    }
}
