/*
 * Abstract list adapter over bookmarks for TOCActivity, leaving row views to subclasses. The
 * constructor attaches the adapter to the ListView as its adapter, item click listener and context
 * menu listener. List changes are posted to the UI thread and followed by notifyDataSetChanged,
 * and addAll keeps the list sorted by the activity's comparator. Clicking a row moves the reader
 * to that bookmark and closes the activity.
 */
package org.geometerplus.android.fbreader;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

abstract class MarksAdapter extends BaseAdapter implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

    /**
     * Synchronized list; addAll also locks it explicitly so a run of searches and inserts acts as
     * one step.
     */
    private final List<Bookmark> myBookmarksList = Collections.synchronizedList(new LinkedList<Bookmark>());
    TOCActivity tocActivity;

    MarksAdapter(final TOCActivity tocActivity, ListView list) {
        this.tocActivity = tocActivity;

        list.setAdapter(this);
        list.setOnItemClickListener(this);
        list.setOnCreateContextMenuListener(this);
    }

    /**
     * Read-only view backed by the live list, so later changes show through.
     */
    public List<Bookmark> bookmarks() {
        return Collections.unmodifiableList(myBookmarksList);
    }

    public void addAll(final List<Bookmark> bookmarks, final boolean isNote) {
        tocActivity.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (myBookmarksList) {
                    for (Bookmark b : bookmarks) {
                        // Needs the list sorted by myComparator, which each insert keeps: a miss
                        // returns -(insertion point)-1, so -position-1 is the slot, e.g. -3 gives
                        // index 2. Items already present by the comparator are skipped.
                        final int position = Collections.binarySearch(myBookmarksList, b, tocActivity.myComparator);
                        if (position < 0) {
                            // isNote picks the kind kept: true keeps only bookmarks with note
                            // text, false only those without; the rest are dropped.
                            if (isNote && b.getNoteText() != null) {
                                myBookmarksList.add(-position - 1, b);
                            } else if (!isNote && b.getNoteText() == null) {
                                myBookmarksList.add(-position - 1, b);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public void removeAll(final Collection<Bookmark> bookmarks) {
        // Empty input returns at once without posting a UI update.
        if (bookmarks.isEmpty()) {
            return;
        }
        tocActivity.runOnUiThread(new Runnable() {
            public void run() {
                myBookmarksList.removeAll(bookmarks);
                notifyDataSetChanged();
            }
        });
    }

    public void clear() {
        tocActivity.runOnUiThread(new Runnable() {
            public void run() {
                myBookmarksList.clear();
                notifyDataSetChanged();
            }
        });
    }


    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

    }

    public final boolean areAllItemsEnabled() {
        return true;
    }

    public final boolean isEnabled(int position) {
        return true;
    }

    public final long getItemId(int position) {
        Bookmark item = getItem(position);
        return item != null ? item.getId() : -1;
    }

    public final Bookmark getItem(int position) {
        return myBookmarksList.get(position);
    }

    public final int getCount() {
        return myBookmarksList.size();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Bookmark bookmark = getItem(position);
        if (bookmark != null) {
            gotoBookmark(bookmark);
            tocActivity.finish();
        }
    }

    private void gotoBookmark(Bookmark bookmark) {
        // Marks the bookmark accessed and calls addInvisibleBookmark before moving the book view
        // to the bookmark's paragraph, element and character and showing it.
        bookmark.markAsAccessed();
        final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        fbreader.addInvisibleBookmark();
        fbreader.BookTextView.gotoPosition(bookmark.getParagraphIndex(), bookmark.getElementIndex(), bookmark.getCharIndex());
        fbreader.showBookTextView();
    }
}
