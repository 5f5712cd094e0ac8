package elearning.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个控件在间隔时间内的再次点击无效
 */
public class ClickUtil {

    private static final long MIN_CLICK_INTERVAL = 800;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    /**
     * A click on another view is always valid. A repeated click on the same view within
     * MIN_CLICK_INTERVAL ms is rejected, and a rejected click does not restart the interval.
     */
    public static boolean isValidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (view.getId() == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastViewId = view.getId();
        lastClickTime = now;
        return true;
    }
}
