/*
 * Turns the app's server calls into typed methods over six endpoint interfaces: user, teacher,
 * support, live, behavior and courseware. Each method gets the interface from BaseService.getDao
 * and returns that interface's Observable unchanged, with no scheduling, retry or error handling
 * added here. Some methods take plain values and wrap them in a request object; the others pass
 * the caller's request through. Most results come wrapped in JsonResult, sometimes with no payload
 * type; the two behavior-tracking calls return a raw ResponseBody instead.
 */
package elearning.api;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.BaseService;

import elearning.api2.BehaviorApi;
import elearning.api2.CoursewareApi;
import elearning.api2.LiveApi;
import elearning.api2.SupportApi;
import elearning.api2.TeacherApi;
import elearning.api2.UserApi;
import elearning.bean.request.AllCourseRequest;
import elearning.bean.request.BehaviorTrackRequest;
import elearning.bean.request.BindCodeUserRequest;
import elearning.bean.request.CheckBindRequest;
import elearning.bean.request.CheckPhoneRequest;
import elearning.bean.request.ClassRequest;
import elearning.bean.request.CodeLoginRequest;
import elearning.bean.request.CourseDetailRequest;
import elearning.bean.request.CourseWareRequest;
import elearning.bean.request.CreateClassRequest;
import elearning.bean.request.CreateCourseRequest;
import elearning.bean.request.CreateStudentRequest;
import elearning.bean.request.DeleteCourseRequest;
import elearning.bean.request.GetBindInfoRequest;
import elearning.bean.request.ImageVerifyRequest;
import elearning.bean.request.LiveCreateRequest;
import elearning.bean.request.LivePeriodStatusRequest;
import elearning.bean.request.PwLoginRequest;
import elearning.bean.request.QuizDetailRequest;
import elearning.bean.request.ResetPasswordRequest;
import elearning.bean.request.SaveBindRequest;
import elearning.bean.request.SaveCoursewareRequest;
import elearning.bean.request.ScheduleVideoStatusRequest;
import elearning.bean.request.SchoolRequest;
import elearning.bean.request.SendCodeRequest;
import elearning.bean.request.ShareConfirmRequest;
import elearning.bean.request.ShareInfoRequest;
import elearning.bean.request.SmsVerifyCodeRequest;
import elearning.bean.request.StudentListRequest;
import elearning.bean.request.StudentRequest;
import elearning.bean.request.TeachClassRequest;
import elearning.bean.request.UpdateCloudUserRequest;
import elearning.bean.request.UpdateCoursewareRequest;
import elearning.bean.request.UpdateUserRequest;
import elearning.bean.request.UploadImageRequest;
import elearning.bean.request.UploadRequest;
import elearning.bean.request.UploadTokenRequest;
import elearning.bean.request.UserRequest;
import elearning.bean.request.VerifyCodeRequest;
import elearning.bean.request.VersionCheckRequest;
import elearning.bean.response.BindInfoResponse;
import elearning.bean.response.CheckBindInfoResponse;
import elearning.bean.response.ClassCourseResponse;
import elearning.bean.response.ClassStudentResponse;
import elearning.bean.response.CloudKFUserResponse;
import elearning.bean.response.CourseMaterialResponse;
import elearning.bean.response.CourseModelResponse;
import elearning.bean.response.CourseQuizResponse;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.CourseWareResponse;
import elearning.bean.response.GetUerInfoResponse;
import elearning.bean.response.HelpCenterResponse;
import elearning.bean.response.ImageCodeResponse;
import elearning.bean.response.LiveChannalStatusResponse;
import elearning.bean.response.LiveCreateResponse;
import elearning.bean.response.QuizContentResponse;
import elearning.bean.response.SchoolResponse;
import elearning.bean.response.ShareInfoResponse;
import elearning.bean.response.TeachClassResponse;
import elearning.bean.response.UploadImgResultResponse;
import elearning.bean.response.UploadTokenResponse;
import elearning.bean.response.UserResponse;
import elearning.bean.response.VersionCheckResponse;
import elearning.bean.response.VideosResponse;
import elearning.qsjs.live.model.BasicVideo;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class ElearningApiService extends BaseService {

    /**
     * 账号密码登录
     */
    public Observable<JsonResult<UserResponse>> loginByPassword(String teleno, String password) {
        // Wraps the phone and password in a PwLoginRequest; the UserResponse in the result can be
        // passed to App.saveUserSession.
        return getDao(UserApi.class).login(new PwLoginRequest(teleno, password));
    }

    /**
     * 短信验证码登录
     */
    public Observable<JsonResult<UserResponse>> loginByCode(CodeLoginRequest codeLoginRequest) {
        // The caller builds the whole CodeLoginRequest, unlike the password login, which takes
        // plain strings.
        return getDao(UserApi.class).loginByAuthCode(codeLoginRequest);
    }

    /**
     * 判断手机号是否注册
     */
    public Observable<JsonResult<Boolean>> checkPhoneRegistered(String phone) {
        // Wraps the phone in a CheckPhoneRequest; the Boolean payload carries the server's answer.
        return getDao(UserApi.class).checkPhoneValue(new CheckPhoneRequest(phone));
    }

    /**
     * 发送验证码
     */
    public Observable<JsonResult> sendCode(SendCodeRequest request) {
        // Calls sendCodeForExistUser and returns an untyped JsonResult, so callers get no payload,
        // only the status.
        return getDao(UserApi.class).sendCodeForExistUser(request);
    }

    /**
     * 获取学校列表
     */
    public Observable<JsonResult<List<SchoolResponse>>> getSchoolList(String name) {
        // Wraps the search name in a SchoolRequest; the same request type is also used for
        // getUserInfoBySchool.
        return getDao(UserApi.class).getUserSchoolList(new SchoolRequest(name));
    }


    /**
     * 查询登录手机号绑定的班级列表
     */
    public Observable<JsonResult<CheckBindInfoResponse>> checkBindInfo(CheckBindRequest request) {
        // Returns CheckBindInfoResponse from checkBindInfo. getBindInfo has the same description
        // but calls a different endpoint and returns BindInfoResponse.
        return getDao(UserApi.class).checkBindInfo(request);
    }

    /**
     * 验证手机验证码
     */
    public Observable<JsonResult<String>> verifySmsCode(SmsVerifyCodeRequest codeRequest) {
        // The payload of the verification result is a String, not a Boolean.
        return getDao(UserApi.class).verifySmsCode(codeRequest);
    }

    /**
     * 获取图形验证码
     */
    public Observable<JsonResult<ImageCodeResponse>> getImageVerifyCode(ImageVerifyRequest request) {
        return getDao(UserApi.class).getImageVerifyCode(request);
    }

    /**
     * 保存绑定信息
     */
    public Observable<JsonResult<Boolean>> saveBindInfo(SaveBindRequest request) {
        return getDao(UserApi.class).saveBindInfo(request);
    }

    /**
     * 重置密码
     */
    public Observable<JsonResult<Boolean>> resetPassword(ResetPasswordRequest request) {
        return getDao(UserApi.class).resetPassword(request);
    }


    /**
     * 查询登录手机号绑定的班级列表
     */
    public Observable<JsonResult<BindInfoResponse>> getBindInfo(GetBindInfoRequest request) {
        // Calls getBindInfo with a GetBindInfoRequest, which is separate from the CheckBindRequest
        // used by checkBindInfo.
        return getDao(UserApi.class).getBindInfo(request);
    }


    /**
     * 验证邮箱或者手机
     */
    public Observable<JsonResult<Boolean>> verifyCode(VerifyCodeRequest request) {
        return getDao(UserApi.class).verifyCode(request);
    }


    /**
     * 获取用户信息
     */
    public Observable<JsonResult<GetUerInfoResponse>> getUserInfoBySchool(SchoolRequest request) {
        // Calls getUserInfo with a SchoolRequest; the result type is GetUerInfoResponse, not
        // UserResponse.
        return getDao(UserApi.class).getUserInfo(request);
    }


    /**
     * 上传图片
     */
    public Observable<JsonResult<UploadImgResultResponse>> uploadImage(UploadImageRequest request) {
        return getDao(UserApi.class).uploadImage(request);
    }

    /**
     * 修改用户信息
     */
    public Observable<JsonResult<Boolean>> updateUser(UpdateUserRequest request) {
        return getDao(UserApi.class).updateUser(request);
    }

    /**
     * 绑定用户信息
     */
    public Observable<JsonResult> bindCodeUser(BindCodeUserRequest request) {
        // Calls bindCodeUserInfo and returns an untyped JsonResult.
        return getDao(UserApi.class).bindCodeUserInfo(request);
    }


    /**
     * 检测版本信息
     */
    public Observable<JsonResult<VersionCheckResponse>> getVersionCheck() {
        // Builds a new VersionCheckRequest with no arguments on every call, so the method takes no
        // input.
        return getDao(UserApi.class).checkLatestVersion(new VersionCheckRequest());
    }

    /**
     * 获取老师班级列表
     */
    public Observable<JsonResult<List<TeachClassResponse>>> getTeachClasses() {
        // Sends a new TeachClassRequest with no arguments; getVideos sends the same request type
        // to the live interface.
        return getDao(TeacherApi.class).getClassList(new TeachClassRequest());
    }

    /**
     * 创建班级
     */
    public Observable<JsonResult> createClass(CreateClassRequest request) {
        return getDao(TeacherApi.class).createClass(request);
    }

    /**
     * 更新班级
     */
    public Observable<JsonResult> updateClass(CreateClassRequest request) {
        // Reuses CreateClassRequest, so create and update send the same request type to different
        // endpoints.
        return getDao(TeacherApi.class).updateClass(request);
    }

    /**
     * 删除班级
     */
    public Observable<JsonResult> deleteClass(ClassRequest request) {
        // ClassRequest is shared by deleteClass and getClassCourses.
        return getDao(TeacherApi.class).deleteClass(request);
    }

    /**
     * 获取班级课程列表
     */
    public Observable<JsonResult<List<ClassCourseResponse>>> getClassCourses(ClassRequest request) {
        return getDao(TeacherApi.class).getCourseList(request);
    }


    /**
     * 获取所有课程列表
     */
    public Observable<JsonResult<List<CourseModelResponse>>> getAllCourses(AllCourseRequest request) {
        return getDao(TeacherApi.class).getAllCourse(request);
    }


    /**
     * 添加课程
     */
    public Observable<JsonResult> createCourse(CreateCourseRequest request) {
        return getDao(TeacherApi.class).createCourse(request);
    }

    /**
     * 删除课程
     */
    public Observable<JsonResult> deleteCourse(DeleteCourseRequest request) {
        return getDao(TeacherApi.class).deleteCourse(request);
    }

    /**
     * 获取班级学生列表
     */
    public Observable<JsonResult<ClassStudentResponse>> getClassStudents(StudentListRequest request) {
        return getDao(TeacherApi.class).getStudentList(request);
    }

    /**
     * 添加学生
     */
    public Observable<JsonResult> createStudent(CreateStudentRequest request) {
        return getDao(TeacherApi.class).createStudent(request);
    }

    /**
     * 删除学生
     */
    public Observable<JsonResult> deleteStudent(StudentRequest request) {
        // Calls removeStudent on the teacher interface.
        return getDao(TeacherApi.class).removeStudent(request);
    }

    /**
     * 验证学生
     */
    public Observable<JsonResult> updateStudent(StudentRequest request) {
        // Calls verifyStudent, with the same StudentRequest type that deleteStudent sends.
        return getDao(TeacherApi.class).verifyStudent(request);
    }

    /**
     * 获取课程资料列表
     */
    public Observable<JsonResult<List<CourseMaterialResponse>>> getCourseMaterials(CourseDetailRequest request) {
        return getDao(TeacherApi.class).getMaterialList(request);
    }

    /**
     * 获取课程测试列表
     */
    public Observable<JsonResult<List<CourseQuizResponse>>> getCourseQuizzes(CourseDetailRequest request) {
        // Sends the same CourseDetailRequest type as getCourseMaterials, to the quiz-list
        // endpoint.
        return getDao(TeacherApi.class).getQuizList(request);
    }

    /**
     * 获取课程测试详情
     */
    public Observable<JsonResult<QuizContentResponse>> getQuizContent(QuizDetailRequest request) {
        // Calls getQuizDetail with a QuizDetailRequest and returns the quiz content.
        return getDao(TeacherApi.class).getQuizDetail(request);
    }


    /**
     * 获取云客服用户信息
     */
    public Observable<JsonResult<CloudKFUserResponse>> getCloudUser(UserRequest request) {
        // Support calls use SupportApi; getCloudUser and getHelpCenter both take a UserRequest.
        return getDao(SupportApi.class).getUser(request);
    }

    /**
     * 获取帮助中心资料
     */
    public Observable<JsonResult<List<HelpCenterResponse>>> getHelpCenter(UserRequest request) {
        return getDao(SupportApi.class).getFileList(request);
    }

    /**
     * 更新云客服用户信息
     */
    public Observable<JsonResult> updateCloudUser(UpdateCloudUserRequest request) {
        // Calls updateUser on SupportApi, not the UserApi method of the same name used by
        // updateUser above.
        return getDao(SupportApi.class).updateUser(request);
    }

    /**
     * 创建直播课程
     */
    public Observable<JsonResult<LiveCreateResponse>> createLive(LiveCreateRequest request) {
        // Returns LiveCreateResponse, the same type that getLiveInfo returns.
        return getDao(LiveApi.class).createLive(request);
    }

    /**
     * 暂停直播课程
     */
    public Observable<JsonResult> updateLiveStatus(String uuid) {
        // Calls pauseLive, with the uuid wrapped in a LivePeriodStatusRequest.
        return getDao(LiveApi.class).pauseLive(new LivePeriodStatusRequest(uuid));
    }

    /**
     * 获取直播课程详情
     */
    public Observable<JsonResult<LiveCreateResponse>> getLiveInfo(String uuid) {
        // Calls resumeLive with the uuid and returns a LiveCreateResponse.
        return getDao(LiveApi.class).resumeLive(new LivePeriodStatusRequest(uuid));
    }

    /**
     * 停止直播课程
     */
    public Observable<JsonResult> endLive(String uuid) {
        // Calls endLive with the same request wrapper as the other live-period calls.
        return getDao(LiveApi.class).endLive(new LivePeriodStatusRequest(uuid));
    }

    /**
     * 删除直播课程
     */
    public Observable<JsonResult> stopLive(String uuid) {
        // Calls deleteLive on the live interface.
        return getDao(LiveApi.class).deleteLive(new LivePeriodStatusRequest(uuid));
    }

    /**
     * 停止直播视频
     */
    public Observable<JsonResult> updateScheduleVideoStatus(String code) {
        // Wraps the code in a ScheduleVideoStatusRequest and calls deleteScheduleVideo.
        return getDao(LiveApi.class).deleteScheduleVideo(new ScheduleVideoStatusRequest(code));
    }


    /**
     * 获取录像
     */
    public Observable<JsonResult<VideosResponse>> getVideos() {
        return getDao(LiveApi.class).getVideos(new TeachClassRequest());
    }


    /**
     * 获取直播间状态
     */
    public Observable<JsonResult<LiveChannalStatusResponse>> getLiveChannelStatus(String code) {
        // Puts a code, not a uuid, into the same LivePeriodStatusRequest type, and calls
        // checkLiveStatus.
        return getDao(LiveApi.class).checkLiveStatus(new LivePeriodStatusRequest(code));
    }

    /**
     * 获取直播间信息
     */
    public Observable<JsonResult<ShareInfoResponse>> getShareInfo(ShareInfoRequest request) {
        // Calls getShareInfo on the live interface with the caller's ShareInfoRequest.
        return getDao(LiveApi.class).getShareInfo(request);
    }

    /**
     * 确认打开课件
     */
    public Observable<JsonResult> confirmShare(ShareConfirmRequest request) {
        // Calls confirmShare and returns an untyped JsonResult.
        return getDao(LiveApi.class).confirmShare(request);
    }

    /**
     * 获取上传token
     */
    public Observable<JsonResult<UploadTokenResponse>> getUploadToken(long timestamp) {
        // This token is keyed by the video's timestamp on the live endpoints. getUploadTokenForFile
        // fetches a token from the courseware endpoints instead, with the same response type.
        return getDao(LiveApi.class).getUploadToken(new UploadTokenRequest(timestamp));
    }

    /**
     * 上传视频
     */
    public Observable<JsonResult> uploadVideo(BasicVideo request) {
        // Wraps the BasicVideo in an UploadRequest and calls uploadScheduleVideo.
        return getDao(LiveApi.class).uploadScheduleVideo(new UploadRequest(request));
    }

    /**
     * 行为记录上报
     */
    public Observable<ResponseBody> trackBehavior(BehaviorTrackRequest trackRequest) {
        // Returns a raw ResponseBody, not a JsonResult, so no JsonResult wrapper is applied to the
        // response.
        return getDao(BehaviorApi.class).track(trackRequest);
    }

    /**
     * 行为记录批量上报
     */
    public Observable<ResponseBody> trackBehaviorBatch(JSONArray jsonArray) {
        // Sends the whole JSONArray in one call to trackCrashLog and also returns a raw
        // ResponseBody.
        return getDao(BehaviorApi.class).trackCrashLog(jsonArray);
    }

    /**
     * 获取课件列表
     */
    public Observable<JsonResult<CourseWareResponse>> getCourseWare(CourseWareRequest request) {
        // Calls getCoursewareByPage with the caller's request; the result is a CourseWareResponse.
        return getDao(CoursewareApi.class).getCoursewareByPage(request);
    }

    /**
     * 保存课件
     */
    public Observable<JsonResult<CourseWareItem>> saveCourseware(SaveCoursewareRequest request) {
        // Returns the saved CourseWareItem.
        return getDao(CoursewareApi.class).saveCourseware(request);
    }

    /**
     * 删除课件
     */
    public Observable<JsonResult<String>> deleteCourseware(int coursewareId) {
        // Passes the int id directly, with no request object; the payload is a String.
        return getDao(CoursewareApi.class).deleteCourseware(coursewareId);
    }

    /**
     * 获取上传文件的token
     */
    public Observable<JsonResult<UploadTokenResponse>> getUploadTokenForFile(String key, String type, long fsize) {
        // Passes key, type and file size to the interface as separate arguments, without a request
        // object.
        return getDao(CoursewareApi.class).getUploadToken(key, type, fsize);
    }

    /**
     * 修改课件名称
     */
    public Observable<JsonResult<CourseWareItem>> updateCourseware(UpdateCoursewareRequest request) {
        // Returns a CourseWareItem, the same type that saveCourseware returns.
        return getDao(CoursewareApi.class).updateCourseware(request);
    }
}
