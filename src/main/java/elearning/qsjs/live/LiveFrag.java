/*
 * Shows a teacher's live and recorded lessons as a swipe-menu list grouped by date, with a class
 * picker in a collapsible panel that filters the list by class id. Loading runs in two streams:
 * loadClassList fills the picker, and loadVideoList fetches server videos, merges them into the
 * local record database and then rebuilds the shared TeachScheduleCollection singleton from that
 * database. Every list change goes through hasMorePages, which reads the collection for the
 * current classId and passes it on to the base list fragment. Local recordings are uploaded
 * through a named UploadTaskManager queue whose VideoUploader callbacks update the collection, the
 * database and the adapter. Deleting a video asks for confirmation and then removes it either
 * locally or on the server.
 */
package elearning.qsjs.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;
import elearning.api.ElearningApiService;
import elearning.bean.request.RecordBean;
import elearning.bean.response.LiveChannalStatusResponse;
import elearning.bean.response.TeachClassResponse;
import elearning.bean.response.VideosResponse;
import elearning.qsjs.classlist.callback.LiveItemListener;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.qsjs.live.activity.CreateLiveActivity;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.live.dao.RecordService;
import elearning.qsjs.live.listener.ItemClickListener;
import elearning.qsjs.live.listener.VideoSelectListener;
import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.model.LiveData;
import elearning.qsjs.live.model.TeachScheduleCollection;
import elearning.qsjs.live.model.VideoUtil;
import elearning.qsjs.live.view.ClassSelectItemView;
import elearning.qsjs.live.view.LiveDateView;
import elearning.qsjs.live.view.LiveItemView;
import elearning.utils.dialog.DeleteConfirmDialog;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.prefs.UserPrefs;
import elearning.utils.upload.UploadTaskManager;
import elearning.utils.upload.VideoUploader;
import elearning.utils.view.recyclerview.MenuSwipeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveFrag extends BasicListFrag<LiveData> {
    private final int uploadFailedStatus = 3;
    private final int invalidId = -1;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_fill)
    ImageView btnFill;
    @BindView(R.id.linear_content)
    LinearLayout mLinearLayout;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    private String classId;
    /**
     * Set true only by a failed class-list request and reset by any response, so the toolbar
     * button knows to retry instead of toggling the panel.
     */
    private boolean loadFailed = false;
    /**
     * Set when the toolbar button triggers a retry, so the class panel opens by itself once that
     * retried request succeeds with classes.
     */
    private boolean refreshPending = false;

    /**
     * Posts refreshTask after a class is selected, so the list refresh runs on a later pass of the
     * main loop.
     */
    private Handler uiHandler = new Handler();

    /**
     * Picker entries; once loaded, the first entry is the synthetic all-classes option with an
     * empty id, added by addAllClassOption.
     */
    private List<TeachClassResponse> teachClasses;
    /**
     * Two-step upload. With no record URL yet, the file is queued and its uploader keyed by the
     * local id gets uploadListener; onUploadComplete later stores the URL. Once a URL exists,
     * selecting the video calls uploadVideo, which only registers the record with the API.
     */
    private VideoSelectListener videoClickListener = new VideoSelectListener() {
        @Override
        public void onVideoSelected(final BasicVideo video) {
            if (TextUtils.isEmpty(video.getRecordUrl())) {
                VideoUploader.getInstance(video.getLocalId() + "").setListener(uploadListener);
                getUploadQueue().submit(video);
            } else {
                uploadVideo(video);
            }
        }
    };

    /**
     * Remembers the last date row and item row whose menu was opened, so that at most one item
     * menu stays open across the list.
     */
    private LiveItemListener dateItemListener = new LiveItemListener() {
        private LiveDateView lastDateView;
        private LiveItemView lastItemView;

        @Override
        public void onVideoSelected(final BasicVideo video) {
            confirmDeleteVideo(video);
        }

        @Override
        public void onDateItemSelected(LiveDateView dateView, LiveItemView itemView) {
            if (dateView == null || itemView == null)
                return;

            // Same date row: only the previously opened item's menu is closed. A different date
            // row is refreshed as a whole, which also drops its open menu.
            if (dateView == lastDateView) {
                lastItemView.closeMenu();
                itemView.openMenu();
            } else {
                if (lastDateView != null) {
                    lastDateView.refreshItems();
                }
                lastDateView = dateView;
                itemView.openMenu();
            }

            lastItemView = itemView;
        }
    };

    /**
     * Only live videos trigger the status check; taps on other videos are ignored here.
     */
    private ItemClickListener liveStatusListener = new ItemClickListener() {
        @Override
        public void onItemClick(LiveItemView itemView, final BasicVideo video) {
            if (video.isLive())
                checkLiveStatus(itemView, video);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_frag_with_titlebar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }

    private void initToolbar() {
        toolbarTitle.setText(getString(R.string.tool_bar_live_title));
        toolbarTitle.getPaint().setFakeBoldText(true);
        toolbar.setBackground(getResources().getDrawable(R.drawable.title_bar_gradient_bg));
        btnFill.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the picker from scratch, one full-width ClassSelectItemView per entry in
     * teachClasses, so entries are not duplicated when the class list is loaded again.
     */
    protected void onReset() {
        mLinearLayout.removeAllViews();
        for (TeachClassResponse classInfo : teachClasses) {
            addClassItem(classInfo);
        }
    }

    private void addClassItem(TeachClassResponse classInfo) {
        ClassSelectItemView itemView = new ClassSelectItemView(this, classInfo);
        LinearLayout.LayoutParams classLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(itemView, classLayoutParams);
    }

    @Override
    protected void loadData() {
        // The two requests run independently; either may finish first, and only the video stream
        // ends the loading state.
        loadClassList();
        loadVideoList();
    }

    /**
     * Fetches classes on the io scheduler and handles the result on the main thread, where it
     * builds the picker views.
     */
    private void loadClassList() {
        ServiceManager.getService(ElearningApiService.class).getTeachClasses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<List<TeachClassResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<TeachClassResponse>> result) {
                        // Any response clears the failure flag, even one that is not ok, so a
                        // later tap on the button toggles the panel or shows the empty message
                        // instead of retrying.
                        loadFailed = false;
                        if (result != null && result.isOk()) {
                            teachClasses = result.getData();
                            // With an empty or missing class list the all-classes option is not
                            // added, teachClasses stays empty, and the button later shows the
                            // empty-list message.
                            if (!ListUtil.isEmpty(teachClasses)) {
                                addAllClassOption();
                                onReset();
                                // Opens the panel only when this load was a retry started from
                                // showAllClassList; the flag is then cleared so an ordinary reload
                                // leaves the panel as it is.
                                if (refreshPending) {
                                    toggleClassList();
                                    refreshPending = false;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loadFailed = true;
                        if (isNetworkError()) {
                            showMessage(getResources().getString(R.string.network_error_tips));
                        } else {
                            showMessage(getResources().getString(R.string.api_error_tips));
                        }
                    }
                });
    }

    /**
     * The map step runs on the io scheduler because observeOn comes after it, so the database
     * merge happens off the main thread before loadAllVideosFromDb is called on the main thread.
     */
    private void loadVideoList() {
        ServiceManager.getService(ElearningApiService.class).getVideos()
                .map(new Function<JsonResult<VideosResponse>, JsonResult<VideosResponse>>() {
                    @Override
                    public JsonResult<VideosResponse> apply(JsonResult<VideosResponse> result) {
                        // Server data is merged into the record database only when a body is
                        // present; offline recordings are collected whatever the server returned.
                        if (result != null && result.getData() != null)
                            ServiceManager.getService(RecordService.class).refreshRecords(result);
                        // Offline recordings are loaded before the full rebuild so the collection
                        // holds local-only videos alongside the server ones.
                        loadOfflineVideos();    // 获取离线录制视频列表

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<VideosResponse>>() {
                    @Override
                    public void accept(JsonResult<VideosResponse> json) {
                        // The response body is not used here; the list is always rebuilt from the
                        // database, which the map step has just updated.
                        loadAllVideosFromDb();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isNetworkError()) {
                            showMessage(getResources().getString(R.string.network_error_tips));
                        } else {
                            showMessage(getResources().getString(R.string.api_error_tips));
                        }
                        // On a network or API error the list still comes from the local database,
                        // through the offline variant of the collection's init.
                        loadAllVideosOffline();
                    }
                });
    }

    /**
     * Collects local records whose upload status is 3 (the value onFailed and failed registrations
     * write) and hands them to the collection as offline videos.
     */
    private void loadOfflineVideos() {
        RecordDao recordDao = DatabaseManager.getDao(RecordDao.class);
        ServiceManager.getService(RecordService.class).deleteAllRecordFiles(recordDao);
        List<RecordBean> offlineList = recordDao.findByUploadStatus(3);
        if (!ListUtil.isEmpty(offlineList)) {
            List<BasicVideo> localVideos = new ArrayList<>();
            for (int i = 0; i < offlineList.size(); i++) {
                // A record is kept only when removeMissingRecord returns true for it; the others
                // are not converted and do not reach the collection.
                if (ServiceManager.getService(RecordService.class).removeMissingRecord(offlineList.get(i)))
                    localVideos.add(VideoUtil.convertToBasicVideo(offlineList.get(i)));
            }
            TeachScheduleCollection.getInstance().initLocalDataOffLine(localVideos);
        }
    }

    /**
     * Reads every record off the main thread, converts each one to a BasicVideo and hands them to
     * initAllData. Success and error both end the loading state and refresh the list, so the
     * spinner stops even if the database read fails.
     */
    private void loadAllVideosFromDb() {
        Observable.just(DatabaseManager.getDao(RecordDao.class)).map(new Function<RecordDao, RecordDao>() {
            @Override
            public RecordDao apply(RecordDao recordDao) {
                ServiceManager.getService(RecordService.class).deleteAllRecordFiles(recordDao);
                List<RecordBean> list = recordDao.getAllRecords();
                if (!ListUtil.isEmpty(list)) {
                    List<BasicVideo> eList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                        eList.add(VideoUtil.convertToBasicVideo(list.get(i)));
                    TeachScheduleCollection.getInstance().initAllData(eList);
                }
                return recordDao;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        hideLoading();
                        hasMorePages();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        hasMorePages();
                    }
                });
    }

    /**
     * Same as loadAllVideosFromDb but calls initAllDataOffLine; it is used when the server request
     * has failed.
     */
    private void loadAllVideosOffline() {
        Observable.just(DatabaseManager.getDao(RecordDao.class)).map(new Function<RecordDao, RecordDao>() {
            @Override
            public RecordDao apply(RecordDao recordDao) {
                ServiceManager.getService(RecordService.class).deleteAllRecordFiles(recordDao);
                List<RecordBean> list = recordDao.getAllRecords();
                if (!ListUtil.isEmpty(list)) {
                    List<BasicVideo> eList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                        eList.add(VideoUtil.convertToBasicVideo(list.get(i)));
                    TeachScheduleCollection.getInstance().initAllDataOffLine(eList);
                }
                return recordDao;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        hideLoading();
                        hasMorePages();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        hasMorePages();
                    }
                });
    }

    @Override
    protected MenuSwipeAdapter createAdapter() {
        return new ScheduleListAdapter();
    }

    /**
     * Central list refresh. An empty classId (never selected, or the all-classes option with id
     * "") shows every schedule; any other id shows only that class's schedules. The list travels
     * as message.obj into handleMessage, which is called directly on the current thread rather
     * than sent through a Handler.
     */
    protected void hasMorePages() {
        Message message = new Message();
        if (TextUtils.isEmpty(classId))
            message.obj = TeachScheduleCollection.getInstance().getAllTeachScheduleList();
        else
            message.obj = TeachScheduleCollection.getInstance().getTeachScheduleListByClassId(classId);
        handleMessage(message);
    }

    /**
     * Rows are created and bound by ScheduleListAdapter, so the base class's per-item hooks below
     * do nothing and its item layout and menu width are 0.
     */
    @Override
    protected void bindItem(View item, LiveData model) {
    }

    @Override
    protected void onMenuItemClick(int pos) {
    }

    @Override
    protected void onItemClick(int pos) {
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

    @Override
    protected int getMenuWidth() {
        return 0;
    }

    @OnClick(R.id.btn_fill)
    public void showAllClassList() {
        // Three cases: loaded but empty shows a notice; an earlier failure retries when the
        // network is up (else shows the network notice); otherwise the panel is toggled.
        if (ListUtil.isEmpty(teachClasses) && !loadFailed) {
            showMessage(getResources().getString(R.string.class_list_empty_tips));
        } else if (loadFailed) {
            if (isNetworkError()) {
                showMessage(getResources().getString(R.string.network_error_tips));
            } else {
                // Flag before the request so the success handler sees it and opens the panel.
                refreshPending = true;
                loadClassList();
            }
        } else {
            toggleClassList();
        }
    }

    @OnClick(R.id.btn_add)
    public void onClickAddBtn() {
        Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Flips the class panel between VISIBLE and GONE; INVISIBLE is treated like GONE and becomes
     * VISIBLE.
     */
    protected void toggleClassList() {
        mScrollView.setVisibility(View.VISIBLE == mScrollView.getVisibility()
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Puts an entry with an empty id at the head of the list; hasMorePages treats that empty id as
     * "no filter".
     */
    protected void addAllClassOption() {
        TeachClassResponse allClassInfo = new TeachClassResponse();
        allClassInfo.setClassName("所有班级");
        allClassInfo.setId("");

        List<TeachClassResponse> list = new ArrayList<>();
        list.add(allClassInfo);
        list.addAll(teachClasses);

        // Clears the list the response delivered and replaces it with the new one, so teachClasses
        // ends up as a separate list with the all-classes entry first.
        teachClasses.clear();
        teachClasses = list;
    }

    public void selectClass(TeachClassResponse classResponse) {
        // Refreshes when no class was selected yet or when the id differs. Example: classId "" and
        // the all-classes entry picked again, so "" is empty, the branch runs and the list
        // refreshes again; classId "12" and "12" picked, so nothing is refreshed and only the
        // panel closes.
        if (TextUtils.isEmpty(classId) || !classId.equals(classResponse.getId())) {
            classId = classResponse.getId();
            toolbarTitle.setText(classResponse.getClassName());
            // Posted rather than called, so the list refresh runs after the current click handling
            // finishes.
            uiHandler.post(refreshTask);
        }
        mScrollView.setVisibility(View.GONE);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            hasMorePages();
        }
    };

    protected class ScheduleListAdapter extends MenuSwipeAdapter {
        /**
         * Every row is a LiveDateView; viewType is ignored, so the list has a single row type.
         */
        public LiveDateView createDateHolder(View itemView, int viewType) {
            return new LiveDateView(getActivity(), itemView);
        }

        /**
         * Listeners are set before bindData on every bind, so a recycled row always reports to
         * this fragment's listeners.
         */
        public void bindDateHolder(LiveDateView liveDateView, int pos) {
            liveDateView.setItemClickListener(dateItemListener);
            liveDateView.setCheckLiveStatusListener(liveStatusListener);
            liveDateView.setUploadStatusListener(videoClickListener);
            liveDateView.bindData(items.get(pos));
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
            return createDateHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDateHolder((LiveDateView) holder, position);
        }

        @Override
        public int getItemCount() {
            // items comes from MenuSwipeAdapter and may be null before the first data arrives; the
            // count is then 0.
            return items == null ? 0 : items.size();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.live_date_view, parent, false);
        }
    }

    /**
     * Registers a video whose file already has a record URL. On success the server id is copied
     * onto the video and the collection marks the upload as done; otherwise status 3 is written to
     * both the collection and the database, in the io-scheduled map step before the main-thread
     * handler shows a message.
     */
    private void uploadVideo(final BasicVideo video) {
        ServiceManager.getService(ElearningApiService.class).uploadVideo(video)
                .map(new Function<JsonResult, JsonResult>() {
                    @Override
                    public JsonResult apply(JsonResult jsonResult) {
                        // Success needs a non-null, ok result with data; a null result goes to the
                        // failure branch and its message falls back to the generic text.
                        if (jsonResult != null && jsonResult.isOk() && jsonResult.getData() != null) {
                            video.setId(VideoUploader.toRecordId(jsonResult));
                            TeachScheduleCollection.getInstance().updateUploadSuccessVideo(video);
                        } else {
                            int localId = video.getLocalId();
                            TeachScheduleCollection.getInstance().resetUploadStatus(localId, 3);
                            ServiceManager.getService(RecordService.class).updateUploadStatus(localId, 3);
                        }
                        return jsonResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult result) {
                        if (result != null && result.isOk() && result.getData() != null) {
                            showMessage(video.getName() + "上传成功");
                        } else {
                            showMessage(result != null && !TextUtils.isEmpty(result.getMessage())
                                    ? result.getMessage() : "发布失败");
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isNetworkError()) {
                            showMessage(getResources().getString(R.string.network_error_tips));
                        } else {
                            showMessage(getResources().getString(R.string.api_error_tips));
                        }
                        // A thrown error skips the map step, so status 3 is written here instead,
                        // through resetUploadStatus2, which updates both the collection and the
                        // database.
                        resetUploadStatus2(video.getLocalId(), 3);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks the server for the channel status of a live video before acting on a tap. A null row
     * view or an empty response is ignored without a message.
     */
    private void checkLiveStatus(final LiveItemView itemView, final BasicVideo video) {
        ServiceManager.getService(ElearningApiService.class)
                .getLiveChannelStatus(video.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<LiveChannalStatusResponse>>() {
                    @Override
                    public void accept(JsonResult<LiveChannalStatusResponse> response) {
                        if (itemView != null && response != null && response.getData() != null) {
                            // Status 4 removes the video from the collection, refreshes the list
                            // and reloads all videos under a loading dialog instead of opening the
                            // player.
                            if(response.getData().getStatus() == 4){
                                showMessage("转码成功，正在为您加载直播回放，请确保网络通畅~~");
                                TeachScheduleCollection.getInstance().deleteVideo(video);
                                hasMorePages();
                                showLoadingDialog();
                                loadVideoList();
                            }else{
                                String liveStatus = response.getData().getStatus() + "";
                                // The local status is a String, so the number is turned into text
                                // before comparing. Example: server 2 and local "1" give "2" !=
                                // "1", so the collection is updated and the list refreshed before
                                // the player opens; matching values skip straight to the player.
                                if(!liveStatus.equals(video.getStatus())){
                                    TeachScheduleCollection.getInstance().resetLiveStatus(video.getLocalId(), (response.getData().getStatus() + ""));
                                    hasMorePages();
                                }
                                itemView.openPlayer();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isNetworkError()) {
                            showMessage(getResources().getString(R.string.network_error_tips));
                        } else {
                            showMessage(getResources().getString(R.string.api_error_tips));
                        }
                    }
                });
    }

    protected void confirmDeleteVideo(final BasicVideo video) {
        // Video type 3 takes the local path: it needs a save name and must not be the upload in
        // progress. Any other type needs a network connection because it is deleted on the server.
        final boolean localFlag = video.getVideoType() == 3;
        if (localFlag && TextUtils.isEmpty(video.getSaveName())) {
            showMessage("视频不存在，无法删除！");
            return;
        } else if (localFlag && getUploadQueue().isCurrentUploading(video)) {
            showMessage("正在上传，暂不可删除!");
            return;
        } else if (!localFlag && isNetworkError()) {
            showMessage("网络错误，请检查您的网络设置，稍后重试");
            return;
        }
        final DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(getActivity());
        deleteDialog.showDeleteWarning("视频“" + video.getName() + "”");
        deleteDialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive(Dialog dialog) {
                if (localFlag) {
                    // The local video's task is taken off the upload queue by its local id before
                    // deletion, so the queue does not later start a task for a deleted record.
                    getUploadQueue().takeQueuedTask(video.getLocalId() + "");
                    deleteLocalVideo2(video);
                } else {
                    deleteRemoteVideo(video);
                }
                dialog.cancel();
            }

            @Override
            public void onNegative(Dialog dialog) {
                dialog.cancel();
            }
        });
        deleteDialog.show();
    }

    /**
     * Finds the record by the video's created time, deletes the database row and, only if the .mp4
     * built from path plus save name exists, also deletes the files. Both paths remove the video
     * from the collection and emit -1 or 3, and either value refreshes the list.
     */
    protected void deleteLocalVideo2(final BasicVideo video) {
        final RecordDao dao = DatabaseManager.getDao(RecordDao.class);
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        // Matching is by created time, so two records with the same created time
                        // cannot be told apart here.
                        RecordBean recordBean = dao.findByCreatedTime(video.getCreatedTime());
                        File file = new File(recordBean.getPath() + recordBean.getSaveName() + ".mp4");
                        if (!file.exists()) {
                            dao.delete(recordBean);
                            TeachScheduleCollection.getInstance().deleteLocalVideo(video);
                            emitter.onNext(-1);
                        } else {
                            dao.delete(recordBean);
                            ServiceManager.getService(RecordService.class).deleteRecordFiles(recordBean);
                            TeachScheduleCollection.getInstance().deleteLocalVideo(video);
                            emitter.onNext(3);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) {
                        if (result == 3)
                            hasMorePages();
                        else if (result == -1)
                            hasMorePages();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showMessage("删除失败，请稍后重试");
                    }
                });
    }

    private void deleteRemoteVideo(final BasicVideo video) {
        // A live video is stopped on the server; any other video has its schedule status updated.
        // Both requests share the same response handling below.
        Observable ob = video.isLive()
                ? ServiceManager.getService(ElearningApiService.class).stopLive(video.getId())
                : ServiceManager.getService(ElearningApiService.class).updateScheduleVideoStatus(video.getId());
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult jsonResult) {
                        // The collection is changed only after the server confirms; otherwise the
                        // server's message is shown, or the generic failure text when it has none.
                        if(jsonResult != null && jsonResult.isOk()){
                            TeachScheduleCollection.getInstance().deleteVideo(video);
                            hasMorePages();
                        }else if(jsonResult != null && !TextUtils.isEmpty(jsonResult.getMessage())){
                            showMessage(jsonResult.getMessage());
                        }else{
                            showMessage("删除失败，请稍后重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showMessage("删除失败，请稍后重试");
                    }
                });
    }

    /**
     * Ends both the pull-to-refresh indicator and the loading dialog, since a reload can be
     * started from either one.
     */
    protected void hideLoading() {
        stopRefreshing();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Maps each uploader event to a status code in the collection and redraws the list. Network
     * loss, save and failure also call startNext so the queue moves on to its next task; start,
     * progress, cancel and retry leave the queue as it is.
     */
    private VideoUploader.UploadListener uploadListener = new VideoUploader.UploadListener() {
        @Override
        public void onUploadStart(BasicVideo video, int progress) {
            video.setProgress(progress);
            TeachScheduleCollection.getInstance().updateVideo(video, 2);
            refreshVideoItem(video);
        }

        @Override
        public void onProgress(BasicVideo video, int progress) {
            video.setProgress(progress);
            // Progress uses the overload with an extra false argument, unlike the start event,
            // which uses the two-argument form with the same status 2.
            TeachScheduleCollection.getInstance().updateVideo(video, 2, false);
            refreshVideoItem(video);
        }

        @Override
        public void onNetworkBroken(BasicVideo video) {
            TeachScheduleCollection.getInstance().updateVideo(video, 5);
            refreshVideoItem(video);
            getUploadQueue().startNext();
        }

        @Override
        public void onSaved(BasicVideo video) {
            showMessage(video.getName() + "上传成功");
            TeachScheduleCollection.getInstance().updateUploadSuccessVideo(video);
            refreshVideoItem(video);
            getUploadQueue().startNext();
        }

        // Stores the uploaded file's URL in memory and in the database; with the URL set, the next
        // selection of this video goes to uploadVideo instead of the queue.
        @Override
        public void onUploadComplete(BasicVideo video) {
            int localId = video.getLocalId();
            String recordUrl = video.getRecordUrl();
            TeachScheduleCollection.getInstance().resetRecordUrl(localId, recordUrl);
            ServiceManager.getService(RecordService.class).updateRecordUrl(localId, recordUrl);
            refreshVideoItem(video);
        }

        @Override
        public void onFailed(BasicVideo video) {
            TeachScheduleCollection.getInstance().updateVideo(video, 3);
            refreshVideoItem(video);
            getUploadQueue().startNext();
        }

        // Cancel and retry only change the status and redraw; neither advances the queue.
        @Override
        public void onCancelled(BasicVideo video) {
            TeachScheduleCollection.getInstance().updateVideo(video, 0);
            refreshVideoItem(video);
        }

        @Override
        public void onRetry(BasicVideo video) {
            TeachScheduleCollection.getInstance().updateVideo(video, 4);
            refreshVideoItem(video);
        }
    };

    /**
     * Waits two seconds, then rebinds the collection to every record with upload status 3. Success
     * and error both refresh the list and hide the loading dialog.
     */
    private void reloadRecordsDelayed() {
        Observable.just(DatabaseManager.getDao(RecordDao.class)).delay(2, TimeUnit.SECONDS)
                .map(new Function<RecordDao, RecordDao>() {
                    @Override
                    public RecordDao apply(RecordDao recordDao) {
                        // Unlike loadOfflineVideos, an empty result is not checked, so
                        // reBindVideoData can receive an empty list.
                        List<RecordBean> list = recordDao.findByUploadStatus(3);
                        List<BasicVideo> eList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++)
                            eList.add(VideoUtil.convertToBasicVideo(list.get(i)));
                        TeachScheduleCollection.getInstance().reBindVideoData(eList);
                        return recordDao;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        hasMorePages();
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hasMorePages();
                        hideLoading();
                    }
                });
    }

    /**
     * Wraps notifyDataSetChanged in a main-thread observer so uploader callbacks can redraw the
     * list from whatever thread they arrive on; errors are ignored.
     */
    private void refreshVideoItem(BasicVideo video) {
        Observable.just(video).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is removed as soon as it is read, so each refresh runs once per time the flag
        // is set.
        if(UserPrefs.getFlagOr("LiveEndedFlag", false)){
            // 直播结束后刷新列表
            UserPrefs.remove("LiveEndedFlag");
            hasMorePages();
        }
        if (UserPrefs.getFlagOr("record_refresh", false)) {
            // 更新录制列表
            UserPrefs.remove("record_refresh");
            // The loading dialog is shown before the async reload; reloadRecordsDelayed hides it
            // when it finishes.
            showLoadingDialog();
            reloadRecordsDelayed();
        }
        if(UserPrefs.getFlagOr("live_refresh", false)){
            // 更新直播列表
            UserPrefs.remove("live_refresh");
            showLoadingDialog();
            loadVideoList();
        }
    }

    @Override
    protected void onPullRefresh() {
        reload();
    }

    /**
     * Writes the same status to the in-memory collection and to the stored record so the two stay
     * in step.
     */
    public void resetUploadStatus2(int localId, int uploadStatus) {
        TeachScheduleCollection.getInstance().resetUploadStatus(localId, uploadStatus);
        ServiceManager.getService(RecordService.class).updateUploadStatus(localId, uploadStatus);
    }

    /**
     * The queue is looked up by a fixed key on every call, so all callers here share one upload
     * queue.
     */
    private UploadTaskManager getUploadQueue() {
        return UploadTaskManager.getInstance("QSJS_KEY_QUEUE_UPLOAD_LOCAL_RECORD");
    }
}
