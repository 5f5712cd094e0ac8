/*
 * Static entry point for material operations that forwards every call to one shared
 * MaterialService. initBaseUrl or initJXBaseUrl must run first: each writes the base URL into the
 * caller's map under BASE_KEY and picks the service implementation from ServiceManager. Until then
 * service is null, so any other method throws NullPointerException. Calling either init again
 * replaces the service used by all later calls.
 */
package com.obrario.libmaterial;

import android.content.Context;

import io.reactivex.Observable;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.album.entity.PhotoPathsEntity;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bll.JXMaterialService;
import com.obrario.libmaterial.material.bll.MaterialListener;
import com.obrario.libmaterial.material.bll.MaterialService;

import java.util.List;
import java.util.Map;

public class MaterialManager {

    private static String TAG = MaterialManager.class.getSimpleName();
    private static MaterialService service;

    public static final String BASE_KEY = "meterial.base.url";

    /**
     * Pairs with MaterialService, while initJXBaseUrl does the same with JXMaterialService; the
     * map belongs to the caller and is modified in place.
     */
    public static void initBaseUrl(Map<String, String> map, String baseUrl) {

        map.put(BASE_KEY, baseUrl);
        service = ServiceManager.getService(MaterialService.class);
    }

    public static void initJXBaseUrl(Map<String, String> map, String baseUrl) {

        map.put(BASE_KEY, baseUrl);
        service = ServiceManager.getService(JXMaterialService.class);
    }

    public static void setUserPath(String rootPath) {

        // The same root path goes to the service and to the PhotoPathsEntity singleton, keeping
        // the two in step.
        service.setRootPath(rootPath);
        PhotoPathsEntity.getInstance().setRootPath(rootPath);
    }

    /***
     * 获取本地资源
     */
    public static Observable<List<Material>> getAllLocalMaterial() {

        return service.getAllLocalMaterial();
    }

    /***
     * 获取已同步的资源
     */
    public static Observable<List<Material>> getSyncedMaterial() {

        return service.getSyncedMaterial();
    }

    /**
     * 获取全部资源
     */
    public static void getAllMaterial() {

        service.getAllMaterial();

    }

    /***
     * 同步资源
     */
    public static void syncMaterial(int needUploadCount, List<Material> waitUploadList) {

        service.syncMaterial(needUploadCount, waitUploadList);
    }


    /**
     * 更新材料
     */
    public static void updateMaterial(Material waitUploadItem) {

        service.updateMaterial(waitUploadItem);
    }

    /***
     * 删除材料
     */
    public static void deleteMaterial(Material deleteItem) {

        service.deleteMaterial(deleteItem);
    }

    /***
     * 导入材料
     */
    public static void importMaterial(int category, String... paths) {

        // paths is varargs, so callers may pass zero or more paths or an array; it reaches the
        // service as a String[].
        service.importMaterial(category, paths);
    }

    /**
     * 导入wifi资料
     */
    public static void importMaterialFromWifi(String path, String ip) {

        service.importMaterialFromWifi(path, ip);
    }

    /***
     * 启动wifi服务
     */
    public static Observable<String> startWifiService(Context context) {

        return service.startWifiService(context);
    }

    public static void stopWifiService(Context context) {

        service.stopWifiService(context);
    }

    public static void setListener(MaterialListener materialListener) {

        service.setListener(materialListener);
    }

    public static void removeListener() {

        service.removeListener();
    }

}
