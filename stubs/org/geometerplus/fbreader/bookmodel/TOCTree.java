// Stand-in for FBReader's table of contents (org.geometerplus.fbreader.bookmodel): a tree of titled entries pointing at paragraphs; iterating visits this node and then every entry below, in order.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TOCTree implements Iterable<TOCTree> {
    public final int Level;
    private final List<TOCTree> mySubtrees = new ArrayList<>();
    private String myText;
    private Reference myReference;

    public TOCTree() {
        Level = 0;
    }

    public TOCTree(TOCTree parent) {
        Level = parent.Level + 1;
        parent.mySubtrees.add(this);
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    /** null for the root and for entries that point nowhere. */
    public Reference getReference() {
        return myReference;
    }

    public void setReference(int paragraphIndex) {
        myReference = new Reference(paragraphIndex);
    }

    @Override
    public Iterator<TOCTree> iterator() {
        List<TOCTree> all = new ArrayList<>();
        collect(this, all);
        return all.iterator();
    }

    private static void collect(TOCTree tree, List<TOCTree> all) {
        all.add(tree);
        for (TOCTree subtree : tree.mySubtrees) {
            collect(subtree, all);
        }
    }

    public static class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
