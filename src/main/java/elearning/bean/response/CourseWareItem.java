/*
 * Merges a courseware record from the server with local upload and cache state in one Serializable
 * object. The helper methods read that state: hasChanged treats any nonzero changeStatus as
 * pending, hasCache needs a non-null, non-empty cache list, and isLocalCourseware compares version
 * with LOCAL_VERSION. compareTo orders by updateTime with the newest first, so sorting a list puts
 * recent edits at the top.
 */
package elearning.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 我的课件(服务器返回的字段加上本地的上传和缓存状态)
 */
public class CourseWareItem implements Serializable, Comparable<CourseWareItem> {
    public static final String LOCAL_VERSION = "V0.0";

    /**
     * Boxed, so getId returns null until an id is set; setId takes a plain int and autoboxes it.
     */
    private Integer id;
    private String name; //课件名称
    private String summary; //课件简介
    private String version; //版本，"V0.0" 表示只在本地
    private String coverImgUrl; //封面图片url
    private int status;
    private String statusName;
    private long createTime;
    private long updateTime;
    private List<TocInfo> tocNodes; //课件目录
    private boolean fromApp; //true表示从app端创建的课件
    private int changeStatus; //本地：1 有未上传的修改
    /**
     * A new object starts at 0, which the codes listed here read as not uploaded.
     */
    private int uploadStatus; //本地：0 未上传，2 上传失败，3 已暂停，4 上传中
    private int progress; //本地：上传进度
    private List<CoursewareCacheBean> cacheBeans; //本地：视频缓存

    public Integer getId() {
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

    public List<TocInfo> getTocNodes() {
        return tocNodes;
    }

    public void setTocNodes(List<TocInfo> tocNodes) {
        this.tocNodes = tocNodes;
    }

    public boolean getFromApp() {
        return fromApp;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<CoursewareCacheBean> getCacheBeans() {
        return cacheBeans;
    }

    public void setCacheBeans(List<CoursewareCacheBean> cacheBeans) {
        this.cacheBeans = cacheBeans;
    }

    /**
     * 有未上传的修改
     */
    public boolean hasChanged() {
        // Any nonzero value counts as changed, not only the 1 listed on the field.
        return changeStatus != 0;
    }

    /**
     * 有缓存的视频
     */
    public boolean hasCache() {
        // A null list and an empty list both mean there is no cache.
        return cacheBeans != null && !cacheBeans.isEmpty();
    }

    /**
     * 只在本地创建、还未保存到服务器的课件
     */
    public boolean isLocalCourseware() {
        // The equals call is made on the constant, so a null version gives false instead of
        // throwing.
        return LOCAL_VERSION.equals(version);
    }

    /**
     * 最近修改的在前
     */
    @Override
    public int compareTo(CourseWareItem other) {
        // The arguments are swapped to sort in descending order, so updateTime 200 comes before
        // 100. Long.compare avoids the overflow that subtracting the two longs could cause. Items
        // with equal updateTime compare as 0, so a stable sort such as Collections.sort keeps
        // their relative order.
        return Long.compare(other.updateTime, updateTime);
    }
}
