/*
 * Holds the behaviour shared by quiz question views backed by a Question model. It stores the
 * model, formats the numbered header with score and type label, renders the description and the
 * answer/analysis block, and provides createView, a factory that picks the subclass by question
 * type. Content holding an img tag goes into a WebView; other content goes into a TextView filled
 * asynchronously through showHtml. Subclasses mainly supply bindOptions and may override
 * getAnswer.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import elearning.qsjs.classlist.quiz.model.BaseQuestion;
import elearning.qsjs.classlist.quiz.model.Question;
import elearning.utils.WebViewUtils;
import elearning.utils.view.image.HomeworkTextSize;

public abstract class BaseQuizQuestionView extends AbstractQuestionView {

	protected Question question;

	public BaseQuizQuestionView(Context context, Question dQuestion, int index) {
		super(context, dQuestion, index);
	}

	@Override
	protected void bindQuestion(BaseQuestion dQuestion) {
		// This is set during the super constructor, before the other bind steps, so they can rely
		// on it. Passing a model that is not a Question would fail this cast.
		this.question = (Question) dQuestion;
	}

	@Override
	protected void bindHeader() {
		// The display number is the model's sequence when it is non-zero, else index+1. For
		// example, index 2 with sequence 0 and score 5 for a single-choice question gives the
		// header " 3.  [ 5分   单选题 ] ".
		int sequence = this.questionIndex + 1;
		if (this.question.getSequence() != 0) {
			sequence = this.question.getSequence();
		}
		String number = sequence == 0 ? null : sequence + ".";
		String score = this.question.getScore() == 0 ? null : this.question.getScore() + "分 ";

		String type = "";
		switch (this.question.getQuestionType()) {
		case Question.TYPE_SINGLE:
			type = "单选题";
			break;
		case Question.TYPE_MULTI:
			type = "多选题";
			break;
		case Question.TYPE_QANDA:
			type = "简答题";
			break;
		case Question.TYPE_COMPREHEND:
			type = "阅读理解";
			break;
		case Question.TYPE_COMPLETION:
			type = "填空题";
			break;
		}
		String header = padText(number) + " [" + padText(score) + padText(type) + "] ";
		numberView.setText(header);
	}

	@Override
	protected void bindSubject() {
		String subject = this.question.getDescription();
		if (!TextUtils.isEmpty(subject)) {
			// The img check is case-insensitive. Descriptions with images go to a WebView; all
			// others go to a fresh TextView.
			if (subject.toLowerCase().contains("<img")) {
				addHtmlView(subject, subjectLayout);
			} else {
				showHtml(subject, addTextView(null, subjectLayout, TextStyle.NORMAL));
			}
		}
	}

	@Override
	protected void bindAnalysis() {
		// 得到正确解析
		String analysisHTML = this.question.getAnalysis();

		// 得到正确答案
		String answerHTML = this.question.getSolution();

		String help = "";

		// Builds the help text as the answer followed by the analysis, separated by full-width
		// spaces, with a fixed fallback when both are empty. The answer comes from getAnswer so
		// that subclasses can reformat it.
		if (!TextUtils.isEmpty(answerHTML)) {
			help = "正确答案:　" + getAnswer();

		}
		if (!TextUtils.isEmpty(analysisHTML)) {
			help = help + "　　　解题思路:　" + analysisHTML;
		}

		if (TextUtils.isEmpty(help)) {
			help = "暂无提示";
		}
		// 含GIF图片时用WebView显示
		if (help.toLowerCase().contains("<img") && help.toLowerCase().contains(".gif")) {
			addHtmlView(help, analysisLayout);
		} else {
			showHtml(help, addTextView(null, analysisLayout, TextStyle.NORMAL));
		}

	}

	protected String getAnswer() {
		return this.question.getSolution();
	}

	/**
	 * Creates a zoomable WebView whose text zoom follows the shared homework scale, and loads the
	 * HTML with a null base URL.
	 */
	private void addHtmlView(String html, LinearLayout parent) {
		WebView webView = new WebView(getContext());
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setTextZoom(HomeworkTextSize.getTextScale());
		WebViewUtils.setUp(webView);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		parent.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAnswerChanged() {

	}

	@Override
	protected void prepare() {

	}

	/**
	 * Returns null for a null question or an unrecognised type code, so callers must check the
	 * result; sub-questions of a comprehension question are built through this factory too.
	 */
	public static BaseQuizQuestionView createView(Context dContext, Question dQuestion, int index) {

		BaseQuizQuestionView view = null;

		if (dQuestion != null) {
			switch (dQuestion.getQuestionType()) {
			case Question.TYPE_SINGLE:
				view = new SingleQuestionView(dContext, dQuestion, index);
				break;
			case Question.TYPE_MULTI:
				view = new MultiQuestionView(dContext, dQuestion, index);
				break;
			case Question.TYPE_QANDA:
				view = new QandaQuestionView(dContext, dQuestion, index);
				break;
			case Question.TYPE_COMPREHEND:
				view = new ComprehendQandaQuestionView(dContext, dQuestion, index);
				break;
			case Question.TYPE_COMPLETION:
				view = new CompletionView(dContext, dQuestion, index);
				break;

			}

		}
		return view;

	}

}
