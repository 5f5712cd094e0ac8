/*
 * Typed read and write helpers over SharedPreferences. Each call names the preference file, which
 * is opened in private mode on the App instance. Every write takes a fresh editor from getEditor
 * and commits it at once, so the value is on disk when the call returns; the commit result is not
 * checked. Reads return the given default when the key is absent.
 */
package elearning.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import elearning.App;

public class PrefsHelper {

    protected static void putBoolean2(String prefsName, String key, boolean value) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.putBoolean(key, value).commit();
    }

    protected static void putInt2(String prefsName, String key, int value) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.putInt(key, value).commit();
    }

    protected static void putLong2(String prefsName, String key, long value) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.putLong(key, value).commit();
    }

    protected static void putString2(String prefsName, String key, String value) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.putString(key, value).commit();
    }

    protected static boolean getBoolean2(String prefsName, String key, boolean defValue) {
        return getPrefs(prefsName).getBoolean(key, defValue);
    }

    protected static int getInt2(String prefsName, String key, int defValue) {
        return getPrefs(prefsName).getInt(key, defValue);
    }

    protected static long getLong2(String prefsName, String key, long defValue) {
        return getPrefs(prefsName).getLong(key, defValue);
    }

    protected static String getString2(String prefsName, String key, String defValue) {
        return getPrefs(prefsName).getString(key, defValue);
    }

    protected static void clear2(String prefsName) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.clear().commit();
    }

    protected static void remove2(String prefsName, String key) {
        SharedPreferences.Editor edit = getEditor(prefsName);
        edit.remove(key).commit();
    }

    public static SharedPreferences getPrefs(String prefsName) {
        // App.getInstance() must already return the running application before any helper here is
        // used.
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(String prefsName) {
        return getPrefs(prefsName).edit();
    }

}
