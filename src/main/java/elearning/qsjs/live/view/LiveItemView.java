/*
 * One row in the date-grouped list, showing a live or recorded video; isWebResources chooses the
 * type. Web resources get the live layout with a status badge, and the rest get the recording
 * layout with an upload control. The constructor inflates the layout, paints the state in
 * updateView and wires the clicks, in that order. A tap on the row leads to resuming a live or
 * recording room, local playback, or network playback; live streams go through
 * checkLiveStatusListener, and openPlayer is the public entry that starts the live player.
 * Horizontal swipes are reported to the LiveItemListener together with the owning date view.
 */
package elearning.qsjs.live.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.request.RecordBean;
import elearning.qsjs.classlist.callback.LiveItemListener;
import elearning.qsjs.live.activity.LiveRoomActivity;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.live.listener.ItemClickListener;
import elearning.qsjs.live.listener.VideoSelectListener;
import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.model.VideoUtil;
import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.qsjs.qiniu.LiveActivity;
import elearning.qsjs.qiniu.PlaybackActivity;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.upload.UploadTaskManager;
import elearning.utils.view.recyclerview.MenuSwipeLayout;

import java.io.File;

public class LiveItemView extends LinearLayout {
    private BasicVideo video;//包含的数据信息
    private LiveItemListener itemClickListener;//条目点击事件监听
    private MenuSwipeLayout swipeLayout;//条目布局
    private RelativeLayout itemContainer;//条目布局容器
    private TextView nameText, courseText, statusText;//条目的名称、课程、状态
    private TextView deleteButton;//删除按钮
    private Activity activity;//条目依赖的Activity
    private ItemClickListener checkLiveStatusListener;
    private VideoSelectListener uploadStatusListener;//上传按钮点击回调
    private ImageView uploadStateIcon;//上传按钮图标
    private ImageView recordContinueIcon;//继续录播按钮图标
    private Animation uploadAnimation;//上传动画
    private ProgressBar uploadProgress;
    private ImageView liveContinueIcon;//继续直播按钮图标

