/*
 * Connects the feedback, chat and all_question buttons in the HelpFeedback layout to its single
 * onClick, using debouncing listeners so rapid repeat taps are dropped. The base binding is set up
 * first, and unbind detaches the listeners, clears the references and then releases the base
 * bindings.
 */
package elearning.qsjs.mine.feedback.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicListActivity_ViewBinding;

public class HelpFeedback_ViewBinding extends BasicListActivity_ViewBinding {
  private HelpFeedback target;

  private View feedbackButton;
  private View chatButton;
  private View allQuestionButton;

  @UiThread
  public HelpFeedback_ViewBinding(final HelpFeedback target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is absent from the layout, and the text names the bound
    // method in that error.
    feedbackButton = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    chatButton = Utils.findRequiredView(source, R.id.chat, "method 'onClick'");
    chatButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    allQuestionButton = Utils.findRequiredView(source, R.id.all_question, "method 'onClick'");
    allQuestionButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HelpFeedback target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
    chatButton.setOnClickListener(null);
    chatButton = null;
    allQuestionButton.setOnClickListener(null);
    allQuestionButton = null;

    // The base class is unbound last, after this class's own views are cleared.
    super.unbind();
  }
}
