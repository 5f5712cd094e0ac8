/*
 * Sets up app-wide services when constructed: loads build configuration from a raw resource, opens
 * the Room database with its schema migrations, and initialises the HTTP layer with a token
 * interceptor and basic logging. Config is loaded first because the material base URL and
 * HttpManager both read AppBuildConfig's map. When the token interceptor reports an auth fault, a
 * dialog on the top activity sends the user back to login after clearing local state.
 * setAuthorization and setUserAgent add headers through that same interceptor.
 */
package elearning.qsjs;

import android.app.Activity;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase.Builder;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libbase.http.HttpManager;
import com.obrario.libbase.http.auth.AuthHandler;
import com.obrario.libbase.http.auth.TokenInterceptor;
import com.obrario.libcommon.download.DownloadUtil;
import com.obrario.libmaterial.MaterialManager;

import edu.www.qsjs.R;

import elearning.App;
import elearning.qsjs.common.AppDatabase;
import elearning.qsjs.common.framwork.BaseActivity;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.login.LoginActivity;
import elearning.utils.prefs.UserPrefs;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.dialog.TextDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AppBootstrap {
  private TokenInterceptor tokenInterceptor;

  public AppBootstrap(Context context) {
    InputStream is = null;
    try {
      is = context.getResources().openRawResource(R.raw.config);
      // Any failure reading or parsing the config is swallowed, so startup goes on with whatever
      // AppBuildConfig holds; the stream is closed in finally either way.
      AppBuildConfig.init(is);
    } catch (Exception e) {
      //读取config失败时忽略
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          //ignore
        }
      }
    }

    //初始化sqlite
    Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "qsjsdb");
    // Room picks the migrations needed from the installed version upward, e.g. from version 2 it
    // runs MIGRATION_2_3 and then MIGRATION_3_4 when the target is 4.
    DatabaseManager.init(
        builder
            .addMigrations(MIGRATION_1_2)
            .addMigrations(MIGRATION_2_3)
            .addMigrations(MIGRATION_3_4)
            .build());

    HttpLoggingInterceptor loggingInterceptor =
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    tokenInterceptor =
        new TokenInterceptor(
            new AuthHandler() {
              @Override
              public void onSuccess(Response response) {

              }

              @Override public void onFault(int errorCode, String errorMsg) {
                // The dialog goes on the last activity in BaseActivity's stack, taken as the one
                // on top; runOnUiThread hands the dialog work to the main thread, which showing a
                // dialog requires.
                final Activity activity =
                    BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1);
                if (activity != null) {
                  activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                      TextDialog dialog = new TextDialog(activity, "退出提醒",
                          App.getInstance().getResources().getString(R.string.relogin_tips));
                      dialog.setListener(new DialogCallback() {
                        @Override public void onConfirm() {
                          // Logout order: stop downloads, wipe stored user data, clear the
                          // activity stack, then open login, passing the current username as the
                          // name extra.
                          DownloadUtil.destory();
                          UserPrefs.clearAll();
                          BasicActivity.resetActivityStack();
                          Intent intent = new Intent(context, LoginActivity.class);
                          intent.putExtra("name", App.getUserResponse().getUsername());
                          activity.startActivity(intent);
                        }
                      });
                      dialog.show();
                      // Neither back nor an outside touch dismisses it, so confirm is the only way
                      // out. Set after show: the dialog's first show makes it cancelable.
                      dialog.setCancelable(false);
                      dialog.setCanceledOnTouchOutside(false);
                      dialog.setRightText("确定");
                    }
                  });
                }
              }
            });
    Map<String, String> configMap = AppBuildConfig.getConfigMap();
    // Both read the config map loaded above; url.svchome is passed as the material base URL.
    MaterialManager.initBaseUrl(configMap, AppBuildConfig.get("url.svchome"));
    HttpManager.init(configMap, tokenInterceptor, loggingInterceptor);
  }

  public void setAuthorization(String authorization) {
    // Null or empty authorization is sent as an empty string rather than skipped, unlike
    // setUserAgent.
    tokenInterceptor.addAddHeaders("Authorization-QS",
        TextUtils.isEmpty(authorization) ? "" : authorization);
  }

  public void setUserAgent(String userAgent) {
    // A null or empty agent adds nothing.
    if (!TextUtils.isEmpty(userAgent)) {
      tokenInterceptor.addAddHeaders("User-Agent", userAgent);
    }
  }

  /**
   * Rebuilds material to add uploadTokenTimestamp: create a table with the new schema, copy every
   * old column across, drop the old table and rename the new one. The new column is absent from
   * the INSERT, so existing rows get its default of 0.
   */
  static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("CREATE TABLE material_2 (localId INTEGER primary key autoincrement NOT NULL,"
          + "id INTEGER NOT NULL, "
          + "root TEXT,"
          + "localPath TEXT,"
          + "type INTEGER NOT NULL,"
          + "status INTEGER NOT NULL,"
          + "fileSuffix TEXT,"
          + "name TEXT,"
          + "url TEXT,"
          + "size INTEGER NOT NULL,"
          + "parentId INTEGER NOT NULL,"
          + "parentName TEXT,"
          + "createdTime INTEGER NOT NULL,"
          + "updatedTime INTEGER NOT NULL,"
          + "syncStatus INTEGER NOT NULL,"
          + "uploadTokenTimestamp INTEGER NOT NULL DEFAULT 0,"
          + "syncPercent INTEGER NOT NULL)");
      database.execSQL("INSERT INTO material_2 (localId, id, root,localPath,type,"
          + "status,fileSuffix,name,url,size,parentId,"
          + "parentName,createdTime,updatedTime,syncStatus,syncPercent) "
          + "SELECT localId, id, root,localPath,type,"
          + "status,fileSuffix,name,url,size,parentId,"
          + "parentName,createdTime,updatedTime,syncStatus,syncPercent "
          + "FROM material");
      database.execSQL("DROP TABLE material");
      database.execSQL("ALTER TABLE material_2 RENAME TO material");
    }
  };
  /**
   * Adds a nullable recordUrl column; existing video records read NULL for it.
   */
  static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE video_records ADD COLUMN recordUrl TEXT");
    }
  };
  /**
   * Drops the old courseware table without copying its rows, then creates courseware_item_local
   * keyed on id, userId and schoolId together, so one id can appear once per user and school.
   */
  static final Migration MIGRATION_3_4 = new Migration(3, 4) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
      db.execSQL("DROP TABLE courseware");
      db.execSQL("CREATE TABLE IF NOT EXISTS `courseware_item_local` (`id` INTEGER NOT NULL, "
          + "`schoolId` TEXT NOT NULL, "
          + "`userId` TEXT NOT NULL, "
          + "`name` TEXT, "
          + "`summary` TEXT, "
          + "`version` TEXT NOT NULL, "
          + "`coverImgUrl` TEXT, "
          + "`status` INTEGER NOT NULL, "
          + "`statusName` TEXT, "
          + "`createTime` INTEGER NOT NULL, "
          + "`updateTime` INTEGER NOT NULL, "
          + "`tocNodes` TEXT, "
          + "`changeStatus` INTEGER NOT NULL, "
          + "`uploadStatus` INTEGER NOT NULL, "
          + "`videoCacheBean` TEXT, "
          + "`fromApp` INTEGER NOT NULL, "
          + "`progress` INTEGER NOT NULL, "
          + "PRIMARY KEY(`id`, `userId`, `schoolId`))");
    }
  };
}
