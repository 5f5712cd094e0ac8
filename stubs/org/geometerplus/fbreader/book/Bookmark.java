// Stand-in for FBReader's bookmark (org.geometerplus.fbreader.book): a position in a book with the text found there.
package org.geometerplus.fbreader.book;

public class Bookmark {
    private static long ourNextId = 1;

    private final long myId;
    private final String myBookTitle;
    private final String myText;
    private final String myNoteText;
    private final int myParagraphIndex;
    private final int myElementIndex;
    private final int myCharIndex;
    private long myAccessTime;

    /** noteText is null for a plain bookmark. */
    public Bookmark(String bookTitle, String text, String noteText, int paragraphIndex, int elementIndex, int charIndex) {
        synchronized (Bookmark.class) {
            // Ids come from an in-process counter that starts at 1, whereas FBReader's bookmark
            // ids come from its book database.
            myId = ourNextId++;
        }
        myBookTitle = bookTitle;
        myText = text;
        myNoteText = noteText;
        myParagraphIndex = paragraphIndex;
        myElementIndex = elementIndex;
        myCharIndex = charIndex;
        myAccessTime = System.currentTimeMillis();
    }

    public long getId() {
        return myId;
    }

    public String getBookTitle() {
        return myBookTitle;
    }

    public String getText() {
        return myText;
    }

    public String getNoteText() {
        return myNoteText;
    }

    public int getParagraphIndex() {
        return myParagraphIndex;
    }

    public int getElementIndex() {
        return myElementIndex;
    }

    public int getCharIndex() {
        return myCharIndex;
    }

    public void markAsAccessed() {
        myAccessTime = System.currentTimeMillis();
    }
}
