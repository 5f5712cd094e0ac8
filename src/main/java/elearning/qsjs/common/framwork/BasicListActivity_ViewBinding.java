/*
 * Binds the three views that BasicListActivity declares with BindView, looking each up by id in
 * the source view and checking its type, and clears them again on unbind.
 */
package elearning.qsjs.common.framwork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrario.libcommon.view.refresh.TwinklingRefreshLayout;

import edu.www.qsjs.R;

public class BasicListActivity_ViewBinding implements Unbinder {
  private BasicListActivity activity;

  @UiThread
  public BasicListActivity_ViewBinding(BasicListActivity activity, View source) {
    this.activity = activity;
    // Each lookup fails when the id is absent or the view has another type, so the layout must
    // provide all three.
    activity.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fresh_layout,
        "field 'refreshLayout'", TwinklingRefreshLayout.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
        "field 'recyclerView'", RecyclerView.class);
    activity.mContainer = Utils.findRequiredViewAsType(source, R.id.container,
        "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicListActivity activity = this.activity;
    // A second unbind throws, because the activity reference is nulled on the first call.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.refreshLayout = null;
    activity.recyclerView = null;
    activity.mContainer = null;
  }
}
