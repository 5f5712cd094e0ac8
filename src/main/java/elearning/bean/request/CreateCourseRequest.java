/*
 * The class is fixed by the constructor. name and courseIds start as null, and only the one whose
 * setter is called gets a value; the other stays null.
 */
package elearning.bean.request;

import java.util.List;

/**
 * name(新建课程)和 courseIds(添加已有课程)只设其一
 */
public class CreateCourseRequest {
    private String classId;
    private String name;
    private List<String> courseIds;

    public CreateCourseRequest(String classId) {
        this.classId = classId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseIds(List<String> courseIds) {
        this.courseIds = courseIds;
    }
}
