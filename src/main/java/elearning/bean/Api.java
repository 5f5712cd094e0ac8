/*
 * Holds the string constants that name the app's remote endpoints, so callers share one spelling
 * of each. The first six values are dotted keys of the form url.xxx rather than paths. Every other
 * value is a relative path with no host and no leading slash, so on its own it does not form a
 * complete address. Paths are grouped by prefix (home/user, Teacher, teacher, open, authorize,
 * Support, and versioned ones), and the class has no state and no methods.
 */
package elearning.bean;

/**
 * Every member is a public static final String, so each is a compile-time constant that is inlined
 * into callers; a changed value only reaches code that is rebuilt against it.
 */
public class Api {
    public static final String BASE_IO = "url.io";    //IO接口base
    public static final String BASE_SVC_HOME = "url.svchome";
    /**
     * BASE_HOME_SVC and BASE_SVC_HOME differ only in word order but hold different keys
     * (url.homesvc and url.svchome), so choose between them by value, not by name.
     */
    public static final String BASE_HOME_SVC = "url.homesvc";
    //培训服务接口
    public static final String BASE_SVC_PX = "url.svcpx";
    //工具服务接口
    public static final String BASE_SVC_TOOL = "url.toolsvc";
    //培训服务接口
    public static final String BASE_PEI_XUN_SVC = "url.peixunsvc";
    //通过验证码登录
    public static final String AUTH_CODE_LOGIN = "home/user/loginByAuthCode";
    //登录
    public static final String LOGIN = "home/user/login";
    //发送验证码
    public static final String SEND_CODE = "home/user/sendCodeForExistUser";
    //重置密码
    public static final String RESET_PASSWORD = "home/user/resetPassword";
    //获取用户信息
    public static final String USER_INFO = "home/user/getUserInfo";
    //获取学校列表
    public static final String SCHOOL_LIST = "home/user/getUserSchoolList";
    //校验验证码
    public static final String VERIFY_CODE = "home/user/verifyCode";
    /**
     * Path for updating the user record, under the same home/user prefix as the login and
     * verification paths around it.
     */
    public static final String UPDATE = "home/user/update";
    //判断手机号是否注册
    public static final String CHECK_PHONE = "home/user/checkPhoneValue";
    //检查app绑定信息
    public static final String CHECK_BIND_INFO = "home/user/checkBindInfo";
    //保存app绑定信息
    public static final String SAVE_BIND_INFO = "home/user/saveBindInfo";
    //获取app绑定信息
    public static final String GET_BING_INFO = "home/user/getBindInfo";
    //绑定用户信息
    public static final String BIND_CODE_USER_INFO = "home/user/bindCodeUserInfo";
    //教师登录之学校课程列表
    public static final String COURSE_LIST = "Teacher/Course/GetCourseList";
    //教师登录之班级列表
    public static final String CLASS_LIST = "Teacher/Class/GetClassList";
    //教师登录之学生列表
    public static final String STUDENT_LIST = "Teacher/Student/GetStudentList";
    //教师登录之学生验证
    public static final String STUDENT_VERIFY = "Teacher/Student/Verify";
    //教师登录之课程测验列表
    public static final String COURSE_QUIZ_LIST = "Teacher/Course/GetQuizList";
    //教师登录之课程测验详情
    public static final String COURSE_QUIZ_DETAIL = "Teacher/Course/GetQuizDetail";
    //教师登录之课程材料列表
    public static final String COURSE_MATERIAL_LIST = "Teacher/Course/GetMaterialList";
    //检查数据更新
    public static final String CHECK_LATEST = "app/checkLatest";

    /**
     * 崩溃日志接口
     */
    public static final String TRACK_CRASH_LOG = "V5_3/UserBehavior/TrackCrashLog";
    //<editor-fold desc="视频上传接口">
    public static final String VIDEOS = "teacher/videos"; //直播视频列表
    public static final String VIDEO_UPLOAD_TOKEN = "teacher/scheduleVideo/uploadToken"; //直播视频上传token
    public static final String VIDEO_UPLOAD = "teacher/scheduleVideo/upload"; //直播视频上传
    public static final String SCHEDULE_VIDEO_DELETE = "teacher/scheduleVideo/delete"; //直播视频删除
    /**
     * Unlike its neighbours, this image upload path is under open/ rather than teacher/.
     */
    public static final String UPLOAD_IMAGE = "open/image/uploadImage"; //上传图片
    //</editor-fold>

    //<editor-fold desc="直播相关配置">
    public static final String LIVE_CREATE = "teacher/live/create";//创建直播
    public static final String LIVE_DELETE = "teacher/live/delete";//删除直播
    public static final String LIVE_END = "teacher/live/end";//结束直播
    public static final String LIVE_PAUSE = "teacher/live/pause";//暂停直播
    public static final String LIVE_RESUME= "teacher/live/resume";//继续直播
    /**
     * The status check and the two verify-code paths use the open/ prefix, while the create,
     * delete, end, pause and resume paths above use teacher/live.
     */
    public static final String LIVE_CHECK_STATUS = "open/live/checkStatus";//检查直播状态
    public static final String IMAGE_VERIFY_CODE = "open/verify/imageVerifyCode";//获取图片验证码
    public static final String SMS_VERIFY_CODE = "open/verify/smsVerifyCode";//获取短信验证码
    //</editor-fold>

    //<editor-fold desc="课件相关">
    public static final String COURSEWARE_GET_BY_PAGE = "authorize/courseware/getByPage";//分页获取课件信息
    /**
     * Despite the constant's name, its value ends in uploadToken, so it addresses a token request
     * rather than the file transfer itself.
     */
    public static final String COURSEWARE_UPLOAD = "authorize/courseware/uploadToken";//获取课件上传token
    public static final String COURSEWARE_DELETE_BY_ID = "authorize/courseware/deleteById";//删除课件
    public static final String SAVE_COURSEWARE = "authorize/courseware/save";//保存课件信息
    public static final String UPDATE_COURSEWARE = "authorize/courseware/update";//修改课件信息
    //</editor-fold>
    //获取共享信息
    public static final String SHARE_GETINFO = "authorize/share/getInfo";
    //共享确认
    public static final String SHARE_CONFIRM = "authorize/share/confirm";
    //行为轨迹
    public static final String BEHAVIOR_TRACK = "qsjs/V5_4/behavior/track";

    //获取所有的课程列表
    public static final String ALL_COURSE = "Teacher/Course/GetAllCourse";
    //创建班级
    public static final String CLASS_CREATE = "Teacher/Class/Create";
    //修改班级信息
    public static final String CLASS_UPDATE = "Teacher/Class/Update";
    //删除班级
    public static final String CLASS_DELETE = "Teacher/Class/Delete";
    //创建课程
    public static final String COURSE_CREATE = "Teacher/Course/Create";
    //删除课程
    public static final String COURSE_DELETE = "Teacher/Course/Delete";
    //创建学生
    public static final String STUDENT_CREATE = "Teacher/Student/Create";
    //移除学生
    public static final String STUDENT_REMOVE = "Teacher/Student/Remove";
    //Kf5获取文件列表
    public static final String SUPPORT_GET_FILES = "Support/GetFileList";
    //Kf5获取用户信息
    public static final String SUPPORT_GET_USER = "Support/GetUser";
    //Kf5更新用户信息
    public static final String SUPPORT_UPDATE_USER = "Support/UpdateUser";
}
