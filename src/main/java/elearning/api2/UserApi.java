/*
 * Declares Retrofit POST calls for user accounts: password and verification-code login, image and
 * SMS verification codes, and phone checks. It also covers binding info, password reset, profile
 * update, image upload, school lists, user info and an app version check. Both login calls return
 * a UserResponse, so either sign-in path yields the same user payload. Results come back as RxJava
 * Observables of JsonResult, many write or check calls carry only a Boolean, and Retrofit issues
 * no request until an Observable is subscribed.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.BindCodeUserRequest;
import elearning.bean.request.CheckBindRequest;
import elearning.bean.request.CheckPhoneRequest;
import elearning.bean.request.CodeLoginRequest;
import elearning.bean.request.GetBindInfoRequest;
import elearning.bean.request.ImageVerifyRequest;
import elearning.bean.request.PwLoginRequest;
import elearning.bean.request.ResetPasswordRequest;
import elearning.bean.request.SaveBindRequest;
import elearning.bean.request.SchoolRequest;
import elearning.bean.request.SendCodeRequest;
import elearning.bean.request.SmsVerifyCodeRequest;
import elearning.bean.request.UpdateUserRequest;
import elearning.bean.request.UploadImageRequest;
import elearning.bean.request.VerifyCodeRequest;
import elearning.bean.request.VersionCheckRequest;
import elearning.bean.response.BindInfoResponse;
import elearning.bean.response.CheckBindInfoResponse;
import elearning.bean.response.GetUerInfoResponse;
import elearning.bean.response.ImageCodeResponse;
import elearning.bean.response.SchoolResponse;
import elearning.bean.response.UploadImgResultResponse;
import elearning.bean.response.UserResponse;
import elearning.bean.response.VersionCheckResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths fall under home/user/ for account actions, open/ for verification codes and image upload,
 * and app/ for the version check. checkPhoneValue, resetPassword, saveBindInfo, updateUser and
 * verifyCode each yield a Boolean wrapped in JsonResult.
 */
@BaseUrl(key = "url.svchome")
public interface UserApi {

    /**
     * 绑定验证码用户信息
     *
     * @param request
     * @return
     */
    @POST("home/user/bindCodeUserInfo")
    Observable<JsonResult> bindCodeUserInfo(@Body BindCodeUserRequest request);


    /**
     * 检查绑定信息
     *
     * @param request
     * @return
     */
    @POST("home/user/checkBindInfo")
    Observable<JsonResult<CheckBindInfoResponse>> checkBindInfo(@Body CheckBindRequest request);


    /**
     * 验证用户输入的手机是否可用
     *
     * @param request
     * @return
     */
    @POST("home/user/checkPhoneValue")
    Observable<JsonResult<Boolean>> checkPhoneValue(@Body CheckPhoneRequest request);

    /**
     * 验证码登录
     *
     * @param request
     * @return
     */
    @POST("home/user/loginByAuthCode")
    Observable<JsonResult<UserResponse>> loginByAuthCode(@Body CodeLoginRequest request);


    /**
     * 获取用户的绑定信息
     *
     * @param request
     * @return
     */
    @POST("home/user/getBindInfo")
    Observable<JsonResult<BindInfoResponse>> getBindInfo(@Body GetBindInfoRequest request);


    /**
     * 获取图片验证码
     *
     * @param request
     * @return
     */
    @POST("open/verify/imageVerifyCode")
    Observable<JsonResult<ImageCodeResponse>> getImageVerifyCode(@Body ImageVerifyRequest request);

    /**
     * 用户登录
     *
     * @param pwLoginRequest
     * @return
     */
    @POST("home/user/login")
    Observable<JsonResult<UserResponse>> login(@Body PwLoginRequest pwLoginRequest);


    /**
     * 重置密码
     *
     * @param request
     * @return
     */
    @POST("home/user/resetPassword")
    Observable<JsonResult<Boolean>> resetPassword(@Body ResetPasswordRequest request);


    /**
     * 保存用户的绑定信息
     *
     * @param request
     * @return
     */
    @POST("home/user/saveBindInfo")
    Observable<JsonResult<Boolean>> saveBindInfo(@Body SaveBindRequest request);

    /**
     * 获取用户的学校列表
     *
     * @param request
     * @return
     */
    @POST("home/user/getUserSchoolList")
    Observable<JsonResult<List<SchoolResponse>>> getUserSchoolList(@Body SchoolRequest request);


    /**
     * Returns a raw JsonResult, so any payload of the send is untyped, unlike most calls in this
     * interface.
     */
    @POST("home/user/sendCodeForExistUser")
    Observable<JsonResult> sendCodeForExistUser(@Body SendCodeRequest request);

    /**
     * Unlike verifyCode, which posts under home/user/ and yields a Boolean, this open/ endpoint
     * yields a String payload inside JsonResult.
     */
    @POST("open/verify/smsVerifyCode")
    Observable<JsonResult<String>> verifySmsCode(@Body SmsVerifyCodeRequest request);

    /**
     * Distinct from SupportApi.updateUser, which is tagged with a different base URL key, takes a
     * different request type and returns a raw JsonResult rather than a Boolean.
     */
    @POST("home/user/update")
    Observable<JsonResult<Boolean>> updateUser(@Body UpdateUserRequest request);

    /**
     * 上传图片
     *
     * @param request
     * @return
     */
    @POST("open/image/uploadImage")
    Observable<JsonResult<UploadImgResultResponse>> uploadImage(@Body UploadImageRequest request);

    /**
     * 校验验证码
     *
     * @param request
     */
    @POST("home/user/verifyCode")
    Observable<JsonResult<Boolean>> verifyCode(@Body VerifyCodeRequest request);


    /**
     * 检查是否最新版本
     *
     * @param request
     * @return
     */
    @POST("app/checkLatest")
    Observable<JsonResult<VersionCheckResponse>> checkLatestVersion(@Body VersionCheckRequest request);

    /**
     * Posts the same SchoolRequest type as getUserSchoolList but yields a single
     * GetUerInfoResponse instead of a list of schools.
     */
    @POST("home/user/getUserInfo")
    Observable<JsonResult<GetUerInfoResponse>> getUserInfo(@Body SchoolRequest request);
}
