/*
 * Declares a second set of remote material calls as a Retrofit interface, each a POST on paths
 * under authorize/user/resource. Upload, delete and edit send their request objects as the body.
 * getToken and getServiceResource instead pass their arguments as URL query parameters, and
 * getToken sends fileSuffix under the query name fileType.
 */
package com.obrario.libmaterial.material.dal;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bean.request.MaterialDeleteRequest;
import com.obrario.libmaterial.material.bean.request.MaterialEditRequest;
import com.obrario.libmaterial.material.bean.request.MaterialUploadRequest;
import com.obrario.libmaterial.material.bean.response.MaterialTokenResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Uses the same base URL key as JXMaterialDao. Unlike that interface, upload here yields a whole
 * Material rather than an Integer.
 */
@BaseUrl(key = "meterial.base.url")
public interface MaterialDao {
    /**
     * 上传素材
     * @param materialUploadRequest
     */
    @POST("authorize/user/resource/upload")
    Observable<JsonResult<Material>> upload(@Body MaterialUploadRequest materialUploadRequest);

    /**
     * 删除素材
     * @param materialDeleteRequest
     */
    @POST("authorize/user/resource/delete")
    Observable<JsonResult> delete(@Body MaterialDeleteRequest materialDeleteRequest);

    /**
     * 编辑素材
     * @param materialEditRequest
     */
    @POST("authorize/user/resource/edit")
    Observable<JsonResult> update(@Body MaterialEditRequest materialEditRequest);

    /**
     * 获取上传 token
     * @param schoolId      schoolId
     * @param fileSuffix   文件类型
     * @param timestamp     时间戳
     */
    @POST("authorize/user/resource/uploadToken")
    Observable<JsonResult<MaterialTokenResponse>> getToken(@Query("schoolId") String schoolId,
                                                  @Query("fileType") String fileSuffix,
                                                  @Query("timestamp") long timestamp);

    /**
     * 获取云服务端资源列表
     * @param resourceId
     */
    @POST("authorize/user/resource/list")
    Observable<JsonResult<List<Material>>> getServiceResource(@Query("resourceId") String resourceId);

}
