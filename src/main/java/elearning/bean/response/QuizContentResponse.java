/*
 * Carries one reply's list of quiz questions, each of which may nest sub-questions.
 */
package elearning.bean.response;

import elearning.qsjs.classlist.quiz.model.Question;

import java.util.List;

public class QuizContentResponse {
    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }
}
