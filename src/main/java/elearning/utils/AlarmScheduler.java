package elearning.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时广播：到时间后向本应用发送一次 action 广播
 */
public class AlarmScheduler {

    /**
     * The request code each action was scheduled with; a PendingIntent is only found again with
     * the same code, so cancelAlarm looks it up here.
     */
    private static Map<String, Integer> requestCodes = new HashMap<>();

    public static void scheduleAlarm(Context context, long triggerAtMillis, String action, int requestCode) {
        requestCodes.put(action, requestCode);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, createIntent(context, action, requestCode));
    }

    public static void cancelAlarm(Context context, String action) {
        Integer requestCode = requestCodes.remove(action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createIntent(context, action, requestCode == null ? 0 : requestCode));
    }

    private static PendingIntent createIntent(Context context, String action, int requestCode) {
        // Limited to this package, so the receiver declared in the manifest gets it.
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
