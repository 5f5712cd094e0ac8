/*
 * Row object for one stored courseware, filled by CoursewareRepository.toEntity and turned back
 * into an item by toItem. The TOC tree and the cache-bean list are held as JSON strings, and
 * userId and schoolId record which logged-in user the row belongs to.
 */
package elearning.qsjs.courseware.entity;

import android.support.annotation.NonNull;

public class CoursewareEntity {

    private int id;

    private String name;

    private String summary;

    /**
     * Marked non-null. Together with id and userId it selects the row in the repository's findItem
     * and updateVideoCache calls, and create-upload rewrites it to the server version.
     */
    @NonNull
    private String version;

    private String coverImgUrl;

    private int status;

    private String statusName;

    private long createTime;

    private long updateTime;

    /**
     * Gson JSON of the TOC node list. toItem turns a null or empty parse into an empty list.
     */
    private String tocJson;

    /**
     * Reset to 0 after a successful courseware upload, or when the update path gets the one
     * special server code.
     */
    private int changeStatus;

    /**
     * Set to 0 after a successful upload and to 2 when courseware submission fails in
     * CoursewareItemCache.
     */
    private int uploadStatus;

    /**
     * Gson JSON of the cache-bean list. updateCacheBeans replaces it wholesale, while
     * updateCacheBean edits single beans by uuid.
     */
    private String cacheBeansJson;

    private boolean fromApp;

    /**
     * Filled from the logged-in user's id at conversion time, not from the item.
     */
    @NonNull
    private String userId;

    @NonNull
    private String schoolId;

    /**
     * Reset to 0 before submission, on successful update and on failure.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTocJson() {
        return tocJson;
    }

    public void setTocJson(String tocJson) {
        this.tocJson = tocJson;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean getFromApp() {
        return fromApp;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCacheBeansJson() {
        return cacheBeansJson;
    }

    public void setCacheBeansJson(String cacheBeansJson) {
        this.cacheBeansJson = cacheBeansJson;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
