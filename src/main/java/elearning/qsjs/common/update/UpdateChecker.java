/*
 * Asks the server for version information and keeps the last answer in a singleton created on
 * first use. checkVersion runs the request on an IO thread and handles the result on the main
 * thread. A newer version gets a download task attached; otherwise the two stored prompt flags are
 * cleared. The single registered listener is then told the check finished. The static helpers
 * read, set and remove those two boolean keys in UserPrefs.
 */
package elearning.qsjs.common.update;

import io.reactivex.functions.Consumer;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import elearning.api.ElearningApiService;
import elearning.bean.response.VersionCheckResponse;
import elearning.utils.download.DownloadTaskManager;
import elearning.utils.prefs.UserPrefs;

/**
 * 版本升级检测
 */
public class UpdateChecker {

  /**
   * 检测完成回调
   */
  public interface UpdateCallback {

    void onCheckFinished();
  }

  private static UpdateChecker instance;

  private VersionCheckResponse versionInfo;

  private UpdateCallback listener;

  public static UpdateChecker getInstance() {
    if (instance == null) {
      instance = new UpdateChecker();
    }
    return instance;
  }

  public VersionCheckResponse getVersionInfo() {
    return versionInfo;
  }

  public void setListener(UpdateCallback listener) {
    this.listener = listener;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.onCheckFinished();
    }
  }

  public void checkVersion() {
    ServiceManager
        .getService(ElearningApiService.class)
        .getVersionCheck()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<JsonResult<VersionCheckResponse>>() {
          @Override
          public void accept(JsonResult<VersionCheckResponse> result) {
            // versionInfo is overwritten by each reply and may become null; the listener is still
            // notified in that case.
            versionInfo = result.getData();
            if (versionInfo != null) {
              if (versionInfo.hasNewVersion()) {
                versionInfo.setDownloadTask(
                    DownloadTaskManager.getInstance().createTask(
                        versionInfo.getLatestVersionUrl(), versionInfo.getApkPath()));
              } else {
                // With no newer version, both flags are removed, so they read false again for
                // whichever version is offered next.
                clearSettingActivityEntered();
                clearHintShown();
              }
            }
            notifyListener();
          }
        }, new Consumer<Throwable>() {
          // Failures are dropped without notifying the listener, so a failed check leaves the
          // previous versionInfo in place.
          @Override
          public void accept(Throwable throwable) {
            // do nothing
          }
        });
  }

  public static boolean isSettingActivityEntered() {
    return UserPrefs.getFlagOr("enter_setting_activity", false);
  }

  public static void setSettingActivityEntered() {
    UserPrefs.setFlag("enter_setting_activity", true);
  }

  public static void clearSettingActivityEntered() {
    UserPrefs.remove("enter_setting_activity");
  }

  public static boolean isHintShown() {
    return UserPrefs.getFlagOr("IS_SHOW_HINT", false);
  }

  public static void setHintShown() {
    UserPrefs.setFlag("IS_SHOW_HINT", true);
  }

  public static void clearHintShown() {
    UserPrefs.remove("IS_SHOW_HINT");
  }
}
