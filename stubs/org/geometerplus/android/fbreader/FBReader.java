// Stand-in for FBReader's reader activity (org.geometerplus.android.fbreader): opens the book given by set(path), shows it page by page as plain text, and registers the app's hooks as the library does: the popups MainMenuPopup, FontPopup and TextSearchPopup, and the actions font (ShowFontAction), search (SearchActivity), toc (TOCActivity), navigate and menu.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.util.UIMessageUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextMark;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.io.IOException;

public final class FBReader extends FBReaderMainActivity {
    private static final String BOOK_PATH_KEY = "fbreader.book.path";
    private static final String PARAGRAPH_KEY = "fbreader.bookmark.paragraph";

    private static volatile String ourBookPath;

    private FBReaderApp myFBReaderApp;

    /** The book the next openBookActivity without a Book opens. */
    public static void set(String path) {
        ourBookPath = path;
    }

    /** Opens the book (or the one given to set) at the bookmark, or at its start when bookmark is null. */
    public static void openBookActivity(Context context, Book book, Bookmark bookmark) {
        Intent intent = new Intent(context, FBReader.class)
                .setPackage(FBReaderIntents.DEFAULT_PACKAGE)
                .putExtra(BOOK_PATH_KEY, book != null ? book.getPath() : ourBookPath);
        if (bookmark != null) {
            intent.putExtra(PARAGRAPH_KEY, bookmark.getParagraphIndex());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(this);
        // The page is a plain TextView that shows the paragraphs as unstyled text, whereas
        // FBReader lays out and draws its pages itself in its own widget.
        PageWidget widget = new PageWidget(this);
        root.addView(widget, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp();
        }
        myFBReaderApp.setViewWidget(widget);

        if (myFBReaderApp.getPopupById(TextSearchPopup.ID) == null) {
            new TextSearchPopup(myFBReaderApp);
        }
        if (myFBReaderApp.getPopupById(MainMenuPopup.ID) == null) {
            new MainMenuPopup(myFBReaderApp);
        }
        if (myFBReaderApp.getPopupById(FontPopup.ID) == null) {
            new FontPopup(myFBReaderApp);
        }
        ((MainMenuPopup) myFBReaderApp.getPopupById(MainMenuPopup.ID)).setPanelInfo(this, root);
        ((FontPopup) myFBReaderApp.getPopupById(FontPopup.ID)).setPanelInfo(this, root);

        myFBReaderApp.addAction("menu", new FBAndroidAction(this, myFBReaderApp) {
            @Override
            protected void run(Object... params) {
                ((MainMenuPopup) Reader.getPopupById(MainMenuPopup.ID)).showMainMenu();
            }
        });
        myFBReaderApp.addAction("font", new ShowFontAction(this, myFBReaderApp));
        myFBReaderApp.addAction("search", new FBAndroidAction(this, myFBReaderApp) {
            @Override
            protected void run(Object... params) {
                Reader.hideActivePopup();
                BaseActivity.startActivity(new Intent(BaseActivity, SearchActivity.class));
            }
        });
        myFBReaderApp.addAction("toc", new FBAndroidAction(this, myFBReaderApp) {
            @Override
            protected void run(Object... params) {
                Reader.hideActivePopup();
                BaseActivity.startActivity(new Intent(BaseActivity, TOCActivity.class));
            }
        });
        myFBReaderApp.addAction("navigate", new FBAndroidAction(this, myFBReaderApp) {
            @Override
            protected void run(Object... params) {
                Reader.hideActivePopup();
                BaseActivity.navigate();
            }
        });

        String path = getIntent().getStringExtra(BOOK_PATH_KEY);
        try {
            myFBReaderApp.openBook(new Book(path != null ? path : String.valueOf(ourBookPath)));
        } catch (IOException e) {
            UIMessageUtil.showErrorMessage(this, "bookNotFound");
            finish();
            return;
        }
        int paragraph = getIntent().getIntExtra(PARAGRAPH_KEY, -1);
        if (paragraph >= 0) {
            myFBReaderApp.BookTextView.gotoPosition(paragraph, 0, 0);
            myFBReaderApp.showBookTextView();
        }
    }

    /** Shows the font panel (ShowFontAction's work). */
    public void font() {
        ((FontPopup) myFBReaderApp.getPopupById(FontPopup.ID)).runFont();
    }

    /** Lets the reader pick a place in the book with a slider. */
    private void navigate() {
        ZLTextModel model = myFBReaderApp.BookTextView.getModel();
        if (model == null || model.getParagraphsNumber() == 0) {
            return;
        }
        final SeekBar slider = new SeekBar(this);
        slider.setMax(model.getParagraphsNumber() - 1);
        slider.setProgress(myFBReaderApp.BookTextView.getParagraphIndex());
        new AlertDialog.Builder(this)
                .setTitle(myFBReaderApp.Model.Book.getTitle())
                .setView(slider)
                .setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myFBReaderApp.addInvisibleBookmark();
                        myFBReaderApp.BookTextView.gotoPosition(slider.getProgress(), 0, 0);
                        myFBReaderApp.showBookTextView();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myFBReaderApp.getViewWidget().repaint();
    }

    /** Back closes a popup first, then returns from the last jump, then leaves the book. */
    @Override
    public void onBackPressed() {
        if (myFBReaderApp.getActivePopup() != null) {
            myFBReaderApp.hideActivePopup();
        } else if (!myFBReaderApp.jumpBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (myFBReaderApp != null && myFBReaderApp.getActivePopup() != null) {
            myFBReaderApp.hideActivePopup();
        }
        super.onDestroy();
    }

    /** The page on screen: the shown page's paragraphs as text, found text highlighted; taps turn pages or open the menu. */
    private final class PageWidget extends TextView implements ZLViewWidget {
        PageWidget(Context context) {
            super(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setLineSpacing(0, 1.3f);
        }

        @Override
        public void reset() {
            ColorProfile profile = myFBReaderApp.ViewOptions.getColorProfile();
            String wallpaper = profile.WallpaperOption.getValue();
            if (ColorProfile.NIGHT.equals(profile.Name)) {
                setBackgroundColor(0xFF1E1E1E);
                setTextColor(0xFFB4B4B4);
            } else {
                setBackgroundColor(wallpaper.contains("yellow") ? 0xFFF5EDD6 : wallpaper.contains("green") ? 0xFFCCE8CF : 0xFFFFFFFF);
                setTextColor(0xFF222222);
            }
        }

        @Override
        public void repaint() {
            reset();
            setTextSize(TypedValue.COMPLEX_UNIT_SP, myFBReaderApp.getFontSize());
            FBView view = myFBReaderApp.getTextView();
            ZLTextModel model = view.getModel();
            SpannableStringBuilder page = new SpannableStringBuilder();
            if (model != null) {
                for (int p = view.getPageStart(); p < view.getPageEnd(); p++) {
                    int start = page.length();
                    page.append(model.getParagraphText(p)).append("\n\n");
                    for (ZLTextMark mark : model.getMarks()) {
                        if (mark.ParagraphIndex == p) {
                            page.setSpan(new BackgroundColorSpan(0xFFFFE066), start + mark.Offset, start + mark.Offset + mark.Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            setText(page);
        }

        @Override
        public int getScreenBrightness() {
            float brightness = FBReader.this.getWindow().getAttributes().screenBrightness;
            return brightness < 0 ? 50 : (int) (brightness * 100);
        }

        @Override
        public void setScreenBrightness(int percent) {
            WindowManager.LayoutParams attributes = FBReader.this.getWindow().getAttributes();
            attributes.screenBrightness = Math.max(1, Math.min(100, percent)) / 100f;
            FBReader.this.getWindow().setAttributes(attributes);
        }

        /**
         * There are fixed tap zones on release: the left third goes back a page, the right third
         * goes forward, and the middle opens the menu, whereas FBReader's tap zones can be
         * configured.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (myFBReaderApp.getActivePopup() != null) {
                    myFBReaderApp.hideActivePopup();
                } else if (event.getX() < getWidth() / 3f) {
                    myFBReaderApp.runAction("previousPage");
                } else if (event.getX() > getWidth() * 2 / 3f) {
                    myFBReaderApp.runAction("nextPage");
                } else {
                    myFBReaderApp.runAction("menu");
                }
            }
            return true;
        }
    }
}
