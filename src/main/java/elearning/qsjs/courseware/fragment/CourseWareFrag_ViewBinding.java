/*
 * Binds the fragment's toolbar, toolbar title and add button after the base list binding has run,
 * and routes add-button clicks to onClickAddBtn. unbind reverses these steps and then calls the
 * base unbind.
 */
package elearning.qsjs.courseware.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicListFrag_ViewBinding;

public class CourseWareFrag_ViewBinding extends BasicListFrag_ViewBinding {
  private CourseWareFrag target;

  private View viewBtnAdd;

  @UiThread
  public CourseWareFrag_ViewBinding(final CourseWareFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The add button has no field in the fragment. It is kept only here so its listener can be
    // cleared.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClickAddBtn'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddBtn();
      }
    });
  }

  @Override
  public void unbind() {
    CourseWareFrag target = this.target;
    // Clearing target first makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;

    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;

    // Base bindings are released last, mirroring the constructor, which binds them first.
    super.unbind();
  }
}
