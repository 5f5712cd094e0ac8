// Stand-in for FBReader's bookmark highlighting (org.geometerplus.fbreader.fbreader): a bookmark on the shown page.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextHighlighting;

public final class BookmarkHighlighting extends ZLTextHighlighting {
    public final Bookmark Bookmark;

    BookmarkHighlighting(Bookmark bookmark) {
        Bookmark = bookmark;
    }

    @Override
    public int getParagraphIndex() {
        return Bookmark.getParagraphIndex();
    }
}
