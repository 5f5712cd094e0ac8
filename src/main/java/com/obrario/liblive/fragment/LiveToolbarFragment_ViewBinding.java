/*
 * Connects LiveToolbarFragment's view fields to the views found by id in the given root view. It
 * gives every view except the title and progress views a click listener that calls
 * target.onViewClicked with the clicked view. ButterKnife.bind creates it in the fragment's
 * onCreateView, and unbind reverses each step, so it must run once before the views are dropped.
 */
package com.obrario.liblive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrario.liblive.R;

public class LiveToolbarFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private LiveToolbarFragment target;

  /**
   * The views that have listeners, kept so that unbind can detach them.
   */
  private View itemBackView;
  private View itemPlayView;
  private View itemStopView;
  private View itemToggleView;
  private View itemCameraVisibilityView;
  private View itemCameraModeView;
  private View itemRepositoryView;
  private View itemMessageView;
  private View itemContainerView;

  /**
   * Each required view follows the same sequence: find it by id, cast it to the field's type,
   * store it, and attach a listener. The description strings appear in the error if an id is
   * missing from the layout or a view has the wrong type.
   */
  @UiThread
  public LiveToolbarFragment_ViewBinding(final LiveToolbarFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_back, "field 'itemBack' and method 'onViewClicked'");
    target.itemBack = Utils.castView(view, R.id.item_back, "field 'itemBack'", ImageView.class);
    itemBackView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before doClick forwards to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title and progress views are only assigned to fields and get no click listener.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_play, "field 'itemPlay' and method 'onViewClicked'");
    target.itemPlay = Utils.castView(view, R.id.item_play, "field 'itemPlay'", ImageView.class);
    itemPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_stop, "field 'itemStop' and method 'onViewClicked'");
    target.itemStop = Utils.castView(view, R.id.item_stop, "field 'itemStop'", ImageView.class);
    itemStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.itemProgress = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'itemProgress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_toggle, "field 'itemToggle' and method 'onViewClicked'");
    target.itemToggle = Utils.castView(view, R.id.item_toggle, "field 'itemToggle'", ImageView.class);
    itemToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_small_visibility, "field 'itemCameraVisibility' and method 'onViewClicked'");
    target.itemCameraVisibility = Utils.castView(view, R.id.item_small_visibility, "field 'itemCameraVisibility'", ImageView.class);
    itemCameraVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_camera_mode, "field 'itemCameraMode' and method 'onViewClicked'");
    target.itemCameraMode = Utils.castView(view, R.id.item_camera_mode, "field 'itemCameraMode'", ImageView.class);
    itemCameraModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_repository, "field 'itemRepository' and method 'onViewClicked'");
    target.itemRepository = Utils.castView(view, R.id.item_repository, "field 'itemRepository'", ImageView.class);
    itemRepositoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_message, "field 'itemMessage' and method 'onViewClicked'");
    target.itemMessage = Utils.castView(view, R.id.item_message, "field 'itemMessage'", ImageView.class);
    itemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container also forwards clicks to onViewClicked, even though no branch there handles its
    // id.
    view = Utils.findRequiredView(source, R.id.toolbar_item_container, "field 'itemContainer' and method 'onViewClicked'");
    target.itemContainer = Utils.castView(view, R.id.toolbar_item_container, "field 'itemContainer'", FrameLayout.class);
    itemContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * First nulls every field on the fragment, then detaches each listener and drops its view
   * reference. After this, the fragment's null checks on itemContainer and itemProgress are what
   * keep late animations and runnables from crashing.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveToolbarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBack = null;
    target.itemTitle = null;
    target.itemPlay = null;
    target.itemStop = null;
    target.itemProgress = null;
    target.itemToggle = null;
    target.itemCameraVisibility = null;
    target.itemCameraMode = null;
    target.itemRepository = null;
    target.itemMessage = null;
    target.itemContainer = null;

    itemBackView.setOnClickListener(null);
    itemBackView = null;
    itemPlayView.setOnClickListener(null);
    itemPlayView = null;
    itemStopView.setOnClickListener(null);
    itemStopView = null;
    itemToggleView.setOnClickListener(null);
    itemToggleView = null;
    itemCameraVisibilityView.setOnClickListener(null);
    itemCameraVisibilityView = null;
    itemCameraModeView.setOnClickListener(null);
    itemCameraModeView = null;
    itemRepositoryView.setOnClickListener(null);
    itemRepositoryView = null;
    itemMessageView.setOnClickListener(null);
    itemMessageView = null;
    itemContainerView.setOnClickListener(null);
    itemContainerView = null;
  }
}
