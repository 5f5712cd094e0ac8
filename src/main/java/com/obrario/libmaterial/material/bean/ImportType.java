package com.obrario.libmaterial.material.bean;

/**
 * 素材导入方式, id() is handed to MaterialListener.afterImport.
 */
public enum ImportType {
    THIRD_PARTY(0), WIFI(1), ALBUM(2);

    private final int id;

    ImportType(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
