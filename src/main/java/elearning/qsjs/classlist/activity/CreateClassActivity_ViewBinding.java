/*
 * Generated binding that fills CreateClassActivity's eight view fields by looking up ids in a
 * source view, and clears them again on unbind.
 */
package elearning.qsjs.classlist.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.view.DatePickerView;

public class CreateClassActivity_ViewBinding implements Unbinder {
  private CreateClassActivity target;

  @UiThread
  public CreateClassActivity_ViewBinding(CreateClassActivity target, View source) {
    this.target = target;

    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", EditText.class);
    target.mBeginTime = Utils.findRequiredViewAsType(source, R.id.begin_time, "field 'mBeginTime'", TextView.class);
    target.beginPicker = Utils.findRequiredViewAsType(source, R.id.begin_date_picker, "field 'beginPicker'", DatePickerView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.endPicker = Utils.findRequiredViewAsType(source, R.id.end_date_picker, "field 'endPicker'", DatePickerView.class);
    target.scanCodeBtn = Utils.findRequiredViewAsType(source, R.id.scan_code_switch, "field 'scanCodeBtn'", SwitchButton.class);
    target.verifyBtn = Utils.findRequiredViewAsType(source, R.id.need_verify_switch, "field 'verifyBtn'", SwitchButton.class);
    target.verifyContainer = Utils.findRequiredViewAsType(source, R.id.verify_container, "field 'verifyContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works once only. The target reference is nulled first, so a second call throws
    // IllegalStateException, and then every bound field is nulled so the activity no longer holds
    // its views.
    CreateClassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassName = null;
    target.mBeginTime = null;
    target.beginPicker = null;
    target.mEndTime = null;
    target.endPicker = null;
    target.scanCodeBtn = null;
    target.verifyBtn = null;
    target.verifyContainer = null;
  }
}
