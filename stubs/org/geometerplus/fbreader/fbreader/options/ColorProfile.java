// Stand-in for FBReader's colour profiles (org.geometerplus.fbreader.fbreader.options): the day and night profiles and their wallpaper.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

import java.util.HashMap;
import java.util.Map;

public class ColorProfile {
    public static final String DAY = "defaultLight";
    public static final String NIGHT = "defaultDark";

    private static final Map<String, ColorProfile> ourProfiles = new HashMap<>();

    public final String Name;
    /** The page background picture, e.g. "wallpapers/white.png"; "" for none. */
    public final ZLStringOption WallpaperOption;

    public static synchronized ColorProfile get(String name) {
        ColorProfile profile = ourProfiles.get(name);
        if (profile == null) {
            profile = new ColorProfile(name);
            ourProfiles.put(name, profile);
        }
        return profile;
    }

    private ColorProfile(String name) {
        Name = name;
        WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", DAY.equals(name) ? "wallpapers/white.png" : "");
    }
}
