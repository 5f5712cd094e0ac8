/*
 * Declares Retrofit calls for courseware: fetching an upload token, saving and updating a
 * courseware item, listing items page by page, and deleting one by id. Every call returns an
 * RxJava Observable wrapping a JsonResult. As with any Retrofit RxJava call, the HTTP request is
 * made only when that Observable is subscribed.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.CourseWareRequest;
import elearning.bean.request.SaveCoursewareRequest;
import elearning.bean.request.UpdateCoursewareRequest;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.CourseWareResponse;
import elearning.bean.response.UploadTokenResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Save and update both yield a CourseWareItem, so the caller gets an item back from either write.
 * getUploadToken and deleteCourseware send their arguments as URL query parameters on a POST with
 * no request body. The other three post a serialized request object.
 */
@BaseUrl(key = "url.toolsvc")
public interface CoursewareApi {

    /**
     * 获取课件上传token
     *
     * @param schoolId
     * @param fileType
     * @param timestamp
     * @return
     */
    @POST("authorize/courseware/uploadToken")
    Observable<JsonResult<UploadTokenResponse>> getUploadToken(@Query(value = "schoolId") String schoolId,
                                                      @Query(value = "fileType") String fileType,
                                                      @Query(value = "timestamp") long timestamp);


    /**
     * 新增课件
     *
     * @param request
     * @return
     */
    @POST("authorize/courseware/save")
    Observable<JsonResult<CourseWareItem>> saveCourseware(@Body SaveCoursewareRequest request);

    /**
     * 更新课件
     *
     * @param request
     * @return
     */
    @POST("authorize/courseware/update")
    Observable<JsonResult<CourseWareItem>> updateCourseware(@Body UpdateCoursewareRequest request);

    /**
     * 获取课件列表分页
     *
     * @param request
     * @return
     */
    @POST("authorize/courseware/getByPage")
    Observable<JsonResult<CourseWareResponse>> getCoursewareByPage(@Body CourseWareRequest request);

    /**
     * 删除课件
     *
     * @param coursewareId
     * @return
     */
    @POST("authorize/courseware/deleteById")
    Observable<JsonResult<String>> deleteCourseware(@Query(value = "coursewareId") int coursewareId);
}
