package elearning.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import elearning.bean.response.UserResponse;
import elearning.utils.prefs.UserPrefs;

/**
 * 登录用户的本地缓存，以 JSON 存于 UserPrefs，退出登录时随 UserPrefs.clearAll() 清除
 */
public class UserCache {

    private static final String KEY_USER = "UserCache";

    /**
     * Null when no user was saved, or the saved text cannot be read.
     */
    public static UserResponse load() {
        String json = UserPrefs.getString(KEY_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(UserResponse userResponse) {
        UserPrefs.setString(KEY_USER, userResponse == null ? null : new Gson().toJson(userResponse));
    }

    /**
     * The school choice saves the user by this name.
     */
    public static void saveUser(UserResponse userResponse) {
        save(userResponse);
    }
}
