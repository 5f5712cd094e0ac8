// Stand-in for FBReader's message helpers (org.geometerplus.android.util): toasts, the error ones named by key.
package org.geometerplus.android.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public abstract class UIMessageUtil {
    private static final Map<String, String> ourErrorMessages = new HashMap<>();

    static {
        ourErrorMessages.put("textNotFound", "未找到相关内容");
        ourErrorMessages.put("bookNotFound", "无法打开该书");
    }

    public static void showMessageText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** The key's message, or the key itself when it has none. */
    public static void showErrorMessage(Activity activity, String key) {
        String message = ourErrorMessages.get(key);
        showMessageText(activity, message != null ? message : key);
    }
}
