/*
 * Holds one school id, set only by the constructor.
 */
package elearning.bean.request;

public class AllCourseRequest {
    private String schoolId;

    public AllCourseRequest(String schoolId) {
        this.schoolId = schoolId;
    }
}
