/*
 * A fragment that plays a live stream in a PLVideoTextureView and replaces it with a status panel
 * when something goes wrong. getClassName reads the stream details from the fragment arguments
 * once and starts playback. It runs on view creation, on resume, after a network recovery and when
 * the stream is reported live. A player error calls trackPageStart, which asks the API for the
 * channel status; onLiveStatus then shows a network error, an interrupted panel with a retry 2000
 * ms later, an ended panel, or restarts playback. The fragment registers as a network observer in
 * onCreate, and releaseVideo must be called to unregister it. The state field records the last
 * panel shown, and onResume and callbackNetStatus read it.
 */
package elearning.qsjs.qiniu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.netbroadcast.NetObsover;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.thread.ThreadProvider;
import com.obrario.libcommon.thread.WorkerTask;
import com.obrario.libcommon.utils.CustomURLEncode;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.response.LiveChannalStatusResponse;
import elearning.qsjs.common.framwork.AopFragment;
import elearning.qsjs.live.model.TeachScheduleCollection;
import elearning.utils.prefs.UserPrefs;

/***
 *
 * 功能用户体验设计
 * 播放界面分为几种区域
 * 1.播放出错按钮，提示播放出错，请稍后再试，默认隐藏 2.无提示按钮
 * 2.网络错误，无提示按钮
 * 3.直播结束，返回首页
 * 4.直播中断，不跳转
 *
 * */

