/*
 * Connects LivePaletteFragment to its layout: each bound view is looked up in source, type-checked
 * and stored in the fragment's field, and the six toolbar buttons get click listeners that all
 * call onViewClick, which then branches on the view id. unbind reverses this by nulling the
 * fragment's fields and detaching the listeners, and it may run only once per binding object.
 */
package com.obrario.liblive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrario.liblive.R;
import com.obrario.liblive.ui.ColorBarView;

public class LivePaletteFragment_ViewBinding implements Unbinder {
    private LivePaletteFragment target;

    /**
     * Each keeps one of the click-bound views, assigned right after its castView call, so unbind
     * can still remove the listener after the fragment's own field has been set to null.
     */
    private View view2131493081;
    private View view2131493003;
    private View view2131492990;
    private View view2131492906;
    private View view2131492905;
    private View view2131492988;

    @UiThread
    public LivePaletteFragment_ViewBinding(final LivePaletteFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is absent from source, and
        // castView throws if the view is not an ImageView, so a layout missing any of these
        // buttons fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.undo, "field 'mUndoView' and method 'onViewClick'");
        target.mUndoView = Utils.castView(view, R.id.undo, "field 'mUndoView'", ImageView.class);
        view2131493081 = view;
        // DebouncingOnClickListener drops a click on any of these buttons that arrives before the
        // re-enable posted by the previous click has run on the main thread, so a quick double tap
        // reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.redo, "field 'mRedoView' and method 'onViewClick'");
        target.mRedoView = Utils.castView(view, R.id.redo, "field 'mRedoView'", ImageView.class);
        view2131493003 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.palette, "field 'mPalette' and method 'onViewClick'");
        target.mPalette = Utils.castView(view, R.id.palette, "field 'mPalette'", ImageView.class);
        view2131492990 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear, "field 'mClearView' and method 'onViewClick'");
        target.mClearView = Utils.castView(view, R.id.clear, "field 'mClearView'", ImageView.class);
        view2131492905 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_tools, "field 'mCloseTools' and method 'onViewClick'");
        target.mCloseTools = Utils.castView(view, R.id.close_tools, "field 'mCloseTools'", ImageView.class);
        view2131492906 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pad_tools, "field 'mPadTools' and method 'onViewClick'");
        target.mPadTools = Utils.castView(view, R.id.pad_tools, "field 'mPadTools'", ImageView.class);
        view2131492988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These three are only looked up and cast; they get no listener and so need no saved field
        // for unbind.
        target.mToolsList = Utils.findRequiredViewAsType(source, R.id.tools_list, "field 'mToolsList'", FrameLayout.class);
        target.mColorBar = Utils.findRequiredViewAsType(source, R.id.color_bar, "field 'mColorBar'", ColorBarView.class);
        target.mPaintContainer = Utils.findRequiredViewAsType(source, R.id.paint_container, "field 'mPaintContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LivePaletteFragment target = this.target;
        // target is set to null before any cleanup, so a second call to unbind throws here instead
        // of running the cleanup again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUndoView = null;
        target.mRedoView = null;
        target.mPalette = null;
        target.mClearView = null;
        target.mCloseTools = null;
        target.mPadTools = null;
        target.mToolsList = null;
        target.mColorBar = null;
        target.mPaintContainer = null;

        // Listeners are removed through the saved views because the fragment fields were just
        // nulled; afterwards the buttons no longer reference the fragment.
        view2131493081.setOnClickListener(null);
        view2131493081 = null;
        view2131493003.setOnClickListener(null);
        view2131493003 = null;
        view2131492990.setOnClickListener(null);
        view2131492990 = null;
        view2131492905.setOnClickListener(null);
        view2131492905 = null;
        view2131492906.setOnClickListener(null);
        view2131492906 = null;
        view2131492988.setOnClickListener(null);
        view2131492988 = null;
    }
}
