package com.obrario.libmaterial.material.bean;

import java.io.Serializable;

/**
 * 素材: one row of the Room table `material` (columns as in DbMaterialDao_Impl) and the server's
 * JSON form of a resource (same field names).
 */
public class Material implements Serializable {

    /** 素材类型, id() is the stored `type` */
    public enum Type {
        PPT(0), IMAGE(1), VEDIO(2), AUDIO(3), PDF(4), TEXT(5), HTML(6), OTHER(7), FLODER(8);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }
    }

    /** 服务端状态, id() is the stored `status` */
    public enum Status {
        AVAILABLE(0), TRANS_ING(1), TRANS_SUCCESS(2), TRANS_FAIL(3), RECORD_UN_COMMIT(4);

        private final int id;

        Status(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }
    }

    /** 本地同步状态, id() is the stored `syncStatus` */
    public enum SyncStatus {
        DONE(0), NOT_DOWN(1), NOT_UP(2), HALF_DOWN(3), HALF_UP(4);

        private final int id;

        SyncStatus(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }

        public static SyncStatus valueOf(int id) {
            for (SyncStatus status : values()) {
                if (status.id == id) {
                    return status;
                }
            }
            return DONE;
        }
    }

    private int localId;
    private int id;
    private String root;
    private String localPath;
    private int type;
    private int status;
    private String fileSuffix;
    private String name;
    private String url;
    private long size;
    private int parentId;
    private String parentName;
    private long createdTime;
    private long updatedTime;
    private int syncStatus;
    private long uploadTokenTimestamp;
    // 0-1000
    private int syncPercent;

    // not stored
    private transient boolean doing;
    private transient String syncStatusInfo;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getUploadTokenTimestamp() {
        return uploadTokenTimestamp;
    }

    public void setUploadTokenTimestamp(long uploadTokenTimestamp) {
        this.uploadTokenTimestamp = uploadTokenTimestamp;
    }

    public int getSyncPercent() {
        return syncPercent;
    }

    public void setSyncPercent(int syncPercent) {
        this.syncPercent = syncPercent;
    }

    public boolean isDoing() {
        return doing;
    }

    public void setDoing(boolean doing) {
        this.doing = doing;
    }

    public String getSyncStatusInfo() {
        return syncStatusInfo;
    }

    public void setSyncStatusInfo(String syncStatusInfo) {
        this.syncStatusInfo = syncStatusInfo;
    }

    // 列表条目类型即素材类型 (VideoChooseAdapter: 2 视频)
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return "Material{localId=" + localId + ", id=" + id + ", name=" + name + ", type=" + type
                + ", status=" + status + ", syncStatus=" + syncStatus + ", localPath=" + localPath
                + ", url=" + url + "}";
    }
}
