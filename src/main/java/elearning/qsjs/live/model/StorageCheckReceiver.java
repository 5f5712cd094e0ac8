/*
 * Runs a storage check each time the STORAGE_CHECK broadcast arrives and tells the single
 * registered observer whether free space is above the limit. It then schedules the next alarm
 * PERIOD (300000 ms) later, so the checks repeat as a chain.
 */
package elearning.qsjs.live.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import elearning.utils.AlarmScheduler;
import elearning.utils.StorageUtil;

public class StorageCheckReceiver extends BroadcastReceiver {
    private static final String STORAGE_CHECK_ACTION = "STORAGE_CHECK";
    private static final int PERIOD = 5 * 60 * 1000;
    private static final int AVILABLE_SPACE_LIMIT = 150;

    /**
     * Static, so registerObserver replaces any earlier observer and every instance of the receiver
     * reports to the same one.
     */
    private static StorageCheckObserver storageCheckObserver;

    private static StorageCheckReceiver INSTANCE = null;

    public static StorageCheckReceiver getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new StorageCheckReceiver();
        }
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (STORAGE_CHECK_ACTION.equals(intent.getAction())) {
            // With no observer the method returns before rescheduling, so no next alarm is set and
            // the periodic checks end.
            if (storageCheckObserver == null){
                return;
            }
            storageCheckObserver.callbackStorageStatus(!StorageUtil.isStorageLow(AVILABLE_SPACE_LIMIT));
            // reschedule the next check in 5 min
            AlarmScheduler.scheduleAlarm(context, System.currentTimeMillis() + PERIOD, STORAGE_CHECK_ACTION, 15);
        }
    }

    public static void registerObserver(StorageCheckObserver observer) {
        storageCheckObserver = observer;
    }

    public void unregisterObserver() {
        storageCheckObserver = null;
    }
}
