/*
 * Drives a paged question screen in which each question is a view inside a ViewFlipper whose view
 * ID equals the question index. Swipes, the answer-card panel and back presses move between these
 * pages or leave the screen. onCreate calls initViews4, close, cancelNotifications and
 * bindListeners in that order, so the subclass hooks close and cancelNotifications run after the
 * views are found but before the listeners are bound. Every page move goes through goToPage, which
 * sets currentIndex, lets the subclass build the question view, shows it and then calls
 * onPageChanged. showingAnswer tracks whether the current question's analysis is shown.
 */
package elearning.qsjs.classlist.quiz;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.view.AbstractQuestionView;
import elearning.qsjs.classlist.quiz.view.QuestionCardPanel;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.dialog.ProgressDialog;

import java.util.Map;

public abstract class BaseContentActivity extends BasicActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Zero-based index of the question on screen; questionCount, set by the subclass once data
     * loads, bounds forward moves.
     */
    public int currentIndex = 0;
    public String title = null;
    public String subtitle = null;
    protected ViewFlipper contentFlipper;
    protected QuestionCardPanel cardPanel;
    /**
     * Created by subclasses, not here; addQuestionView needs it to be non-null before the first
     * page is prepared.
     */
    protected Map<Integer, AbstractQuestionView> questionViews;
    protected boolean showingAnswer = false;
    protected TextView timeTipsView;
    public int questionCount;
    protected ProgressDialog loadingDialog2;
    private GestureDetector gestureDetector;
    private TextView cardTab;
    private TextView analysisTab;
    private ScrollView contentScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews4();
        close();
        cancelNotifications();
        bindListeners();
    }

    protected void initViews4() {
        cardTab = (TextView) findViewById(R.id.tab_card);
        analysisTab = (TextView) findViewById(R.id.tab_analysis);
        contentScroll = (ScrollView) findViewById(R.id.exercise_scrollview);
        contentFlipper = (ViewFlipper) findViewById(R.id.exercise_container);
        timeTipsView = (TextView) findViewById(R.id.time_tips);
        cardPanel = new QuestionCardPanel(this);
    }

    /**
     * Must run after initViews4, since the tab views it wires up are found there.
     */
    private void bindListeners() {
        cardTab.setOnClickListener(this);
        analysisTab.setOnClickListener(this);
        gestureDetector = new GestureDetector(this, this);
    }

    protected abstract void cancelNotifications();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_content;
    }

    @Override
    public String getTitleText() {
        // Read once from the Title extra and cached. If the extra is absent, the field stays null
        // and the intent is read again on the next call.
        if (title == null) {
            title = getIntent().getStringExtra("Title");
        }
        return title;
    }

    @Override
    public void onClick(View view) {
        if (view == this.analysisTab) {
            this.toggleAnswer();
        } else if (view == this.cardTab) {
            this.toggleCardPanel();
        }
    }

    protected void toggleAnswer() {
        if (this.showingAnswer) {
            this.hideAnswer();
        } else {
            this.showAnswer();
        }

    }

    /**
     * Only opens the panel; it is closed by a back press, by goToQuestion or by hideCardPanel.
     */
    private void toggleCardPanel() {
        if (!this.cardPanel.isShowing()) {
            this.cardPanel.show();
        }

    }

    protected void hideCardPanel() {
        this.cardPanel.hide();
    }

    @Override
    public void onBackPressed() {
        this.dismissCardOrExit();
    }

    /**
     * A back press first closes an open card panel, and finishes the activity only when no panel
     * is showing.
     */
    protected void dismissCardOrExit() {
        if (this.cardPanel.isShowing()) {
            this.hideCardPanel();
        } else {
            this.finish();
        }

    }

    protected abstract boolean isAnswerEnabled();

    /**
     * showingAnswer changes only when a view for currentIndex exists, so the flag stays in step
     * with what is on screen.
     */
    private void showAnswer() {
        if (this.isAnswerEnabled()) {
            AbstractQuestionView qv = this.findQuestionView(this.currentIndex);
            if (qv != null) {
                this.showingAnswer = true;
                qv.setAnalysisVisible(this.showingAnswer);
            }
        } else {
            this.showAlert("交卷后才能查看答案");
        }
    }

    private void hideAnswer() {
        AbstractQuestionView qv = this.findQuestionView(this.currentIndex);
        if (qv != null) {
            this.showingAnswer = false;
            qv.setAnalysisVisible(this.showingAnswer);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector before normal dispatch, so swipes are seen even
        // over child views that consume the touch. The detector's result is ignored here, and
        // dispatch carries on as usual.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        boolean touchScreen = false;
        float x1 = motionEvent.getX() - motionEvent1.getX();
        float x2 = Math.abs(x1);
        float y1 = Math.abs(motionEvent.getY() - motionEvent1.getY());
        // A fling counts only when horizontal travel exceeds 100 pixels and is larger than
        // vertical travel. Example: start x 300, end x 150, vertical 20 gives 150 > 100 and 150 >
        // 20, so a leftward swipe goes to the next page; a rightward swipe of the same size goes
        // back.
        if (motionEvent.getX() - motionEvent1.getX() > 100.0F && x2 > y1) {
            touchScreen = this.nextPage();
        } else if (motionEvent.getX() - motionEvent1.getX() < -100.0F && x2 > y1) {
            touchScreen = this.previousPage();
        }

        // True only when the page actually changed.
        return touchScreen;
    }

    /**
     * currentIndex is set before prepareQuestion so the subclass sees the new index. The view must
     * exist before setDisplayedChild looks it up by ID.
     */
    protected void goToPage(int position) {
        this.currentIndex = position;
        this.prepareQuestion(this.currentIndex);
        this.contentFlipper.setDisplayedChild(this.indexOfView(this.currentIndex));
        this.onPageChanged();
    }

    protected void onPageChanged() {
    }

    protected abstract void prepareQuestion(int position);

    protected abstract void close();

    /**
     * The view ID is set to the question index, which indexOfView and findQuestionView later match
     * on. Views are appended in creation order, not question order.
     */
    protected void addQuestionView(int position, AbstractQuestionView view) {
        this.questionViews.put(position, view);
        view.setId(position);
        this.contentFlipper.addView(view);
    }

    /**
     * Needed because child order follows creation order: if question 3 was opened before question
     * 2, the children are [3, 2] and question 2 is child 1. Returns 0 when no child has the ID,
     * which shows the first child.
     */
    private int indexOfView(int questionIndex) {
        int rst = 0;
        int count = this.contentFlipper.getChildCount();

        for (int idx = 0; idx < count; ++idx) {
            if (this.contentFlipper.getChildAt(idx).getId() == questionIndex) {
                rst = idx;
                break;
            }
        }

        return rst;
    }

    /**
     * Returns null when no view for that index has been added yet.
     */
    protected AbstractQuestionView findQuestionView(int index) {
        AbstractQuestionView qv = null;
        int cnt = this.contentFlipper.getChildCount();

        for (int idx = 0; idx < cnt; ++idx) {
            if (this.contentFlipper.getChildAt(idx).getId() == index) {
                qv = (AbstractQuestionView) this.contentFlipper.getChildAt(idx);
                break;
            }
        }

        return qv;
    }

    public void goToQuestion(int index) {
        if (this.cardPanel.isShowing()) {
            this.hideCardPanel();
        }

        // The same index does nothing. Moving back uses the right-side animations; moving forward
        // uses the left-side ones and returns without moving when index is at or past
        // questionCount. The scroll view is reset to the top after each move.
        if (index != this.currentIndex) {
            if (index < this.currentIndex) {
                this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_in));
                this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_out));
            } else {
                if (index <= this.currentIndex || index >= this.questionCount) {
                    return;
                }

                this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_in));
                this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_out));
            }

            this.goToPage(index);
            this.contentScroll.scrollTo(0, 0);
        }
    }

    private boolean previousPage() {
        boolean rst = false;
        // On the first page nothing moves, a toast is shown, and false is returned so the fling is
        // not reported as handled.
        if (this.currentIndex == 0) {
            this.contentFlipper.stopFlipping();
            ToastUtil.toast(this, "这是第一页哦");
        } else {
            this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_in));
            this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_out));
            this.goToPage(this.currentIndex - 1);
            this.contentScroll.scrollTo(0, 0);
            rst = true;
        }

        return rst;
    }

    private boolean nextPage() {
        boolean rst = false;
        // At the last index (questionCount - 1) the page stays, the scroll resets to the top and a
        // toast is shown.
        if (this.currentIndex == this.questionCount - 1) {
            this.contentFlipper.stopFlipping();
            this.contentScroll.scrollTo(0, 0);
            ToastUtil.toast(this, "已经是最后一页咯");
        } else {
            this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_in));
            this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_out));
            this.goToPage(this.currentIndex + 1);
            this.contentScroll.scrollTo(0, 0);
            rst = true;
        }

        return rst;
    }

    protected void updateLoadingDialog(boolean showSuccess, String msg) {
        // Does nothing unless the dialog exists and is still showing.
        if (this.loadingDialog2 != null && this.loadingDialog2.isShowing()) {
            if (showSuccess) {
                this.loadingDialog2.showSuccess(msg);
            } else {
                this.loadingDialog2.showFailure(msg);
            }
        }

    }

    /**
     * The base class reports null for every index; subclasses override this to grade answers.
     */
    public Boolean isQuestionCorrect(int index) {
        return null;
    }
}
