// Stand-in for FBReader's view widget (org.geometerplus.zlibrary.core.view): the screen area a ZLView is shown in.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    /** Takes up changed options (colours) before the next repaint. */
    void reset();

    void repaint();

    /** 0..100. */
    int getScreenBrightness();

    void setScreenBrightness(int percent);
}
