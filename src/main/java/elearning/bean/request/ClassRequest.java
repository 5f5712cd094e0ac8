/*
 * Holds one class id, fixed when the object is built.
 */
package elearning.bean.request;

public class ClassRequest {
    private String classId;

    public ClassRequest(String classId) {
        this.classId = classId;
    }
}
