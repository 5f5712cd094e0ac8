// Stand-in for FBReader's platform library (org.geometerplus.zlibrary.ui.android.library): the application the reader runs in.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public final class ZLAndroidLibrary {
    private final Application myApplication;

    public ZLAndroidLibrary(Application application) {
        myApplication = application;
    }
}
