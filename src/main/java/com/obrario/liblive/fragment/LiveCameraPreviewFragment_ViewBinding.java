/*
 * Binds and releases LiveCameraPreviewFragment's cameraPreview field for ButterKnife. The
 * constructor finds R.id.preview in the inflated view and assigns it, and unbind clears it.
 */
package com.obrario.liblive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrario.libcommon.view.BeautyCameraView;
import com.obrario.liblive.R;

public class LiveCameraPreviewFragment_ViewBinding implements Unbinder {
  private LiveCameraPreviewFragment target;

  @UiThread
  public LiveCameraPreviewFragment_ViewBinding(LiveCameraPreviewFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field when the view is missing or has a different type.
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'cameraPreview'", BeautyCameraView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCameraPreviewFragment target = this.target;
    // Nulling target first makes any second unbind call throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraPreview = null;
  }
}
