/*
 * Adds to BaseActivity the pieces shared by the app's screens: view binding, a toolbar with back
 * navigation and an optional action item, loading and alert dialogs, keyboard dismissal on taps
 * outside a focused EditText, and Tencent share result toasts. It also guards against launching
 * activities in rapid succession and provides the logout and school-selection flows. Both flows
 * wipe stored state and finish every activity on the shared stack; logout then opens the login
 * screen, while selection opens the main page that matches the school's category. onFirstResume
 * reports a login event and reruns AppInitializer each time the app returns to the foreground.
 */
package elearning.qsjs.common.framwork;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obrario.libcommon.titlebar.StatusBarUtil;
import com.kf5.sdk.system.utils.SPUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.response.SchoolResponse;
import elearning.bean.response.UserResponse;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.common.userbehavior.BehaviorTracker;
import elearning.qsjs.login.LoginActivity;
import elearning.utils.AppInitializer;
import elearning.utils.UserCache;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.ProgressDialog;
import elearning.utils.prefs.UserPrefs;
import elearning.utils.upload.UploadTaskManager;

import java.io.File;
import java.util.Stack;

public abstract class BasicActivity extends BaseActivity {
  protected Toolbar toolbar;

  protected TextView toolbarTitle;

  protected ProgressDialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding runs after super.onCreate has set the content view, and before initToolbar and
    // initViews, so subclasses can use bound fields there.
    ButterKnife.bind(this);
    initToolbar();
    initViews();
    StatusBarUtil.StatusBarDarkMode(this);
  }

  protected void logout() {
    UserPrefs.clearAll();
    App.saveUserResponse(null);
    SPUtils.clearSP();
    UploadTaskManager.drainAll();

    cancelNotifications();

    // The old stack is detached first, so the login activity, which pushes itself in its own
    // onCreate, lands in the new stack and is not finished with the rest.
    Stack<Activity> temp = activityStack;
    activityStack = new Stack<>();
    startActivity(new Intent(this, this.getLoginClass()));
    finishAll(temp);

    BehaviorTracker.getInstance().saveSessionId(0);
  }

  private void cancelNotifications() {
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

  protected Class<?> getLoginClass() {
    return LoginActivity.class;
  }

  protected void initToolbar() {
    // The layout from getLayoutId must contain toolbar and toolbar_title views, because both are
    // used without a null check.
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.toolbar_back);
    setToolbarBackground();

    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getTitleText());
    toolbarTitle.getPaint().setFakeBoldText(true);

    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  protected void initViews() {
  }

  /**
   * 设置Toolbar背景，由子类实现
   */
  protected void setToolbarBackground() {
  }

  @Override
  protected int getStatusBarColor() {
    return R.color.white;
  }

  protected void setNavigationIcon(int resId) {
    toolbar.setNavigationIcon(resId);
  }

  protected String getTitleText() {
    return null;
  }

  @Override
  protected void onFirstResume() {
    App.trackLoginEvent(this);
    AppInitializer.init(this);
  }

  protected void showAlert(String message) {
    DialogUtils.showMessage(this, message);
  }

  public ProgressDialog showLoading(String message) {
    return DialogUtils.showProgress(this, message);
  }

  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    final View v = getCurrentFocus();
    if (v != null) {
      imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private long lastStartTime = 0;

  @Override
  public void startActivity(Intent intent) {
    // A launch goes through only if more than 1000 ms have passed since the previous call. The
    // time is stored even when a launch is skipped, so calls at 0, 800 and 1600 ms start only the
    // first, since each gap is 800 ms. This also applies to installApk and openMainPage.
    long nowTime = System.currentTimeMillis();
    //防止连续快速点击
    if ((nowTime - lastStartTime) > 1000) {
      super.startActivity(intent);
    }
    //记录最后一次调用的时间
    lastStartTime = nowTime;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // QQ分享回调
    if (requestCode == 10104 || requestCode == 10103) {
      Tencent.onActivityResultData(requestCode, resultCode, intent, new IUiListener() {
        @Override
        public void onError(UiError uiError) {
          Toast.makeText(BasicActivity.this, "分享出错", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onComplete(Object o) {
          Toast.makeText(BasicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
          Toast.makeText(BasicActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  //////////Toolbar buttons interact////////////
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onNavigationBack();
    } else if (item.getItemId() == R.id.action_item) {
      onActionItemClick();
    }
    return true;
  }

  protected void onNavigationBack() {
    finish();
  }

  protected void onActionItemClick() {
  }

  ////////// End of Toolbar buttons interact////////////

  public static void resetActivityStack() {
    // Finishes every activity in the shared stack, including the caller when it is on it, and
    // clears the SPUtils store; unlike logout, it does not touch UserPrefs or the saved user.
    Stack<Activity> temp = activityStack;
    activityStack = new Stack<>();
    finishAll(temp);

    SPUtils.clearSP();
  }

  /**
   * 安装APK
   *
   * @param fileName apk文件路径
   */
  public void installApk(String fileName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(new File(fileName)),
        "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * The screen finishes after openMainPage even when the category matches no page.
   */
  protected void onSchoolSelected(SchoolResponse school) {
    saveSchoolInfo(school);
    openMainPage();
    finish();
  }

  /**
   * 根据学校类型进入对应的主页
   */
  private void openMainPage() {
    Intent intent = null;
    int schoolCategoryType = App.getUserResponse().getSchoolCategoryType();
    // Category 0 opens the training main page and 1 the degree one; any other value leaves intent
    // null, so nothing starts.
    switch (schoolCategoryType) {
      case 0:
        intent = new Intent(BasicActivity.this, TrainMainActivity.class);
        break;
      case 1:
        intent = new Intent(BasicActivity.this, DegreeMainActivity.class);
        break;
    }
    if (intent != null) {
      startActivity(intent);
    }
  }

  protected void saveSchoolInfo(SchoolResponse school) {
    // Copies the school's fields into the in-memory user, persists and reinitialises it, finishes
    // all stacked activities, mirrors the same fields into UserPrefs, then reports a login event.
    UserResponse userResponse = App.getUserResponse();
    userResponse.setSchoolId(school.getId());
    userResponse.setUserSchoolId(school.getSchoolUserId());
    userResponse.setUserRole(school.getUserRole());
    userResponse.setSchoolSymbol(school.getSchoolSymbol());
    userResponse.setSchoolCategoryType(school.getCategoryType());
    userResponse.setSchoolName(school.getSchoolName());
    App.saveUserResponse(userResponse);

    UserCache.saveUser(userResponse);
    AppInitializer.init(userResponse);

    resetActivityStack();

    UserPrefs.setString("schoolId", school.getId());
    UserPrefs.setString("userSchoolId", school.getSchoolUserId());
    UserPrefs.setInt("userRole", school.getUserRole());
    UserPrefs.setString("schoolSymbol", school.getSchoolSymbol());
    UserPrefs.setInt("schoolCategoryType", school.getCategoryType());
    UserPrefs.setString("schoolName", school.getSchoolName());

    App.trackLoginEvent(this);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      // On each press, a focused EditText loses the soft keyboard when the touch lands outside its
      // bounds; the event is still dispatched normally.
      if (isClickOutsideEditText(v, event)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(event);
    } else {
      // Other actions go to the window directly and fall back to onTouchEvent when no view
      // consumes them.
      if (getWindow().superDispatchTouchEvent(event)) {
        return true;
      }
      return onTouchEvent(event);
    }
  }

  public boolean isClickOutsideEditText(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] l = {0, 0};
      v.getLocationInWindow(l);
      int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
      // Bounds are strict. An EditText at window position (100, 200) sized 300 by 50 spans x 100
      // to 400 and y 200 to 250, so a tap at (50, 220) returns true, and a tap exactly at x 100
      // also counts as outside. A null or non-EditText view returns false.
      return !(event.getX() > left && event.getX() < right && event.getY() > top
          && event.getY() < bottom);
    }
    return false;
  }
}
