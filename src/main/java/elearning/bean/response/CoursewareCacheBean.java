/*
 * Pairs a video node's key with the download task that caches it. Java serialization of this bean
 * also writes downloadTask, so it succeeds only when that task is serializable or null.
 */
package elearning.bean.response;

import com.obrario.libcommon.download.DownloadTask;

import java.io.Serializable;

/**
 * 课件中一个视频的缓存下载，uuid 为视频节点的 TocInfo.uniqueKey
 */
public class CoursewareCacheBean implements Serializable {
    private String uuid;
    private DownloadTask downloadTask;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
}
