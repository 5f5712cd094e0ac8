// Stand-in for FBReader's miscellaneous options (org.geometerplus.fbreader.fbreader.options): the last text searched for.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class MiscOptions {
    public final ZLStringOption TextSearchPattern = new ZLStringOption("TextSearch", "Pattern", "");
}
