/*
 * Callback contract for material sync events. It has completion hooks for merge, import, update
 * and delete, one error hook tagged with an ACTION_ code, and a wifi-import notification.
 */
package com.obrario.libmaterial.material.bll;

import com.obrario.libmaterial.material.bean.Material;

import java.util.List;

public interface MaterialListener {
    int ACTION_IMPORT = 1;
    int ACTION_UPLOAD = 2;
    int ACTION_DOWNLOAD = 3;
    int ACTION_UPDATE = 4;
    int ACTION_DELETE = 5;
    int ACTION_API = 6;

    void afterCombineServerAndLocal(List<Material> materialList);

    void afterImport(int count, Material... materials);

    void afterUpdate(Material... materials);

    void afterDelete(Material... materials);

    void errorOnAction(int action, String msg, Material... materials);

    void importByWifiEvent();
}
