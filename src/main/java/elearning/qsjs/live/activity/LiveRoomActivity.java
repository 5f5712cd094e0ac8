/*
 * Runs the full-screen room used both for live broadcasting and for local recording; the is_live
 * extra picks the mode. onCreate adds six fragments, each paired with a new presenter. While
 * resumed, the activity is subscribed to the LiveRoomStatusPublisher singleton and reacts in
 * onRoomStatusUpdate to status values from five enum types. It keeps the last toolbar state in the
 * status field and a streamingActive flag, and these decide what the back button, onResume, the
 * end view and the toolbar toggle do. Handler runnables keep the system UI hidden, and recording
 * mode also watches free storage.
 */
package elearning.qsjs.live.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrario.libcommon.utils.DisplayUtil;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.liblive.contract.LiveCameraPreviewContract;
import com.obrario.liblive.contract.LiveContentContract;
import com.obrario.liblive.contract.LivePaletteContract;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.contract.LiveToolbarContract;
import com.obrario.liblive.contract.UserResourceContract;
import com.obrario.liblive.fragment.LiveCameraPreviewFragment;
import com.obrario.liblive.fragment.LiveContentFragment;
import com.obrario.liblive.fragment.LivePaletteFragment;
import com.obrario.liblive.fragment.LiveSketchpadFragment;
import com.obrario.liblive.fragment.LiveToolbarFragment;
import com.obrario.liblive.fragment.UserResourceFragment;
import com.obrario.liblive.ui.RecordTipView;
import com.obrario.liblive.ui.ResourceTipView;
import com.obrario.liblive.ui.SwipeTipView;
import com.obrario.librecord.bean.RecordStatus;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import edu.www.qsjs.R;

import elearning.bean.request.RecordBean;
import elearning.qsjs.common.framwork.BaseActivity;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.StorageCheckObserver;
import elearning.qsjs.live.model.StorageCheckReceiver;
import elearning.qsjs.live.model.VideoCapture;
import elearning.qsjs.live.presenter.CameraPreviewPresenter;
import elearning.qsjs.live.presenter.ContentPresenter;
import elearning.qsjs.live.presenter.LiveToolbarPresenter;
import elearning.qsjs.live.presenter.PalettePresenter;
import elearning.qsjs.live.presenter.SketchpadPresenter;
import elearning.qsjs.live.presenter.UserResourcePresenter;
import elearning.utils.AlarmScheduler;
import elearning.utils.StorageUtil;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.ProgressDialog;
import elearning.utils.dialog.TextDialog;
import elearning.utils.prefs.GlobalPrefs;
import elearning.utils.prefs.UserPrefs;

import java.util.List;

/**
 * 直播/录制页面通用Activity.
 */
public class LiveRoomActivity extends BaseActivity implements LiveRoomStatusPublisher.RoomStatusCallback {
    /**
     * Container of the resource tip. When the tip first appears, its top margin is set to the
     * status bar height, plus a right margin in live mode.
     */
    @BindView(R.id.resource_tip_img_container)
    FrameLayout img_container;

    /**
     * Its top margin is toggled by setToolbarHidden: status bar height while hidden, zero while
     * shown.
     */
    @BindView(R.id.live_palette_frag)
    FrameLayout paletteFrag;
    /**
     * Parent whose children are reordered on CONTENT_FULL_SCREEN and CONTENT_SMALL_SCREEN so the
     * right fragment sits on top.
     */
    private RelativeLayout switcherLayout;
    /**
     * Read once in onCreate and used as a top margin whenever the status bar is not reserving its
     * own space.
     */
    private int statusBarHeight;
    /**
     * Receives the immersive system UI flags and also serves as the poster for every delayed
     * runnable in this class.
     */
    private RelativeLayout fullscreenContent;
    /**
     * Created with the activity, so it posts to the main thread; it carries only the hide and show
     * runnables for the system UI.
     */
    private final Handler handler = new Handler();
    private boolean uiHidden;
    @BindView(R.id.live_end_view)
    RelativeLayout liveEndView;
    @BindView(R.id.network_error_view)
    RelativeLayout networkErrorView;
    @BindView(R.id.live_end_tips)
    TextView liveEndTips;

    @BindView(R.id.record_tip_view)
    RecordTipView mRecordTipView;//录制提示
    @BindView(R.id.resource_tip_view)
    ResourceTipView mResourceTipView;//资源片头部提示

