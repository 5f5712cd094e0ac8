/*
 * Butter Knife binding for AbsMainActivity: the constructor looks up the pager and tab strip in
 * the given view and fails if either is missing or of the wrong type, and unbind clears both
 * fields.
 */
package elearning.qsjs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.utils.view.CustomViewPager;

public class AbsMainActivity_ViewBinding implements Unbinder {
  private AbsMainActivity target;

  @UiThread
  public AbsMainActivity_ViewBinding(AbsMainActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsMainActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
