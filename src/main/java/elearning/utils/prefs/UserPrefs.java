/*
 * Stores values in SharedPreferences files that can all be wiped with one clearAll call. Methods
 * without a file name use the file named by keyPrefix, and the For variants take an explicit file
 * name. Every setter first records its file name as a key in the userCache file. clearAll reads
 * those keys back, clears each listed file and then clears userCache. Reads and removals do not
 * register a file.
 */
package elearning.utils.prefs;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Set;

public class UserPrefs {

    private static String keyPrefix = "user_";
    private static String cacheName = "userCache";

    public static void setFlag(String key, boolean value) {
        setFlagFor(keyPrefix, key, value);
    }

    public static void setFlagFor(String prefsName, String key, boolean value) {
        markNamespace(prefsName);
        PrefsHelper.putBoolean2(prefsName, key, value);
    }

    public static void setInt(String key, int value) {
        setIntFor(keyPrefix, key, value);
    }

    public static void setIntFor(String prefsName, String key, int value) {
        markNamespace(prefsName);
        PrefsHelper.putInt2(prefsName, key, value);
    }

    public static void setLongFor(String prefsName, String key, long value) {
        markNamespace(prefsName);
        PrefsHelper.putLong2(prefsName, key, value);
    }

    public static void setString(String key, String value) {
        setStringFor(keyPrefix, key, value);
    }

    public static void setStringFor(String prefsName, String key, String value) {
        markNamespace(prefsName);
        PrefsHelper.putString2(prefsName, key, value);
    }

    // Remembers the preference file name so that clearAll() can wipe it later
    private static void markNamespace(String namespace) {
        // Only the key matters here; the empty value is just a marker. For example,
        // DownloadTaskManager's call to setLongFor registers "DownloadTaskManager", so clearAll
        // also drops the saved download sizes.
        PrefsHelper.putString2(cacheName, namespace, "");
    }

    public static boolean getFlag(String key) {
        return getFlagOr(key, false);
    }

    public static boolean getFlagOr(String key, boolean defaultValue) {
        return getFlagFor(keyPrefix, key, defaultValue);
    }

    public static boolean getFlagFor(String prefsName, String key, boolean defaultValue) {
        return PrefsHelper.getBoolean2(prefsName, key, defaultValue);
    }

    public static int getInt(String key) {
        // When the key is missing, getInt returns 0, getString returns null and getFlag returns
        // false.
        return getIntOr(key, 0);
    }

    public static int getIntOr(String key, int defaultValue) {
        return PrefsHelper.getInt2(keyPrefix, key, defaultValue);
    }

    public static long getLongFor(String prefsName, String key, long defaultValue) {
        return PrefsHelper.getLong2(prefsName, key, defaultValue);
    }

    public static String getString(String key) {
        return getStringOr(key, null);
    }

    public static String getStringOr(String key, String defaultValue) {
        return getStringFor(keyPrefix, key, defaultValue);
    }

    public static String getStringFor(String prefsName, String key, String defaultValue) {
        return PrefsHelper.getString2(prefsName, key, defaultValue);
    }

    public static void clearAll() {
        SharedPreferences prefs = PrefsHelper.getPrefs(cacheName);

        Set<String> keySet = prefs.getAll().keySet();
        // With no registered files, nothing is cleared.
        if (keySet == null || keySet.size() == 0)
            return;

        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            // Each name listed in userCache is cleared as a preference file of its own.
            PrefsHelper.clear2(it.next());
        }
        // The registry is emptied after the files, so later setters start a new list.
        PrefsHelper.clear2(cacheName);
    }

    public static void remove(String key) {
        removeKey(keyPrefix, key);
    }

    public static void removeKey(String prefsName, String key) {
        // Removing a key does not unregister the file, so clearAll still clears it.
        PrefsHelper.remove2(prefsName, key);
    }

}
