/*
 * Describes remote calls for materials as a Retrofit interface, where each method is a POST to a
 * path resolved against the base URL that the BaseUrl annotation names. Every call returns an
 * RxJava Observable of a JsonResult wrapper. The delete, update and getPPTDetail calls send their
 * request object as the JSON body, while getToken and getServiceResource send no body.
 */
package com.obrario.libmaterial.material.dal;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bean.request.JXMaterialEditRequest;
import com.obrario.libmaterial.material.bean.request.JXMaterialIdRequest;
import com.obrario.libmaterial.material.bean.request.JXMaterialUploadRequest;
import com.obrario.libmaterial.material.bean.response.JXQiniuTokenResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The same base URL key is used on MaterialDao, so both interfaces resolve their relative paths
 * against one configured address.
 */
@BaseUrl(key = "meterial.base.url")
public interface JXMaterialDao {
    /**
     * 上传素材
     *
     * @param JXMaterialUploadRequest
     */
    @POST("authorize/all/all/resource/upload")
    Observable<JsonResult<Integer>> upload(@Body JXMaterialUploadRequest JXMaterialUploadRequest);

    /**
     * 删除素材
     * @param JXMaterialIdRequest
     */
    @POST("authorize/all/all/resource/delete")
    Observable<JsonResult> delete(@Body JXMaterialIdRequest JXMaterialIdRequest);

    /**
     * 编辑素材
     * @param JXMaterialEditRequest
     */
    @POST("authorize/all/all/resource/edit")
    Observable<JsonResult> update(@Body JXMaterialEditRequest JXMaterialEditRequest);

    //获取上传 token
    @POST("open/token")
    Observable<JsonResult<JXQiniuTokenResponse>> getToken();

    //获取云服务端资源
    @POST("authorize/all/all/resource/list")
    Observable<JsonResult<List<Material>>> getServiceResource();

    /**
     * 获取PPT详情
     */
    @POST("authorize/all/all/resource/pptDetail")
    Observable<JsonResult<Material>> getPPTDetail(@Body JXMaterialIdRequest jxMaterialEditRequest);

}
