/*
 * Stores boolean flags in the preference file named "global" through PrefsHelper; a read returns
 * the given default when the flag is absent.
 */
package elearning.utils.prefs;

public class GlobalPrefs {

    private static String prefsName = "global";

    public static void setFlag(String key, Boolean value) {
        PrefsHelper.putBoolean2(prefsName, key, value);
    }

    public static boolean getFlag(String key, boolean defaultValue) {
        return PrefsHelper.getBoolean2(prefsName, key, defaultValue);
    }

}
