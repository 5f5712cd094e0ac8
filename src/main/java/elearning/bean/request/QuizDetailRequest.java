/*
 * Holds one quiz id, fixed at construction.
 */
package elearning.bean.request;

public class QuizDetailRequest {
    private String quizId;

    public QuizDetailRequest(String quizId) {
        this.quizId = quizId;
    }
}
