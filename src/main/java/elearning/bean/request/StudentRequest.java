/*
 * Names one student within a class. Both ids are Strings, so the argument order matters.
 */
package elearning.bean.request;

public class StudentRequest {
    private String classId;
    private String studentId;

    public StudentRequest(String classId, String studentId) {
        this.classId = classId;
        this.studentId = studentId;
    }
}
