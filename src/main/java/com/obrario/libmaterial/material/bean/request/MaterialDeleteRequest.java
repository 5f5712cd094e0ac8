/*
 * Carries all ids to delete in one request; the array is stored as given, so later changes to it
 * show up here.
 */
package com.obrario.libmaterial.material.bean.request;

/**
 * 删除素材 (POST authorize/user/resource/delete)
 */
public class MaterialDeleteRequest {

    private int[] ids;

    public int[] getIds() {
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }
}
