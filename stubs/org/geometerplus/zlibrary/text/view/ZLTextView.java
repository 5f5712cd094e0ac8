// Stand-in for FBReader's text view (org.geometerplus.zlibrary.text.view): the open book's text cut into pages by paragraphs, the current position, search and page numbers.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextMark;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ZLTextView extends ZLView {
    /** What is highlighted on the shown page. */
    public List<ZLTextHighlighting> hilites = new ArrayList<>();

    private ZLTextModel myModel;
    private String myTitle;
    private int myParagraphIndex;
    private int myElementIndex;
    private int myCharIndex;
    /** The first paragraph of each page. */
    private int[] myPageStarts;

    public ZLTextModel getModel() {
        return myModel;
    }

    public void setModel(ZLTextModel model, String title) {
        myModel = model;
        myTitle = title;
        myPageStarts = null;
        initializePageNumber();
        gotoPosition(0, 0, 0);
    }

    /** About how many characters fit on a page. */
    protected abstract int getCharsPerPage();

    /** Called after the position moved, e.g. to update hilites. */
    protected void onPositionChanged() {
    }

    public void initializePageNumber() {
        totalPageNumber = 0;
    }

    /** Cuts the text into pages for the current page size and records each paragraph's page number. */
    public void computePageNumber() {
        myPageStarts = paginate();
        int page = 0;
        for (int p = 0; myModel != null && p < myModel.getParagraphsNumber(); p++) {
            while (page + 1 < myPageStarts.length && myPageStarts[page + 1] <= p) {
                page++;
            }
            putPage(myTitle, p, page + 1);
        }
        totalPageNumber = myPageStarts.length;
    }

    private int[] paginate() {
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        int chars = 0;
        int perPage = getCharsPerPage();
        for (int p = 0; myModel != null && p < myModel.getParagraphsNumber(); p++) {
            int length = myModel.getParagraphText(p).length() + 1;
            if (chars > 0 && chars + length > perPage) {
                starts.add(p);
                chars = 0;
            }
            chars += length;
        }
        int[] result = new int[starts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = starts.get(i);
        }
        return result;
    }

    private int[] pageStarts() {
        if (myPageStarts == null) {
            myPageStarts = paginate();
        }
        return myPageStarts;
    }

    /** The index (from 0) of the page holding the current paragraph. */
    public int getPageIndex() {
        int index = Arrays.binarySearch(pageStarts(), myParagraphIndex);
        return index >= 0 ? index : -index - 2;
    }

    public int getPageStart() {
        return pageStarts()[getPageIndex()];
    }

    /** One past the last paragraph of the shown page. */
    public int getPageEnd() {
        int[] starts = pageStarts();
        int next = getPageIndex() + 1;
        return next < starts.length ? starts[next] : (myModel == null ? 0 : myModel.getParagraphsNumber());
    }

    public int getParagraphIndex() {
        return myParagraphIndex;
    }

    public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        int last = myModel == null ? 0 : Math.max(0, myModel.getParagraphsNumber() - 1);
        myParagraphIndex = Math.max(0, Math.min(paragraphIndex, last));
        myElementIndex = elementIndex;
        myCharIndex = charIndex;
        onPositionChanged();
    }

    /** Moves to the next or previous page; false at either end. */
    public boolean turnPage(boolean forward) {
        int[] starts = pageStarts();
        int target = getPageIndex() + (forward ? 1 : -1);
        if (target < 0 || target >= starts.length) {
            return false;
        }
        gotoPosition(starts[target], 0, 0);
        return true;
    }

    /**
     * Marks the pattern's occurrences in the whole book and returns their number. Matching is by
     * plain substring, so wholeText, backward and thisSectionOnly change nothing here.
     */
    public int search(String pattern, boolean ignoreCase, boolean wholeText, boolean backward, boolean thisSectionOnly) {
        return myModel == null ? 0 : myModel.search(pattern, ignoreCase);
    }

    public void clearFindResults() {
        if (myModel != null) {
            myModel.removeAllMarks();
        }
    }

    public void gotoMark(ZLTextMark mark) {
        if (mark != null) {
            gotoPosition(mark.ParagraphIndex, 0, mark.Offset);
        }
    }
}
