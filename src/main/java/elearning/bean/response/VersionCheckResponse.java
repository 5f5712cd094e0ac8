/*
 * Holds a server answer about the newest app version and decides what the update UI should do.
 * hasNewVersion compares the installed versionCode with latestVersion, and the recommended, forced
 * and hint checks combine that result with the server availability flag and with download state.
 * Download state comes from an attached DownloadTask plus the shared DownloadUtil keyed by
 * DOWNLOAD_KEY, so setDownloadTask must be called before hasDownload or the hint check. getApkPath
 * derives the local file location from the download URL.
 */
package elearning.bean.response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.download.DownloadUtil;

import elearning.App;
import elearning.qsjs.common.update.UpdateChecker;

/**
 * 版本检测
 */

public class VersionCheckResponse {
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static String DOWNLOAD_APK_FOLDER = Environment.getExternalStorageDirectory() + "/APK/";
    /**
     * Key for the shared DownloadUtil instance, so every caller using it sees the same download
     * queue.
     */
    public static final String DOWNLOAD_KEY = "VERSION_UPDATE_DOWNLOAD_KEY";
    //表id
    private int id;
    //应用名称
    private String appName;
    //包名
    private String packageName;
    //包号
    private String packageCode;
    //应用描述
    private String appDescription;
    //二维码地址
    private String qrCodeUrl;
    //应用类型
    private String appType;
    // 最新版本号
    private int latestVersion;
    // 最新的版本下载地址
    private String latestVersionUrl;
    // 最新的版本描述
    private String latestVersionDescription;
    // 指定版本是否可用（是否为强制升级
    private boolean currentVersionAvailable;

    private DownloadTask downloadTask;

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * 当前版本是否已经下载完成
     */
    public boolean hasDownload() {
        // Needs a DownloadTask set through setDownloadTask first.
        return downloadTask.hasDownload();
    }

    /**
     * 当前版本是否正在下载
     */
    public boolean isDownloading() {
        return DownloadUtil.getInstance(DOWNLOAD_KEY).isDownloading(downloadTask);
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersionUrl() {
        return latestVersionUrl;
    }

    public void setLatestVersionUrl(String latestVersionUrl) {
        this.latestVersionUrl = latestVersionUrl;
    }

    public String getLatestVersionDescription() {
        return latestVersionDescription;
    }

    public void setLatestVersionDescription(String latestVersionDescription) {
        this.latestVersionDescription = latestVersionDescription;
    }

    public boolean isCurrentVersionAvailable() {
        return currentVersionAvailable;
    }

    public void setCurrentVersionAvailable(boolean currentVersionAvailable) {
        this.currentVersionAvailable = currentVersionAvailable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    /**
     * 取得apk文件完整路径
     */
    public String getApkPath() {
        String downloadPath = "";

        if (!TextUtils.isEmpty(getLatestVersionUrl())) {
            // Keeps the text after the last slash; for example a URL ending in /files/app-2.apk
            // gives DOWNLOAD_APK_FOLDER + "app-2.apk". An empty or null URL leaves the empty
            // string.
            String apkName = getLatestVersionUrl().substring(getLatestVersionUrl().lastIndexOf("/") + 1);
            downloadPath = DOWNLOAD_APK_FOLDER + apkName;
        }
        return downloadPath;
    }

    /**
     * 当前版本是否是最新的
     *
     * @return true 不是最新的，需要更新 false 是最新的，不需要更新
     */
    public boolean hasNewVersion() {
        boolean hasVersion = false;
        try {
            Context context = App.getAppContext();
            PackageManager pm = context.getPackageManager();
            // Reads the installed package on every call, so each derived check below queries the
            // package manager again.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Installed 5 against latest 6 gives true; equal or higher installed codes give false.
            if (pi.versionCode < latestVersion) {
                hasVersion = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no update is reported.
            hasVersion = false;
        }
        return hasVersion;
    }

    /**
     * 新版本可用，但不是强制升级
     */
    public boolean isRecommendedVersion(){
        return hasNewVersion() && isCurrentVersionAvailable();
    }

    /**
     * 旧版本已经不可用，需要强制升级
     */
    public boolean isForcedVersion(){
        // Forced means a newer version exists and the server marks the installed one as no longer
        // available; with no newer version, neither this nor the recommended check is true.
        return hasNewVersion() && !isCurrentVersionAvailable();
    }

    /**
     * 判断是否显鼓励升级的红点
     */
    public boolean isShowVersionHint() {
        // The red dot shows only for a newer version that is neither downloading nor downloaded,
        // and only while the settings screen has not been entered.
        return hasNewVersion()
                && !isDownloading()
                && !hasDownload()
                && !UpdateChecker.isSettingActivityEntered();
    }
}
