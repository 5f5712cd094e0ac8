/*
 * Binds LiveSketchpadFragment's pager and outer layout from source, failing at bind time if either
 * id is missing or holds another view type, and clears both again in unbind.
 */
package com.obrario.liblive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrario.liblive.R;
import com.obrario.liblive.ui.TwoFingerPagerView;

public class LiveSketchpadFragment_ViewBinding implements Unbinder {
    private LiveSketchpadFragment target;

    @UiThread
    public LiveSketchpadFragment_ViewBinding(LiveSketchpadFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", TwoFingerPagerView.class);
        target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveSketchpadFragment target = this.target;
        // target is set to null before the fields are cleared, so a second unbind throws here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mParentLayout = null;
    }
}
