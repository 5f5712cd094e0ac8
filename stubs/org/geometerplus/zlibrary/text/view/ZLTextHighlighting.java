// Stand-in for FBReader's text view (org.geometerplus.zlibrary.text.view): something highlighted on the shown page.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextHighlighting {
    /** The paragraph it is in. */
    public abstract int getParagraphIndex();
}
