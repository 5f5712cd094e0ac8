/*
 * Walks a downloaded EPUB from its download row into FBReader and through the reader's menu. The
 * font panel changes size and background, a bookmark shows up in the contents screen, and an
 * in-book search result jumps into the text. writeBook zips a two-chapter book, and the test
 * records its size with DownloadTaskManager before binding the row, so a tap opens the reader.
 * Each menu step calls app.runAction("menu") first. The activities the menu starts are built by
 * hand from the intents that the reader's shadow recorded.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.libcommon.download.DownloadTask;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.utils.download.DownloadTaskManager;
import elearning.utils.view.downloadview.BaseDownloadView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A downloaded EPUB opens in the reader, whose menu, font panel, search and bookmarks are the app's own hooks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeBook() throws Exception {
        // container.xml points to OEBPS/content.opf, whose spine orders c1 then c2; only the
        // second chapter holds 循环, which the search later looks for.
        File book = folder.newFile("java.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
        String[][] entries = {
                {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<package><metadata><dc:title>Java 入门</dc:title></metadata><manifest>"
                        + "<item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                {"OEBPS/c1.html", "<html><body><h1>第一章 变量</h1><p>变量保存一个值。</p></body></html>"},
                {"OEBPS/c2.html", "<html><body><h1>第二章 循环</h1><p>循环重复执行语句，直到条件不成立。</p></body></html>"}};
        // Entries are written as UTF-8 bytes so the Chinese title and text survive; close writes
        // the zip's central directory, without which the file would not open as a zip.
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("UTF-8"));
        }
        zip.close();
        return book;
    }

    @Test
    public void aDownloadedBookOpensWithMenuFontSearchAndBookmarks() throws Exception {
        // a finished download row: the book is on disk and its size is known
        File book = writeBook();
        String url = "http://127.0.0.1:18080/files/java.epub";
        // The length is recorded under the URL before createTask pairs that URL with the local
        // path, so the task already knows the book's full size.
        DownloadTaskManager.saveTotalSize2(url, book.length());
        DownloadTask task = DownloadTaskManager.getInstance().createTask(url, book.getPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.base_download_view, null);
        // Constructing BaseDownloadView binds the row's views to the task; the object is not kept,
        // only its click handling on the row.
        new BaseDownloadView(host, row, "java.epub", task);
        row.findViewById(R.id.download_content).performClick();
        // The reader is built from the same intent the host's shadow recorded, so it opens this
        // book.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), open.getComponent().getClassName());
        FBReader reader = Robolectric.buildActivity(FBReader.class, open).setup().get();
        FBReaderApp app = (FBReaderApp) ZLApplication.Instance();
        assertEquals("Java 入门", app.Model.Book.getTitle());

        // the menu, then the font panel: font size and background
        app.runAction("menu");
        assertTrue(reader.findViewById(R.id.bottom_main_menu).isShown());
        assertTrue(reader.findViewById(R.id.top_main_menu).isShown());
        reader.findViewById(R.id.font).performClick();
        View font = reader.findViewById(R.id.font_setting);
        assertTrue(font.isShown());
        // The size is read before the increase button is tapped, so the check needs only a larger
        // value, not a fixed step.
        int size = app.getFontSize();
        font.findViewById(R.id.font_increase).performClick();
        assertTrue(app.getFontSize() > size);
        font.findViewById(1).performClick();  // FontPopup numbers the backgrounds 0..2
        assertEquals("wallpapers/yellow.png", app.ViewOptions.getColorProfile().WallpaperOption.getValue());
        // The font popup is hidden before the menu is run again for the bookmark step.
        app.hideActivePopup();

        // a bookmark from the menu, listed with the contents
        app.runAction("menu");
        reader.findViewById(R.id.label).performClick();
        // Exactly one bookmark is expected after one tap on the label item.
        assertEquals(1, app.getBookmarks().size());
        app.runAction("menu");
        reader.findViewById(R.id.catalogue).performClick();
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // The bookmark list is reached by position, as index 3 under the first view in the content
        // frame, so a layout change that moves it breaks this lookup.
        ListView marks = (ListView) ((ViewGroup) ((ViewGroup) toc.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        assertEquals(1, marks.getAdapter().getCount());
        // Clicking the only bookmark row must finish the contents activity.
        marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
        assertTrue(toc.isFinishing());

        // in-book search: results, and a tap jumps to the match
        app.runAction("menu");
        reader.findViewById(R.id.search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        EditText pattern = (EditText) search.findViewById(R.id.search_edit);
        // The search is started with the IME_ACTION_SEARCH editor action, as a keyboard would
        // start it, and the wait below watches for the result text to fill.
        pattern.setText("循环");
        pattern.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView result = (TextView) search.findViewById(R.id.search_result);
        AppServer.waitFor("the search", () -> result.getText().length() > 0);
        ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        assertTrue(result.getText().toString(), list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        // The first hit is expected in the chapter headed 第二章 循环, since c2.html holds the only
        // text containing 循环.
        assertEquals("第二章 循环", ((TextView) first.findViewById(R.id.chapter)).getText().toString());
        list.performItemClick(first, 0, 0);
        assertTrue(search.isFinishing());
        // After the jump, the text view's paragraph index is past 0, so the view has moved away
        // from the book's first paragraph.
        assertTrue(app.getTextView().getParagraphIndex() > 0);
    }
}
