/*
 * Local database access for materials: queries scoped by a uuid string, lookup by resource id or
 * local id, single or batch insert, update, delete, and a per-user wipe.
 */
package com.obrario.libmaterial.material.dal;

import com.obrario.libmaterial.material.bean.Material;

import java.util.List;

public interface DbMaterialDao {
    List<Material> getAllResource(String uuid);

    List<Material> getSyncedResource(String uuid);

    Long insert(Material material);

    Long[] insert(List<Material> materialList);

    List<Material> getByResourceId(String uuid, int resourceId);

    Material getByLocalId(int localId);

    int update(Material material);

    int delete(Material material);

    int deleteLocalDbData(String userId);
}
