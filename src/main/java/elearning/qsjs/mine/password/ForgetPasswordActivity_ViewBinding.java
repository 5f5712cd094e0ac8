/*
 * Connects ForgetPasswordActivity's four views by id and sends confirm-button taps to confirm, and
 * unbind undoes both. The confirm button is looked up once and serves as both the mConfirmBtn
 * field and the click source. castView checks that the found view is a Button. Its listener
 * debounces rapid repeat taps.
 */
package elearning.qsjs.mine.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View confirmBtnView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mAccountNumber = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mAccountNumber'", EditText.class);
    target.mMsgInstruction = Utils.findRequiredViewAsType(source, R.id.msg_instruction, "field 'mMsgInstruction'", TextView.class);
    target.mMsgFeedback = Utils.findRequiredViewAsType(source, R.id.msg_feedback, "field 'mMsgFeedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'confirm'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    // The view is kept separately so unbind can remove its listener after the field has been
    // nulled.
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountNumber = null;
    target.mMsgInstruction = null;
    target.mMsgFeedback = null;
    target.mConfirmBtn = null;

    // Detaching the listener stops a late tap from calling confirm on the unbound activity.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
