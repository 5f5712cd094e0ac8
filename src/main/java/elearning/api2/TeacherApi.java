/*
 * Declares Retrofit POST calls for a teacher's workspace: course models, teaching classes,
 * courses, materials, quizzes and enrolled students, each returning an RxJava Observable of
 * JsonResult. Several request types are shared between calls. ClassRequest is sent both to delete
 * a class and to list its courses, and CourseDetailRequest feeds both the material and quiz lists.
 * CreateClassRequest serves both class creation and class update, and StudentRequest serves both
 * removing and verifying a student. Create, update, delete, remove and verify calls return a raw
 * JsonResult with no typed payload, while the read calls carry typed results.
 */
package elearning.api2;

import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.http.BaseUrl;

import elearning.bean.request.AllCourseRequest;
import elearning.bean.request.ClassRequest;
import elearning.bean.request.CourseDetailRequest;
import elearning.bean.request.CreateClassRequest;
import elearning.bean.request.CreateCourseRequest;
import elearning.bean.request.CreateStudentRequest;
import elearning.bean.request.DeleteCourseRequest;
import elearning.bean.request.QuizDetailRequest;
import elearning.bean.request.StudentListRequest;
import elearning.bean.request.StudentRequest;
import elearning.bean.request.TeachClassRequest;
import elearning.bean.response.ClassCourseResponse;
import elearning.bean.response.ClassStudentResponse;
import elearning.bean.response.CourseMaterialResponse;
import elearning.bean.response.CourseModelResponse;
import elearning.bean.response.CourseQuizResponse;
import elearning.bean.response.QuizContentResponse;
import elearning.bean.response.TeachClassResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Most read calls return a List inside JsonResult. getStudentList and getQuizDetail instead return
 * single objects, ClassStudentResponse and QuizContentResponse, so the student list is reached
 * through that wrapper type rather than as a List. All paths begin with a capitalized Teacher/
 * segment and carry no leading slash. Retrofit resolves these relative paths against its base URL,
 * which it requires to end in a slash.
 */
@BaseUrl(key = "url.peixunsvc")
public interface TeacherApi {
    /**
     * 获取课程模型列表
     *
     * @param request
     * @return
     */
    @POST("Teacher/Course/GetAllCourse")
    Observable<JsonResult<List<CourseModelResponse>>> getAllCourse(@Body AllCourseRequest request);

    /**
     * 删除授课班级
     *
     * @param request
     * @return
     */
    @POST("Teacher/Class/Delete")
    Observable<JsonResult> deleteClass(@Body ClassRequest request);

    /**
     * 获取课程素材
     * @param request
     * @return
     */
    @POST("Teacher/Course/GetMaterialList")
    Observable<JsonResult<List<CourseMaterialResponse>>> getMaterialList(@Body CourseDetailRequest request);

    /**
     * 新建授课班级
     * @param request
     * @return
     */
    @POST("Teacher/Class/Create")
    Observable<JsonResult> createClass(@Body CreateClassRequest request);

    /**
     * 新建课程
     * @param request
     * @return
     */
    @POST("Teacher/Course/Create")
    Observable<JsonResult> createCourse(@Body CreateCourseRequest request);

    /**
     * 新建学生
     * @param request
     * @return
     */
    @POST("Teacher/Student/Create")
    Observable<JsonResult> createStudent(@Body CreateStudentRequest request);

    /**
     * 删除课程
     * @param request
     * @return
     */
    @POST("Teacher/Course/Delete")
    Observable<JsonResult> deleteCourse(@Body DeleteCourseRequest request);

    /**
     * 获取练习详情
     * @param request
     * @return
     */
    @POST("Teacher/Course/GetQuizDetail")
    Observable<JsonResult<QuizContentResponse>> getQuizDetail(@Body QuizDetailRequest request);

    /**
     * 获取学生列表
     * @param request
     * @return
     */
    @POST("Teacher/Student/GetStudentList")
    Observable<JsonResult<ClassStudentResponse>> getStudentList(@Body StudentListRequest request);

    /**
     * 删除学生
     * @param request
     * @return
     */
    @POST("Teacher/Student/Remove")
    Observable<JsonResult> removeStudent(@Body StudentRequest request);

    /**
     * 获取授课班级列表
     * @param request
     * @return
     */
    @POST("Teacher/Class/GetClassList")
    Observable<JsonResult<List<TeachClassResponse>>> getClassList(@Body TeachClassRequest request);

    /**
     * 获取课程列表
     * @param request
     * @return
     */
    @POST("Teacher/Course/GetCourseList")
    Observable<JsonResult<List<ClassCourseResponse>>> getCourseList(@Body ClassRequest request);

    /**
     * 获取练习列表
     * @param request
     * @return
     */
    @POST("Teacher/Course/GetQuizList")
    Observable<JsonResult<List<CourseQuizResponse>>> getQuizList(@Body CourseDetailRequest request);

    /**
     * 更新授课班级
     * @param request
     * @return
     */
    @POST("Teacher/Class/Update")
    Observable<JsonResult> updateClass(@Body CreateClassRequest request);

    /**
     * 审核学生
     * @param request
     * @return
     */
    @POST("Teacher/Student/Verify")
    Observable<JsonResult> verifyStudent(@Body StudentRequest request);
}
