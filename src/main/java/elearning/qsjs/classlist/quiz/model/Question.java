/*
 * Quiz question model read through getters. studentAnswer is the only field with a setter, so it
 * is the one value that code can change after the object is filled. subQuestions is typed as
 * Question itself, so a part may carry its own options, analysis and further parts.
 */
package elearning.qsjs.classlist.quiz.model;

import java.util.List;

/**
 * One quiz question as the server sends it. A reading-comprehension question (TYPE_COMPREHEND)
 * holds its parts in subQuestions; choice questions hold their options.
 */
public class Question extends BaseQuestion {
    private String id;
    private int sequence;
    private int score;
    private int questionType;
    private String description;
    private String analysis;
    private String solution;
    private String studentAnswer;
    private List<Option> options;
    private List<Question> subQuestions;

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public int getScore() {
        return score;
    }

    /**
     * Overrides BaseQuestion, so callers holding the base type still get the server's type code.
     */
    @Override
    public int getQuestionType() {
        return questionType;
    }

    public String getDescription() {
        return description;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getSolution() {
        return solution;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<Question> getSubQuestions() {
        return subQuestions;
    }
}
