// Stand-in for FBReader's text model (org.geometerplus.zlibrary.text.model): a found piece of text, by paragraph and character offset.
package org.geometerplus.zlibrary.text.model;

public class ZLTextMark {
    public final int ParagraphIndex;
    public final int Offset;
    public final int Length;

    public ZLTextMark(int paragraphIndex, int offset, int length) {
        ParagraphIndex = paragraphIndex;
        Offset = offset;
        Length = length;
    }
}
