/*
 * Activity base that keeps a static stack of live activities, registers each with NetReceiver for
 * network-status callbacks, tints the status bar, and tracks both a per-activity pause state and
 * an app-wide first-resume flag. onCreate pushes the activity and onDestroy removes it, so the
 * stack holds activities that are created and not yet destroyed. The static initialized flag is
 * shared by all subclasses: the first onResume after it is cleared runs onFirstResume, and onStop
 * clears it again once the app process is no longer foreground, then calls onAppBackground. The
 * toast helpers check the paused flag, so no message appears from a paused screen.
 */
package elearning.qsjs.common.framwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.obrario.libcommon.netbroadcast.NetObsover;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.titlebar.SystemBarTintManager;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity implements NetObsover {
  /**
   * Shared by every activity; BasicActivity swaps it for a fresh stack before finishing the old
   * one.
   */
  public static Stack<Activity> activityStack = new Stack<>();

  public static boolean initialized = false;

  protected Context context;

  protected boolean paused = false;

  /**
   * 获得根视图资源Id
   */
  protected abstract int getLayoutId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;

    // Runs during super.onCreate and before initContentView, so the window flag and tint are set
    // before the layout is inflated; a subclass getStatusBarColor runs before that subclass's own
    // onCreate code.
    initStatusBar();
    NetReceiver.registerObsover(this);
    activityStack.push(this);
    paused = false;
    initContentView();
  }

  protected void initContentView() {
    setContentView(getLayoutId());
  }

  /**
   * 设置透明状态栏及其颜色
   */
  protected void initStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setTranslucentStatus(true);// 设置透明状态栏
      SystemBarTintManager tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
      tintManager.setStatusBarTintEnabled(true);// 启用状态栏着色
      tintManager.setStatusBarTintResource(getStatusBarColor());// 设置状态栏颜色资源
    }
  }

  @Override
  public void callbackNetStatus(int netStatus) {
    // Each network change reported by NetReceiver is shown as a toast of its status name, which is
    // suppressed while paused.
    showToast(NetReceiver.getNetStatusName(netStatus));

  }

  @TargetApi(19)
  protected void setTranslucentStatus(boolean isTranslucent) {
    Window win = getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    if (isTranslucent) {
      // OR sets the translucent-status bit, and AND with its complement clears it, leaving every
      // other window flag unchanged.
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    win.setAttributes(winParams);
  }

  /**
   * 设置状态栏颜色
   *
   * @return 状态栏颜色资源（默认白色）
   */
  protected int getStatusBarColor() {
    return R.color.white;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!initialized) {
      onFirstResume();
      initialized = true;
    }
    paused = false;
  }

  protected void onFirstResume() {
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    paused = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  protected void onStop() {
    // Checked before super.onStop; when no foreground process of this package is found, the next
    // resume of any activity runs onFirstResume again.
    if (!isAppInForeground()) {
      initialized = false;
      onAppBackground();
    }
    super.onStop();
  }

  protected void onAppBackground() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    activityStack.remove(this);
    NetReceiver.unregisterObsover(this);
  }

  /**
   * 程序是否在前台运行
   */
  public boolean isAppInForeground() {
    ActivityManager activityManager =
        (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    String packageName = getApplicationContext().getPackageName();

    List<ActivityManager.RunningAppProcessInfo> appProcesses =
        activityManager.getRunningAppProcesses();
    // A null process list counts as background; otherwise only a process named exactly as the
    // package and marked IMPORTANCE_FOREGROUND counts as foreground.
    if (appProcesses == null) {
      return false;
    }

    Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
    while (iterator.hasNext()) {
      ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
      if (appProcess.processName.equals(packageName)
          && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }

    return false;
  }

  protected static void finishAll(Stack<Activity> stack) {
    for (int i = 0; i < stack.size(); i++) {
      Activity activity = stack.get(i);
      activity.finish();
    }
  }

  /**
   * 显示一个Toast
   */
  protected void showToast(String msg) {
    if (!paused) {
      ToastUtil.toast(this, msg);
    }
  }

  protected void showToastRes(int resId) {
    if (!paused) {
      ToastUtil.toast(this, getString(resId));
    }
  }

  /**
   * 判断网络是否出错
   */
  public boolean isNetworkError() {
    return NetReceiver.isNetworkError(this);
  }

  /**
   * 判断当前是否是移动网络
   */
  public boolean isMobile() {
    return NetReceiver.isMobile(this);
  }

}
