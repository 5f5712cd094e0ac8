// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): process-wide set-up.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
