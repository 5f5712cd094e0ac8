/*
 * Declares Retrofit POST calls that drive a teacher's live session and its recorded playback. They
 * cover creating, pausing, resuming, ending and deleting a live, and checking its channel status.
 * They also cover listing and deleting playback videos, requesting an upload token, submitting an
 * uploaded video, and confirming and reading share authorization. Pause, resume, end, delete and
 * the status check all take the same LivePeriodStatusRequest type, so one request shape serves
 * every lifecycle call after creation. Each call returns an RxJava Observable of JsonResult.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.LiveCreateRequest;
import elearning.bean.request.LivePeriodStatusRequest;
import elearning.bean.request.ScheduleVideoStatusRequest;
import elearning.bean.request.ShareConfirmRequest;
import elearning.bean.request.ShareInfoRequest;
import elearning.bean.request.TeachClassRequest;
import elearning.bean.request.UploadRequest;
import elearning.bean.request.UploadTokenRequest;
import elearning.bean.response.LiveChannalStatusResponse;
import elearning.bean.response.LiveCreateResponse;
import elearning.bean.response.ShareInfoResponse;
import elearning.bean.response.UploadTokenResponse;
import elearning.bean.response.VideosResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Create and resume both return LiveCreateResponse, so resuming yields the same kind of payload as
 * a fresh creation. Pause, end, delete, playback deletion, playback upload and share confirmation
 * use a raw JsonResult, which leaves any payload untyped. Paths mix teacher/, authorize/ and open/
 * prefixes in one interface. getVideos sends TeachClassRequest, the same request type that
 * TeacherApi.getClassList sends.
 */
@BaseUrl(key = "url.svcpx")
public interface LiveApi {
    /**
     * 直播创建
     *
     * @param request
     * @return
     */
    @POST("teacher/live/create")
    Observable<JsonResult<LiveCreateResponse>> createLive(@Body LiveCreateRequest request);

    /**
     * 暂停直播
     *
     * @param request
     * @return
     */
    @POST("teacher/live/pause")
    Observable<JsonResult> pauseLive(@Body LivePeriodStatusRequest request);

    /**
     * 删除课程回放
     *
     * @param request
     * @return
     */
    @POST("teacher/scheduleVideo/delete")
    Observable<JsonResult> deleteScheduleVideo(@Body ScheduleVideoStatusRequest request);

    /**
     * 确认授权
     *
     * @param request
     * @return
     */
    @POST("authorize/share/confirm")
    Observable<JsonResult> confirmShare(@Body ShareConfirmRequest request);

    /**
     * 获取分享信息
     *
     * @param request
     * @return
     */
    @POST("authorize/share/getInfo")
    Observable<JsonResult<ShareInfoResponse>> getShareInfo(@Body ShareInfoRequest request);

    /**
     * 回放课程列表
     *
     * @param request
     * @return
     */
    @POST("teacher/videos")
    Observable<JsonResult<VideosResponse>> getVideos(@Body TeachClassRequest request);

    /**
     * 课程回放上传
     *
     * @param request
     * @return
     */
    @POST("teacher/scheduleVideo/upload")
    Observable<JsonResult> uploadScheduleVideo(@Body UploadRequest request);

    /**
     * 获取课程回放上传Token
     *
     * @param request
     * @return
     */
    @POST("teacher/scheduleVideo/uploadToken")
    Observable<JsonResult<UploadTokenResponse>> getUploadToken(@Body UploadTokenRequest request);

    /**
     * 直播课程继续直播
     *
     * @param request
     * @return
     */
    @POST("teacher/live/resume")
    Observable<JsonResult<LiveCreateResponse>> resumeLive(@Body LivePeriodStatusRequest request);

    /**
     * 结束直播
     *
     * @param request
     * @return
     */
    @POST("teacher/live/end")
    Observable<JsonResult> endLive(@Body LivePeriodStatusRequest request);

    /**
     * 删除直播
     *
     * @param request
     * @return
     */
    @POST("teacher/live/delete")
    Observable<JsonResult> deleteLive(@Body LivePeriodStatusRequest request);

    /**
     * 直播状态检测
     *
     * @param request
     * @return
     */
    @POST("open/live/checkStatus")
    Observable<JsonResult<LiveChannalStatusResponse>> checkLiveStatus(@Body LivePeriodStatusRequest request);
}
