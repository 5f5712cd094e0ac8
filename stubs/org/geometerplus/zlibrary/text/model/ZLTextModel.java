// Stand-in for FBReader's text model (org.geometerplus.zlibrary.text.model): a book's text as paragraphs, with the marks of the last search.
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZLTextModel {
    private final List<String> myParagraphs;
    private List<ZLTextMark> myMarks = Collections.emptyList();

    public ZLTextModel(List<String> paragraphs) {
        myParagraphs = paragraphs;
    }

    public int getParagraphsNumber() {
        return myParagraphs.size();
    }

    public ZLTextParagraph getParagraph(int index) {
        return new ZLTextParagraph(myParagraphs.get(index));
    }

    public String getParagraphText(int index) {
        return myParagraphs.get(index);
    }

    public List<ZLTextMark> getMarks() {
        return myMarks;
    }

    /** Marks every occurrence of text (not overlapping) and returns their number. */
    public int search(String text, boolean ignoreCase) {
        List<ZLTextMark> marks = new ArrayList<>();
        int length = text.length();
        if (length > 0) {
            for (int p = 0; p < myParagraphs.size(); p++) {
                String paragraph = myParagraphs.get(p);
                for (int i = 0; i + length <= paragraph.length(); i++) {
                    if (paragraph.regionMatches(ignoreCase, i, text, 0, length)) {
                        marks.add(new ZLTextMark(p, i, length));
                        i += length - 1;
                    }
                }
            }
        }
        myMarks = marks;
        return marks.size();
    }

    public void removeAllMarks() {
        myMarks = Collections.emptyList();
    }
}
