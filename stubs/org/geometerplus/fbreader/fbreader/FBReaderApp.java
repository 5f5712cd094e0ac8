// Stand-in for FBReader's reader application (org.geometerplus.fbreader.fbreader): the open book, its text view, options, bookmarks and the reading actions (pages, font size, day/night, bookmarks, menu).
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class FBReaderApp extends ZLApplication {
    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 36;

    public final ViewOptions ViewOptions = new ViewOptions();
    public final MiscOptions MiscOptions = new MiscOptions();
    public final FBView BookTextView;
    public volatile BookModel Model;

    /** Bookmarks of every book opened in this process. */
    private final List<Bookmark> myBookmarks = new ArrayList<>();
    /** Positions left by jumps, newest first; the back key returns to them. */
    private final Deque<Integer> myInvisibleBookmarks = new ArrayDeque<>();
    /**
     * The font size is a plain field that starts at 18 sp, is clamped to 12–36 and is lost when
     * the process ends, whereas FBReader keeps it in a saved option.
     */
    private int myFontSize = 18;

    public FBReaderApp() {
        BookTextView = new FBView(this);
        setView(BookTextView);
        addAction("nextPage", new ZLAction() {
            @Override
            protected void run(Object... params) {
                BookTextView.turnPage(true);
                repaint();
            }
        });
        addAction("previousPage", new ZLAction() {
            @Override
            protected void run(Object... params) {
                BookTextView.turnPage(false);
                repaint();
            }
        });
        addAction("increaseFont", new FontSizeAction(2));
        addAction("decreaseFont", new FontSizeAction(-2));
        addAction("day", new ColorProfileAction(ColorProfile.DAY));
        addAction("night", new ColorProfileAction(ColorProfile.NIGHT));
        addAction("cancelMenu", new ZLAction() {
            @Override
            protected void run(Object... params) {
                hideActivePopup();
            }
        });
        addAction("bookmarks", new ZLAction() {
            @Override
            protected void run(Object... params) {
                addBookmark();
            }
        });
    }

    private final class FontSizeAction extends ZLAction {
        private final int myDelta;

        FontSizeAction(int delta) {
            myDelta = delta;
        }

        @Override
        protected void run(Object... params) {
            myFontSize = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, myFontSize + myDelta));
            repaint();
        }
    }

    private final class ColorProfileAction extends ZLAction {
        private final String myProfileName;

        ColorProfileAction(String profileName) {
            myProfileName = profileName;
        }

        @Override
        protected void run(Object... params) {
            ViewOptions.ColorProfileName.setValue(myProfileName);
            if (getViewWidget() != null) {
                getViewWidget().reset();
            }
            repaint();
        }
    }

    private void repaint() {
        if (getViewWidget() != null) {
            getViewWidget().repaint();
        }
    }

    /** Text size in sp. */
    public int getFontSize() {
        return myFontSize;
    }

    public FBView getTextView() {
        return BookTextView;
    }

    /** Reads the book and shows it from its start, with its pages counted. */
    public void openBook(Book book) throws IOException {
        BookModel model = BookModel.createModel(book);
        Model = model;
        myInvisibleBookmarks.clear();
        BookTextView.setModel(model.getTextModel(), book.getTitle());
        BookTextView.computePageNumber();
        showBookTextView();
    }

    public void showBookTextView() {
        setView(BookTextView);
        repaint();
    }

    /** Remembers the current position before a jump. */
    public void addInvisibleBookmark() {
        myInvisibleBookmarks.push(BookTextView.getParagraphIndex());
    }

    /** Returns to the position before the last jump; false when there is none. */
    public boolean jumpBack() {
        if (myInvisibleBookmarks.isEmpty()) {
            return false;
        }
        BookTextView.gotoPosition(myInvisibleBookmarks.pop(), 0, 0);
        showBookTextView();
        return true;
    }

    /** The open book's bookmarks. */
    public List<Bookmark> getBookmarks() {
        List<Bookmark> result = new ArrayList<>();
        if (Model != null) {
            for (Bookmark bookmark : myBookmarks) {
                if (bookmark.getBookTitle().equals(Model.Book.getTitle())) {
                    result.add(bookmark);
                }
            }
        }
        return result;
    }

    /** Bookmarks the first paragraph of the shown page. */
    private void addBookmark() {
        if (Model == null || Model.getTextModel().getParagraphsNumber() == 0) {
            return;
        }
        int paragraph = BookTextView.getPageStart();
        String text = Model.getTextModel().getParagraphText(paragraph);
        myBookmarks.add(new Bookmark(Model.Book.getTitle(), text.length() > 60 ? text.substring(0, 60) + "…" : text, null, paragraph, 0, 0));
        BookTextView.gotoPosition(BookTextView.getParagraphIndex(), 0, 0);
        repaint();
    }
}
