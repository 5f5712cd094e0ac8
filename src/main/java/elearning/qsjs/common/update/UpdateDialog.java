/*
 * Shows the upgrade prompt for one VersionCheckResponse and drives the APK download from it. The
 * action button checks connectivity: on Wi-Fi the download starts at once, on mobile data only
 * after a confirmation, and with no network a toast is shown instead. Download progress is
 * forwarded as Messages to a Handler set by the caller, which can update the button through
 * setFunctionText, enableFunction and disableFunction. release stops the download and tears down
 * the dialog and handler, and it needs both a handler and a download task to be present.
 */
package elearning.qsjs.common.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.download.DownloadUtil;
import com.obrario.libcommon.download.IDownloadIndicator;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.bean.response.VersionCheckResponse;
import elearning.utils.dialog.ConfirmDialog;
import elearning.utils.dialog.DialogUtils;

/**
 * 应用升级对话框
 */
public class UpdateDialog {

  private Dialog dialog;

  private IDownloadIndicator downloadIndicator;

  private VersionCheckResponse versionInfo;

  private TextView functionView;

  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void show(Activity activity, VersionCheckResponse versionInfo) {
    this.versionInfo = versionInfo;
    // The dialog is built only once and hide() keeps it, so later calls just store the new
    // versionInfo without showing anything until release has nulled the dialog.
    if (dialog == null) {
      buildDialog(activity);
      dialog.show();
    }
  }

  private void buildDialog(final Activity activity) {
    View layout = LayoutInflater.from(activity).inflate(R.layout.update_view, null);

    TextView content = (TextView) layout.findViewById(R.id.update_content);
    content.setText(versionInfo.getLatestVersionDescription());

    functionView = (TextView) layout.findViewById(R.id.update_function);
    functionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isNetworkError(activity)) {
          ToastUtil.toast(activity, "当前无网络连接，请检查网络是否连接");
        } else {
          if (isMobile(activity)) {
            confirmMobileDownload(activity, "当前处于流量环境，是否继续下载更新？");
          } else if (isWifi(activity)) {
            startDownload();
          }
          // When the current version is still usable, the prompt is hidden right after the choice,
          // even while a mobile-data confirmation is pending; otherwise it stays up.
          if (versionInfo.isCurrentVersionAvailable()) {
            dialog.hide();
          }
        }
      }
    });

    ImageView closeBtn = (ImageView) layout.findViewById(R.id.close);
    // If the current version is no longer usable, the close button is gone and back presses or
    // outside taps cannot cancel, so the user cannot close the dialog.
    closeBtn.setVisibility(versionInfo.isCurrentVersionAvailable() ? View.VISIBLE : View.GONE);
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.hide();
      }
    });

    dialog = new Dialog(activity, R.style.bubble_dialog);
    dialog.setContentView(layout);
    dialog.setCancelable(versionInfo.isCurrentVersionAvailable());
    dialog.setCanceledOnTouchOutside(versionInfo.isCurrentVersionAvailable());

    adjustDialogWidth(activity);
  }

  protected void adjustDialogWidth(Activity activity) {
    Window window = dialog.getWindow();
    Display display = activity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Width is 70% of the display width, truncated: a 1080 px wide display gives 756 px.
    lp.width = (int) (display.getWidth() * 0.7);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
  }

  public void startDownload() {
    downloadIndicator = new IDownloadIndicator() {
      @Override
      public void onProgressChanged(DownloadIndicator indicator) {
        Message msg = new Message();
        msg.obj = indicator;
        // Progress updates are dropped while no handler is set.
        if (handler != null) {
          handler.sendMessage(msg);
        }
      }
    };
    DownloadUtil.getInstance("VERSION_UPDATE_DOWNLOAD_KEY")
        .downloadFile(versionInfo.getDownloadTask(), downloadIndicator);
  }

  public boolean isNetworkError(Activity activity) {
    return NetReceiver.isNetworkError(activity);
  }

  public boolean isMobile(Activity activity) {
    return NetReceiver.isMobile(activity);
  }

  public boolean isWifi(Activity activity) {
    return NetReceiver.isWifi(activity);
  }

  protected void confirmMobileDownload(final Activity activity, String message) {
    DialogUtils.showConfirm(activity, message, "确认", new ConfirmDialog.ConfirmCallback() {
      @Override
      public void onConfirm() {
        startDownload();
        ToastUtil.toast(activity, "当前正在使用流量下载...");
      }
    });
  }

  public void release() {
    DownloadUtil.getInstance("VERSION_UPDATE_DOWNLOAD_KEY")
        .stopDownload(versionInfo.getDownloadTask());
    DownloadUtil.getInstance("VERSION_UPDATE_DOWNLOAD_KEY")
        .removeIDownloadIndicators(versionInfo.getDownloadTask().key);
    // The dialog is nulled only when it is showing, so a hidden dialog survives release and show
    // will not rebuild it.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }

    functionView = null;

    handler.removeCallbacksAndMessages(null);
    handler = null;
  }

  public void setFunctionText(String text) {
    functionView.setText(text);
  }

  public void enableFunction() {
    functionView.setClickable(true);
  }

  public void disableFunction() {
    functionView.setClickable(false);
  }
}
