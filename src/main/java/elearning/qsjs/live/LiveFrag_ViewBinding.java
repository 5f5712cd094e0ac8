/*
 * Binds LiveFrag's toolbar, title, fill button, scroll view and content layout from the inflated
 * view, adding to the bindings made by BasicListFrag_ViewBinding, and sends clicks on the fill and
 * add buttons to the fragment. The constructor fills the fragment's fields and keeps the two
 * clicked views so that unbind can detach their listeners. unbind clears everything the
 * constructor set and then lets the superclass clear its own bindings.
 */
package elearning.qsjs.live;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicListFrag_ViewBinding;

public class LiveFrag_ViewBinding extends BasicListFrag_ViewBinding {
  private LiveFrag target;

  private View btnFillView;

  /**
   * Kept only so unbind can remove its listener, because the add button has no field on the
   * fragment.
   */
  private View addBtnView;

  @UiThread
  public LiveFrag_ViewBinding(final LiveFrag target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_fill, "field 'btnFill' and method 'showAllClassList'");
    target.btnFill = Utils.castView(view, R.id.btn_fill, "field 'btnFill'", ImageView.class);
    btnFillView = view;
    // DebouncingOnClickListener wraps the call so that rapid repeat taps do not trigger
    // showAllClassList several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAllClassList();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'mLinearLayout'", LinearLayout.class);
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
    LiveFrag target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.btnFill = null;
    target.mScrollView = null;
    target.mLinearLayout = null;

    btnFillView.setOnClickListener(null);
    btnFillView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    super.unbind();
  }
}
