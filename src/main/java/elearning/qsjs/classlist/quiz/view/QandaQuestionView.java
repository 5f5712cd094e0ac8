/*
 * Short-answer view: an EditText for the typed answer plus a picture area whose add button allows
 * at most three pictures. Each text change stores the typed text, followed by one img tag per
 * entry in picPaths, as the student answer. Tapping add stores this question's id in the
 * activity's subtitle and opens a photo source dialog for a camera file path kept in filePath, so
 * the activity can later find this view through the comprehension view. setAnalysisVisible
 * switches between editable and read-only, and it hides the picture area when reviewing with no
 * pictures.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.BaseContentActivity;
import elearning.qsjs.classlist.quiz.model.Question;
import elearning.utils.image.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 简答题
 *
 */
public class QandaQuestionView extends BaseQuizQuestionView {

    EditText answerInput;
    //图片
    private ImageView addPicButton;
    private LinearLayout picView;
    private List<String> picPaths;
    private String filePath;

    public QandaQuestionView(Context context, Question dQuestion, int index) {
        super(context, dQuestion, index);
    }

    @Override
    protected void bindOptions() {
        // Must run first so that picPaths and addPicButton exist before the watcher and
        // setAnalysisVisible use them.
        initPicViews();
        this.answerInput = new EditText(getContext());
        answerInput.setMinHeight(100);
        answerInput.setGravity(Gravity.START | Gravity.TOP);

        this.styleText(this.answerInput, TextStyle.NORMAL);
        // The initial answer is empty, so showHtml queues nothing and the input starts blank.
        showHtml(getInitialAnswer(), answerInput);
        this.answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                // Stores the full text on every change with the pictures appended; e.g. "hello"
                // with one path p gives hello<img src="p"/>.
                QandaQuestionView.this.question.setStudentAnswer(paramCharSequence.toString() + getPicContent());
                onAnswerChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        this.optionLayout.addView(this.answerInput, params);
    }

    private String getInitialAnswer() {
        return "";
    }

    private void initPicViews() {
        picPaths = new ArrayList<String>();
        addPicButton = (ImageView) findViewById(R.id.add_pic);
        picView = (LinearLayout) findViewById(R.id.pic_view);
        addPicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three pictures is the cap; at or above it only a toast is shown.
                if (picPaths.size() >= 3) {
                    ToastUtil.toast(getContext(), "最多添加三张图片");
                } else {
                    ((BaseContentActivity)getContext()).subtitle = question.getId();
                    filePath = PhotoUtil.getCameraPath();
                    File file = new File(filePath);
                    PhotoUtil.showPhotoSourceDialog((BaseContentActivity)getContext(), Uri.fromFile(file));

                }
            }
        });
    }

    /**
     * Path of the most recently requested camera file; null until the add button has been tapped.
     */
    public String getFilePath() {
        return filePath;
    }

    private StringBuffer getPicContent() {
        StringBuffer picContent = new StringBuffer();
        if (!ListUtil.isEmpty(picPaths)) {
            for (String path : picPaths) {
                picContent.append("<img src=\"");
                picContent.append(path);
                picContent.append("\"/>");
            }
        }
        return picContent;
    }

    @Override
    public void setAnalysisVisible(boolean visible){
        super.setAnalysisVisible(visible);
        // When reviewing with no pictures, the picture area is hidden and the input is locked.
        // Otherwise the picture area is shown, and the add button, the delete buttons and input
        // focus all follow editability.
        if (visible && ListUtil.isEmpty(picPaths)){
            picContainer.setVisibility(View.GONE);
            this.answerInput.setFocusable(false);
            this.answerInput.setFocusableInTouchMode(false);
        } else{
            setPicEditable(!visible);
        }
    }

    private void setPicEditable(boolean editable){
        picContainer.setVisibility(View.VISIBLE);
        addPicButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        this.answerInput.setFocusable(editable);
        this.answerInput.setFocusableInTouchMode(editable);
        // Each child of picView is expected to contain a btn_del_img view.
        if (picView == null
                || picView.getChildCount() == 0)
            return;
        for(int i = 0; i < picView.getChildCount() ; i++){
            picView.getChildAt(i).findViewById(R.id.btn_del_img).setVisibility(editable ? View.VISIBLE : View.GONE);
        }
    }

}