public class PlayLiveFragment extends AopFragment implements NetObsover, PLMediaPlayer.OnErrorListener {
    @BindView(R.id.coverView)
    public ImageView mCoverViewr;
    @BindView(R.id.vitamio_parent)
    RelativeLayout mVideoViewParent;
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.back_icon)
    ImageView mBack;
    @BindView(R.id.name)
    TextView mVideoName;
    @BindView(R.id.error_container)
    LinearLayout mErrorContainer;
    @BindView(R.id.icon)
    ImageView mErrorIcon;
    @BindView(R.id.error_content)
    TextView mErrorText;
    @BindView(R.id.btn)
    TextView mErrorBtn;
    @BindView(R.id.video_loading_container)
    LinearLayout mLoadingContainer;
    @BindView(R.id.videoView)
    PLVideoTextureView mVideoView;
    /**
     * The initial NETERROR state has no effect until the error panel is visible. callbackNetStatus
     * checks both the state and the panel.
     */
    private ViewState state = ViewState.NETERROR;
    private String videoUrl;
    private String videoId, videoName;
    private LiveChannalStatusResponse liveStatus;
    /**
     * This is -1 when the arguments carry no localId.
     */
    private int localId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册网络状态广播
        NetReceiver.registerObsover(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mVideoView.setOnErrorListener(this);
        getClassName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the live stream has ended, resuming does not restart playback.
        if (state != ViewState.END) {
            if (!TextUtils.isEmpty(videoUrl)) {
                //存在url继续播放
                getClassName();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play_view;
    }

    //获取videoUrl
    public void getClassName() {

        // The arguments are read only while no URL is known, and getArguments() must be non-null
        // then. The URL is encoded before use.
        if (TextUtils.isEmpty(videoUrl)) {
            localId = getArguments().getInt("localId", -1);
            videoId = getArguments().getString("videoId");
            videoUrl = CustomURLEncode.urlEncode(getArguments().getString("videoUrl"));
            videoName = getArguments().getString("videoName");
        }

        // Every call sets the path again and starts playback, even if the stream is already
        // playing.
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoName.setText(videoName);
            mVideoView.setVideoPath(videoUrl);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    public void trackPageStart() {
        // The request runs on the io scheduler and the result is handled on the main thread. A
        // failed request is passed on as null status, which is treated as an interruption.
        ServiceManager.getService(ElearningApiService.class)
                .getLiveChannelStatus(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object liveChannalStatusResponseJsonResult) {
                                   onLiveStatus(((JsonResult<LiveChannalStatusResponse>) liveChannalStatusResponseJsonResult).getData());
                               }
                           },
                        new Consumer() {
                            @Override
                            public void accept(Object throwable) {
                                onLiveStatus(null);
                            }
                        });
    }

    // 直播状态请求回调
    protected void onLiveStatus(LiveChannalStatusResponse data) {
        liveStatus = data;
        // The network check comes first, so an offline device shows the network panel whatever
        // data arrived.
        if (isNetworkError()) {
            showState(ViewState.NETERROR);
        } else {
            // A null status counts as an interruption, so an error or an unknown answer keeps
            // retrying every 2000 ms until a definitive status arrives.
            if (data == null || data.isLivingUnpush() || data.isPausing() || data.isLivingException()) {
                // 直播中断
                showInterrupted();
                // 稍后重新获取直播状态
                scheduleStatusRefresh();
            } else if (data.isEndLiving()) {
                //直播结束,显示返回按钮
                trackPageEnd();
            } else if (data.isLiving()) {
                //非网络错误，  直播状态
                mErrorContainer.setVisibility(View.GONE);
                // Only a live status hides the panel and restarts the stream. A status that
                // matches none of the checks changes nothing.
                getClassName();
            }
        }
    }


    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        // Codes other than -2 and -3 go straight to a status check and are reported as handled.
        if (i != -3 && i != -2) {
            //播放失败，重新获取直播状态
            trackPageStart();
            return true;
        }
        // -2、-3 时先检查网络
        if (getActivity() != null && isNetworkError()) {
            // When offline the spinner is hidden so the network panel stands alone. Otherwise the
            // spinner stays up while the status is fetched.
            showState(ViewState.NETERROR);
            mLoadingContainer.setVisibility(View.GONE);
        } else {
            mLoadingContainer.setVisibility(View.VISIBLE);

            //非网络错误
            trackPageStart();
        }
        return false;
    }

    private void scheduleStatusRefresh() {
        WorkerTask task = new WorkerTask() {
            @Override
            public void run() {
                // The retry is skipped if isPaused() reports true when it fires. That ends the
                // status loop until a new error or status call starts it again.
                if (!isPaused()) {
                    trackPageStart();
                }
            }
        };
        ThreadProvider.getInstance().scheduleTask("getLiveStatus_delay_2m", task, 2000L);
    }

    @Override
    public void callbackNetStatus(int netStatus) {
        if (getActivity() != null && (!isNetworkError())) {
            // Playback resumes only if the visible panel is the network error. Interrupted or
            // ended panels are left alone.
            if (state == ViewState.NETERROR && mErrorContainer.getVisibility() == View.VISIBLE) {
                mErrorContainer.setVisibility(View.GONE);
                getClassName();
            }
        }
    }

    public void trackPageEnd() {
        //显示返回按钮，用户手动触发返回功能离开该页面
        showState(ViewState.END);
        // A global flag is set and the schedule entry for localId is updated, so other screens can
        // see that this live session ended.
        UserPrefs.setFlag("LiveEndedFlag", true);
        TeachScheduleCollection.getInstance().resetLiveStatus(localId, "3");
    }

    public void showInterrupted() {
        showState(ViewState.ARP);
    }


    private void showState(ViewState state) {
        this.state = state;
        // Every state hides the spinner and shows the panel and icon. Only NETERROR and END show
        // the button, which is bound to back().
        mLoadingContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.VISIBLE);
        mErrorIcon.setVisibility(View.VISIBLE);
        if (state == ViewState.NETERROR) {
            mErrorIcon.setImageResource(R.drawable.living_error);
            mErrorText.setText("您无法连接到网络！推荐您重新检查网络设置");
            mErrorBtn.setText("返回");
            mErrorBtn.setVisibility(View.VISIBLE);
        } else if (state == ViewState.END) {
            mErrorIcon.setImageResource(R.drawable.live_end);
            mErrorText.setText("直播已经结束啦~");
            mErrorBtn.setText("返回首页");
            mErrorBtn.setVisibility(View.VISIBLE);

            // END stops playback here, which is why releaseVideo skips stopPlayback for an ended
            // stream.
            mVideoView.stopPlayback();
        } else if (state == ViewState.ARP) {
            mErrorIcon.setImageResource(R.drawable.living_error);
            mErrorText.setText("老师好像掉线了，请稍等一会~");
            mErrorBtn.setVisibility(View.GONE);
        } else if (state == ViewState.NORMAL) {
            mErrorIcon.setImageResource(R.drawable.living_error);
            mErrorText.setText("播放出错了，请稍后重试~");
            mErrorBtn.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.back_icon, R.id.btn})
    public void back() {
        if (getActivity() != null) {
            // The click is ignored if the fragment is detached.
            getActivity().finish();
        }
    }


    public void releaseVideo() {
        //注销网络状态广播
        NetReceiver.unregisterObsover(this);

        //当直播结束且页面销毁后，不再去调用stopPlayback
        if (liveStatus == null || !liveStatus.isEndLiving()) {
            // Also runs when no status was ever received.
            if (mVideoView != null) {
                // mVideoView may already have been cleared by unbinding, hence the null check.
                mVideoView.stopPlayback();
            }
        }
    }

    @Override
    protected boolean isNetworkError() {
        // When detached, the application instance serves as the context, so the check still works
        // after the fragment has left its activity.
        return NetReceiver.isNetworkError(getActivity() == null ? App.getInstance() : getActivity());
    }


    public enum ViewState {
        //显示没有按钮的提示信息
        NORMAL,
        NETERROR,
        END,
        ARP
    }
}
