/*
 * Keeps one static wake lock, built from the application context on the first keepOn call and
 * reused after; keepOn acquires it only when not held and false releases it only when held, so
 * repeated calls either way change nothing.
 */
package elearning.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 直播时保持屏幕常亮：持有或释放一个亮屏唤醒锁
 */
public class KeepScreenOnUtil {

    private static PowerManager.WakeLock wakeLock;

    public static void setKeepScreenOn(Context context, boolean keepOn) {
        if (keepOn) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "qsjs:KeepScreenOn");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
