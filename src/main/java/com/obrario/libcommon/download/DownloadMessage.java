/*
 * Plain holder of a download state, a progress value and an error text, with all public fields set
 * through the constructor.
 */
package com.obrario.libcommon.download;

/**
 * 发给界面Handler的下载状态
 */
public class DownloadMessage {

    public DownloadIndicator.INDICATOR_STATE state;
    public int progress;
    public String errorMessage;

    public DownloadMessage(DownloadIndicator.INDICATOR_STATE state, int progress, String errorMessage) {
        this.state = state;
        this.progress = progress;
        this.errorMessage = errorMessage;
    }
}
