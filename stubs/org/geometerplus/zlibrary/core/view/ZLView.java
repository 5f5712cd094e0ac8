// Stand-in for FBReader's view (org.geometerplus.zlibrary.core.view): something shown in the reader, with the page numbers of the open book.
package org.geometerplus.zlibrary.core.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ZLView {
    /** 0 until the pages have been counted. */
    public int totalPageNumber;

    /** Book title -> paragraph index -> {-1: page number of the paragraph}. */
    private static final Map<String, Map<Integer, Map<Integer, Integer>>> ourPageCache = new HashMap<>();
    private static String ourCurrentTitle;

    public static synchronized void clearCache(String bookTitle) {
        ourPageCache.remove(bookTitle);
    }

    /** The page map of a paragraph of the open book; key -1 holds its page number. */
    public static synchronized Map<Integer, Integer> get(int paragraphIndex) {
        Map<Integer, Map<Integer, Integer>> book = ourPageCache.get(ourCurrentTitle);
        Map<Integer, Integer> paragraph = book == null ? null : book.get(paragraphIndex);
        return paragraph == null ? Collections.<Integer, Integer>emptyMap() : paragraph;
    }

    protected static synchronized void putPage(String bookTitle, int paragraphIndex, int pageNumber) {
        ourCurrentTitle = bookTitle;
        Map<Integer, Map<Integer, Integer>> book = ourPageCache.get(bookTitle);
        if (book == null) {
            book = new HashMap<>();
            ourPageCache.put(bookTitle, book);
        }
        Map<Integer, Integer> paragraph = new HashMap<>();
        paragraph.put(-1, pageNumber);
        book.put(paragraphIndex, paragraph);
    }
}
