/*
 * Reads the activity's default display size in pixels and its density once at construction, then
 * converts between pixels and density-independent units by dividing or multiplying by that
 * density.
 */
package elearning.utils.display;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关的变量(长宽，密度等)
 */
public class ScreenMetrics {

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int screenWidth;
    public int screenHeight;
    public float density;

    /**
     * 构造函数, 利用Activity的 DisplayMetrics 初始化 ScreenMetrics
     */
    public ScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    /**
     * px转化为dp
     */
    public int pxToDp(int px){
        // Truncates toward zero: at density 2.75, 100 px gives 36.
        return (int)(px/density);
    }

    /**
     * dp转化为px
     */
    public int dpToPx(int dp) {
        // Also truncates: 10 dp at density 2.75 gives 27 px, not 28.
        return (int) (dp * density);
    }

    public ScreenMetrics(){

    }
}
