/*
 * Multiple-choice view. It builds an OptionGroupView in multi mode with one OptionView per option.
 * The group's listener keeps the student answer as a string of the labels of the checked options.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.text.TextUtils;

import com.obrario.libcommon.utils.ListUtil;

import elearning.qsjs.classlist.quiz.model.IOption;
import elearning.qsjs.classlist.quiz.model.Option;
import elearning.qsjs.classlist.quiz.model.Question;

import java.util.List;

/**
 * 多选题类
 *
 */
public class MultiQuestionView extends BaseQuizQuestionView {

    public MultiQuestionView(Context context, Question dQuestion, int index) {
        super(context, dQuestion, index);
    }

    @Override
    protected void bindOptions() {
        this.optionGroup = new OptionGroupView(getContext(), OptionGroupView.MODE_MULTI);
        optionLayout.addView(this.optionGroup);

        List<Option> options = this.question.getOptions();

        if (!ListUtil.isEmpty(options)) {
            OptionView optionView;
            Option option;
            for (int i = 0; i < options.size(); i++) {
                option = options.get(i);
                optionView = new OptionView(this.optionGroup, option);

                // Pre-checks each option whose label appears in the solution. setChecked notifies
                // the group, but the listener is attached only after this loop, so these
                // pre-checks do not change the student answer.
                if (!TextUtils.isEmpty(this.question.getSolution()) && this.question.getSolution().contains(option.getLabel())) {
                    optionView.setChecked(true);
                }
                // OptionView first sets the description as plain text; this call replaces it
                // asynchronously with rendered HTML.
                showHtml(option.getDescription(), optionView.getContentTextView());
                this.optionGroup.addView(optionView);
            }

        }
        this.optionGroup.setOnOptionCheckedChangedListener(new OptionGroupView.OnOptionCheckedListener() {
            @Override
            public void onOptionChecked(OptionView soureOptionView, IOption dOption, boolean isChecked) {
                String studentAnswer = MultiQuestionView.this.question.getStudentAnswer();
                if (!isChecked) {
                    // Unchecking removes the label with replaceAll, which treats the label as a
                    // regex and removes every occurrence. Checking appends the label. For example,
                    // "A" plus a check on C gives "AC", and unchecking A then gives "C".
                    studentAnswer = studentAnswer.replaceAll(dOption.getLabel(), "");
                } else {
                    if (TextUtils.isEmpty(studentAnswer)) {
                        studentAnswer = dOption.getLabel();
                    } else {
                        studentAnswer = studentAnswer + dOption.getLabel();
                    }
                }
                MultiQuestionView.this.question.setStudentAnswer(studentAnswer);
                MultiQuestionView.this.onAnswerChanged();
            }
        });

    }
}
