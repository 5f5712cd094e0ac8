/*
 * Binds the search screen's views to the activity's fields and connects two taps: the cancel text
 * calls cancel() and the delete icon calls clearKeyHistory(). Each tap goes through a listener
 * that drops a tap arriving too soon after the previous one. The constructor needs the layout to
 * be in place, because a lookup fails when an id is missing from the given root or has the wrong
 * type. unbind() may run once; a second call throws.
 */
package elearning.qsjs.fodder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.live.view.ClearEditText;
import elearning.qsjs.fodder.view.TagLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Both clickable views are kept so unbind() can remove the listeners it set on them.
   */
  private View cancelView;

  private View deleteIconView;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mTitleCancel' and method 'cancel'");
    target.mTitleCancel = Utils.castView(view, R.id.cancel, "field 'mTitleCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mSearchKey = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'mSearchKey'", ClearEditText.class);
    target.mHistoryContainer = Utils.findRequiredViewAsType(source, R.id.search_history_container, "field 'mHistoryContainer'", LinearLayout.class);
    target.mKeyHistory = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'mKeyHistory'", TagLayout.class);
    // The same local is reused for the second clickable view, after the first has been stored in
    // cancelView.
    view = Utils.findRequiredView(source, R.id.icon_delete, "field 'mKeyDelete' and method 'clearKeyHistory'");
    target.mKeyDelete = Utils.castView(view, R.id.icon_delete, "field 'mKeyDelete'", ImageView.class);
    deleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearKeyHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCancel = null;
    target.recyclerView = null;
    target.mSearchKey = null;
    target.mHistoryContainer = null;
    target.mKeyHistory = null;
    target.mKeyDelete = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, which they
    // captured as target.
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteIconView.setOnClickListener(null);
    deleteIconView = null;
  }
}
