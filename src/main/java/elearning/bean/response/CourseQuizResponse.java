/*
 * Holds a quiz id and a name, read through getters only.
 */
package elearning.bean.response;

public class CourseQuizResponse {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
