/*
 * Built empty and filled by setters; class id, display name and phone stay null until they are
 * set.
 */
package elearning.bean.request;

public class CreateStudentRequest {
    private String classId;
    private String displayName;
    private String phone;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
