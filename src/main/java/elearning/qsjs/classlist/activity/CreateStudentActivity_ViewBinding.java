/*
 * Butter Knife binding that assigns the two EditText fields of CreateStudentActivity from a view
 * tree and clears them on unbind.
 */
package elearning.qsjs.classlist.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class CreateStudentActivity_ViewBinding implements Unbinder {
  private CreateStudentActivity target;

  @UiThread
  public CreateStudentActivity_ViewBinding(CreateStudentActivity target, View source) {
    this.target = target;

    // Fails if the id is missing or is not an EditText; the quoted field name goes into that
    // error.
    target.mStudentName = Utils.findRequiredViewAsType(source, R.id.student_name, "field 'mStudentName'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.student_phone, "field 'mPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateStudentActivity target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudentName = null;
    target.mPhone = null;
  }
}
