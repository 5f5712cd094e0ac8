// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat): events are written to the log, nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";
    private static boolean authorized;

    /** Until this is called with true, events are dropped. */
    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        if (authorized) {
            Log.i(TAG, "event " + eventId + " label=" + label + " acc=" + acc + " " + attributes);
        }
    }
}
