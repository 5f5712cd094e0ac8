/*
 * Holds a course id and a course name, read through getters only.
 */
package elearning.bean.response;

public class CourseModelResponse {
    private String id;
    private String courseName;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }
}
