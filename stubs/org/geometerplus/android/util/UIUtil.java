// Stand-in for FBReader's UI helpers (org.geometerplus.android.util): runs a long task off the main thread behind a progress dialog.
package org.geometerplus.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public abstract class UIUtil {
    /** The dialog shows while the action runs on a worker thread; key names the task ("search"). */
    public static void wait(String key, final Runnable action, Context context) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        final ProgressDialog dialog = activity == null ? null
                : ProgressDialog.show(activity, null, "search".equals(key) ? "正在搜索…" : "请稍候…", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } finally {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, "UIUtil-" + key).start();
    }
}
