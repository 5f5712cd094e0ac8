/*
 * Body for the edit call, carrying the resource id and its new name; an id that is never set stays
 * 0.
 */
package com.obrario.libmaterial.material.bean.request;

/**
 * 编辑素材 (POST authorize/all/all/resource/edit)
 */
public class JXMaterialEditRequest {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
