// Stand-in for FBReader's image manager (org.geometerplus.zlibrary.ui.android.image): the reader stand-in shows no book images, so there is nothing to manage.
package org.geometerplus.zlibrary.ui.android.image;

public final class ZLAndroidImageManager {
    public ZLAndroidImageManager() {
    }
}
