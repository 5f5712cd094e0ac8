/*
 * Names a course within a class. Both ids are Strings, so the argument order matters.
 */
package elearning.bean.request;

public class DeleteCourseRequest {
    private String classId;
    private String courseId;

    public DeleteCourseRequest(String classId, String courseId) {
        this.classId = classId;
        this.courseId = courseId;
    }
}