    @BindView(R.id.swipe_tip_view)
    SwipeTipView mSwipeTipView;//滑动提示

    /**
     * All dialogs but stopDialog are built once and reused; onPause dismisses whichever of the
     * five exist.
     */
    private TextDialog firstTipDialog;
    private TextDialog stopDialog;
    private TextDialog discardDialog;
    private TextDialog storageDialog;
    private TextDialog pauseDialog;
    /**
     * Replaced only when no loading dialog is showing and the recording has not finished merging.
     */
    protected ProgressDialog loadingDialog;

    /* 直播标识 */
    private boolean isLive = false;
    /* 录制恢复标识 */
    private boolean isRecordResume = false;
    /* 直播恢复标识 */
    private boolean isLiveResume = false;
    /* 当前是否正在推流 */
    private boolean streamingActive;
    /* 弹框是否展示标识 */
    private boolean startDialogShowing = false;
    /**
     * Next value shown by the countdown: it runs 3, 2, 1, then the start text at 0. It goes back
     * to 3 when the countdown finishes or onPause stops it.
     */
    private int countdownSeconds = 3;
    private TextView countdownView;
    private Unbinder unbinder;
    /**
     * Becomes true on the first merge or success RecordStatus and is never cleared. After that,
     * showMessageDialog opens nothing.
     */
    private boolean recordMerged;
    /**
     * Last toolbar state this activity acted on. Starting at STREAMING_STOP means a back press
     * before anything begins takes the plain exit branch of handleExit.
     */
    private LiveToolbarContract.Status status = LiveToolbarContract.Status.STREAMING_STOP;
    /* 录制界面全屏标识, 默认为全屏 */
    private boolean contentFullScreen = true;
    /**
     * Null if the intent lacks the extra; only LiveToolbarPresenter receives it.
     */
    private RecordBean recordBean;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The streaming environment is initialised before addFragments runs at the end of this
        // method.
        StreamingEnv.init(getApplicationContext());
        VideoCapture.cleanCache();
        unbinder = ButterKnife.bind(this);
        uiHidden = true;
        fullscreenContent = (RelativeLayout) findViewById(R.id.fullscreen_content);
        switcherLayout = (RelativeLayout) findViewById(R.id.switcher);
        // 三秒准备动画控件
        countdownView = (TextView) findViewById(R.id.item_countdown);
        // The publisher is a singleton that outlives this activity, so a discard choice left by an
        // earlier room is cleared here.
        LiveRoomStatusPublisher.getInstance().setDiscardRecord(false);
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        Intent intent = getIntent();
        if (intent != null) {
            recordBean = (RecordBean) intent.getSerializableExtra("record_bean");
            isLive = intent.getBooleanExtra("is_live", false);
            isRecordResume = intent.getBooleanExtra("is_record_resume", false);
            isLiveResume = intent.getBooleanExtra("is_live_resume", false);
            // The three mode flags are copied onto the publisher so other components can read them
            // without the intent.
            LiveRoomStatusPublisher.getInstance().setIsLive(isLive);
            LiveRoomStatusPublisher.getInstance().setRecordResume(isRecordResume);
            LiveRoomStatusPublisher.getInstance().setLiveResume(isLiveResume);
        }
        // Only recording watches storage. onDestroy still unregisters and cancels the alarm in
        // both modes.
        if (!isLive) {
            StorageCheckReceiver.registerObserver(storageObserver);
        }
        // Runs last, so recordBean is already read from the intent when LiveToolbarPresenter is
        // built.
        addFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showResourceTip();
        restorePauseState();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LiveRoomStatusPublisher.getInstance().subscribe(this);
        showPauseDialog();
        // Computed before resetStartDialogFlag clears the flag. Example: pausing mid-countdown
        // leaves status SHOW_START_DIALOG and startDialogShowing true, so countingDown is true.
        // startCountdown then raises the flag again, and the SHOW_START_DIALOG handler keeps
        // ignoring duplicates.
        boolean countingDown = status == LiveToolbarContract.Status.SHOW_START_DIALOG && startDialogShowing;
        resetStartDialogFlag();
        // A countdown stopped by onPause starts again from 3.
        if (countingDown) {
            startCountdown();
        }
    }

    /**
     * 重置开始弹框标识
     */
    private void resetStartDialogFlag() {
        if (status == LiveToolbarContract.Status.SHOW_START_DIALOG) {
            startDialogShowing = false;
        }
    }

    /**
     * After an explicit pause (not one caused by backgrounding), the activity stays inactive and
     * the publisher is told the toolbar is visible. This matches what onPause applied to the
     * window.
     */
    private void restorePauseState() {
        if (status == LiveToolbarContract.Status.STREAMING_PAUSE) {
            streamingActive = false;
            LiveRoomStatusPublisher.getInstance().setToolbarHide(false);
        }
    }

    /**
     * Acts only after onPause turned a running stream into STREAMING_PAUSE_WITH_LIFECYCLE. It asks
     * whether to end or continue the stream that backgrounding interrupted.
     */
    private void showPauseDialog() {
        if (status == LiveToolbarContract.Status.STREAMING_PAUSE_WITH_LIFECYCLE) {
            if (pauseDialog == null) {
                pauseDialog = new TextDialog(this, isLive ?
                        getString(R.string.live_pause) : getString(R.string.record_pause_dialog_title));
                pauseDialog.setListener(new DialogCallback() {
                    @Override
                    public void onCancel() {
                        // The cancel path publishes a stop, then shows the end view when live or
                        // the merge loading dialog when recording. The check skips all of this
                        // once the activity is finishing.
                        if (!isFinishing()) {
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(
                                    LiveToolbarContract.Status.STREAMING_STOP);
                            if (isLive) {
                                showLiveEnd(true);
                            } else {
                                showProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // A live stream cannot continue without network, so the pause is published
                        // instead. onRoomStatusUpdate then shows the network error view and stores
                        // STREAMING_PAUSE.
                        if (isLive && isNetworkError()) {
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
                        } else {
                            streamingActive = true;
                            // Status is set here directly because RESUME_FROM_PAUSE_DIALOG falls
                            // to the default branch of the publisher-status switch in
                            // onRoomStatusUpdate.
                            status = LiveToolbarContract.Status.STREAMING_RESUME;
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.RESUME_FROM_PAUSE_DIALOG);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        hideUiSoon();
                    }
                });
            }
            // Button labels follow the mode and are applied after each show, since the same dialog
            // instance is reused.
            String endBtn = isLive ? getString(R.string.live_end_btn) : getString(R.string.record_end_btn);
            String continueBtn = isLive ? getString(R.string.live_continue_btn) : getString(R.string.record_continue_btn);
            pauseDialog.show();
            pauseDialog.setButtons(endBtn,continueBtn);
        }
    }

    //展示资源片提示
    private void showResourceTip() {
        // Shown once per installation. The flag is cleared inside the delayed runnable, so it
        // stays set if that runnable never runs.
        if (GlobalPrefs.getFlag("is_show_resource_tip", true)) {//是否需要显示
            fullscreenContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalPrefs.setFlag("is_show_resource_tip", false);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_container.getLayoutParams();
                    if (isLive) {//直播页面适配
                        int rightMargin = (int) getResources().getDimension(R.dimen.dp_value_40);
                        // For live mode, the right margin is the dp_value_40 dimension; recording
                        // uses a zero right margin. Both modes use the status bar height on top.
                        layoutParams.setMargins(0, statusBarHeight, rightMargin, 0);
                    } else {
                        layoutParams.setMargins(0, statusBarHeight, 0, 0);
                    }
                    img_container.setLayoutParams(layoutParams);
                    mResourceTipView.setVisibility(View.VISIBLE);
                    mResourceTipView.showResourceAnim();
                }
            }, 300L);
        }
    }

    @Override
    protected void onPause() {
        // Dialogs are dismissed first; onResume rebuilds the pause dialog when needed.
        dismissDialogs();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 如果前台推流中, 退后台的暂停状态为streaming_pause_with_lifecycle(带生命周期) //
        if (LiveToolbarContract.Status.STREAMING_START == status || LiveToolbarContract.Status.STREAMING_RESUME == status) {
            status = LiveToolbarContract.Status.STREAMING_PAUSE_WITH_LIFECYCLE;
        }
        // 关闭流传输标识 //
        streamingActive = false;
        // 退后台时, 展示操作框 //
        setToolbarHidden(false);
        // Unsubscribing means no status updates reach this activity while it is not resumed.
        LiveRoomStatusPublisher.getInstance().unsubscribe(this);
        countdownView.clearAnimation();
        // A cancelled ViewPropertyAnimator skips its end action, so the countdown chain stops
        // here. The reset lets onResume restart it at 3.
        countdownView.animate().cancel();
        countdownSeconds = 3;
        countdownView.setVisibility(View.GONE);
        super.onPause();
    }

    /*** 关闭弹框 ***/
    private void dismissDialogs() {
        if (firstTipDialog != null) firstTipDialog.dismiss();
        if (stopDialog != null) stopDialog.dismiss();
        if (discardDialog != null) discardDialog.dismiss();
        if (storageDialog != null) storageDialog.dismiss();
        if (pauseDialog != null) pauseDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Undoes the storage registration and the STORAGE_CHECK alarm that recording mode may have
        // set up.
        StorageCheckReceiver.getInstance().unregisterObserver();
        AlarmScheduler.cancelAlarm(this, "STORAGE_CHECK");
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.lib_live_toolbar_bg));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_full;
    }

    /**
     * Adds the six fragments into their containers. initFragment skips any container that already
     * has a fragment.
     */
    private void addFragments() {
        initFragment(R.id.live_content_frag);
        initFragment(R.id.live_toolbar_frag);
        initFragment(R.id.live_camera_frag);
        initFragment(R.id.live_palette_frag);
        initFragment(R.id.user_resource_frag);
        initFragment(R.id.live_sketchpad_frag);
    }

    /***初始化frag***/
    private void initFragment(int id) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(id);
        if (fragment == null) {
            if (id == R.id.live_content_frag) {
                fragment = LiveContentFragment.newInstance();
                new ContentPresenter((LiveContentContract.View) fragment);
            } else if (id == R.id.live_toolbar_frag) {
                fragment = LiveToolbarFragment.newInstance();
                new LiveToolbarPresenter((LiveToolbarContract.View) fragment, recordBean);
            } else if (id == R.id.live_camera_frag) {
                fragment = LiveCameraPreviewFragment.newInstance();
                new CameraPreviewPresenter((LiveCameraPreviewContract.View) fragment);
            } else if (id == R.id.live_palette_frag) {
                fragment = LivePaletteFragment.newInstance();
                new PalettePresenter((LivePaletteContract.View) fragment);
            } else if (id == R.id.user_resource_frag) {
                fragment = UserResourceFragment.newInstance();
                new UserResourcePresenter((UserResourceContract.View) fragment);
            } else if (id == R.id.live_sketchpad_frag) {
                fragment = LiveSketchpadFragment.newInstance();
                new SketchpadPresenter((LiveSketchpadContract.View) fragment);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(id, fragment);
            // Allowing state loss lets the commit run even if the state has already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each touch pushes the hide back to three seconds from now. Returning false leaves the event
     * to the view's own handling.
     */
    private final View.OnTouchListener userTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSystemUiDelayed(3 * 1000); // 用户有操作，系统ui停留3秒
            return false;
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Hides immediately, then schedules another hide 600 ms later through the delayed path.
        super.onPostCreate(savedInstanceState);
        hideSystemUi();
        hideSystemUiDelayed(600);
    }

    /**
     * Hides the action bar, drops any pending request to show it, and applies the immersive flags
     * 300 ms later.
     */
    private void hideSystemUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        uiHidden = false;

        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300L);
    }


    /**
     * The pending hide is removed before posting, so only the latest delay counts. Touches every
     * second keep postponing it.
     */
    private void hideSystemUiDelayed(int millSec) {
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, millSec);
    }

    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            // These flags hide the navigation bar in sticky immersive mode. The status bar is
            // handled separately by the window fullscreen flag in setToolbarHidden.
            fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    private final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUi();
        }
    };

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Called when any dialog closes, to hide the system UI again 100 ms later.
     */
    public void hideUiSoon() {
        hideSystemUiDelayed(100);
    }

    @Override
    public void onRoomStatusUpdate(Object status) {
        if (status instanceof LiveToolbarContract.Status) {
            switch ((LiveToolbarContract.Status) status) {
                case STREAMING_START:
                    if (!isLive) {
                        // The storage alarm uses the same STORAGE_CHECK tag that onDestroy
                        // cancels, and only recording schedules it.
                        AlarmScheduler.scheduleAlarm(this, System.currentTimeMillis(), "STORAGE_CHECK", 15);
                    }
                    // The record tip stays until the item_know click clears this preference.
                    if (GlobalPrefs.getFlag("is_show_record_tip", true)) {
                        mRecordTipView.setVisibility(View.VISIBLE);
                    }
                    streamingActive = true;
                    this.status = LiveToolbarContract.Status.STREAMING_START;
                    break;
                case STREAMING_RESUME:
                    // Same rule as the pause dialog: a live resume without network is turned into
                    // a published pause.
                    if (isLive && isNetworkError()) {
                        LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
                    } else {
                        streamingActive = true;
                        this.status = LiveToolbarContract.Status.STREAMING_RESUME;
                    }
                    break;
                case STREAMING_PAUSE:
                    // The network error view appears only in live mode, since
                    // setNetworkErrorVisible ignores recording. The toolbar is shown whenever the
                    // stream pauses.
                    if (isNetworkError()) {
                        setNetworkErrorVisible(true);
                    }
                    streamingActive = false;
                    this.status = LiveToolbarContract.Status.STREAMING_PAUSE;
                    setToolbarHidden(false);
                    break;
                case STREAMING_STOP:
                    streamingActive = false;
                    this.status = LiveToolbarContract.Status.STREAMING_STOP;
                    break;
                case STREAMING_PAUSE_WITH_LIFECYCLE:
                    this.status = LiveToolbarContract.Status.STREAMING_PAUSE_WITH_LIFECYCLE;
                    streamingActive = false;
                    break;
                // Stored as plain STREAMING_RESUME, so onPause and handleExit treat it like any
                // other running state.
                case STREAMING_RESUME_WITH_LIFECYCLE:
                    streamingActive = true;
                    this.status = LiveToolbarContract.Status.STREAMING_RESUME;
                    break;
                case SHOW_START_DIALOG:
                    // Ignored while a countdown is already running. Live mode either publishes a
                    // stop because the network is down, or shows the first tip, whose confirm
                    // starts the countdown. Recording starts counting at once. Status is set after
                    // whichever branch ran.
                    if (!startDialogShowing) {
                        if (isLive) {
                            if (isNetworkError()) {
                                setNetworkErrorVisible(true);
                                LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_STOP);
                            } else {
                                showFirstTipDialog();
                            }
                        } else {
                            startCountdown();
                        }
                        this.status = LiveToolbarContract.Status.SHOW_START_DIALOG;
                    }
                    break;
                case SHOW_STOP_DIALOG:
                    showStopDialog();
                    break;
                case CONTENT_FULL_SCREEN:
                    // In full-screen content mode the camera fragment is raised above the others.
                    switcherLayout.bringChildToFront(findViewById(R.id.live_camera_frag));
                    contentFullScreen = true;
                    break;
                case CONTENT_SMALL_SCREEN:
                    contentFullScreen = false;
                    setToolbarHidden(false);
                    // In small-screen mode the content is raised, then the sketchpad above it, so
                    // the sketchpad ends up topmost and the toolbar is shown.
                    switcherLayout.bringChildToFront(findViewById(R.id.live_content_frag));
                    switcherLayout.bringChildToFront(findViewById(R.id.live_sketchpad_frag));
                    break;
                case EXIT_LIVE:
                    handleExit();
                    break;
                case HIDE_TOOLBAR:
                    setToolbarHidden(true);
                    break;
                default:
                    break;
            }
        } else if (status instanceof UserResourceContract.Status) {
            switch ((UserResourceContract.Status) status) {
                case RESOURCE_HIDE:
                    List<String> list = LiveRoomStatusPublisher.getInstance().getResources();
                    // The swipe hint appears only once, and only when more than one resource is
                    // loaded. With two resources it shows, clears its preference, and hands in
                    // slideCallBack.
                    if (!ListUtil.isEmpty(list)) {//在页面关闭时处理是否显示切换键
                        int size = list.size();
                        if (size > 1) {
                            if (GlobalPrefs.getFlag("is_show_swipe_tip", true)) {
                                GlobalPrefs.setFlag("is_show_swipe_tip", false);
                                mSwipeTipView.setVisibility(View.VISIBLE);
                                mSwipeTipView.setmCallBack(slideCallBack);
                                mSwipeTipView.showSwipeTip();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (status instanceof LiveRoomStatusPublisher.Status) {
            switch ((LiveRoomStatusPublisher.Status) status) {
                case SHOW_LIVE_RESUME_LOADING:
                    if (isNetworkError()) {
                        setNetworkErrorVisible(true);
                        dismissMessageDialog();
                    } else {
                        // After 5000 ms, RESUME_FROM_OFFLINE is published. The runnable does not
                        // check whether the loading dialog is still up.
                        showMessageDialog(getString(R.string.live_resume_dialog_message));
                        fullscreenContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.RESUME_FROM_OFFLINE);
                            }
                        }, 5000L);
                    }
                    break;
                case HIDE_LIVE_RESUME_LOADING:
                    dismissMessageDialog();
                    break;
                case SHOW_ERROR_MESSAGE:
                    // Resetting status to STREAMING_STOP means a later back press exits directly
                    // through the default branch. SHOW_TIP_MESSAGE below keeps the status.
                    this.status = LiveToolbarContract.Status.STREAMING_STOP;
                    showResourceTipMessage(LiveRoomStatusPublisher.getInstance().getErrorMessage());
                    break;
                case SHOW_TIP_MESSAGE:
                    showResourceTipMessage(LiveRoomStatusPublisher.getInstance().getErrorMessage());
                    break;
                default:
                    break;
            }
        } else if (status instanceof LiveSketchpadContract.Status) {//手绘板状态
            switch ((LiveSketchpadContract.Status) status) {
                case TOOLBAR_STATUS_CHANGE:
                    // 切换操作框时 //
                    if (streamingActive && contentFullScreen) {
                        if (LiveRoomStatusPublisher.getInstance().isToolbarHide()) {
                            setToolbarHidden(false);
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.ROOM_SHOW_TOOLBAR);
                        } else {
                            setToolbarHidden(true);
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.ROOM_HIDE_TOOLBAR);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (status instanceof RecordStatus) {
            switch ((RecordStatus) status) {
                case MERGE_COMPLETE:
                case MERGE_ERROR:
                case SUCCESS:
                    // Set before the 300 ms delay, so a loading dialog requested during that delay
                    // is not opened. Merge complete, merge error and success all end on the end
                    // view.
                    recordMerged = true;
                    // 延迟300ms关闭loading框并展示结束页 //
                    fullscreenContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissMessageDialog();
                            showLiveEnd(true);
                        }
                    }, 300L);
                    break;
                default:
                    break;
            }
        }
    }

    //结束录制时弹出loading框
    private void showProgressDialog() {
        showMessageDialog(getString(R.string.progress_dialog_message));
    }

    //展示页面忙提示
    protected void showMessageDialog(String message) {
        // 防止重复弹窗 //
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // 视频合并完成后不再弹窗 //
            if (!recordMerged) {
                loadingDialog = DialogUtils.showProgress(this, message);
            }
        }
    }

    //展示错误或提示信息
    private void showResourceTipMessage(String message) {
        showToast(message);
    }

    //隐藏页面忙提示
    protected void dismissMessageDialog() {
        // Does nothing when no loading dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showStopDialog() {
        // A new dialog is built on every call, unlike the other dialogs. The cancel path waits 300
        // ms, publishes a stop, then shows the end view when live or the merge loading dialog when
        // recording.
        String title = isLive ? getString(R.string.live_end_dialog_title) : getString(R.string.record_exit_title);
        stopDialog = new TextDialog(this, title);
        stopDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
                fullscreenContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_STOP);
                        if (isLive) {
                            showLiveEnd(true);
                        } else {
                            showProgressDialog();
                        }
                    }
                }, 300L);
            }

            @Override
            public void onDismiss() {
                hideUiSoon();
            }

        });
        String endBtn = isLive ? getString(R.string.live_end_btn) : getString(R.string.record_end_btn);
        String continueBtn = isLive ? getString(R.string.live_continue_btn) : getString(R.string.record_continue_btn);
        stopDialog.show();
        stopDialog.setButtons(endBtn,continueBtn);
        stopDialog.setRightTextColor(Color.parseColor("#0076FF"));
    }

    private void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new TextDialog(this, getString(R.string.record_drop_dialog_content));
            discardDialog.setListener(new DialogCallback() {
                @Override
                public void onCancel() {
                    // The discard flag is raised on the publisher before the stop is published,
                    // then the merge loading dialog is shown unless the activity is finishing.
                    LiveRoomStatusPublisher.getInstance().setDiscardRecord(true);
                    LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_STOP);

                    if (!isFinishing()) {
                        showProgressDialog();
                    }

                }

                @Override
                public void onDismiss() {
                    hideUiSoon();
                }

            });
        }
        discardDialog.show();
        discardDialog.setButtons(getString(R.string.record_discard),getString(R.string.record_continue_btn));
        discardDialog.setRightTextColor(Color.parseColor("#0076FF"));
    }

    private void showFirstTipDialog() {
        if (firstTipDialog == null) {
            // Shown only for live mode before starting. Only its right button text is set, and
            // confirming it starts the countdown.
            firstTipDialog = new TextDialog(this, getString(R.string.first_tip_dialog_title), getString(R.string.first_tip_dialog_content));
            firstTipDialog.setListener(new DialogCallback() {
                @Override
                public void onDismiss() {
                    hideUiSoon();
                }
                @Override
                public void onConfirm() {
                    startCountdown();
                }
            });
        }
        firstTipDialog.show();
        firstTipDialog.setRightText(getString(R.string.first_tip_positive_btn));
        firstTipDialog.setRightTextColor(Color.parseColor("#0076FF"));
    }

    private void showStoragePauseDialog() {
        if (storageDialog == null) {
            storageDialog = new TextDialog(this, getString(R.string.record_pause_dialog_title), getString(R.string.storage_warning));
            storageDialog.setListener(new DialogCallback() {
                @Override
                public void onCancel() {
                    // Ending from the storage dialog publishes a stop after 300 ms and goes
                    // straight to the end view.
                    fullscreenContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_STOP);
                            showLiveEnd(true);
                        }
                    }, 300L);
                }

                @Override
                public void onDismiss() {
                    hideUiSoon();
                }

                @Override
                public void onConfirm() {
                    // If hasEnoughStorage(150) passes, RESUME_FROM_STORAGE_CHECK is published and
                    // status becomes STREAMING_RESUME, both after 300 ms. Otherwise the same
                    // dialog is reopened after 1000 ms until enough is free or the user ends.
                    if (StorageUtil.hasEnoughStorage(150)) {
                        fullscreenContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.RESUME_FROM_STORAGE_CHECK);
                                status = LiveToolbarContract.Status.STREAMING_RESUME;
                            }
                        }, 300L);
                    } else {
                        fullscreenContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showStoragePauseDialog();
                            }
                        }, 1000L);
                    }
                }

            });
        }
        storageDialog.show();
        storageDialog.setButtons(getString(R.string.record_end_btn), getString(R.string.clean_and_continue));
        storageDialog.setRightTextColor(Color.parseColor("#0076FF"));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startCountdown() {
        // The flag is raised first, which blocks repeated SHOW_START_DIALOG handling.
        startDialogShowing = true;
        if (countdownView != null) {
            // Scale and alpha are reset because the previous step left the view at 1.5x and fully
            // transparent. Each step is one 1000 ms grow-and-fade.
            countdownView.setText(countdownSeconds > 0 ? String.valueOf(countdownSeconds) : getString(R.string.live_count_start));
            countdownView.setScaleX(1f);
            countdownView.setScaleY(1f);
            countdownView.setAlpha(1f);
            countdownView.setVisibility(View.VISIBLE);
            countdownView.animate()
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .alpha(0f)
                    .setDuration(1000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (countdownView != null) {
                                // End actions chain the steps: 3 is shown, then 2, then 1. At 0
                                // the start text is shown, and after its fade the counter resets
                                // to 3, the view hides and STREAMING_START is published. That
                                // makes four steps, about four seconds.
                                if (countdownSeconds > 0) {
                                    countdownSeconds--;
                                    startCountdown();
                                } else {
                                    countdownSeconds = 3;
                                    countdownView.setVisibility(View.GONE);
                                    LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_START);
                                }
                            }
                        }
                    }).start();
        }
    }

    private void handleExit() {
        // Chooses how to leave based on the last status. While running, live mode asks through the
        // stop dialog and recording through the discard dialog. Both paused states exit at once
        // when live, or stop the recording only and wait for the merge. Any other state exits and
        // finishes directly.
        switch (status) {
            case STREAMING_START:
            case STREAMING_RESUME:
                if (isLive) {
                    showStopDialog();
                } else {
                    showDiscardDialog();
                }
                break;
            case STREAMING_PAUSE:
            case STREAMING_PAUSE_WITH_LIFECYCLE:
                if (!isFinishing()) {
                    if (isLive) {
                        // The refresh preference is raised before leaving, together with
                        // record_refresh in the recording branch.
                        UserPrefs.setFlag("live_refresh", true);
                        LiveRoomStatusPublisher.getInstance().exitLiveRoom();
                        finish();
                    } else {
                        LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.RECORD_STOP_ONLY);
                        UserPrefs.setFlag("record_refresh", true);
                        showProgressDialog();
                    }
                }
                break;
            default:
                if (!isFinishing()) {
                    LiveRoomStatusPublisher.getInstance().exitLiveRoom();
                    finish();
                }
                break;
        }
    }

    /**
     * End-view text for recording: the pause text only when status is exactly STREAMING_PAUSE,
     * otherwise the end text.
     */
    private String getEndText() {
        String strEnd;
        switch (status) {
            case STREAMING_PAUSE:
                strEnd = getString(R.string.record_pause);
                break;
            default:
                strEnd = getString(R.string.record_end);
                break;
        }
        return strEnd;
    }

    /**
     * The first swipe on the hint publishes SLIDE_PAGE_UPDATE, then stops and hides the hint for
     * good.
     */
    private SwipeTipView.SlideCallBack slideCallBack = new SwipeTipView.SlideCallBack() {
        @Override
        public void onSlideUpdate() {
            LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.SLIDE_PAGE_UPDATE);
            mSwipeTipView.setAnimStop(true);
            mSwipeTipView.setVisibility(View.GONE);
        }
    };

    /**
     * 监听手机存储状态变化
     */
    private StorageCheckObserver storageObserver = new StorageCheckObserver() {
        @Override
        public void callbackStorageStatus(boolean storageStatus) {
            // Low storage during recording opens the storage dialog right away and publishes
            // STREAMING_PAUSE 300 ms later. A true status is ignored.
            if (!storageStatus && !isLive) {
                fullscreenContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
                    }
                }, 300L);
                showStoragePauseDialog();
            }
        }
    };

    @OnClick({R.id.live_end_finish, R.id.network_error_retry, R.id.network_error_finish, R.id.item_know, R.id.resource_tip_container, R.id.resource_item_img})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.live_end_finish:
            case R.id.network_error_finish:
                if (!isFinishing()) {
                    LiveRoomStatusPublisher.getInstance().exitLiveRoom();
                    // A recording left while explicitly paused also gets EXIT_AFTER_PAUSE, after
                    // exitLiveRoom and before the result is set and the activity finishes.
                    if (!isLive && status == LiveToolbarContract.Status.STREAMING_PAUSE) {
                        LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveRoomStatusPublisher.Status.EXIT_AFTER_PAUSE);
                    }
                    setResult(32);
                    finish();
                }
                break;
            case R.id.network_error_retry:
                // Retry only checks the network again and shows or hides the error view to match.
                setNetworkErrorVisible(isNetworkError());
                break;
            case R.id.item_know:
                mRecordTipView.setVisibility(View.GONE);
                GlobalPrefs.setFlag("is_show_record_tip", false);
                break;
            case R.id.resource_tip_container:
                // Tapping the tip container replays its animation. Tapping the image ends it,
                // hides the tip and publishes SHOW_REPOSITORY.
                mResourceTipView.showResourceAnim();
                break;
            case R.id.resource_item_img:
                mResourceTipView.endAnim();
                mResourceTipView.setVisibility(View.GONE);
                LiveRoomStatusPublisher.getInstance().updateRoomStatus(LiveToolbarContract.Status.SHOW_REPOSITORY);
                break;
            default:
                break;
        }
    }

    private void setNetworkErrorVisible(boolean visible) {
        // The network error view is only ever used in live mode.
        if (isLive) {
            networkErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setToolbarHidden(boolean hidden) {
        // Hiding sets the window to fullscreen and gives the palette a status-bar-height top
        // margin to fill the space; showing reverses both. The publisher's toolbar flag is updated
        // to match either way.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paletteFrag.getLayoutParams();
        if (hidden) {
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LiveRoomStatusPublisher.getInstance().setToolbarHide(true);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LiveRoomStatusPublisher.getInstance().setToolbarHide(false);
        }
        paletteFrag.setLayoutParams(layoutParams);
    }

    private void showLiveEnd(boolean visible) {
        // Showing the end view also hides the toolbar, resource, palette and camera fragments. The
        // content and sketchpad fragments stay as they are.
        liveEndTips.setText(isLive ? getString(R.string.live_end) : getEndText());
        liveEndView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fm.findFragmentById(R.id.live_toolbar_frag));
            transaction.hide(fm.findFragmentById(R.id.user_resource_frag));
            transaction.hide(fm.findFragmentById(R.id.live_palette_frag));
            transaction.hide(fm.findFragmentById(R.id.live_camera_frag));
            transaction.commitAllowingStateLoss();
        }
    }

}
