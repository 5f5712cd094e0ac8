/*
 * Connects SendCodeToVerifyActivity to its layout. It finds five views by id and routes taps on
 * countdown_timer to getCaptcha and on confirm_btn to CodeVerify. unbind clears the fields and
 * listeners. A missing or mistyped view makes the constructor throw.
 */
package elearning.qsjs.mine.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class SendCodeToVerifyActivity_ViewBinding implements Unbinder {
  private SendCodeToVerifyActivity target;

  private View viewCountdownTimer;

  private View viewConfirmBtn;

  @UiThread
  public SendCodeToVerifyActivity_ViewBinding(final SendCodeToVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.bindCode = Utils.findRequiredViewAsType(source, R.id.bind_code, "field 'bindCode'", RelativeLayout.class);
    // countdown_timer is both the mCodeTv field and the tap target for requesting a code.
    view = Utils.findRequiredView(source, R.id.countdown_timer, "field 'mCodeTv' and method 'getCaptcha'");
    target.mCodeTv = Utils.castView(view, R.id.countdown_timer, "field 'mCodeTv'", TextView.class);
    viewCountdownTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCaptcha();
      }
    });
    // captcha_edit is bound as a TextView, matching the field's declared type.
    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.captcha_edit, "field 'mCodeEdit'", TextView.class);
    target.mMsgInstruction = Utils.findRequiredViewAsType(source, R.id.msg_instruction, "field 'mMsgInstruction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'CodeVerify'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    viewConfirmBtn = view;
    // Debounced, so a click arriving before an earlier one has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CodeVerify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendCodeToVerifyActivity target = this.target;
    // A second unbind throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindCode = null;
    target.mCodeTv = null;
    target.mCodeEdit = null;
    target.mMsgInstruction = null;
    target.mConfirmBtn = null;

    viewCountdownTimer.setOnClickListener(null);
    viewCountdownTimer = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
  }
}
