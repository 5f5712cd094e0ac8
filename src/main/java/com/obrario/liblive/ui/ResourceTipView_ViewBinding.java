/*
 * ButterKnife binding for ResourceTipView. The constructor looks up the image and progress views
 * in the source view and assigns them to the target's fields, and unbind clears those fields.
 */
package com.obrario.liblive.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrario.liblive.R;

public class ResourceTipView_ViewBinding implements Unbinder {
  private ResourceTipView target;

  @UiThread
  public ResourceTipView_ViewBinding(ResourceTipView target) {
    // With one argument, the view itself is searched for its children.
    this(target, target);
  }

  @UiThread
  public ResourceTipView_ViewBinding(ResourceTipView target, View source) {
    this.target = target;
    target.mResourceImg = Utils.findRequiredViewAsType(source, R.id.resource_item_img, "field 'mResourceImg'", ImageView.class);
    target.mResourceProgress = Utils.findRequiredViewAsType(source, R.id.resource_item_progress, "field 'mResourceProgress'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceTipView target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResourceImg = null;
    target.mResourceProgress = null;
  }
}
