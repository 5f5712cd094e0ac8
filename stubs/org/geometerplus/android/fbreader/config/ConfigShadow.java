// Stand-in for FBReader's config client (org.geometerplus.android.fbreader.config): the options live in this process, so the config is connected at once.
package org.geometerplus.android.fbreader.config;

import android.content.Context;

public class ConfigShadow {
    public ConfigShadow(Context context) {
    }

    public void runOnConnect(Runnable runnable) {
        runnable.run();
    }
}
