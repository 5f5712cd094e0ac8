/*
 * Loads a quiz from the service and shows one question per page, with each question's answer
 * analysis visible from the start. The course and quiz IDs come from the intent, and the quiz is
 * fetched on the IO scheduler and handled on the main thread. On success the screen jumps to the
 * page saved for this course and quiz, and each page change saves the current index under the same
 * key. Question views are built the first time their page is shown. Single- and multiple-choice
 * answers are graded by comparing the option letters of the solution with those of the student's
 * answer.
 */
package elearning.qsjs.classlist.quiz;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.QuizDetailRequest;
import elearning.bean.response.QuizContentResponse;
import elearning.qsjs.classlist.quiz.model.Question;
import elearning.qsjs.classlist.quiz.view.AbstractQuestionView;
import elearning.qsjs.classlist.quiz.view.BaseQuizQuestionView;
import elearning.utils.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizContentActivity extends BaseContentActivity {

    private QuizContentResponse quizContent;
    protected String courseId;
    private String quizId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peixun_exercise_content;
    }

    @Override
    protected void initViews4() {
        super.initViews4();
        // 8 is View.GONE, so the time tips take no space. showingAnswer is set before any question
        // view exists, so each created view starts with its analysis shown.
        this.timeTipsView.setVisibility(8);
        this.showingAnswer = true;
    }

    @Override
    protected void close() {
        // Runs before cancelNotifications in onCreate, so the request and the progress key already
        // have both IDs.
        this.courseId = this.getIntent().getStringExtra("courseId");
        this.quizId = this.getIntent().getStringExtra("quizId");
    }

    @Override
    protected void cancelNotifications() {
        this.loadingDialog2 = this.showLoading("正在加载试卷...");
        // Network work runs on an IO thread, and both consumers run on the main thread, where the
        // views are touched.
        ServiceManager.getService(ElearningApiService.class).getQuizContent(new QuizDetailRequest(quizId)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer() {
            public void handleResult(JsonResult<QuizContentResponse> qcJson) {
                QuizContentActivity.this.quizContent = qcJson.getData();
                if (qcJson.isOk() && QuizContentActivity.this.quizContent != null) {
                    QuizContentActivity.this.updateLoadingDialog(true, QuizContentActivity.this.getString(R.string.quiz_content_success));
                    // questionCount and the view map are set before goToPage, since the paging
                    // bounds and addQuestionView depend on them.
                    QuizContentActivity.this.questionCount = QuizContentActivity.this.quizContent.getQuestions().size();
                    QuizContentActivity.this.questionViews = new HashMap<Integer, AbstractQuestionView>();
                    QuizContentActivity.this.goToPage(UserPrefs.getInt(QuizContentActivity.this.getProgressKey()));
                } else {
                    // A failed or empty response shows the failure text, then closes the card
                    // panel if it is open, otherwise finishes the activity; the error consumer
                    // below does the same.
                    QuizContentActivity.this.updateLoadingDialog(false, QuizContentActivity.this.getString(R.string.quiz_content_failed));
                    QuizContentActivity.this.dismissCardOrExit();
                }
            }

            @Override
            public void accept(Object qcJson) {
                this.handleResult((JsonResult) qcJson);
            }
        }, new Consumer() {
            @Override
            public void accept(Object t) {
                this.handleError((Throwable) t);
            }

            public void handleError(Throwable tr) {
                QuizContentActivity.this.updateLoadingDialog(false, QuizContentActivity.this.getString(R.string.quiz_content_failed));
                QuizContentActivity.this.dismissCardOrExit();
            }
        });
    }

    @Override
    protected void onPageChanged() {
        UserPrefs.setInt(getProgressKey(), currentIndex);
    }

    @Override
    protected boolean isAnswerEnabled() {
        return true;
    }

    @Override
    protected void prepareQuestion(int position) {
        // goToPage sets currentIndex to position before calling this, so both name the same
        // question there.
        AbstractQuestionView qv = this.questionViews == null ? null : this.questionViews.get(this.currentIndex);
        if (qv == null) {
            qv = BaseQuizQuestionView.createView(this, this.getQuestion(position), position);
            if (qv != null) {
                this.addQuestionView(position, qv);
            }
        }

        if (qv != null) {
            qv.setAnalysisVisible(this.showingAnswer);
        }

    }

    // 用于保存当前题目位置的键
    private String getProgressKey() {
        // Example: course c1 and quiz q9 give QuizContentActivity_c1_q9, so each course-and-quiz
        // pair keeps its own saved page.
        return QuizContentActivity.class.getSimpleName() + "_" + courseId + "_" + quizId;
    }

    protected Question getQuestion(int questionIndex) {
        return this.quizContent.getQuestions().get(questionIndex);
    }

    @Override
    public Boolean isQuestionCorrect(int index) {
        // null means not gradable as answered: there is no question, or the student answer is
        // empty.
        if (this.getQuestion(index) != null && !TextUtils.isEmpty(this.getQuestion(index).getStudentAnswer())) {
            // studentAnswer可能是有多个，需加以判断
            return this.isAnswerCorrect(this.getQuestion(index));
        } else {
            return null;
        }
    }

    /**
     * 题型为1或2时，判断各个选项是否与答案列表有重叠，若有错选、漏选则是错题
     */
    protected boolean isAnswerCorrect(Question question) {
        // Correct only when each solution letter appears in the student answer and each answer
        // letter appears in the solution, case-sensitively; order and repeats do not matter.
        // Example: with solution "AB", answer "A" fails on B, "BA" passes and "ABC" fails on C.
        // Other question types always count as correct here.
        boolean result = true;
        if (question.getQuestionType() == Question.TYPE_SINGLE || question.getQuestionType() == Question.TYPE_MULTI) {
            List<String> choices = this.extractLetters(question.getSolution());
            List<String> answers = this.extractLetters(question.getStudentAnswer());
            Iterator iterator = choices.iterator();

            String c;
            do {
                if (!iterator.hasNext()) {
                    iterator = answers.iterator();

                    do {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        c = (String) iterator.next();
                    } while (question.getSolution().contains(c));

                    return false;
                }

                c = (String) iterator.next();
            } while (question.getStudentAnswer().contains("" + c));

            return false;
        } else {
            return result;
        }
    }

    /**
     * Keeps each ASCII letter in order and with repeats, and drops everything else; "A, c;1" gives
     * [A, c].
     */
    protected List<String> extractLetters(String text) {
        List<String> letters = new ArrayList();
        char[] chars = text.toCharArray();
        int length = chars.length;
        Pattern p = Pattern.compile("[a-zA-Z]");

        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            Matcher m = p.matcher("" + c);
            if (m.matches()) {
                letters.add("" + c);
            }
        }

        return letters;
    }

}
