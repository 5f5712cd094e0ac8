/*
 * Drives the toolbar of a live broadcast or a record-only session by passing toolbar actions to
 * the shared LiveRoomStatusPublisher and reacting to room-wide status updates. Those reactions
 * create, pause, resume or stop a server-side live session and start or pause the single
 * InputStreamingManager. Most branches split on roomStatusPublisher.getIsLive(). A live session
 * first obtains a LiveCreateResponse (kept in liveResponse) through createLive or resumeLive, and
 * only then does startPublishing configure the stream with its push URL. A record-only session
 * calls startPublishing directly and stores the RecordBean through RecordService. subscribe must
 * run before any status arrives, because it sets apiService and videoCapture, which later steps
 * use.
 */
package elearning.qsjs.live.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.DisplayUtil;
import com.obrario.liblive.contract.LiveCameraPreviewContract;
import com.obrario.liblive.contract.LiveToolbarContract;
import com.obrario.liblive.streaming.InputStreamingManager;
import com.obrario.librecord.bean.RecordStatus;
import com.obrario.librecord.manager.Mp4RecorderManager;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.LiveCreateRequest;
import elearning.bean.request.RecordBean;
import elearning.bean.response.LiveCreateResponse;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.live.dao.RecordService;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.VideoCapture;
import elearning.utils.KeepScreenOnUtil;
import elearning.utils.prefs.UserPrefs;

/**
 * Receives room updates only between subscribe and unsubscribe, and hands every status it gets
 * from its own view to the publisher through updateRoomStatus.
 */
public class LiveToolbarPresenter implements LiveToolbarContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {

    private final LiveToolbarContract.View view;

    private final LiveRoomStatusPublisher roomStatusPublisher;

    private ElearningApiService apiService;

    private VideoCapture videoCapture;

