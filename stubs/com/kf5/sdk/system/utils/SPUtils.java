// Stand-in for the KF5 help desk SDK (com.kf5.sdk): the SDK's settings and the signed-in help desk user, in shared preferences.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf5.sdk.system.init.KF5SDKInitializer;

public class SPUtils {
    private static final String NAME = "kf5_sdk";

    private static SharedPreferences prefs() {
        return KF5SDKInitializer.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveAppID(String appId) {
        save("app_id", appId);
    }

    public static void saveHelpAddress(String helpAddress) {
        save("help_address", helpAddress);
    }

    public static void saveUserAgent(String userAgent) {
        save("user_agent", userAgent);
    }

    public static void saveUserToken(String userToken) {
        save("user_token", userToken);
    }

    public static void saveUserId(int userId) {
        prefs().edit().putInt("user_id", userId).apply();
    }

    public static void saveUserEmail(String email) {
        save("user_email", email);
    }

    public static void saveUserPhone(String phone) {
        save("user_phone", phone);
    }

    /** "" when none is saved; likewise the phone and the token. */
    public static String getUserEmail() {
        return prefs().getString("user_email", "");
    }

    public static String getUserPhone() {
        return prefs().getString("user_phone", "");
    }

    public static String getUserToken() {
        return prefs().getString("user_token", "");
    }

    public static int getUserId() {
        return prefs().getInt("user_id", 0);
    }

    /** Forgets the settings and the signed-in user. */
    public static void clearSP() {
        prefs().edit().clear().apply();
    }
}
