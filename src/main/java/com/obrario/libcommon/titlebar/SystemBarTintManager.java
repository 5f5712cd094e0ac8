/*
 * Tints the status bar area of an Activity. The constructor adds a full-width View to the top of
 * the DecorView, sized to the height DisplayUtil reports for the status bar. The View stays hidden
 * until setStatusBarTintEnabled(true) shows it, and setStatusBarTintResource supplies its
 * background.
 */
package com.obrario.libcommon.titlebar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrario.libcommon.utils.DisplayUtil;

/**
 * 透明状态栏下的着色：在DecorView顶部放一个状态栏高度的View
 */
public class SystemBarTintManager {

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Starts hidden, so creating the manager alone changes nothing on screen; if the height
        // lookup gave 0 the View stays zero-high even when shown.
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * @param res 颜色或Drawable资源
     */
    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }
}
