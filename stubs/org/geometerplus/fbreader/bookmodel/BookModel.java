// Stand-in for FBReader's book model and EPUB reader (org.geometerplus.fbreader.bookmodel): reads an EPUB's title, its documents in reading order as plain paragraphs, and one contents entry per document.
package org.geometerplus.fbreader.bookmodel;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BookModel {
    private static final Pattern TAG = Pattern.compile("<(\\w[\\w:-]*)\\b([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*([\"'])(.*?)\\2", Pattern.DOTALL);

    public final Book Book;
    public final TOCTree TOCTree = new TOCTree();
    private ZLTextModel myTextModel;

    private BookModel(Book book) {
        Book = book;
    }

    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    public static BookModel createModel(Book book) throws IOException {
        BookModel model = new BookModel(book);
        ZipFile zip = new ZipFile(book.getPath());
        try {
            model.readEpub(zip);
        } finally {
            zip.close();
        }
        return model;
    }

    private void readEpub(ZipFile zip) throws IOException {
        String opfPath = null;
        for (Map<String, String> rootfile : tags(read(zip, "META-INF/container.xml"), "rootfile")) {
            opfPath = rootfile.get("full-path");
        }
        if (opfPath == null) {
            throw new IOException("not an EPUB: no package document");
        }
        String opf = read(zip, opfPath);
        String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        String title = firstText(opf, "dc:title");
        if (!TextUtils.isEmpty(title)) {
            Book.setTitle(title);
        }
        Map<String, String> hrefs = new HashMap<>();
        for (Map<String, String> item : tags(opf, "item")) {
            hrefs.put(item.get("id"), item.get("href"));
        }
        List<String> paragraphs = new ArrayList<>();
        int entries = 0;
        // Contents get one entry per spine document that yields text, titled by its title, its
        // first h1 to h3, or a numbered chapter name, whereas FBReader builds the contents from
        // the book's own table of contents.
        for (Map<String, String> itemref : tags(opf, "itemref")) {
            String href = hrefs.get(itemref.get("idref"));
            if (href == null) {
                continue;
            }
            String html = read(zip, base + Uri.decode(href));
            String chapter = firstText(html, "title");
            for (String heading : new String[]{"h1", "h2", "h3"}) {
                if (TextUtils.isEmpty(chapter)) {
                    chapter = firstText(html, heading);
                }
            }
            String body = html.replaceAll("(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>", "");
            int first = paragraphs.size();
            // Only plain text survives: Html.fromHtml drops styling and images, and each non-blank
            // line becomes a paragraph.
            for (String line : Html.fromHtml(body).toString().split("\n")) {
                String text = line.replace('\u00a0', ' ').replace('\ufffc', ' ').trim();
                if (!text.isEmpty()) {
                    paragraphs.add(text);
                }
            }
            if (paragraphs.size() > first) {
                TOCTree entry = new TOCTree(TOCTree);
                entries++;
                entry.setText(TextUtils.isEmpty(chapter) ? "第" + entries + "章" : chapter);
                entry.setReference(first);
            }
        }
        myTextModel = new ZLTextModel(paragraphs);
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("missing in EPUB: " + name);
        }
        InputStream in = zip.getInputStream(entry);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The attributes of every tag with this name. */
    private static List<Map<String, String>> tags(String xml, String name) {
        List<Map<String, String>> result = new ArrayList<>();
        Matcher tag = TAG.matcher(xml);
        while (tag.find()) {
            if (tag.group(1).equals(name)) {
                Map<String, String> attributes = new HashMap<>();
                Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
                while (attribute.find()) {
                    attributes.put(attribute.group(1), attribute.group(3));
                }
                result.add(attributes);
            }
        }
        return result;
    }

    /** The text inside the first element with this name, without markup; null if there is none. */
    private static String firstText(String xml, String name) {
        Matcher matcher = Pattern.compile("(?is)<" + Pattern.quote(name) + "\\b[^>]*>(.*?)</" + Pattern.quote(name) + ">").matcher(xml);
        return matcher.find() ? Html.fromHtml(matcher.group(1)).toString().trim() : null;
    }
}
