/*
 * Prepares the process when it starts and keeps a process-wide in-memory store for the signed-in
 * user. onCreate runs once: it sets the static instance, context and AppBootstrap session,
 * installs the RxJava and uncaught-exception handlers, and starts the reader, support, statistics
 * and X5 SDKs. Login data passes through saveUserSession, which gives the token to the session and
 * puts the UserResponse in the static map. refreshUserInfo rebuilds that entry from UserCache,
 * adding the school fields held in UserPrefs. The static helpers depend on onCreate having run
 * first, because instance, appContext and session stay null until then.
 */
package elearning;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mobstat.StatService;
import com.kf5.sdk.system.init.KF5SDKInitializer;
import com.tencent.smtt.sdk.QbSdk;

import elearning.bean.response.UserResponse;
import elearning.qsjs.AppBootstrap;
import elearning.qsjs.common.userbehavior.BehaviorTracker;
import elearning.qsjs.common.userbehavior.DataTrack;
import elearning.utils.AppInitializer;
import elearning.utils.UserCache;
import elearning.utils.crash.CrashHandler;
import elearning.utils.display.ScreenMetrics;
import elearning.utils.prefs.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReaderMainActivity;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class App extends MultiDexApplication {

    /**
     * Holds the first Application object that reaches onCreate, and is null before that, so
     * getInstance() returns null if called too early.
     */
    private static App instance;
    /**
     * Created in onCreate; saveAccessToken creates it from getInstance() if a call arrives while
     * it is still null.
     */
    private static AppBootstrap session;
    private static Context appContext;

    static {
        // Runs when the class loads, before any instance exists, so every reader intent built
        // later already carries this package value.
        FBReaderIntents.DEFAULT_PACKAGE = "edu.www.qsjs";
    }

    /**
     * 该相关数据缓存在App里，而不是Sp里
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files in attachBaseContext, before onCreate, so classes
        // stored in them can load during start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the first Application object, so a second onCreate on the same process does not
        // replace the instance.
        if (instance == null) {
            instance = this;
        }

        appContext = getApplicationContext();
        // Built before setUserAgent and before any saveAccessToken call, so both act on this
        // session.
        session = new AppBootstrap(this);

        // Sends every error that RxJava cannot deliver to CrashReportConsumer, which logs it
        // instead of letting it reach the default handling.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new CrashReportConsumer());

        // Registered here, so DataTrack receives lifecycle events for every activity created from
        // this point on.
        registerActivityLifecycleCallbacks(DataTrack.getInstance());

        initReader();
        KF5SDKInitializer.init(getApplicationContext());
        BehaviorTracker.getInstance().uploadPendingRecords();

        String versionName = getVersionName();
        // Example: version "2.1", Android "9" and model "X1" give "QSJS/2.1 (Android 9;
        // Build/X1)"; if getVersionName returned null, the text reads "QSJS/null".
        String userAgent = String.format("%s/%s (Android %s; Build/%s)", "QSJS", versionName, Build.VERSION.RELEASE, Build.MODEL);
        session.setUserAgent(userAgent);
        // The crash handler receives the same version string as the user agent, which may be null.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(versionName));
        // Set before anything can call trackLoginEvent, so StatService is already authorized when
        // events are sent.
        StatService.setAuthorizedState(this, true);
        initX5Environment();
        AppInitializer.initialize(appContext);
    }

    private void initX5Environment() {
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException; the stack trace is
     * printed and nothing else happens.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName = null;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Object get(String key) {
        return cache.get(key);
    }

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo() {

        UserResponse userResponse = UserCache.load();
        if (userResponse != null) {
            // Adds the school fields from UserPrefs first, so saveUserSession caches the object
            // with those fields and its token set.
            applySchoolInfo(userResponse);
            saveUserSession(userResponse);
        }
        saveUserResponse(userResponse);
    }

    /**
     * 保存当前选择的学校信息
     */
    public static void applySchoolInfo(UserResponse userResponse) {
        // userResponse must not be null. Each field is copied from UserPrefs under a key of the
        // same name.
        userResponse.setSchoolId(UserPrefs.getString("schoolId"));
        userResponse.setUserSchoolId(UserPrefs.getString("userSchoolId"));
        userResponse.setUserRole(UserPrefs.getInt("userRole"));
        userResponse.setSchoolSymbol(UserPrefs.getString("schoolSymbol"));
        userResponse.setSchoolCategoryType(UserPrefs.getInt("schoolCategoryType"));
        userResponse.setSchoolName(UserPrefs.getString("schoolName"));
    }


    /**
     * 保存用户登录会话，包含用户token
     */
    public static void saveUserSession(UserResponse userResponse) {
        if (userResponse != null) {
            // The token reaches the session only for a non-null response, but the response is
            // cached either way, null included.
            saveAccessToken(userResponse.getAccessToken());
        }
        saveUserResponse(userResponse);
    }

    /**
     * 将登录返回的用户信息保存到缓存(非SP)
     */
    public static void saveUserResponse(UserResponse userResponse) {
        // Replaces whatever was cached under the "UserResponse" key before.
        put(UserResponse.class.getSimpleName(), userResponse);
    }

    /**
     * 从缓存中获取用户(非SP)
     */
    public static UserResponse getUserResponse() {
        Object obj = get(UserResponse.class.getSimpleName());
        // A new default object is returned when nothing is cached, and it is not stored, so
        // changes to it are lost unless saveUserResponse is called.
        return obj == null ? new UserResponse() : (UserResponse) obj;
    }

    /**
     * 从缓存中获取屏幕相关信息
     */
    public static ScreenMetrics getExtraInfo() {
        Object obj = get(ScreenMetrics.class.getSimpleName());
        // No code in this class puts a ScreenMetrics entry, so callers get a new default
        // ScreenMetrics unless someone else stored one.
        return obj == null ? new ScreenMetrics() : (ScreenMetrics) obj;
    }

    /**
     * 后台运营统计，登录用户统计
     */
    public static void trackLoginEvent(Activity activity) {
        // No event is sent for users who are not logged in, or whose school symbol equals
        // "testpx". getUserResponse is called again on each use.
        if (!getUserResponse().isLogined() || getUserResponse().getSchoolSymbol().equals("testpx")) {
            return;
        }

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("symbol", getUserResponse().getSchoolSymbol());
        properties.put("user_role", getUserResponse().getUserRole() + "");
        // Sends the event under the id from getLoginEventId, with label "login", count 1, and
        // properties symbol and user_role, the int role turned into a string.
        StatService.onEvent(activity, getLoginEventId(), "login", 1, properties);
    }

    private static String getLoginEventId() {
        return "qsjs_login";
    }

    /**
     * 更新用户邮箱
     */
    public static void updateEmail(String email) {
        UserResponse userResponse = getUserResponse();
        userResponse.setEmail(email);
        // Writing the object back matters: when nothing was cached, getUserResponse returned a new
        // object that would otherwise be dropped with the new email.
        saveUserResponse(userResponse);
    }

    /**
     * 更新用户手机号
     */
    public static void updatePhone(String phone) {
        UserResponse userResponse = getUserResponse();
        userResponse.setPhone(phone);
        // Same write-back as updateEmail, so the phone is kept even when the cache started empty.
        saveUserResponse(userResponse);
    }

    /**
     * 保存访问token
     */
    public static void saveAccessToken(String accessToken) {
        if (session == null) {
            // Creates the session on demand when a token arrives before onCreate has set it.
            session = new AppBootstrap(getInstance());
        }
        session.setAuthorization(accessToken);
    }

    /**
     * Kept for the life of the application, because the reader activity and the config callback
     * use them after initReader returns.
     */
    private ZLAndroidLibrary library;
    private ConfigShadow config;

    protected void initReader() {

        config = new ConfigShadow(this);
        new ZLAndroidImageManager();
        library = new ZLAndroidLibrary(this);

        // Gives the library to the reader activity through a static setter, so reader screens
        // opened later use this instance.
        FBReaderMainActivity.setMyLibrary(library);

        // The Runnable is passed to config.runOnConnect to run once the config connects, so the
        // temp-directory check reads stored option values.
        config.runOnConnect(new Runnable() {
            public void run() {
                // Acts only while the temp directory option is empty. The app's external cache
                // directory is tried first, then mainBookDirectory() + "/.FBReader".
                if ("".equals(Paths.TempDirectoryOption.getValue())) {
                    String path = getExternalCachePath();
                    if (path == null) {
                        path = Paths.mainBookDirectory() + "/.FBReader";
                    }
                    Paths.TempDirectoryOption.setValue(path);
                }
            }
        });
    }

    private String getExternalCachePath() {
        // getExternalCacheDir returns null when external storage is not available, and this method
        // then returns null.
        final File dir = getExternalCacheDir();
        if (dir != null) {
            dir.mkdirs();
            // The result of mkdirs is not checked; the directory is tested afterwards, so a path
            // is returned only if a directory really exists there.
            if (dir.exists() && dir.isDirectory()) {
                return dir.getPath();
            }
        }
        return null;
    }
}
