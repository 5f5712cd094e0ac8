// Stand-in for the KF5 help desk SDK (com.kf5.sdk): set-up; keeps the application context the other parts store their data with.
package com.kf5.sdk.system.init;

import android.content.Context;

public class KF5SDKInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
