/*
 * Declares three Retrofit POST calls for support-service user data and help-center files, each
 * returning an RxJava Observable of JsonResult.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.UpdateCloudUserRequest;
import elearning.bean.request.UserRequest;
import elearning.bean.response.CloudKFUserResponse;
import elearning.bean.response.HelpCenterResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

@BaseUrl(key = "url.homesvc")
public interface SupportApi {

    /**
     * Returns a raw JsonResult, so any payload of the update is untyped.
     */
    @POST("Support/UpdateUser")
    Observable<JsonResult> updateUser(@Body UpdateCloudUserRequest request);


    @POST("Support/GetUser")
    Observable<JsonResult<CloudKFUserResponse>> getUser(@Body UserRequest request);

    /**
     * Posts the same UserRequest type as getUser but yields a list of HelpCenterResponse entries
     * instead of a single object.
     */
    @POST("Support/GetFileList")
    Observable<JsonResult<List<HelpCenterResponse>>> getFileList(@Body UserRequest request);
}
