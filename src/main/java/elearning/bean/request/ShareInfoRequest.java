/*
 * Built empty and filled by setters; contentType and both times stay 0 until set. Times are whole
 * seconds held in ints, so a millisecond position has to be converted first, e.g. 4200 ms becomes
 * 4 after integer division by 1000.
 */
package elearning.bean.request;

/**
 * contentType 6 整个视频，8 片段；时间单位为秒
 */
public class ShareInfoRequest {
    private String schoolId;
    private int contentType;
    private String contentId;
    private int videoStartTime;
    private int videoEndTime;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setVideoStartTime(int videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public void setVideoEndTime(int videoEndTime) {
        this.videoEndTime = videoEndTime;
    }
}
