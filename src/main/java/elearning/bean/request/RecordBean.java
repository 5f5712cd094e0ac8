/*
 * Serves both as a Room entity row and as a Serializable value object. Room maps each private
 * field to a column of video_records through its getter and setter pair, and the whole object can
 * be handed between components by Java serialization. Room assigns id on insert. The other fields
 * are plain values that callers copy in, and nothing in the class keeps them consistent with one
 * another.
 */
package elearning.bean.request;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * 直播或录制的一条录像记录，本地表 video_records 的一行(AppDatabase_Impl, RecordDao)。
 * Travels as the Serializable intent extra "record_bean".
 */
@Entity(tableName = "video_records")
public class RecordBean implements Serializable {
    /**
     * With autoGenerate, Room treats 0 as unset and assigns a fresh row id on insert, so a new
     * record leaves id at 0. Room's update and delete find the row by this value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String resourceId; //服务器上的录像/直播id
    private String name;
    private String classId;
    private String status;
    private long beginTime;
    private String contentUrl;
    private long contentSize;
    /**
     * pullRtmpUrl and the pull and push URL fields below are independent Strings, each null until
     * set.
     */
    private String pullRtmpUrl;
    private String progress; //上传进度，数字文本
    private String type;
    private String pullHlsUrl;
    private String pullHttpUrl;
    private String pushRtmpUrl;
    private String pullHdlUrl;
    private String pullSnapUrl;
    /**
     * These int ids read 0 when never set, which cannot be told apart from a real id of 0.
     */
    private int chatRoomId;
    private int schoolId;
    private int teacherId;
    /**
     * Unlike the ids above this one is boxed, so the column can hold null and a record can have no
     * course; unboxing a null getCourseId() into an int throws NullPointerException.
     */
    private Integer courseId;
    private String path; //录像文件所在目录
    /**
     * contentSize and fileSize are separate longs, and nothing here keeps them equal.
     */
    private long fileSize;
    private String courseName;
    private String className;
    private long createdTime;
    /**
     * uploadStatus and recordStatus are plain ints with no named values here; both read 0 until
     * set.
     */
    private int uploadStatus;
    private int videoType; //3 本地录制
    private int recordStatus;
    private String saveName; //录像文件名(不含扩展名)
    private String recordUrl; //上传后的地址

    public int getId() {
        return id;
    }

    /**
     * Setting id by hand decides which existing row an update or delete affects.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public String getPullRtmpUrl() {
        return pullRtmpUrl;
    }

    public void setPullRtmpUrl(String pullRtmpUrl) {
        this.pullRtmpUrl = pullRtmpUrl;
    }

    public String getProgress() {
        return progress;
    }

    /**
     * Takes the progress already as text, so a reader has to parse it to do arithmetic, e.g. "45"
     * to 45.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPullHlsUrl() {
        return pullHlsUrl;
    }

    public void setPullHlsUrl(String pullHlsUrl) {
        this.pullHlsUrl = pullHlsUrl;
    }

    public String getPullHttpUrl() {
        return pullHttpUrl;
    }

    public void setPullHttpUrl(String pullHttpUrl) {
        this.pullHttpUrl = pullHttpUrl;
    }

    public String getPushRtmpUrl() {
        return pushRtmpUrl;
    }

    public void setPushRtmpUrl(String pushRtmpUrl) {
        this.pushRtmpUrl = pushRtmpUrl;
    }

    public String getPullHdlUrl() {
        return pullHdlUrl;
    }

    public void setPullHdlUrl(String pullHdlUrl) {
        this.pullHdlUrl = pullHdlUrl;
    }

    public String getPullSnapUrl() {
        return pullSnapUrl;
    }

    public void setPullSnapUrl(String pullSnapUrl) {
        this.pullSnapUrl = pullSnapUrl;
    }

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getPath() {
        return path;
    }

    /**
     * The directory is stored apart from saveName, and no field holds the file extension.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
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
}
