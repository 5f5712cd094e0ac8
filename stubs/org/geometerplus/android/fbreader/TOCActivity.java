// Stand-in for FBReader's contents screen (org.geometerplus.android.fbreader): the open book's contents and its bookmarks (through the app's MarksAdapter); a tap jumps there.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TOCActivity extends Activity {
    /** Book order: paragraph, then element, then character; equal positions by id. */
    final Comparator<Bookmark> myComparator = new Comparator<Bookmark>() {
        @Override
        public int compare(Bookmark b1, Bookmark b2) {
            if (b1.getParagraphIndex() != b2.getParagraphIndex()) {
                return b1.getParagraphIndex() < b2.getParagraphIndex() ? -1 : 1;
            }
            if (b1.getElementIndex() != b2.getElementIndex()) {
                return b1.getElementIndex() < b2.getElementIndex() ? -1 : 1;
            }
            if (b1.getCharIndex() != b2.getCharIndex()) {
                return b1.getCharIndex() < b2.getCharIndex() ? -1 : 1;
            }
            return Long.compare(b1.getId(), b2.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
        if (reader == null || reader.Model == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView("目录"));
        ListView tocList = new ListView(this);
        root.addView(tocList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        root.addView(textView("书签"));
        ListView bookmarkList = new ListView(this);
        root.addView(bookmarkList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        final List<TOCTree> entries = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The contents are flattened into one list, with depth shown by indentation, whereas
        // FBReader's contents screen is an expandable tree.
        for (TOCTree entry : reader.Model.TOCTree) {
            if (entry.getReference() != null) {
                entries.add(entry);
                titles.add(indent(entry.Level) + entry.getText());
            }
        }
        tocList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reader.addInvisibleBookmark();
                reader.BookTextView.gotoPosition(entries.get(position).getReference().ParagraphIndex, 0, 0);
                reader.showBookTextView();
                finish();
            }
        });

        MarksAdapter marks = new MarksAdapter(this, bookmarkList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : textView("");
                view.setText(getItem(position).getText());
                return view;
            }
        };
        // Bookmarks share this screen here, and a tap on one of them does nothing.
        marks.addAll(reader.getBookmarks(), false);
    }

    private static String indent(int level) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < level; i++) {
            builder.append("    ");
        }
        return builder.toString();
    }

    private TextView textView(String text) {
        TextView view = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }
}
