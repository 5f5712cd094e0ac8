// Stand-in for FBReader's text model (org.geometerplus.zlibrary.text.model): a paragraph; here it holds one text entry.
package org.geometerplus.zlibrary.text.model;

public class ZLTextParagraph {
    public interface Entry {
        byte TEXT = 1;
    }

    private final char[] myData;

    public ZLTextParagraph(String text) {
        myData = text.toCharArray();
    }

    public EntryIterator iterator() {
        return new EntryIterator();
    }

    /** Walks the paragraph's entries; call next() before reading one. */
    public class EntryIterator {
        private boolean myDone;

        public boolean next() {
            if (myDone) {
                return false;
            }
            myDone = true;
            return true;
        }

        public byte getType() {
            return Entry.TEXT;
        }

        public char[] getTextData() {
            return myData;
        }

        public int getTextOffset() {
            return 0;
        }

        public int getTextLength() {
            return myData.length;
        }
    }
}
