/*
 * Edit body for the user-scoped call: id selects the resource, while name and parentId give its
 * new name and folder; unset ints stay 0.
 */
package com.obrario.libmaterial.material.bean.request;

/**
 * 编辑素材 (POST authorize/user/resource/edit)
 */
public class MaterialEditRequest {

    private int id;
    private String name;
    private int parentId;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
