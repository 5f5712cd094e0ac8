// Stand-in for FBReader's paths (org.geometerplus.fbreader): where books and temporary files go.
package org.geometerplus.fbreader;

import android.os.Environment;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public abstract class Paths {
    public static final ZLStringOption TempDirectoryOption = new ZLStringOption("Files", "TemporaryDirectory", "");

    public static String mainBookDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/Books";
    }
}
