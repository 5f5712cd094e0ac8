/*
 * Holds a page number and a page size for a paged list, both fixed at construction.
 */
package elearning.bean.request;

public class CourseWareRequest {
    private int page;
    private int pageSize;

    public CourseWareRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}
