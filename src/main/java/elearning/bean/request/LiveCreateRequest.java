/*
 * Describes a live session by school, teacher, training class, course and title. All five are
 * Strings filled by setters, and any field whose setter is not called stays null.
 */
package elearning.bean.request;

public class LiveCreateRequest {
    private String schoolId;
    private String teacherId;
    private String trainingClassId;
    private String courseId;
    private String title;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTrainingClassId(String trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
