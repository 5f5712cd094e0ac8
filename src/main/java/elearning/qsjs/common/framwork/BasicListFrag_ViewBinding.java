/*
 * ButterKnife binder that looks up the recycler, container and swipe-refresh views by ID and
 * assigns them to the fragment's fields. The lookups require each view to be present, and unbind
 * nulls those fields once. A second unbind throws, because the target reference is cleared on the
 * first call.
 */
package elearning.qsjs.common.framwork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.utils.view.recyclerview.MenuSwipeRecyclerView;

public class BasicListFrag_ViewBinding implements Unbinder {
  private BasicListFrag target;

  @UiThread
  public BasicListFrag_ViewBinding(BasicListFrag target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", MenuSwipeRecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicListFrag target = this.target;
    // The target reference is cleared after the first unbind, so a repeated unbind fails here
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mContainer = null;
    target.mRefreshLayout = null;
  }
}
