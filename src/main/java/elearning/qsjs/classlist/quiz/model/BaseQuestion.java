/*
 * Base for quiz question models: each subclass reports one of the numeric type codes below, and
 * the view factory switches on that code to pick a matching question view.
 */
package elearning.qsjs.classlist.quiz.model;

public abstract class BaseQuestion {

    /**
     * 题目类型：单选题
     */
    public static final int TYPE_SINGLE = 1;

    /**
     * 题目类型：多选题
     */
    public static final int TYPE_MULTI = 2;

    /**
     * 题目类型：简答题
     */
    public static final int TYPE_QANDA = 3;

    /**
     * 题目类型：阅读理解
     */
    public static final int TYPE_COMPREHEND = 4;

    /**
     * 题目类型：填空题
     */
    public static final int TYPE_COMPLETION = 5;

    public abstract int getQuestionType();
}
