/*
 * Search screen for the open book: a typed pattern is searched in the reader's text view inside a
 * wait task, and the resulting text marks fill a list showing each mark's chapter title, a
 * highlighted snippet and, when pages are counted, a page number. Tapping a result closes the
 * screen and moves the reader to that mark; cancelling closes it and clears the find results.
 * searchList is shared by the search callback and the adapter and is replaced only on the UI
 * thread.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.util.UIMessageUtil;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextMark;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;
import org.geometerplus.zlibrary.ui.android.R;

public class SearchActivity extends Activity {
	private EditText searchContent;
	private TextView cancel;
	private TextView searchReault;
	private ListView searchListView;
	private BaseAdapter myAdapter;
	/**
	 * Replaced whole after a successful search; the adapter reads it on every getCount and
	 * getView, so each replacement needs notifyDataSetChanged.
	 */
	private List<ZLTextMark> searchList = new ArrayList<ZLTextMark>();
	/**
	 * Fetched once at construction and used by the adapter and the title and snippet helpers.
	 */
	private final FBReaderApp fbreader = (FBReaderApp) ZLApplication
			.Instance();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.search_listview);
		searchContent = (EditText) findViewById(R.id.search_edit);
		cancel = (TextView) findViewById(R.id.cancel);
		searchReault = (TextView) findViewById(R.id.search_result);
		searchListView = (ListView) findViewById(R.id.search_result_listview);
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
            boolean handled = false;  
        // Handles the keyboard's search action or an Enter key; event may be null for editor
        // actions, hence the check.
        if(actionId ==EditorInfo.IME_ACTION_SEARCH
	               || (event!=null && event.getKeyCode() ==KeyEvent.KEYCODE_ENTER) ) { 
                SearchActivity.this.clearInputMethod();
                 search();
                 handled = true;  
               }
                 return handled; 
               } 
                 });
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Hides the keyboard and closes the screen, then clears the highlighted find
				// results in the reader's text view.
				SearchActivity.this.clearInputMethod();
				finish();
				((FBReaderApp) FBReaderApp.Instance()).getTextView().clearFindResults();
			}
		});
		myAdapter = new BaseAdapter() {
			public int getCount() {
				return searchList.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			// Reuses convertView when given, keeping its child TextViews in a ViewHolder tag so
			// findViewById runs only for new rows.
			public View getView(int position, View convertView, ViewGroup parent) {
				ZLTextMark zlTextMark = searchList.get(position);
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(SearchActivity.this)
							.inflate(R.layout.textmark_item_view, null);
					holder = new ViewHolder();
					holder.chapter = (TextView) convertView
							.findViewById(R.id.chapter);
					holder.content = (TextView) convertView
							.findViewById(R.id.content);
					holder.pageNumber = (TextView) convertView
							.findViewById(R.id.page_number);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The page number is set only when the current view reports a nonzero page total.
				if (fbreader.getCurrentView().totalPageNumber != 0) {
					holder.pageNumber
							.setText(""
									+ String
											.valueOf(ZLView
													.get(zlTextMark.ParagraphIndex)
													.get(Integer.valueOf(-1))));
				}
				holder.chapter.setText(getZlTextMarkTitle(zlTextMark));
				holder.content.setText(Html.fromHtml(getZlTextMarkContent(zlTextMark)));
				return convertView;
			}
		};
		searchListView.setAdapter(myAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// After closing, the reader's text view jumps to the chosen mark and the search
				// reruns through the popup registered as TextSearchPopup.
				finish();
				((FBReaderApp) FBReaderApp.Instance()).getTextView().gotoMark(
						searchList.get(position));
				((TextSearchPopup) FBReaderApp.Instance().getPopupById(
						"TextSearchPopup")).runTextSearch();
			}
		});
	}

	private void clearInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard with HIDE_NOT_ALWAYS to put it away before searching or
		// closing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void search() {
		final String pattern = searchContent.getText().toString();
        if (pattern == null || pattern.isEmpty()) {
        	UIMessageUtil.showMessageText(this, "请输入搜索内容");
        	return;
        }
        // The search runs in a UIUtil wait task; its results touch views, so both outcomes are
        // posted back with runOnUiThread.
        UIUtil.wait("search", new Runnable() {
            public void run() {
                final FBReaderApp fbReader = (FBReaderApp)FBReaderApp.Instance();
                fbReader.MiscOptions.TextSearchPattern.setValue(pattern);
                // The pattern is stored in the TextSearchPattern option first; a zero count shows
                // the textNotFound error and keeps the old list.
                final int found = fbReader.getTextView().search(
                    pattern, true, false, false, false
                );
                if (found != 0) {
                	SearchActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                        	searchList = fbReader.getTextView().getModel().getMarks();
                        	update();
                        }
                    });
                } else {
                	SearchActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            UIMessageUtil.showErrorMessage(SearchActivity.this, "textNotFound");
                        }
                    });
                }
            }
        }, this);
	}

	private void update() {

		searchReault.setText("已找到" + searchList.size() + "条结果");
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks the TOC entries in order, skipping those without a reference, and keeps the last whose
	 * paragraph index is at or below the mark's, stopping at the first that starts later; with
	 * chapters at paragraphs 0, 100 and 150, a mark in paragraph 120 gets the title of the one at
	 * 100.
	 */
	public String getZlTextMarkTitle(ZLTextMark mark) {
		int paragraphIndex = mark.ParagraphIndex;
		TOCTree tree = null;
		for (Object obj : fbreader.Model.TOCTree) {
			TOCTree subtree = (TOCTree) obj;
			final TOCTree.Reference reference = subtree.getReference();
			if (reference == null) {
				continue;
			}
			if (reference.ParagraphIndex > paragraphIndex) {
				break;
			}
			tree = subtree;
		}
		// no chapter starts at or before this paragraph
		return tree != null ? tree.getText() : "";
	}

	/**
	 * Builds HTML from each TEXT entry of the mark's paragraph, escaping every character, starting
	 * up to ten characters before mark.Offset counted from the entry's start and wrapping
	 * characters Offset through Offset+Length-1 in a green font tag; with Offset 25 and Length 3
	 * the output starts at character 15, the tag opens before 25 and closes after 27, and an
	 * Offset below 10 starts at the entry's beginning.
	 */
	private String getZlTextMarkContent(ZLTextMark mark) {
		StringBuilder builder = new StringBuilder();
		int paragraphIndex = mark.ParagraphIndex;
		ZLTextParagraph.EntryIterator iterator = fbreader.getTextView()
				.getModel().getParagraph(paragraphIndex).iterator();
		while (iterator.next()) {
			switch (iterator.getType()) {
			case ZLTextParagraph.Entry.TEXT:
				final char[] data = iterator.getTextData();
				final int start = iterator.getTextOffset();
				final int len = iterator.getTextLength();
				int index = start;
				if(mark.Offset < 10){
				index = start;
				}
				else
					index = start + mark.Offset - 10;
				for (; index < start+len; index++) {
					if(index == start + mark.Offset){
						builder.append("<font color='#00EA15'>");
					}
					builder.append(TextUtils.htmlEncode(String.valueOf(data[index])));
					if(index == start + mark.Offset +mark.Length-1){
						builder.append("</font>");
					}
				}
			}
		}
		return builder.toString();
	}

	class ViewHolder {
		TextView chapter;
		TextView content;
		TextView pageNumber;
	}
}
