package elearning.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import elearning.App;
import elearning.bean.response.UserResponse;

/**
 * 应用启动时与用户登录（选定机构）后的初始化
 */
public class AppInitializer {

    /**
     * Once per process, from App.onCreate.
     */
    public static void initialize(Context context) {
    }

    /**
     * On the first resume of each screen, for the user logged in then.
     */
    public static void init(Activity activity) {
        init(App.getUserResponse());
    }

    /**
     * Per-user setup; nothing for a user without an id (not logged in).
     */
    public static void init(UserResponse userResponse) {
        if (userResponse == null || TextUtils.isEmpty(userResponse.getId())) {
            return;
        }
    }
}
