// Stand-in for FBReader's book text view (org.geometerplus.fbreader.fbreader): pages sized by the reader's font, with the book's bookmarks on the shown page as hilites.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextHighlighting;
import org.geometerplus.zlibrary.text.view.ZLTextView;

import java.util.ArrayList;
import java.util.List;

public final class FBView extends ZLTextView {
    private final FBReaderApp myReader;

    FBView(FBReaderApp reader) {
        myReader = reader;
    }

    /** A page of a nominal screen holds fewer characters the larger the font. */
    @Override
    protected int getCharsPerPage() {
        int fontSize = myReader.getFontSize();
        return 240000 / (fontSize * fontSize);
    }

    @Override
    protected void onPositionChanged() {
        List<ZLTextHighlighting> pageHilites = new ArrayList<>();
        int start = getPageStart();
        int end = getPageEnd();
        for (Bookmark bookmark : myReader.getBookmarks()) {
            if (bookmark.getParagraphIndex() >= start && bookmark.getParagraphIndex() < end) {
                pageHilites.add(new BookmarkHighlighting(bookmark));
            }
        }
        hilites = pageHilites;
    }
}
