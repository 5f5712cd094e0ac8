/*
 * Wraps one resource id for the delete and detail calls; it stays 0 until set.
 */
package com.obrario.libmaterial.material.bean.request;

/**
 * 素材 id (POST authorize/all/all/resource/delete, pptDetail)
 */
public class JXMaterialIdRequest {

    private int resourceId;

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
