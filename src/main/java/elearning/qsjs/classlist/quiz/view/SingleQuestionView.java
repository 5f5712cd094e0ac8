/*
 * Single-choice question view that builds its option group and one option view per option, with
 * each option's HTML description rendered into its text view. Options whose label appears in the
 * question's solution string start checked, and any later check saves that option's label as the
 * student's answer and signals that the answer changed.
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
 * 单选题
 */
public class SingleQuestionView extends BaseQuizQuestionView {

    public SingleQuestionView(Context context, Question question, int index) {
        super(context, question, index);
    }

    @Override
    protected void bindOptions() {
        optionGroup = new OptionGroupView(getContext(), 1);
        optionLayout.addView(optionGroup);
        List<Option> options = question.getOptions();
        if (!ListUtil.isEmpty(options)) {
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                OptionView optionView = new OptionView(optionGroup, option);
                // The test is a substring match on the solution, so a solution that contains
                // several labels checks each of those options.
                if (!TextUtils.isEmpty(question.getSolution()) && question
                        .getSolution().contains(option.getLabel())) {
                    optionView.setChecked(true);
                }
                showHtml(option.getDescription(), optionView
                        .getContentTextView());
                optionGroup.addView(optionView);
            }
            // The listener is attached only after all options are added and pre-checked; when the
            // option list is empty, no listener is set at all.
            optionGroup.setOnOptionCheckedChangedListener(new OptionGroupView
                    .OnOptionCheckedListener() {
                @Override
                public void onOptionChecked(OptionView optionView, IOption
                        option, boolean isChecked) {
                    question.setStudentAnswer(option.getLabel());
                    onAnswerChanged();
                }
            });
        }
    }
}
