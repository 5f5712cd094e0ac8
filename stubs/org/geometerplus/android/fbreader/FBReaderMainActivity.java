// Stand-in for FBReader's base activity (org.geometerplus.android.fbreader): holds the platform library set by the application.
package org.geometerplus.android.fbreader;

import android.app.Activity;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public abstract class FBReaderMainActivity extends Activity {
    private static ZLAndroidLibrary ourLibrary;

    public static void setMyLibrary(ZLAndroidLibrary library) {
        ourLibrary = library;
    }
}
