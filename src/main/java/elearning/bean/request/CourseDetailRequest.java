/*
 * Names one course within a class, plus a page number. classId and courseId are both Strings, so
 * the argument order matters.
 */
package elearning.bean.request;

/**
 * page 从0开始
 */
public class CourseDetailRequest {
    private String classId;
    private String courseId;
    private int page;

    public CourseDetailRequest(String classId, String courseId, int page) {
        this.classId = classId;
        this.courseId = courseId;
        this.page = page;
    }
}
