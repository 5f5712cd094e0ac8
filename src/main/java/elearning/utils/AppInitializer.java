package elearning.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obrario.liblive.streaming.InputStreamingManager;
import com.obrario.libmaterial.MaterialManager;

import elearning.App;
import elearning.bean.response.UserResponse;
import elearning.qsjs.cache.CachePaths;

import java.io.File;

/**
 * 应用启动时与用户登录（选定机构）后的初始化
 */
public class AppInitializer {

    /**
     * Once per process, from App.onCreate: the streaming SDK used by the live room.
     */
    public static void initialize(Context context) {
        InputStreamingManager.initStreaming(context);
    }

    /**
     * On the first resume of each screen, for the user logged in then.
     */
    public static void init(Activity activity) {
        init(App.getUserResponse());
    }

    /**
     * Per-user setup; nothing for a user without an id (not logged in). Each user's material
     * library has its own folder; its files are named onto the path, so it ends with '/'.
     */
    public static void init(UserResponse userResponse) {
        if (userResponse == null || TextUtils.isEmpty(userResponse.getId())) {
            return;
        }
        String root = CachePaths.cacheRoot + "Material/" + userResponse.getId() + "/";
        new File(root).mkdirs();
        MaterialManager.setUserPath(root);
    }
}
