/*
 * No-op MaterialListener: all six callbacks have empty bodies. It can be passed wherever a
 * listener is required, and a subclass that cares about only some events can override just those.
 */
package com.obrario.libmaterial.material.bll;

import com.obrario.libmaterial.material.bean.Material;

import java.util.List;

public class DefaultMaterialListener implements MaterialListener {
    @Override
    public void afterCombineServerAndLocal(List<Material> materialList) {

    }

    @Override
    public void afterImport(int count, Material... materials) {

    }

    @Override
    public void afterUpdate(Material... materials) {

    }

    @Override
    public void afterDelete(Material... materials) {

    }

    @Override
    public void errorOnAction(int action, String msg, Material... materials) {

    }

    @Override
    public void importByWifiEvent() {

    }
}
