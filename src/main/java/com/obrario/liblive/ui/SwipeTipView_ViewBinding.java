/*
 * Wires and clears SwipeTipView's four view fields: the constructor looks each id up in the source
 * view and casts it to the field's type, throwing if the view is missing or of another type, and
 * unbind sets them back to null.
 */
package com.obrario.liblive.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrario.liblive.R;

public class SwipeTipView_ViewBinding implements Unbinder {
  private SwipeTipView target;

  @UiThread
  public SwipeTipView_ViewBinding(SwipeTipView target) {
    // Uses the view itself as the lookup root.
    this(target, target);
  }

  @UiThread
  public SwipeTipView_ViewBinding(SwipeTipView target, View source) {
    this.target = target;

    target.mSwipeTip = Utils.findRequiredViewAsType(source, R.id.swipe_tip_container, "field 'mSwipeTip'", RelativeLayout.class);
    target.mSwipeTipDirection = Utils.findRequiredViewAsType(source, R.id.swipe_tip_direction, "field 'mSwipeTipDirection'", ImageView.class);
    target.mSwipeTipHand = Utils.findRequiredViewAsType(source, R.id.swipe_tip_hand, "field 'mSwipeTipHand'", ImageView.class);
    target.mSwipeTipCircle = Utils.findRequiredViewAsType(source, R.id.swipe_tip_circle, "field 'mSwipeTipCircle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwipeTipView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeTip = null;
    target.mSwipeTipDirection = null;
    target.mSwipeTipHand = null;
    target.mSwipeTipCircle = null;
  }
}
