/*
 * Connects BaseBindActivity's five view fields to views found by id under the given root, and
 * clears them again on unbind. Each lookup is required, so a layout missing one of these ids fails
 * in the constructor rather than at first use.
 */
package elearning.qsjs.mine.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class BaseBindActivity_ViewBinding implements Unbinder {
  private BaseBindActivity target;

  @UiThread
  public BaseBindActivity_ViewBinding(BaseBindActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.bind_id, "field 'mName'", EditText.class);
    target.mCodeTv = Utils.findRequiredViewAsType(source, R.id.countdown_timer, "field 'mCodeTv'", TextView.class);
    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.captcha_edit, "field 'mCodeEdit'", EditText.class);
    target.mBindBtn = Utils.findRequiredViewAsType(source, R.id.bind_btn, "field 'mBindBtn'", Button.class);
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'mErrorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseBindActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding ends.
    target.mName = null;
    target.mCodeTv = null;
    target.mCodeEdit = null;
    target.mBindBtn = null;
    target.mErrorTv = null;
  }
}
