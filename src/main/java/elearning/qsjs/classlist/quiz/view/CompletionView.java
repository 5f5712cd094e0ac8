package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import elearning.qsjs.classlist.quiz.model.Question;

/**
 * 填空题
 *
 */
public class CompletionView extends BaseQuizQuestionView {
	
	public CompletionView(Context context, Question dQuestion, int index) {
		super(context, dQuestion, index);
	}
	
	@Override
	protected void bindOptions() {
		// A description with no underscores gets no inputs.
		if (getBlankCount() == 0) {
			return;
		}
		
		for (int i = 0; i < getBlankCount(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);
			BlankItemView view = new BlankItemView(getContext(), i);
			this.optionLayout.addView(view, params);
		}
	}
	
	/**
	 * Counts maximal runs of '_', so "a __ b ___ c" has 2 blanks. A null description would throw
	 * here.
	 */
	private int getBlankCount() {
		int count = 0;
		boolean isBlank = false;
		for (char c : this.question.getDescription().toCharArray()) {
			if (c == '_') {
				if (!isBlank) {
					count++;
					isBlank = true;
				}
			} else {
				isBlank = false;
			}
		}
		return count;
	}
	
	@Override
	protected String getAnswer() {
		String answerTitle = "";
		String answers[] = this.question.getSolution().split("\u001f,");
		for (int i = 0; i < answers.length; i++) {
			answerTitle += ((i > 0 ? " " : "") + (i + 1) + ". " + answers[i]);
		}
		return answerTitle;
	}
	
	/**
	 * Returns the saved text for the given blank, or an empty string when there is no answer or
	 * the answer has fewer parts. String.split drops trailing empty parts, so a missing index here
	 * can mean a blank left empty.
	 */
	protected String getStudentBlank(int index) {
		String studentAnswer;
		if (TextUtils.isEmpty(this.question.getStudentAnswer())) {
			studentAnswer = "";
		} else {
			String answers[] = this.question.getStudentAnswer().split("\u001f,");
			if (index < answers.length) {
				studentAnswer = answers[index];
			} else {
				studentAnswer = "";
			}
		}
		return studentAnswer;
	}
	
	protected void collectStudentAnswer() {
		String studentAnswer = "";
		for (int i = 0; i < this.optionLayout.getChildCount(); i++) {
			View view = this.optionLayout.getChildAt(i);
			if (view instanceof BlankItemView) {
				BlankItemView tmp = (BlankItemView) view;
				studentAnswer += tmp.input.getText().toString();
				if (i != this.optionLayout.getChildCount() - 1) {
					studentAnswer += "\u001f,";
				}
			}
		}
		this.question.setStudentAnswer(studentAnswer);
		onAnswerChanged();
	}
	
	/**
	 * One row per blank: a number label followed by its input.
	 */
	class BlankItemView extends LinearLayout {
		protected EditText input;
		
		public BlankItemView(Context context, int index) {
			super(context);
			this.setOrientation(HORIZONTAL);
			// 显示题号
			addTextView((index + 1) + ".", this, TextStyle.NORMAL);
			// 初始化输入框
			this.input = new EditText(context);
			this.input.setMinWidth(100);
			CompletionView.this.styleText(this.input, TextStyle.NORMAL);
			// The view id is index+1, matching the displayed number.
			this.input.setId(index + 1);
			// Text is set before the watcher is attached, so pre-filling does not trigger
			// collectStudentAnswer.
			this.input.setText(getStudentBlank(index));
			this.input.setEnabled(true);
			this.input.setFocusable(true);
			this.input.setFocusableInTouchMode(true);
			this.input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
					// Runs on every keystroke and rewrites the whole stored answer.
					collectStudentAnswer();
				}
				
				@Override
				public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable paramEditable) {
					
				}
			});
			this.addView(this.input);
		}
		
	}
}
