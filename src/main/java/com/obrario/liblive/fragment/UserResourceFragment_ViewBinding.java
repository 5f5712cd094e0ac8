/*
 * Binds the fragment's title text, empty-state text, list and clickable container onto the target
 * fragment's fields, and routes taps on the container to the fragment's onViewClicked through a
 * debouncing listener. unbind undoes this: it nulls those fields, removes the listener and clears
 * the target, so each binding can be cleared only once.
 */
package com.obrario.liblive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrario.liblive.R;

public class UserResourceFragment_ViewBinding implements Unbinder {
  private UserResourceFragment target;

  private View itemContainerView;

  @UiThread
  public UserResourceFragment_ViewBinding(final UserResourceFragment target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'itemEmpty'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", RecyclerView.class);
    // The container is both a field and a click source, so the view is fetched once, cast for the
    // field and kept in itemContainerView so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.item_container, "field 'itemContainer' and method 'onViewClicked'");
    target.itemContainer = Utils.castView(view, R.id.item_container, "field 'itemContainer'", RelativeLayout.class);
    itemContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserResourceFragment target = this.target;
    // target is nulled on the first unbind, so a second call lands here and throws instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemEmpty = null;
    target.itemList = null;
    target.itemContainer = null;

    // Detaching the listener stops a late tap from calling onViewClicked on a fragment whose views
    // are gone.
    itemContainerView.setOnClickListener(null);
    itemContainerView = null;
  }
}
