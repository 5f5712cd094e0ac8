// Stand-in for FBReader's intents (org.geometerplus.android.fbreader.api): the package the reader's intents go to.
package org.geometerplus.android.fbreader.api;

public class FBReaderIntents {
    public static String DEFAULT_PACKAGE = "org.geometerplus.zlibrary.ui.android";
}
