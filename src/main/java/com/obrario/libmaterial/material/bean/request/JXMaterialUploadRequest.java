/*
 * Body that records an uploaded file: name, parent folder id, byte size, type code, storage url
 * and upload time. There are no getters, so values leave the object only through whatever
 * serializes its fields.
 */
package com.obrario.libmaterial.material.bean.request;

/**
 * 上传素材记录 (POST authorize/all/all/resource/upload)
 */
public class JXMaterialUploadRequest {

    private String name;
    private int parentId;
    private long size;
    private int type;
    private String url;
    private long uploadTime;

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
