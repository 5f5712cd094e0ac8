/*
 * Returns the screen width in pixels, caching the display metrics of the first context passed in a
 * static field that all later calls use.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static DisplayMetrics displayMetrics;

    public static int getScreenWidth(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }
}
