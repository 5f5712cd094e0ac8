/*
 * Builds the on-screen view for one question. The constructor inflates a shared layout, looks up
 * its containers, hands the model to the subclass through bindQuestion, then runs a fixed fill
 * sequence: prepare, header, subject, options, analysis. Subclasses fill the containers, while the
 * helpers here style text, pad header fragments and render HTML. HTML is rendered by queuing a
 * request with an image loader whose handler later writes the result back into a TextView.
 * setAnalysisVisible switches between answering and reviewing, and it also switches the mode of
 * any option group.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.model.BaseQuestion;
import elearning.utils.view.component.HtmlTextView;
import elearning.utils.view.image.HomeworkTextSize;
import elearning.utils.view.image.HtmlImageLoader;
import elearning.utils.view.image.HtmlImageRequest;

/**
 * 单道题目的基类，基本上只需要把这道题的model传给他。
 */
public abstract class AbstractQuestionView extends LinearLayout {

	/**
	 * Zero-based position of the question in its list; subclasses add one when they show it as a
	 * number.
	 */
	protected int questionIndex;

	protected TextView numberView;

	protected LinearLayout subjectLayout;

	protected LinearLayout analysisLayout;

	protected LinearLayout optionLayout;
	protected LinearLayout picContainer;

	/**
	 * Only choice-question subclasses set this; it stays null otherwise, which is why
	 * setAnalysisVisible checks it before use.
	 */
	protected OptionGroupView optionGroup;

	protected abstract void bindQuestion(BaseQuestion question);

	protected abstract void prepare();

	protected abstract void bindHeader();

	protected abstract void bindSubject();

	protected abstract void bindOptions();

	protected abstract void bindAnalysis();

	/***
	 * 当用户答案改变时触发。
	 */
	protected abstract void onAnswerChanged();

	public AbstractQuestionView(Context context, BaseQuestion mQuestion, int index) {
		super(context);

		this.questionIndex = index;

		// 设置属性
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setBackgroundResource(R.color.white);
		// 初始化视图
		LayoutInflater.from(getContext()).inflate(R.layout.question_view, this);
		this.numberView = (TextView) this.findViewById(R.id.question_number);
		this.subjectLayout = (LinearLayout) this.findViewById(R.id.subject);
		this.analysisLayout = (LinearLayout) this.findViewById(R.id.analysis);
		this.optionLayout = (LinearLayout) this.findViewById(R.id.option_layout);
		this.picContainer = (LinearLayout) this.findViewById(R.id.pic_container);

		// bindQuestion must run before setUpViews, because every bind step reads the model that
		// the subclass stores here. Because this runs inside the super constructor, any subclass
		// field initializer would run after these calls and overwrite what they set.
		bindQuestion(mQuestion);

		setUpViews();

	}

	private void setUpViews() {
		prepare();
		bindHeader();
		bindSubject();
		bindOptions();
		bindAnalysis();
	}

	/**
	 * 设置解析可见
	 * 
	 * @param visible
	 *            解析是否可见
	 */
	public void setAnalysisVisible(boolean visible) {
		if (visible) {
			analysisLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.analysis_line).setVisibility(View.VISIBLE);
			if (optionGroup != null) {
				optionGroup.setMode(OptionView.MODE_DONE);
			}
		} else {
			analysisLayout.setVisibility(View.GONE);
			findViewById(R.id.analysis_line).setVisibility(View.GONE);
			if (optionGroup != null) {
				optionGroup.setMode(OptionView.MODE_UNDONE);
			}
		}
	}

	/**
	 * Returns an empty string for null so that an absent header part disappears; otherwise it
	 * surrounds the text with one space on each side, e.g. "5." becomes " 5. ".
	 */
	protected String padText(String text) {
		if (text == null) {
			text = "";
		} else {
			text = " " + text + " ";
		}
		return text;
	}

	public enum TextStyle {
		NORMAL(Color.BLACK), LABEL(Color.RED);

		public int color;

		private TextStyle(int dColor) {
			color = dColor;

		}
	}

	/**
	 * Applies the shared homework font size and the style's colour. A null style falls back to
	 * NORMAL, and a null view returns null.
	 */
	public TextView styleText(TextView textView, TextStyle style) {
		if (textView == null)
			return null;

		if (style == null)
			style = TextStyle.NORMAL;

		textView.setTextSize(getFontSize());
		textView.setTextColor(style.color);
		return textView;
	}

	private static int getFontSize() {
		return HomeworkTextSize.getTextSize();
	}

	/**
	 * Null or empty html is skipped. The request carries the line height from measureTextHeight,
	 * and the loader delivers the rendered CharSequence through the handler, so the text appears
	 * asynchronously.
	 */
	public void showHtml(String html, TextView tv) {
		if (!TextUtils.isEmpty(html)) {
			HtmlImageRequest request = new HtmlImageRequest(html, createTextHandler(tv), null, measureTextHeight(tv));
			HtmlImageLoader.getInstance(getContext()).enqueue(request);
		}
	}

	/**
	 * The Handler binds to the looper of the thread that creates it. It casts msg.obj to
	 * CharSequence and sets it on the view, and it prints any exception, such as a failed cast,
	 * instead of throwing.
	 */
	protected static Handler createTextHandler(final TextView tv) {
		return new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				try {
					CharSequence text = (CharSequence) msg.obj;
					tv.setText(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Line height in pixels for the view's text size plus one pixel: the ceiling of descent minus
	 * ascent, where ascent is negative. For example, an ascent of -14.8 and a descent of 3.9 give
	 * 19.
	 */
	protected int measureTextHeight(TextView tv) {
		int textSize = (int) tv.getTextSize() + 1;
		Paint p = new Paint();
		p.setTextSize(textSize);
		FontMetrics fm = p.getFontMetrics();
		return (int) Math.ceil((fm.descent - fm.ascent));
	}

	/**
	 * Appends a full-width HtmlTextView styled through styleText and returns it. The cast relies
	 * on styleText returning the same non-null view it was given.
	 */
	public TextView addTextView(String text, LinearLayout container, TextStyle style) {
		if (text == null)
			text = "";
		HtmlTextView tv = (HtmlTextView) styleText(new HtmlTextView(getContext()), style);
		tv.setText(text);
		container.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

}
