/*
 * Binds ClassFrag's toolbar views and the add button after the base list bindings are made, and
 * clears them again in unbind. The add button click is debounced and calls onClickAddBtn.
 */
package elearning.qsjs.classlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicListFrag_ViewBinding;

public class ClassFrag_ViewBinding extends BasicListFrag_ViewBinding {
  private ClassFrag target;

  private View addBtnView;

  @UiThread
  public ClassFrag_ViewBinding(final ClassFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // findRequiredView throws if the layout has no btn_add, so every layout for this fragment must
    // contain that button.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClickAddBtn'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddBtn();
      }
    });
  }

  @Override
  public void unbind() {
    ClassFrag target = this.target;
    // A second unbind fails fast, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;

    addBtnView.setOnClickListener(null);
    addBtnView = null;

    // Own fields are cleared before the base bindings are released.
    super.unbind();
  }
}
