/*
 * Reading-comprehension view that nests a full question view for each sub-question inside its
 * option area. Each nested view is built through createView with the sub-question's own index, and
 * analysis visibility is forwarded to each child. getCurQandaView finds the short-answer child
 * whose id matches the activity's subtitle field, which QandaQuestionView sets before opening the
 * photo picker.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.view.View;

import elearning.qsjs.classlist.quiz.BaseContentActivity;
import elearning.qsjs.classlist.quiz.model.Question;

/**
 * 阅读理解题目
 */
public class ComprehendQandaQuestionView extends BaseQuizQuestionView {
	public ComprehendQandaQuestionView(Context context, Question dQuestion, int index) {
		super(context, dQuestion, index);
	}
	
	@Override
	protected void bindOptions() {
		if (this.question.getSubQuestions() == null || this.question.getSubQuestions().isEmpty()) {
			return;
		}
		for (int i = 0; i < this.question.getSubQuestions().size(); i++) {
			Question subQuestion = this.question.getSubQuestions().get(i);
			// A sub-question of unknown type gets a null view and is skipped.
			BaseQuizQuestionView itemView = BaseQuizQuestionView.createView(getContext(), subQuestion, i);
			if (itemView != null) {
				this.optionLayout.addView(itemView);
			}
		}
	}
	
	@Override
	public void setAnalysisVisible(boolean visible) {
		// The super call toggles this view's own analysis; then each nested question view toggles
		// its own.
		super.setAnalysisVisible(visible);
		for (int i = 0; i < this.optionLayout.getChildCount(); i++) {
			View view = this.optionLayout.getChildAt(i);
			if (view instanceof BaseQuizQuestionView) {
				BaseQuizQuestionView baseQuizQuestionView = (BaseQuizQuestionView) view;
				baseQuizQuestionView.setAnalysisVisible(visible);
			}
		}
	}
	
	/**
	 * Requires the context to be a BaseContentActivity. Returns null when subtitle is unset or no
	 * short-answer child has a matching id.
	 */
	public QandaQuestionView getCurQandaView() {
		String subTitle = ((BaseContentActivity) this.getContext()).subtitle;
		if (subTitle == null) {
			return null;
		} else {
			for (int i = 0; i < this.optionLayout.getChildCount(); i++) {
				View view = this.optionLayout.getChildAt(i);
				if (view instanceof QandaQuestionView) {
					QandaQuestionView qandaQuestionView = (QandaQuestionView) view;
					if (qandaQuestionView.question.getId().equals(((BaseContentActivity) this.getContext()).subtitle)) {
						return qandaQuestionView;
					}
				}
			}
		}
		return null;
	}
}
