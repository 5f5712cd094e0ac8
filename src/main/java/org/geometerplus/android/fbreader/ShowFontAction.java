/*
 * Menu action that is visible only when the current view's text model exists and has at least one
 * paragraph, and when run calls font() on the owning FBReader activity.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;

class ShowFontAction extends FBAndroidAction {
	ShowFontAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isVisible() {
		final ZLTextModel textModel = ((ZLTextView) Reader.getCurrentView())
				.getModel();
		return (textModel != null) && (textModel.getParagraphsNumber() != 0);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.font();
	}
}
