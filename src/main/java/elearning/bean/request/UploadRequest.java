/*
 * Copies six values out of a BasicVideo at construction, so later setter calls on that video do
 * not reach this object. contentUrl is taken from the video's recordUrl, not from a field of the
 * same name.
 */
package elearning.bean.request;

import elearning.qsjs.live.model.BasicVideo;

/**
 * 上传完成后保存录像，contentUrl 为七牛上传后的地址(recordUrl)
 */
public class UploadRequest {
    private String name;
    private String classId;
    private String courseId;
    private int teacherId;
    private String contentUrl;
    private long createdTime;

    public UploadRequest(BasicVideo video) {
        this.name = video.getName();
        this.classId = video.getClassId();
        this.courseId = video.getCourseId();
        this.teacherId = video.getTeacherId();
        this.contentUrl = video.getRecordUrl();
        this.createdTime = video.getCreatedTime();
    }
}
