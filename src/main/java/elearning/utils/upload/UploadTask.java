/*
 * Wraps one video for the upload queue with a paused flag. It keeps the video's upload status in
 * step with the shared schedule collection, and hands itself to the uploader keyed by the video's
 * local id.
 */
package elearning.utils.upload;

import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.model.TeachScheduleCollection;

/**
 * 包装视频对象，以便做统一的抽象管理
 */
public class UploadTask {

    private BasicVideo video;

    private boolean paused = false;

    public UploadTask(BasicVideo video) {
        this.video = video;
    }

    public void updateStatus(int status) {
        video.setUploadStatus(status);
        TeachScheduleCollection.getInstance().resetUploadStatus(video.getLocalId(), status);
    }

    public void startUpload(){
        VideoUploader.getInstance("" + video.getLocalId()).upload(this);
    }

    public BasicVideo getVideo() {
        return video;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
