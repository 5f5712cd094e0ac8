/*
 * Wraps the list of courseware items carried in a reply's rows field.
 */
package elearning.bean.response;

import java.util.List;

public class CourseWareResponse {
    private List<CourseWareItem> rows;

    public List<CourseWareItem> getRows() {
        return rows;
    }
}
