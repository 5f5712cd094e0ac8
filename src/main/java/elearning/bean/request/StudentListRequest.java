/*
 * Holds a class id and a page number for one page of students, both fixed at construction.
 */
package elearning.bean.request;

/**
 * page 从0开始
 */
public class StudentListRequest {
    private String classId;
    private int page;

    public StudentListRequest(String classId, int page) {
        this.classId = classId;
        this.page = page;
    }
}
