/*
 * A settings screen that shows the app version, two preference switches saved through
 * SettingsPreferences, the update state and a logout action. fetchVersionInfo reads cached version
 * info from the UpdateChecker singleton on create and on every resume. updateVersionState turns
 * that info into the text, colour and clickability of update_tv. Tapping update_tv runs update(),
 * which installs, checks or downloads. Download progress arrives on downloadHandler through an
 * UpdateDialog, which cancelNotifications creates; it must run before downloader.show.
 */
package elearning.qsjs.mine.setting;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.download.DownloadUtil;
import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.bean.response.VersionCheckResponse;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.common.update.UpdateDialog;
import elearning.utils.dialog.DialogBuilder;

public class SettingsActivity extends BasicActivity {

    @BindView(R.id.version_tv)
    TextView versionTv;

    @BindView(R.id.update_tv)
    TextView updateVersionTv;

    @BindView(R.id.flow_setting__switchBtn)
    protected SwitchButton flowSettingBtn;

    @BindView(R.id.sync_fodder_switch)
    protected SwitchButton syncFodderBtn;


    private VersionCheckResponse versionInfo;
    private UpdateDialog downloader;
    private DialogBuilder logoutDialog;

    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            DownloadIndicator is = (DownloadIndicator) msg.obj;

            switch (is.state) {
                case DOWNLOADING:
                    setUpdateVersionText(is.task.getProgress() + "%", false);
                    break;

                case ERROR:
                    showToast("下载失败，请重试");
                    setUpdateVersionText("有新版本可用", true);
                    break;

                case FINISHED:
                    setUpdateVersionText("下载完成，点击安装", true);
                    installApk(is.task.filePath);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because initSettingsView writes to the injected views.
        ButterKnife.bind(this);

        initSettingsView();
        bindSwitchListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }


    @Override
    protected String getTitleText() {
        return "设置";
    }

    private void initSettingsView() {
        // If the package lookup throws, the version text is left empty.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            // ignored
        }

        versionTv.setText(versionName);

        //流量设置
        flowSettingBtn.setChecked(SettingsPreferences.getInstance(this).isFlowAllowed());
        //素材setting
        syncFodderBtn.setChecked(SettingsPreferences.getInstance(this).isFodderSyncEnabled());

        fetchVersionInfo();
    }

    private void fetchVersionInfo() {
        // Marks the settings screen as entered and clears the shown-hint flag in UpdateChecker
        // before the cached info is read.
        UpdateChecker.setSettingActivityEntered();
        UpdateChecker.clearHintShown();
        versionInfo = UpdateChecker.getInstance().getVersionInfo();
        updateVersionState();
    }

    /**
     * Checks run in this order: no info (clickable, offers a check), then no new version (not
     * clickable), then a forced version (logs out), then a recommended version split into
     * downloading, downloaded or available. A new version that is neither forced nor recommended
     * leaves the text unchanged.
     */
    private void updateVersionState() {
        if (versionInfo == null) {
            setUpdateVersionText("点击检测新版本", true);
            return;
        }

        if (!versionInfo.hasNewVersion()) {
            setUpdateVersionText("已是最新版本", false);
            return;
        }

        if (versionInfo.isForcedVersion()) {
            logout();
        } else if (versionInfo.isRecommendedVersion()) {
            if (versionInfo.isDownloading()) {
                // Gives the screen a fresh UpdateDialog wired to downloadHandler before it shows
                // the progress of the running download.
                cancelNotifications();
                setUpdateVersionText(versionInfo.getDownloadTask().getProgress() + "%", false);
                return;
            }

            if (versionInfo.hasDownload()) {
                setUpdateVersionText("下载完成，点击安装", true);
                return;
            }

            setUpdateVersionText("有新版本可用", true);
        }
    }

    /**
     * Clickable text uses the title colour and non-clickable text is grey; clickability also
     * decides whether update() can be triggered.
     */
    private void setUpdateVersionText(String text, boolean clickable) {
        this.updateVersionTv.setText(text);
        this.updateVersionTv.setTextColor(clickable ?
            getResources().getColor(R.color.title_color) : getResources().getColor(R.color.setting_item_txt_gray)
        );
        this.updateVersionTv.setClickable(clickable);
    }

    private void bindSwitchListeners() {
        this.flowSettingBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsActivity.this.flowSettingBtn.setChecked(isChecked);
                SettingsPreferences.getInstance(SettingsActivity.this).setFlowAllowed(isChecked);

                //流量下载处理
                if (!isChecked && isMobile() && DownloadUtil.hasDownloadIndicator()) {
                    // Reached only when mobile-data use was just switched off, the device is on a
                    // mobile network and a download is tracked; then all downloads are stopped.
                    DownloadUtil.stop();
                    showToast("所有的下载已全部停止");
                }
            }
        });

        this.syncFodderBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsActivity.this.syncFodderBtn.setChecked(isChecked);
                SettingsPreferences.getInstance(SettingsActivity.this).setFodderSyncEnabled(isChecked);
            }
        });
    }


    @OnClick(R.id.update_tv)
    public void update() {
        // A finished download is installed even when offline. Otherwise a network error only shows
        // a toast, missing info starts a version check, and known info opens the download dialog.
        if (versionInfo != null && versionInfo.hasDownload()) {
            installApk(versionInfo.getApkPath());
        } else if (isNetworkError()) {
            showToast("网络错误，请确认网络连接后重试");
        } else if (versionInfo == null) {
            UpdateChecker.getInstance().setListener(versionCheckListener);
            UpdateChecker.getInstance().checkVersion();
        } else {
            cancelNotifications();
            downloader.show(this, versionInfo);
        }
    }

    /**
     * Re-reads the version info after a check. Missing info and a forced version each show a toast
     * first, and then updateVersionState renders the state; for a forced version this logs out.
     */
    private UpdateChecker.UpdateCallback versionCheckListener = new UpdateChecker.UpdateCallback() {
        @Override
        public void onCheckFinished() {
            versionInfo = UpdateChecker.getInstance().getVersionInfo();

            if (versionInfo == null) {
                showToast("未检测到新版本");
            } else if (versionInfo.isForcedVersion()) {
                showToast("当前版本不可用，需要升级至最新版本");
            }

            updateVersionState();
        }
    };

    @OnClick(R.id.logout)
    public void loginOut() {
        // The dialog cannot be dismissed by back or outside touches; its added button logs out.
        logoutDialog =
            new DialogBuilder(this)
                .enableDefaults()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addButton("退出登录", DialogBuilder.DialogColor.Blue, new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        logout();
                    }
                });
        logoutDialog.show();
    }

    /**
     * Replaces any earlier downloader with a new UpdateDialog whose progress messages go to
     * downloadHandler.
     */
    public void cancelNotifications() {
        downloader = new UpdateDialog();
        downloader.setHandler(downloadHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchVersionInfo();
    }

    @Override
    public void finish() {
        // Dismisses an open logout dialog so it does not outlive the activity window.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloader exists only if cancelNotifications ran, hence the null check.
        if (downloader != null) {
            downloader.release();
        }
    }

}
