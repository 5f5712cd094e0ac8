/*
 * Holds one entry of the video list, from a server reply or a local recording row, and derives
 * from it what the list and player need. A non-empty pullRtmpUrl marks a live class and picks the
 * playback URL. videoType 3 marks local recordings, whose file path is built from path and
 * saveName. getStartTime uses beginTime or falls back to createdTime, and compareTo orders entries
 * by that time, newest first.
 */
package elearning.qsjs.live.model;

import android.text.TextUtils;

/**
 * 直播/录播列表中的一个视频: 服务器上的录播视频、直播课, 或本地录制的视频(video_records表).
 */
public class BasicVideo implements Comparable<BasicVideo> {
    private String id;//服务器上的id
    private int localId;//本地video_records表中的id
    private String name;
    private String classId;
    private String className;
    private String courseId;
    private String courseName;
    private String type;//服务器返回的视频类型
    private String status;//直播状态: "1"直播中, "2"已暂停, "3"转码中, "5"转码失败
    private String contentUrl;
    /**
     * Whether this is empty alone decides isLive, and so which URL getUrl returns.
     */
    private String pullRtmpUrl;
    private long createdTime;
    /**
     * getStartTime uses this only when it is positive; 0 or below falls back to createdTime.
     */
    private long beginTime;
    private int teacherId;
    private int uploadStatus;//上传状态: 0未上传, 1已上传, 2上传中, 3上传失败, 4等待上传, 5上传暂停
    private int videoType;//3为本地录制的视频
    private int recordStatus;//2为录制中断, 可继续录制
    private int progress;//上传进度(百分比)
    private String path;//本地录制目录, 以"/"结尾
    private String saveName;//本地录制文件名(不含扩展名)
    private String recordUrl;//上传后文件的地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPullRtmpUrl() {
        return pullRtmpUrl;
    }

    public void setPullRtmpUrl(String pullRtmpUrl) {
        this.pullRtmpUrl = pullRtmpUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    /**
     * 直播课带有拉流地址, 录播视频和本地视频没有.
     */
    public boolean isLive() {
        // TextUtils.isEmpty treats null and "" alike, so a blank pull URL means not live.
        return !TextUtils.isEmpty(pullRtmpUrl);
    }

    /**
     * 播放地址: 直播课为拉流地址, 录播视频为视频地址.
     */
    public String getUrl() {
        // For any entry that is not live, this returns contentUrl even when it is null.
        return isLive() ? pullRtmpUrl : contentUrl;
    }

    /**
     * 本地录制文件, 如 "/sdcard/Record/" + "1500000000000" + ".mp4".
     */
    public String getFilePath() {
        // Plain concatenation, so path must already end with a separator, and a null path or
        // saveName is written as the text "null".
        return path + saveName + ".mp4";
    }

    /**
     * 服务器上的视频(录播或直播), 不是本地录制的视频.
     */
    public boolean isWebResources() {
        // Any videoType other than 3 counts, including 0 and a value never set.
        return videoType != 3;
    }

    /**
     * 录制中断, 可以继续录制.
     */
    public boolean isPause() {
        // Only recordStatus 2 counts; every other value means the recording cannot be resumed.
        return recordStatus == 2;
    }

    /**
     * 开始时间: 直播课的开始时间, 没有时为创建时间.
     */
    public long getStartTime() {
        // Example: beginTime 0 and createdTime 1500 give 1500, while beginTime 2000 gives 2000
        // whatever createdTime is.
        return beginTime > 0 ? beginTime : createdTime;
    }

    /**
     * 同一天内按开始时间从新到旧排列.
     */
    @Override
    public int compareTo(BasicVideo other) {
        // Both start times use the same fallback, so live classes and recordings sort on one
        // scale.
        long time = other.getStartTime();
        // Compares rather than subtracting, so long values cannot overflow or be cut to int. This
        // at 1000 against other at 2000 gives 1, so the newer entry comes first. Equal times give
        // 0, and a stable sort such as Collections.sort keeps their order.
        return getStartTime() < time ? 1 : (getStartTime() == time ? 0 : -1);
    }
}