    /**
     * Bound to the looper of the thread that builds the presenter, so posted runnables run on that
     * thread; it is used to leave the streaming callback and to apply the 100 ms delays.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
    };

    private RecordBean recordBean;

    /**
     * READY starts the stream. DISCONNECTED and IOERROR act only during a live session: if the
     * network is down, the room is marked paused; otherwise a tip is shown and the stream is
     * paused and resumed again to retry the push.
     */
    private StreamingStateChangedListener streamingStateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            Log.d("xxx","onStateChanged = " + streamingState.toString());
            switch (streamingState) {
                case READY:
                    InputStreamingManager.getInstance().startStreaming();
                    break;
                case DISCONNECTED:
                case IOERROR:
                    if (roomStatusPublisher.getIsLive()) {
                        // The reaction is posted to the handler so that status updates and view
                        // calls run on the handler's thread, not the listener's caller.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (NetReceiver.isNetworkError(App.getInstance())) {
                                    roomStatusPublisher.updateRoomStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
                                    pauseStreaming2();
                                } else {
                                    roomStatusPublisher.setErrorMessage("努力尝试推流中");
                                    roomStatusPublisher.updateRoomStatus(LiveRoomStatusPublisher.Status.SHOW_TIP_MESSAGE);
                                    pauseStreaming2();
                                    resumeStreaming2();
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Both SUCCESS and MERGE_COMPLETE delete the stored record when the publisher flags the
     * recording as discarded, and then forward the status. An encoder failure shows an error and a
     * stopped toolbar after 100 ms.
     */
    private Mp4RecorderManager.RecordResultHandler recordResultHandler = new Mp4RecorderManager.RecordResultHandler() {
        @Override
        public void onRecordStatusChange(RecordStatus status) {
            switch (status) {
                case SUCCESS:
                    // Deletion happens before the status update, so subscribers that react to
                    // SUCCESS see the record already removed.
                    if (roomStatusPublisher.isDiscardRecord()) {
                        discardRecord();
                    }
                    roomStatusPublisher.updateRoomStatus(RecordStatus.SUCCESS);
                    break;
                case MERGE_COMPLETE:
                    if (roomStatusPublisher.isDiscardRecord()) {
                        discardRecord();
                    }
                    roomStatusPublisher.updateRoomStatus(RecordStatus.MERGE_COMPLETE);
                    break;
                case MERGE_ERROR:
                    roomStatusPublisher.updateRoomStatus(RecordStatus.MERGE_ERROR);
                    break;
                case ERROR_VIDEO_ENCODER:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            roomStatusPublisher.setErrorMessage("您的机器暂不支持录课功能");
                            roomStatusPublisher.updateRoomStatus(LiveRoomStatusPublisher.Status.SHOW_ERROR_MESSAGE);
                            if (view != null){
                                view.showLiveStatus(LiveToolbarContract.Status.STREAMING_STOP);
                            }
                        }
                    },100);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The server-side live session. It stays null until createLive succeeds or restoreLiveResume
     * runs, and restoreLiveResume fills in only the id, which resumeLive then refreshes through
     * getLiveInfo.
     */
    LiveCreateResponse liveResponse;

    /**
     * setPresenter is called before useIMComponent, so the view already holds this presenter when
     * it is told whether to use IM.
     */
    public LiveToolbarPresenter(LiveToolbarContract.View view, RecordBean recordBean) {
        this.recordBean = recordBean;
        this.roomStatusPublisher = LiveRoomStatusPublisher.getInstance();
        this.view = view;
        this.view.setPresenter(this);
        this.view.useIMComponent(roomStatusPublisher.isShowIM());
    }

    @Override
    public void subscribe() {
        roomStatusPublisher.subscribe(this);
        view.showIM(false);
        apiService = ServiceManager.getService(ElearningApiService.class);
        videoCapture = VideoCapture.getInstance();
        view.setTitle(getRecordBean().getName());
        // Runs last, after apiService and videoCapture are set, because its delayed task prepares
        // liveResponse for a later resumeLive.
        restoreLiveResume();
    }

    @Override
    public void unsubscribe() {
        roomStatusPublisher.unsubscribe(this);
    }

    /**
     * Handles statuses raised by this toolbar's own view. It performs the local side effect first,
     * and every case then falls through to the updateRoomStatus call at the end.
     */
    @Override
    public void onStatusChanged(LiveToolbarContract.Status status) {
        switch (status) {
            case STREAMING_PAUSE:
                if (roomStatusPublisher.getIsLive()) {
                    pauseLive();
                }
                pauseStreaming2();
                break;
            // When not live, resumeFromLC is set before startPublishing, so the check at the end
            // of startPublishing skips saving the record a second time.
            case STREAMING_RESUME_WITH_LIFECYCLE:
                if (roomStatusPublisher.getIsLive()) {
                    resumeLive();
                } else {
                    roomStatusPublisher.setResumeFromLC(true);
                    startPublishing();
                }
                break;
            // Clears the lifecycle flag, because this resume comes from the user and a record-only
            // session only needs its paused stream resumed.
            case STREAMING_RESUME:
                roomStatusPublisher.setResumeFromLC(false);
                if (roomStatusPublisher.getIsLive()) {
                    resumeLive();
                } else {
                    resumeStreaming2();
                }
                break;
            // Pausing for the lifecycle stores the record with status 2, the same value
            // RECORD_STOP_ONLY writes, and stops the recorder in a record-only session; a live
            // session only tells the server.
            case STREAMING_PAUSE_WITH_LIFECYCLE:
                pauseStreaming2();
                if (roomStatusPublisher.getIsLive()) {
                    pauseLive();
                } else {
                    saveRecord(2);
                    InputStreamingManager.getInstance().stopRecord();
                }
                break;
            case SMALL_SCREEN_SHOW:
                videoCapture.setSmallShow(true);
                break;
            case SMALL_SCREEN_HIDE:
                videoCapture.setSmallShow(false);
                break;
            case CONTENT_FULL_SCREEN:
                videoCapture.setFullScreen(true);
                break;
            case CONTENT_SMALL_SCREEN:
                videoCapture.setFullScreen(false);
                break;
            // The encoder check runs only before a recording, never for a live session.
            case SHOW_START_DIALOG:
                if (!roomStatusPublisher.getIsLive()) {
                    InputStreamingManager.getInstance().encoderDebug(App.getInstance());
                }
                break;
        }
        roomStatusPublisher.updateRoomStatus(status);
    }

    /**
     * Dispatches by the type of the status object, because the publisher carries toolbar,
     * camera-preview and room statuses on one channel.
     */
    @Override
    public void onRoomStatusUpdate(Object status) {
        if (status instanceof LiveToolbarContract.Status) {
            view.showLiveStatus((LiveToolbarContract.Status) status);
            switch ((LiveToolbarContract.Status) status) {
                // Live sessions must create the server session first and start publishing from its
                // callback; recordings start publishing at once.
                case STREAMING_START:
                    if (roomStatusPublisher.getIsLive()) {
                        createLive();
                    } else {
                        startPublishing();
                    }
                    break;
                case STREAMING_PAUSE:
                    if (roomStatusPublisher.getIsLive()) {
                        pauseLive();
                    }
                    pauseStreaming2();
                    break;
                // Sets the refresh flag for the list matching the session type. The record is
                // saved with status 1 unless it is flagged as discarded, and the stream is stopped
                // in both cases.
                case STREAMING_STOP:
                    if (roomStatusPublisher.getIsLive()) {
                        UserPrefs.setFlag("live_refresh", true);
                        stopLive();
                    } else {
                        UserPrefs.setFlag("record_refresh",true);
                        if (!roomStatusPublisher.isDiscardRecord()) {
                            saveRecord(1);
                        }
                    }
                    stopAllStreaming();
                    view.showLiveStatus((LiveToolbarContract.Status) status);
                    break;
                // Stops only the recorder after saving status 2; the toolbar view is not switched
                // to stopped here.
                case RECORD_STOP_ONLY:
                    saveRecord(2);
                    InputStreamingManager.getInstance().stopRecord();
                    break;
            }
        } else if (status instanceof LiveCameraPreviewContract.Status) {
            switch ((LiveCameraPreviewContract.Status) status) {
                case CAMERA_FACING_BACK:
                    view.showLiveStatus(LiveToolbarContract.Status.CAMERA_FACING_BACK);
                    break;
                case CAMERA_FACING_FRONT:
                    view.showLiveStatus(LiveToolbarContract.Status.CAMERA_FACING_FRONT);
                    break;
            }

        } else if (status instanceof LiveRoomStatusPublisher.Status) {
            switch ((LiveRoomStatusPublisher.Status) status) {
                case ROOM_SHOW_TOOLBAR:
                    view.showToolBar(true);
                    view.autoHideToolbar(true);
                    break;
                case ROOM_HIDE_TOOLBAR:
                    view.autoHideToolbar(false);
                    view.showToolBar(false);
                    break;
                // Mirrors STREAMING_RESUME_WITH_LIFECYCLE, including setting resumeFromLC so that
                // a resumed recording is not saved again.
                case RESUME_FROM_PAUSE_DIALOG:
                    view.showLiveStatus(LiveToolbarContract.Status.STREAMING_RESUME);
                    if (roomStatusPublisher.getIsLive()) {
                        resumeLive();
                    } else {
                        roomStatusPublisher.setResumeFromLC(true);
                        startPublishing();
                    }
                    break;
                case EXIT_AFTER_PAUSE:
                    InputStreamingManager.getInstance().exitRecord();
                    break;
                // Only a live session resumes after coming back online; a recording ignores this
                // status.
                case RESUME_FROM_OFFLINE:
                    if (roomStatusPublisher.getIsLive()) {
                        view.showLiveStatus(LiveToolbarContract.Status.STREAMING_RESUME);
                        resumeLive();
                    }
                    break;
                // Resumes the paused stream without reconfiguring it through startPublishing.
                case RESUME_FROM_STORAGE_CHECK:
                    resumeStreaming2();
                    view.showLiveStatus(LiveToolbarContract.Status.STREAMING_RESUME);
                    break;
            }
        }
    }

    /**
     * Does nothing when no RecordBean was passed in, so a session started without one is never
     * stored.
     */
    private void saveRecord(int status) {
        if (recordBean != null) {
            ServiceManager.getService(RecordService.class).updateRecordStatus(recordBean, status);
        }
    }

    /**
     * Uses the same message both when no RecordBean exists and when the request fails. The network
     * call runs on the io scheduler and its result is delivered on the main thread.
     */
    private void createLive() {
        if (recordBean == null) {
            showError("开始直播失败，请稍后重试");
            return;
        }
        LiveCreateRequest request = new LiveCreateRequest();
        // Numeric ids from the bean are sent as strings, while the class id is passed through as
        // returned by getClassId.
        request.setSchoolId(String.valueOf(recordBean.getSchoolId()));
        request.setTeacherId(String.valueOf(recordBean.getTeacherId()));
        request.setTrainingClassId(recordBean.getClassId());
        request.setCourseId(String.valueOf(recordBean.getCourseId()));
        request.setTitle(recordBean.getName());

        apiService.createLive(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<LiveCreateResponse>>() {
                    @Override
                    public void accept(JsonResult<LiveCreateResponse> result) {
                        onLiveCreated(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showError("开始直播失败，请稍后重试");
                    }
                });

    }

    /**
     * Informs the server that the live session is paused and ignores both result and error; it is
     * skipped when no session exists yet.
     */
    private void pauseLive() {
        if (liveResponse != null) {
            apiService.updateLiveStatus(liveResponse.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonResult>() {
                        @Override
                        public void accept(JsonResult jsonResult) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * With no session, a new one is created unless a live resume is pending; in that case
     * restoreLiveResume will supply the id shortly. With a session, its info is fetched again, and
     * a failure is passed on as null.
     */
    private void resumeLive() {
        if (liveResponse == null) {
            if (!roomStatusPublisher.isLiveResume()) {
                createLive();
            }
        } else {
            apiService.getLiveInfo(liveResponse.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonResult<LiveCreateResponse>>() {
                        @Override
                        public void accept(JsonResult<LiveCreateResponse> result) {
                            onLiveResumed(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            onLiveResumed(null);
                        }
                    });
        }
    }

    /**
     * On success the fresh response replaces the id-only one, publishing restarts, and the resume
     * loader hides. On failure or empty data the toolbar shows paused and the loader stays
     * visible.
     */
    private void onLiveResumed(JsonResult<LiveCreateResponse> result) {
        LiveRoomStatusPublisher status = LiveRoomStatusPublisher.getInstance();
        if (result != null && result.getData() != null) {
            liveResponse = result.getData();
            startPublishing();
            status.updateRoomStatus(LiveRoomStatusPublisher.Status.HIDE_LIVE_RESUME_LOADING);
        } else {
            view.showLiveStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
            status.updateRoomStatus(LiveRoomStatusPublisher.Status.SHOW_LIVE_RESUME_LOADING);
        }
    }

    /**
     * Ends the server session and ignores the outcome; nothing is sent if no session was created
     * or restored.
     */
    private void stopLive() {
        if (liveResponse != null) {
            apiService.stopLive(liveResponse.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonResult>() {
                        @Override
                        public void accept(JsonResult jsonResult) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });

        }
    }

    /**
     * Publishing starts only after the server returns a session, because startPublishing reads its
     * RTMP push URL; empty data shows the server's message instead.
     */
    private void onLiveCreated(JsonResult<LiveCreateResponse> result) {
        if (result.getData() != null) {
            //开始产生录播
            liveResponse = result.getData();
            startPublishing();
        } else {
            //开启出错，提示错误
            showError(result.getMessage());
        }
    }

    /**
     * Besides raising the error message, it switches the toolbar back to paused so that the user
     * can try again.
     */
    private void showError(String message) {
        LiveRoomStatusPublisher status = LiveRoomStatusPublisher.getInstance();
        status.setErrorMessage(message);
        status.updateRoomStatus(LiveRoomStatusPublisher.Status.SHOW_ERROR_MESSAGE);
        view.showLiveStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
    }

    /**
     * Configures the shared streaming manager and starts it. The push URL is set only when a live
     * session exists. The recorder is enabled only for recordings and live output only for live
     * sessions, and the listener is attached before enableLive.
     */
    private void startPublishing() {
        InputStreamingManager inputStreamingManager = InputStreamingManager.getInstance();

        //合并直播和录课
        if (liveResponse != null) {
            inputStreamingManager.setPublishUrl(liveResponse.getRtmpPushUrl());
        }
        // The device width and height are given to videoCapture, and its return value becomes the
        // manager's external capture source.
        inputStreamingManager.setExtAudioCapture(videoCapture.setDisplayDimens(
                DisplayUtil.getDeviceWidth(App.getInstance()),
                DisplayUtil.getDeviceHeight(App.getInstance())));

        // getRecordBean is used here, so a missing bean yields an empty one rather than a null
        // dereference.
        inputStreamingManager.setRecordName(getRecordBean().getSaveName());
        inputStreamingManager.setRecordResultHandler(recordResultHandler);
        inputStreamingManager.setRootPath(CachePaths.cacheRoot);
        inputStreamingManager.enableRecorder(!roomStatusPublisher.getIsLive(), App.getInstance());
        inputStreamingManager.setStreamingStateChangedListener(streamingStateListener);
        inputStreamingManager.enableLive(roomStatusPublisher.getIsLive(), App.getInstance());
        // Recording and screen-on are set before resumeStreaming, so both are in effect once the
        // stream resumes.
        inputStreamingManager.startRecord();
        KeepScreenOnUtil.setKeepScreenOn(App.getInstance(), true);
        inputStreamingManager.resumeStreaming();

        // Example: a first record-only start has isLive, isRecordResume and isResumeFromLC all
        // false, so the record is saved; a resume after a lifecycle pause has isResumeFromLC true
        // and skips saving.
        if (!roomStatusPublisher.getIsLive() && !roomStatusPublisher.isRecordResume()
                && !roomStatusPublisher.isResumeFromLC() && recordBean != null) {
            //在恢复录课的时候不需要重新保存本地数据
            ServiceManager.getService(RecordService.class).saveRecord(recordBean);
        }
    }

    private void pauseStreaming2() {
        InputStreamingManager.getInstance().pauseStreaming();
    }

    private void resumeStreaming2() {
        InputStreamingManager.getInstance().resumeStreaming();
    }

    /**
     * Pauses before stopping and clears the keep-screen-on flag that startPublishing set.
     */
    private void stopAllStreaming() {
        InputStreamingManager inputStreaming = InputStreamingManager.getInstance();
        inputStreaming.pauseStreaming();
        inputStreaming.stopStreaming();
        KeepScreenOnUtil.setKeepScreenOn(App.getInstance(), false);
    }

    /**
     * Called from the recorder callback when the publisher flags the recording as discarded; does
     * nothing without a bean.
     */
    private void discardRecord() {
        if (recordBean != null) {
            ServiceManager.getService(RecordService.class).deleteRecord(recordBean);
        }
    }

    /**
     * Never returns null: a missing bean is replaced by a new empty RecordBean, so callers such as
     * setTitle and setRecordName need no null check.
     */
    public RecordBean getRecordBean() {
        return recordBean == null ? new RecordBean() : recordBean;
    }

    /**
     * When the publisher flags a live resume, the toolbar is shown paused after 100 ms. A session
     * holding only the record's resource id is built and the flag is cleared, so the next
     * resumeLive fetches that session instead of creating one.
     */
    private void restoreLiveResume() {
        if (roomStatusPublisher.isLiveResume()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showLiveStatus(LiveToolbarContract.Status.STREAMING_PAUSE);
                    liveResponse = new LiveCreateResponse();
                    liveResponse.setId(getRecordBean().getResourceId());
                    roomStatusPublisher.setLiveResume(false);
                }
            }, 100);
        }
    }
}
