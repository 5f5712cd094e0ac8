// Stand-in for FBReader's text search popup (org.geometerplus.android.fbreader): while it is up the found text stays highlighted; closing it clears the results.
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

final class TextSearchPopup extends ZLApplication.PopupPanel {
    static final String ID = "TextSearchPopup";

    private final FBReaderApp myReader;

    TextSearchPopup(FBReaderApp reader) {
        super(reader);
        myReader = reader;
    }

    public void runTextSearch() {
        Application.showPopup(ID);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {
    }

    @Override
    protected void show_() {
        myReader.showBookTextView();
    }

    @Override
    protected void hide_() {
        myReader.getTextView().clearFindResults();
        myReader.showBookTextView();
    }
}
