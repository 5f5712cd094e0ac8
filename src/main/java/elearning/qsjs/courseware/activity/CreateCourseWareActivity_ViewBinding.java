/*
 * Binds the create and edit courseware screen's two text inputs, its submit view and its character
 * counter to the activity's fields, and sends submit clicks to the activity's onclick. Unbind runs
 * once, clearing those fields and detaching the click listener from the saved submit view.
 */
package elearning.qsjs.courseware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class CreateCourseWareActivity_ViewBinding implements Unbinder {
  private CreateCourseWareActivity target;

  private View createEditView;

  @UiThread
  public CreateCourseWareActivity_ViewBinding(final CreateCourseWareActivity target, View source) {
    this.target = target;

    View view;
    target.mCourseWareName = Utils.findRequiredViewAsType(source, R.id.courseware_name, "field 'mCourseWareName'", EditText.class);
    target.mCourseWareSummary = Utils.findRequiredViewAsType(source, R.id.courseware_content, "field 'mCourseWareSummary'", EditText.class);
    // Lookup throws if the layout lacks this id; the view is kept so unbind can remove its
    // listener, and debouncing drops a repeat click made before the first is handled.
    view = Utils.findRequiredView(source, R.id.create_or_edit_tv, "field 'mCreateEditTv' and method 'onclick'");
    target.mCreateEditTv = Utils.castView(view, R.id.create_or_edit_tv, "field 'mCreateEditTv'", TextView.class);
    createEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mContentTxtSizeTv = Utils.findRequiredViewAsType(source, R.id.cur_txt_size_tv, "field 'mContentTxtSizeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCourseWareActivity target = this.target;
    // A second unbind throws before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseWareName = null;
    target.mCourseWareSummary = null;
    target.mCreateEditTv = null;
    target.mContentTxtSizeTv = null;

    createEditView.setOnClickListener(null);
    createEditView = null;
  }
}
