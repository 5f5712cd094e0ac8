/*
 * Both public methods flip SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the window's decor view and keep all
 * other flags; below API 23 (M) nothing changes.
 */
package com.obrario.libcommon.titlebar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标颜色：DarkMode为深色图标（浅色状态栏），LightMode为浅色图标（深色状态栏）
 */
public class StatusBarUtil {

    public static void StatusBarDarkMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    public static void statusBarLightMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Read-modify-write, so flags set elsewhere, such as fullscreen layout flags, are
            // preserved.
            int flags = decor.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
