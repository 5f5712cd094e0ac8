/*
 * Shows a full-screen splash image with a two-second zoom animation, then routes the user to the
 * next screen and closes itself. onCreate builds a LaunchFlow whose start method stores screen
 * metrics in App, refreshes the cached user, uploads crash logs, shows the splash and schedules a
 * delayed message. The handler's message triggers enterNextPage, which picks the target activity
 * from the login state, the launch intent and the school category. The back key is swallowed while
 * the splash is up, and onDestroy clears pending messages so routing cannot fire after the
 * activity is gone.
 */
package elearning.qsjs.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import edu.www.qsjs.R;

import elearning.App;
import elearning.qsjs.DegreeMainActivity;
import elearning.qsjs.TrainMainActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.fodder.activity.FodderLibraryActivity;
import elearning.utils.crash.CrashHandler;
import elearning.utils.display.ScreenMetrics;

import java.util.Date;

public class LaunchingActivity extends FragmentActivity {

    private LaunchFlow flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flow = new LaunchFlow();
        flow.start();
    }

    /**
     * Returning true for KEYCODE_BACK consumes the press, so the splash cannot be left before
     * routing; every other key keeps its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不允许退出
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (flow != null) {
            // Drops the pending routing message; without this, enterNextPage could still start an
            // activity and call finish after the activity was destroyed.
            flow.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private class LaunchFlow {

        public long startTime = 0;

        public RelativeLayout splashLayout;

        /**
         * Any message, whatever its what or obj, leads to enterNextPage; scheduleEnter posts the
         * only one.
         */
        private Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                enterNextPage();
            }
        };

        public LaunchFlow() {
        }

        public void start() {

            // Registers the screen metrics in App under the class's simple name, which is the key
            // other code must use to read them back.
            App.put(ScreenMetrics.class.getSimpleName(), new ScreenMetrics(LaunchingActivity.this));

            // Must run before routing, because enterNextPage reads App.getUserResponse to decide
            // whether the user is logged in.
            App.refreshUserInfo();

            CrashHandler.uploadLogs();

            showSplash();
            scheduleEnter();
        }

        private void showSplash() {
            // A failure while creating the layout is printed and not rethrown, so start continues
            // on to the content view and scheduling.
            try {
                createSplashLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LaunchingActivity.this.setContentView(splashLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Animation zoomAnimation = AnimationUtils.loadAnimation(LaunchingActivity.this,
                    R.anim.launch_zoom);
            zoomAnimation.setDuration(2 * 1000);
            splashLayout.setAnimation(zoomAnimation);
            // Marks when the splash went up; scheduleEnter measures against this to keep the
            // splash on screen for two seconds in total.
            startTime = new Date().getTime();
        }

        protected void createSplashLayout() {
            splashLayout = new RelativeLayout(LaunchingActivity.this);
            splashLayout.setBackgroundResource(R.drawable.launching);
        }

        private void scheduleEnter() {
            long elapsedTime = (int) (new Date().getTime() - startTime);
            // Pads the wait up to two seconds: an elapsed time of 300 ms gives a delay of 1700 ms,
            // while anything over 2000 ms gives 0, so the message is sent at once.
            long delay = elapsedTime > 2 * 1000 ? 0 : 2 * 1000 - elapsedTime;
            handler.sendEmptyMessageDelayed(0, delay);
        }

        public void enterNextPage() {

            // The version check is started before the splash is left, whatever the destination.
            checkForUpdate();

            Intent intent = new Intent();

            if (App.getUserResponse().isLogined()) { // 已登录

                // A logged-in user who opened the app through a VIEW intent carrying a URI goes to
                // the material library, with the URI's path as an extra, instead of the main
                // screen.
                if (Intent.ACTION_VIEW.equals(LaunchingActivity.this.getIntent().getAction())
                        && null != LaunchingActivity.this.getIntent().getData()) {

                    Uri uri = LaunchingActivity.this.getIntent().getData();
                    if (null != uri) {
                        intent = new Intent(LaunchingActivity.this, FodderLibraryActivity.class);
                        intent.putExtra("third_app_odder_path", uri.getPath());
                    }
                } else {

                    // Category 0 opens the training home and 1 the degree home; any other value
                    // leaves the empty Intent created above.
                    switch (App.getUserResponse().getSchoolCategoryType()) {
                        case 0:
                            intent = new Intent(LaunchingActivity.this, TrainMainActivity.class);
                            break;
                        case 1:
                            intent = new Intent(LaunchingActivity.this, DegreeMainActivity.class);
                            break;
                    }
                }
                App.trackLoginEvent(LaunchingActivity.this);

            } else {
                // A user who is not logged in goes to the login screen, regardless of the launch
                // intent.
                intent = new Intent(LaunchingActivity.this, LoginActivity.class);
            }

            LaunchingActivity.this.startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            LaunchingActivity.this.finish();
        }

        private void checkForUpdate() {
            UpdateChecker.getInstance().checkVersion();
        }
    }
}
