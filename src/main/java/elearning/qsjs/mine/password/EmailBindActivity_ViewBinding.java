/*
 * Adds EmailBindActivity's click handlers on top of the base field bindings: the bind button calls
 * bindAction and the countdown label calls getCode. Both listeners debounce repeated taps. unbind
 * detaches them before the base class clears the fields.
 */
package elearning.qsjs.mine.password;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class EmailBindActivity_ViewBinding extends BaseBindActivity_ViewBinding {
  private EmailBindActivity target;

  private View countdownTimerView;

  private View bindBtnView;

  @UiThread
  public EmailBindActivity_ViewBinding(final EmailBindActivity target, View source) {
    // The base constructor fills the shared view fields before the listeners here are attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bind_btn, "method 'bindAction'");
    bindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.countdown_timer, "method 'getCode'");
    countdownTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCode();
      }
    });
  }

  @Override
  public void unbind() {
    EmailBindActivity target = this.target;
    // Calling unbind twice throws here, before the base class's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    bindBtnView.setOnClickListener(null);
    bindBtnView = null;
    countdownTimerView.setOnClickListener(null);
    countdownTimerView = null;

    super.unbind();
  }
}
