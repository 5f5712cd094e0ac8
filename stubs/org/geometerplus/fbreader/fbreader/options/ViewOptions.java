// Stand-in for FBReader's view options (org.geometerplus.fbreader.fbreader.options): the colour profile in use.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ViewOptions {
    public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", ColorProfile.DAY);

    public ColorProfile getColorProfile() {
        return ColorProfile.get(ColorProfileName.getValue());
    }
}