    /**
     * Touch-down position, kept between intercept calls so the swipe distance can be measured.
     */
    private int downX, downY;
    private LiveDateView dateView;
    /**
     * Never reassigned here, so liveClickListener always opens the live room and
     * recordClickListener always opens the recording room.
     */
    private boolean liveFlag = true;//标记进入直播间还是录播间
    private OnClickListener liveClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            openLiveRoom(liveFlag);
        }
    };//继续直播按钮点击事件
    private OnClickListener recordClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            openLiveRoom(!liveFlag);
        }
    };//继续录播按钮点击事件

    public LiveItemView(LiveDateView dateView, BasicVideo video) {
        super(dateView.activity);
        this.dateView = dateView;
        this.activity = dateView.activity;
        this.video = video;
        initViews();
        updateView();
        setupListeners();
    }

    /**
     * initialize view
     */
    private void initViews() {
        // Web resources and local recordings use different layouts; the same ids are then looked
        // up in whichever one was inflated.
        LayoutInflater.from(getContext()).inflate(video.isWebResources() ? R.layout.live_item_view
                : R.layout.record_item_view, this);
        swipeLayout = (MenuSwipeLayout) findViewById(R.id.swipe_layout);
        itemContainer = (RelativeLayout) findViewById(R.id.live_item_container);
        nameText = (TextView) findViewById(R.id.live_video_name);
        courseText = (TextView) findViewById(R.id.live_class_course_name);
        statusText = (TextView) findViewById(R.id.live_status);
        deleteButton = (TextView) findViewById(R.id.delete);
        uploadProgress = (ProgressBar) findViewById(R.id.progress_bar);
        uploadStateIcon = (ImageView) findViewById(R.id.upload_state);
        recordContinueIcon = (ImageView) findViewById(R.id.record_continue_state);
        liveContinueIcon = (ImageView) findViewById(R.id.live_continue_state);
        uploadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.upload_anim);
    }

    /**
     * 设置条目点击事件
     */
    protected void setOnClickListener(LiveItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 更新UI,根据直播或者录播显示不同UI
     */
    protected void updateView() {
        // A blank name falls back to a generic label. The course line joins class and course with
        // a dash, so class A and course Math give A-Math.
        nameText.setText(TextUtils.isEmpty(video.getName()) ? "资源" : video.getName());
        courseText.setText(video.getClassName() + "-" + video.getCourseName());

        if (video.isWebResources()) {
            GradientDrawable statusBg = (GradientDrawable) statusText.getBackground();
            // Status 1 (live): the owner sees a resume icon, and anyone else sees a green live
            // badge with a one-pixel green stroke.
            if (isStatusLive()) {//当前处于直播状态
                if (isCurrentTeacher()) {//自己
                    statusText.setVisibility(GONE);
                    liveContinueIcon.setVisibility(VISIBLE);
                    liveContinueIcon.setOnClickListener(liveClickListener);
                } else {//不是自己的条目
                    statusText.setVisibility(VISIBLE);
                    statusText.setText("直播中");
                    liveContinueIcon.setVisibility(GONE);
                    statusText.setTextColor(getResources().getColor(R.color.live_green));
                    statusBg.setStroke(1, getResources().getColor(R.color.live_green));
                }
            } else if (isStatusTranscoding()) {//当前处于转码状态
                // isWaitingUpload always returns false, so the badge shows the transcoding text
                // and is drawn in orange.
                statusText.setText(isWaitingUpload() ? "待上传" : "正在转码");
                statusText.setTextColor(getResources().getColor(R.color.live_orange));
                statusBg.setStroke(1, getResources().getColor(R.color.live_orange));
            } else if (isStatusLiveEnded()) {//直播已结束
                if (!isCurrentTeacher()) {//不是我直播的
                    statusText.setVisibility(VISIBLE);
                    statusText.setText("直播中");
                    liveContinueIcon.setVisibility(GONE);
                    statusText.setTextColor(getResources().getColor(R.color.live_green));
                    statusBg.setStroke(1, getResources().getColor(R.color.live_green));
                } else {//我直播的
                    statusText.setVisibility(GONE);
                    liveContinueIcon.setVisibility(VISIBLE);
                    liveContinueIcon.setOnClickListener(liveClickListener);
                }
            } else {
                // Any other status hides the badge.
                statusText.setVisibility(GONE);
            }
        } else {//录播上传按钮
            // Record status 2 means recording is still running, so a resume-recording icon
            // replaces the upload control.
            if (2 == video.getRecordStatus()) {//录播中
                uploadStateIcon.setVisibility(View.GONE);
                recordContinueIcon.setVisibility(View.VISIBLE);
                recordContinueIcon.setOnClickListener(recordClickListener);
            } else {
                recordContinueIcon.setVisibility(View.GONE);
                updateUploadState();
                uploadStateIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upload tap checks the network first and then the local file; with no
                        // network, nothing else is checked.
                        if (NetReceiver.isNetworkError(activity)) {
                            showToast("当前无网络连接，请检查网络是否连接");
                        } else if (video != null && FileUtil.fileIsExists(video.getFilePath())) {
                            // 本地文件存在并且可用
                            if (getUploadUtil().isCurrentUploading(video) || getUploadUtil().isQueued(video)) {
                                getUploadUtil().finishTask(video);
                            } else {
                                uploadStatusListener.onVideoSelected(video);
                            }
                        } else {
                            // A missing file also removes the matching database record in the
                            // background.
                            showToast("文件不存在,请刷新确认后重试");
                            syncRecord();
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置上传条目点击事件回调
     */
    public void setUploadStatusListener(VideoSelectListener uploadStatusListener) {
        this.uploadStatusListener = uploadStatusListener;
    }

    public void setCheckLiveStatusListener(ItemClickListener checkLiveStatusListener) {
        this.checkLiveStatusListener = checkLiveStatusListener;
    }

    /**
     * 事件监听
     */
    private void setupListeners() {
        itemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner of a live or ended stream resumes the live room, a paused local
                // recording resumes the recording room, and everything else plays.
                if ((video.isLive() && isStatusLiveEnded() && isCurrentTeacher())
                        || (video.isLive() && isStatusLive() && isCurrentTeacher())) {
                    //如果是直播并且直播已结束并且是当前用户直播的,或者直播状态还是直播中且是当前用户直播的进入直播间
                    openLiveRoom(liveFlag);
                } else if (!video.isWebResources() && video.isPause()) {
                    //进入录播间
                    openLiveRoom(!liveFlag);
                } else {
                    play();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the listener is told, so the row is not left open
                // while the delete is handled.
                swipeLayout.reset();
                if (itemClickListener != null) {
                    itemClickListener.onVideoSelected(video);
                }
            }
        });

    }

    /**
     * 开启直播间或者录播间
     *
     * @param isLive 是否是直播
     */
    private void openLiveRoom(boolean isLive) {
        // The resume key depends on the mode: is_live_resume for live and is_record_resume for
        // recording. The video is converted to a record bean for the room.
        Intent intent = new Intent(getContext(), LiveRoomActivity.class);
        intent.putExtra("is_live", isLive);//是否进入直播
        intent.putExtra(isLive ? "is_live_resume" : "is_record_resume", true);//是否是恢复直播录播
        intent.putExtra("record_bean", VideoUtil.convertFromBasicVideo(video));//直播信息对象
        activity.startActivity(intent);
    }

    /**
     * 关闭删除按钮
     */
    public void closeMenu() {
        swipeLayout.reset();
    }

    /**
     * 打开删除按钮
     */
    public void openMenu() {
        swipeLayout.openMenu();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The value worked out in the move case only decides whether to notify the listener. For
        // single-pointer events the result is overwritten with the base class's decision, and with
        // two or more pointers the method returns true.
        boolean isIntercepted = true;
        boolean superIntercepted = super.onInterceptTouchEvent(ev);
        if (ev.getPointerCount() <= 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) (ev.getX() - downX);
                    int moveY = (int) (ev.getY() - downY);
                    // A move counts as a horizontal swipe when the x distance beats both the touch
                    // slop and the y distance. With slop 16, dx 30 and dy 10 triggers a
                    // notification; dx 30 and dy 40 does not.
                    isIntercepted = Math.abs(moveX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            && Math.abs(moveX) > Math.abs(moveY);
                    // 横向滑动时通知所在日期条目
                    if (isIntercepted && itemClickListener != null) {
                        itemClickListener.onDateItemSelected(dateView, LiveItemView.this);
                    }
                    break;
                default:
                    break;
            }
            isIntercepted = superIntercepted;
        }
        return isIntercepted;
    }

    /**
     * 播放视频
     */
    public void play() {
        // Video type 3 is a local file, either uploading or already uploaded; every other type is
        // fetched over the network.
        if (video.getVideoType() == 3) {//本地视频（上传中或上传完成）
            playLocalFile();
        } else {
            playWithNetworkCheck();
        }
    }

    /**
     * 播放本地文件
     */
    private void playLocalFile() {
        if (video == null) {
            showToast("文件不存在！");
            return;
        }

        // The path is built from the stored directory and the save name, so /rec/ and abc give
        // /rec/abc.mp4; the directory value must end with a separator.
        String path = video.getPath() + video.getSaveName() + ".mp4";
        File file = new File(path);
        if (!file.exists()) {
            showToast("文件不存在！");
            // The database work runs on its own thread, so this try block only covers starting
            // that thread.
            try {
                //本地视频不存在删除数据库该条记录
                syncRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openPlayback(path, false);
        }
    }

    /**
     * 数据库中删除该条录播数据
     */
    private void syncRecord() {
        // Database work runs on a new thread, off the UI thread. The record is found by the
        // video's creation time and then deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordDao dao = DatabaseManager.getDao(RecordDao.class);
                RecordBean recordBean = dao.findByCreatedTime(video.getCreatedTime());
                dao.delete(recordBean);
            }
        }).start();
    }

    /**
     * 播放网络视频检查网络
     */
    private void playWithNetworkCheck() {
        // No network shows a toast and Wi-Fi plays at once. Mobile data plays only when data use
        // is allowed in settings; otherwise a settings prompt opens.
        if (!NetReceiver.isNetworkError(activity)) {//网络可用
            if (NetReceiver.isWifi(activity)) {//当前网络类型为wifi
                playUrl();
            } else {//当前网络为流量
                if (!SettingsPreferences.getInstance(activity).isFlowAllowed()) {//未允许使用流量
                    DialogUtils.showSettingsPrompt(activity);
                } else {//允许使用流量
                    playUrl();
                }
            }
        } else {
            showToast("当前无网络连接，请检查网络是否连接");
        }
    }

    private void playUrl() {
        // A null video or an empty URL stops here with a toast.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            showToast("暂无资源，请稍后重试");
            return;
        }
        // Live streams do not open directly; the status check is handed to the listener.
        if (video.isLive()) {
            //网络可用，wifi或者允许使用流量
            checkLiveStatus();
        } else {
            openPlayback(video.getUrl(), true);
        }
    }

    /**
     * 检查直播状态(当前状态是否允许进入直播间）
     */
    private void checkLiveStatus() {
        // With no listener set, a tap on a live stream does nothing.
        if (checkLiveStatusListener != null) {
            checkLiveStatusListener.onItemClick(LiveItemView.this, video);
        }
    }

    /**
     * 播放直播或者录播
     */
    public void openPlayer() {
        // Statuses 1 and 2 open the live player, with URL, local id, id and name in a bundle.
        // Status 5 shows a failure toast, status 3 shows a wait toast, and any other status does
        // nothing.
        if (isStatusLive() || isStatusLiveEnded()) {//当前直播或者已结束
            Intent intent = new Intent(activity, LiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("videoUrl", video.getUrl());
            bundle.putInt("localId", video.getLocalId());
            bundle.putString("videoId", video.getId());
            bundle.putString("videoName", video.getName());
            intent.putExtra("video_bundle_tag", bundle);
            activity.startActivity(intent);
        } else {
            if (isStatusTranscodeFailed()) {
                showToast("转码失败");
            } else if (isStatusTranscoding() && !isWaitingUpload()) {
                showToast("转码大约需要5分钟，请稍后查看");
            }
        }
    }

    /**
     * 播放录播
     *
     * @param videoUrl url
     */
    private void openPlayback(String videoUrl, boolean isNetworkUrl) {
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoName", video.getName());
        intent.putExtra("contentId", video.getId());
        // isShare carries whether the address is a network URL; local playback passes false.
        intent.putExtra("isShare", isNetworkUrl);
        activity.startActivity(intent);
    }

    /**
     * 是否是正在直播
     */
    private boolean isStatusLive() {
        // Status is compared as a string: 1 is live, 2 ended, 3 transcoding and 5 transcode
        // failed. A null or empty status matches none of them.
        return !TextUtils.isEmpty(video.getStatus())
                && video.getStatus().equals("1");
    }

    /**
     * 直播是否结束
     */
    private boolean isStatusLiveEnded() {
        return !TextUtils.isEmpty(video.getStatus())
                && video.getStatus().equals("2");
    }

    /**
     * 是否正在转码
     */
    private boolean isStatusTranscoding() {
        return !TextUtils.isEmpty(video.getStatus())
                && video.getStatus().equals("3");
    }

    private boolean isStatusTranscodeFailed() {
        return !TextUtils.isEmpty(video.getStatus())
                && video.getStatus().equals("5");
    }

    /**
     * 判断直播条目是否由当前用户直播的
     */
    public boolean isCurrentTeacher() {
        // The teacher id is turned into text before the comparison, so teacher id 42 matches a
        // school id of "42". An empty school id never matches.
        return !TextUtils.isEmpty(App.getUserResponse().getUserSchoolId()) && App.getUserResponse().getUserSchoolId().equals(video.getTeacherId() + "");
    }

    private boolean isWaitingUpload() {
        return false;
    }

    private UploadTaskManager getUploadUtil() {
        // Each call looks up the upload manager by the local-recording queue key.
        return UploadTaskManager.getInstance("QSJS_KEY_QUEUE_UPLOAD_LOCAL_RECORD");
    }

    private void updateUploadState() {
        // The order of checks matters. A running upload wins over any stored status, and the
        // stored paused (5), failed (3) and done (1) codes win over the queue check. For example,
        // a queued video with status 3 shows as failed.
        if (getUploadUtil().isCurrentUploading(video)) {//当前正在上传
            showUploading();
        } else if (video.getUploadStatus() == 5) {//上传暂停
            showUploadPaused();
        } else if (video.getUploadStatus() == 3) {//上传失败
            showUploadFailed();
        } else if (video.getUploadStatus() == 1) {//上传完成
            hideUploadState();
        } else if (getUploadUtil().isQueued(video)) {//上传等待中
            showUploadWaiting();
        } else {
            showUploadIdle();
        }
    }

    private void showUploadIdle() {
        uploadProgress.setVisibility(GONE);
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setImageResource(R.drawable.btn_upload);
    }

    private void showUploadWaiting() {
        uploadProgress.setVisibility(GONE);
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setVisibility(VISIBLE);
        uploadStateIcon.setImageResource(R.drawable.btn_wait);
    }

    /**
     * The progress bar takes the video's stored progress value. The animation is cleared first so
     * it starts again from the beginning.
     */
    private void showUploading() {
        uploadProgress.setVisibility(VISIBLE);
        uploadProgress.setProgress(video.getProgress());
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setVisibility(VISIBLE);
        uploadStateIcon.setImageResource(R.drawable.btn_upload);
        uploadStateIcon.startAnimation(uploadAnimation);
    }

    private void showUploadPaused() {
        uploadProgress.setVisibility(VISIBLE);
        uploadProgress.setProgress(video.getProgress());
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setVisibility(VISIBLE);
        uploadStateIcon.setImageResource(R.drawable.btn_pause);
    }

    private void showUploadFailed() {
        uploadProgress.setVisibility(GONE);
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setVisibility(VISIBLE);
        uploadStateIcon.setImageResource(R.drawable.btn_failure);
    }

    private void hideUploadState() {
        uploadProgress.setVisibility(GONE);
        uploadStateIcon.clearAnimation();
        uploadStateIcon.setVisibility(GONE);
    }

    private void showToast(String message) {
        ToastUtil.toast(activity, message);
    }
}
