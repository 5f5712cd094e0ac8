/*
 * Shows one courseware's table of contents as an editable list and lets the user add chapters and
 * sections, rename or delete entries, import or record videos, cut clips and upload the result.
 * The nested tree from getTocNodes is flattened depth-first into tocItems, which the adapter
 * displays. Every tree edit goes through refreshToc, which saves the courseware and rebuilds that
 * flat list. The selected entry is kept in the TocSelectionManager singleton, and its listener
 * callback enables or disables the add buttons. The canEdit flag locks editing during an upload:
 * upload() and the cache listener's onResumed clear it, and the presenter callbacks and upload
 * success or failure set it again.
 */
package elearning.qsjs.courseware.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.permissions.PermissionsUtil;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ToastUtil;
import com.obrario.libmaterial.material.bean.Material;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.request.RecordBean;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.CoursewareCacheBean;
import elearning.bean.response.TocInfo;
import elearning.bean.response.UserResponse;
import elearning.qsjs.common.framwork.MVPBaseActivity;
import elearning.qsjs.courseware.adapter.CoursewareDetailAdapter;
import elearning.qsjs.courseware.cache.CacheDirs;
import elearning.qsjs.courseware.cache.CoursewareItemCache;
import elearning.qsjs.courseware.cache.CoursewareRepository;
import elearning.qsjs.courseware.cache.TocSelectionManager;
import elearning.qsjs.courseware.contract.CoursewareDetailContract;
import elearning.qsjs.courseware.entity.CoursewareEntity;
import elearning.qsjs.courseware.presenter.CoursewareDetailPresenter;
import elearning.qsjs.courseware.upload.FileUploader;
import elearning.qsjs.courseware.upload.UploadTask;
import elearning.qsjs.live.activity.CreateLiveActivity;
import elearning.qsjs.live.activity.LiveRoomActivity;
import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.qsjs.qiniu.PlaybackActivity;
import elearning.utils.ClickUtil;
import elearning.utils.LoadingStateHelper;
import elearning.utils.dialog.ConfirmDialog;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.EditDialog;
import elearning.utils.dialog.ProgressDialog;
import elearning.utils.download.DownloadTaskManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the MVP view, which gets save results through showCourseWare and
 * onCourseWareLoaded, and as the selection listener. It registers itself with TocSelectionManager
 * in onCreate and resets that singleton in onDestroy.
 */
public class CoursewareDetailActivity extends MVPBaseActivity<CoursewareDetailContract.CoursewareDetailView,CoursewareDetailPresenter >
        implements CoursewareDetailContract.CoursewareDetailView, TocSelectionManager.TocSelectionListener {


    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.add_chapter)
    TextView addChapter;
    @BindView(R.id.add_section)
    TextView addSection;
    @BindView(R.id.add_video)
    TextView addVideo;
    @BindView(R.id.record_video)
    TextView recordVideo;
    @BindView(R.id.red_dot)
    ImageView reddot;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.btn_add)
    ImageView rightButton;

    /**
     * Switches the container between an empty prompt and the list; setupRecyclerView and
     * refreshToc choose the state by whether tocItems is empty.
     */
    protected LoadingStateHelper stateLayout;
    /**
     * Read from the intent in initToolbar; every edit changes this same object in place, and
     * saveCourseWare persists it.
     */
    private CourseWareItem courseWare;//当前课件
    /**
     * Flat display list that the adapter holds by reference. refreshToc clears and refills this
     * same instance so notifyDataSetChanged sees the new rows; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<TocInfo> tocItems = new ArrayList<>();
    /**
     * Top-level list taken once in onCreate; later rebuilds read courseWare.getTocNodes() again
     * instead of this field.
     */
    private List<TocInfo> tocNodes;
    private CoursewareDetailAdapter adapter;
    /**
     * Kept between startRecord and the result for request 31, because the recorded file's path is
     * rebuilt from its path and save name.
     */
    private RecordBean recordBean; //录制返回bean
    /**
     * Gate for every editing action. It starts as the intent's canEdit extra and is false while an
     * upload is running.
     */
    private boolean canEdit;


    @Override
    protected void initPresenter() {
        presenter = new CoursewareDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courseware_detail;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.base_color;
    }

    @Override
    public void setPresenter(CoursewareDetailContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Empty body, so the presenter passed to setPresenter is not stored; the instance in use is
     * the one created by initPresenter.
     */
    public void bindPresenter(CoursewareDetailContract.Presenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canEdit = getIntent().getBooleanExtra("canEdit",false);
        stateLayout = new LoadingStateHelper(this,container);
        // courseWare is assigned only in initToolbar, so that must have run before this point, or
        // this call throws a NullPointerException.
        tocNodes = courseWare.getTocNodes();
        // A null parent marks the top level; top-level nodes keep whatever parent they already
        // had.
        flattenToc(null,tocNodes);
        setupRecyclerView();
        // Registered after the list is built, so selection callbacks can update the buttons;
        // onDestroy resets the singleton.
        TocSelectionManager.getInstance().setListener(this);
        // The registration is keyed by the courseware's id. The upload callbacks and onDestroy
        // unobserve with whatever id is current at that moment.
        CoursewareItemCache.getInstance().observeItem(courseWare, coursewareListener);
    }

    @Override
    protected void initToolbar() {
        courseWare = (CourseWareItem) getIntent().getSerializableExtra("coursewareItem");
        title.setText(courseWare.getName());
    }

    /**
     * 扁平化目录样例，将tocNode转为tocItems.
     */
    private void flattenToc(TocInfo tocInfo, List<TocInfo> tocChildren) {
        // Null or empty children end the recursion.
        if(ListUtil.isEmpty(tocChildren)) return;
        int count = tocChildren.size();
        for(int i = 0; i < count; i++) {
            // The last flag tells addTocItem whether a following sibling exists; with three
            // children, only index 2 passes true.
            addTocItem(tocInfo, tocChildren.get(i), (i == count - 1));
        }
    }

    /**
     * 向 tocItems 中添加一条目录样例.
     * @param parent 父目录样例
     * @param child  子目录样例
     * @param lastChild 是否本组的最后一个目录
     */
    private void addTocItem(TocInfo parent, TocInfo child, boolean lastChild) {
        // Pre-order step: the child row is added before its descendants, and recursion goes on
        // through flattenToc. Example: chapters A and B, where A holds section s with videos v1
        // and v2, yield A, s, v1, v2, spacer, B. Here v1 is marked as having a next sibling and v2
        // is not.
        if(parent != null) {
            child.setParent(parent);
        }
        tocItems.add(child);
        // Type 2 entries are leaves and are never descended into. Their next-sibling flag is
        // recomputed on every flatten, which overrides what the import paths set.
        if(child.getItemType() == 2) {
            child.setHasNextTocKey(!lastChild);
        } else {
            flattenToc(child, child.getSubTocInfo());
        }
        // A type -2 spacer row separates consecutive type 0 entries. It is added after the whole
        // subtree and never after the last such entry.
        if(child.getItemType() == 0 && !lastChild) {
            TocInfo space = new TocInfo.TocBuilder(). setType(-2).build();
            tocItems.add(space);
        }
    }

    private void setupRecyclerView() {
        // The adapter receives tocItems itself, not a copy.
        adapter = new CoursewareDetailAdapter(tocItems);
        adapter.setOnItemClickListener(adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The red dot is recomputed from hasChanged here and in saveCourseWare. The upload and
        // presenter callbacks set it directly.
        reddot.setVisibility(courseWare.hasChanged() ? View.VISIBLE : View.INVISIBLE);
        if(ListUtil.isEmpty(tocItems)) {
            stateLayout.showEmpty(getString(R.string.add_chapter_first));
        } else {
            stateLayout.showContent();
        }
    }


    @OnClick
    public void onclick(View view) {
        // The edit lock is checked before any button is dispatched, so no toolbar action runs
        // during an upload.
        if(!canEdit) {
            DialogUtils.showMessage(this, getString(R.string.can_not_edit_on_upload));
            return;
        }
        switch (view.getId()) {
            case R.id.add_chapter:
                onAddChapterClick();
                break;

            case R.id.add_section:
                onAddSectionClick();
                break;

            case R.id.add_video:
                onAddVideoClick();
                break;
            case R.id.record_video:
                // Both camera and microphone must already be granted. Either one missing stops
                // here with the same toast, and no permission request is made from this screen.
                if (!PermissionsUtil.isPermissionGranted(this, Manifest.permission.CAMERA)){
                    showToast(getString(R.string.go_to_apply_group_permission));
                    return;
                }
                if (!PermissionsUtil.isPermissionGranted(this, Manifest.permission.RECORD_AUDIO)){
                    showToast(getString(R.string.go_to_apply_group_permission));
                    return;
                }
                showRecordVideoDialog();
                break;
        }
    }

    @OnClick
    public void back() {
        finish();
    }

    /**
     * A single progress dialog that saveCourseWare reuses across saves, created lazily on first
     * use.
     */
    private ProgressDialog loadingDialog3;
    @OnClick
    public void upload(View view){
        // The checks run in order: network, repeat-click filter, edit lock. Only after all three
        // pass is the lock taken.
        if (NetReceiver.isNetworkError(App.getAppContext())) {
            ToastUtil.toast(App.getAppContext(),R.string.network_error_tips);
            return;
        }
        if(!ClickUtil.isValidClick(view)) return;
        if(!canEdit) {//是否可以上传
            DialogUtils.showMessage(this, getString(R.string.can_not_edit_on_upload));
            return;
        }
        // Locks editing before anything is sent. The no-change branch below releases it, while the
        // other branches leave it set until a presenter or upload callback sets it back to true.
        canEdit = false;
        // A non-zero result from queueMissingContent sends the courseware to a fire-and-forget
        // local save with upload status 4, instead of to the presenter.
        int missing = CoursewareRepository.queueMissingContent(courseWare);//排查缺失内容
        if (missing != 0) {
            courseWare.setUploadStatus(4);
            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(courseWare)).subscribe();
        }else {
            // Nothing is sent when hasChanged is false; a toast asks for a change first and the
            // lock is released.
            if(courseWare.hasChanged()) {
                presenter.saveCourseware(courseWare);
            } else {
                showToastRes(R.string.upload_after_modify);
                canEdit = true;
            }
        }
    }

    private void onAddChapterClick() {
        showAddDialog(true);
    }

    private void onAddSectionClick() {
        showAddDialog(false);
    }

    private void onAddVideoClick() {
        chooseMaterial();
    }

    private void showRecordVideoDialog(){
        final EditDialog dialog = DialogUtils.createEditDialog(this, getString(R.string.please_enter_video_name), getString(R.string.video_name), 30);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                String text = dialog.getInputText();
                // An empty name keeps the dialog open so the user can type again.
                if(TextUtils.isEmpty(text)) {
                    showToastRes(R.string.not_input_null_name);

                    return;
                }
                startRecord(text);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startRecord(String tempName){
        // Stored in the field because onActivityResult needs it to find the recorded file.
        recordBean = buildRecordBean(tempName);
        Intent intent = new Intent(CoursewareDetailActivity.this,LiveRoomActivity.class);
        intent.putExtra("is_live",false);
        intent.putExtra("record_bean",recordBean);
        // Request code 31 is matched in onActivityResult, which acts only on result code 32.
        startActivityForResult(intent,31);
    }

    private RecordBean buildRecordBean(String name){
        RecordBean recordBean = new RecordBean();
        UserResponse userResponse = App.getUserResponse();
        // Integer.parseInt throws NumberFormatException if either id in the user response is not a
        // decimal integer.
        recordBean.setSchoolId(Integer.parseInt(userResponse.getSchoolId()));
        recordBean.setTeacherId(Integer.parseInt(userResponse.getUserSchoolId()));
        recordBean.setName(name);
        recordBean.setUploadStatus(0);
        recordBean.setPath(CreateLiveActivity.RECORD_DIR);
        recordBean.setVideoType(3);
        // The save name is the current time in milliseconds. onActivityResult appends .mp4 to the
        // path plus save name, with no separator inserted between path and name.
        recordBean.setSaveName(String.valueOf(System.currentTimeMillis()));
        return recordBean;
    }

    private void playVideo(TocInfo tocInfo) {
        Intent intent = new Intent(this, PlaybackActivity.class);
        // The remote URL takes priority; the local path is used only when contentUrl is null.
        intent.putExtra("videoUrl", tocInfo.getContentUrl() == null ? tocInfo.getLocalUrl() : tocInfo.getContentUrl());
        intent.putExtra("videoName", tocInfo.getName());
        startActivity(intent);
    }

    private void startVideoCache(TocInfo videoItem) {
        // The pending item and the cleared playing flag are recorded before any branch returns, so
        // onResume can check them later.
        TocSelectionManager.getInstance().setPendingToc(videoItem);
        TocSelectionManager.getInstance().setPlaying(false);
        // 已经下载好的视频，就直接打开裁剪
        if(!TextUtils.isEmpty(videoItem.getLocalUrl()) && new File(videoItem.getLocalUrl()).exists()) {
            VideoClipActivity.start(this, courseWare.getId(), videoItem.getLocalUrl());
            return;
        }
        // Downloading is blocked only when mobile data is disallowed in settings and the
        // connection is also not Wi-Fi.
        if (!SettingsPreferences.getInstance(this).isFlowAllowed() && !NetReceiver.isWifi(this)){
            DialogUtils.showSettingsPrompt(this);
            return;
        }

        // Cache entries are matched by the entry's unique key, not by URL, and the first match
        // wins.
        String uuid = videoItem.getUniqueKey();
        // 查找已有缓存项
        CoursewareCacheBean bean = null;
        List<CoursewareCacheBean> cacheBeans = courseWare.getCacheBeans();
        if(!ListUtil.isEmpty(cacheBeans)) {
            for(CoursewareCacheBean item : cacheBeans) {
                if(item.getUuid().equals(uuid)) {
                    bean = item;
                    break;
                }
            }
        }
        // A new entry's file is the local path when one exists. Otherwise it is a file in the clip
        // cache directory named by the URL's hashCode, so one URL always maps to the same name;
        // the hash may be negative. contentUrl must be non-null in that case.
        if(bean == null) { //添加缓存
            bean = new CoursewareCacheBean();
            String filePath;
            if (videoItem.getLocalUrl() == null){
                filePath = CacheDirs.VIDEO_CLIP_CACHE_DIR + "/" + videoItem.getContentUrl().hashCode();
            }else {
                filePath = videoItem.getLocalUrl();
            }

            CacheDirs.ensureParentDir(filePath);
            DownloadTask task = DownloadTaskManager.getInstance().createTask(videoItem.getContentUrl(), filePath);
            bean.setUuid(videoItem.getUniqueKey());
            bean.setDownloadTask(task);
            // getCacheBeans may return null. A new list is then attached to the courseware so
            // later lookups find the entry.
            if (cacheBeans != null){
                cacheBeans.add(bean);
            }else {
                cacheBeans = new ArrayList<CoursewareCacheBean>();
                cacheBeans.add(bean);
                courseWare.setCacheBeans(cacheBeans);
            }

            // Only a newly added entry is persisted at this point.
            CoursewareRepository.updateCacheBeans(courseWare.getId(), courseWare.getCacheBeans(),
                    App.getUserResponse().getSchoolId(), App.getUserResponse().getId());
        } else {
            DownloadTask task = bean.getDownloadTask();
            if(task != null) {
                // A task whose URL is empty or differs from the entry's current contentUrl is
                // replaced by a fresh task for that URL. The replacement uses the same path rule
                // as a new entry.
                if(TextUtils.isEmpty(task.url) || !(task.url.equals(videoItem.getContentUrl()))) {//更新uri
                    String file;
                    if (videoItem.getLocalUrl() == null){
                        file = CacheDirs.VIDEO_CLIP_CACHE_DIR + "/" + videoItem.getContentUrl().hashCode();
                    }else {
                        file = videoItem.getLocalUrl();
                    }
                    DownloadTask update = DownloadTaskManager.getInstance().createTask(videoItem.getContentUrl(), file);
                    bean.setUuid(videoItem.getUniqueKey());
                    bean.setDownloadTask(update);
                } else {
                    // With the same URL, a finished download whose file still exists goes straight
                    // to clipping. Unfinished downloads and missing files fall through to the
                    // cache screen.
                    if(task.isDownloadFinished() && new File(task.filePath).exists()) {
                        VideoClipActivity.start(this, courseWare.getId(), task.filePath);
                        return;
                    }
                }
            }
        }
        // Reached for a new entry, a replaced task, a null task or an unfinished download; the
        // screen receives the bean that holds the task.
        VideoCacheActivity.start(this, courseWare.getId(), bean);
    }

    /**
     * 添加视频.
     */
    private void chooseMaterial() {
        // Request code 41 is handled in onActivityResult, and only together with result code 42.
        Intent intent = new Intent(this, VideoChooseActivity.class);
        startActivityForResult(intent, 41);
    }

    private void renameToc(final TocInfo tocInfo) {
        final EditDialog dialog = DialogUtils.createEditDialog(this, getString(R.string.rename_courseware), null, 30);

        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                String text = dialog.getInputText();
                if(TextUtils.isEmpty(text)) {
                    showToastRes(R.string.not_input_null_name);
                    return;
                }
                // The name is set on the tree object, which is also the object in tocItems, so a
                // redraw is enough without rebuilding the list.
                tocInfo.setName(text);
                saveCourseWare();
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        dialog.setInputText(tocInfo.getName());
    }

    private void deleteToc(final TocInfo item) {
        // Zero means no dialog is shown: only types 0, 1 and 2 can be deleted, so spacer rows and
        // any other type are ignored.
        int messageRes = 0;
        switch(item.getItemType()) {
            case 0:
                messageRes = R.string.delete_toc_chapter;
                break;

            case 1:
                messageRes = R.string.delete_toc_section;
                break;

            case 2:
                messageRes = R.string.delete_toc_video;
                break;
        }
        if(messageRes != 0) {
            DialogUtils.showConfirm(this, getString(messageRes), getString(R.string.dialog_ok), new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    switch(item.getItemType()) {
                        case 0:
                            // Type 0 entries are top-level and live in getTocNodes. Types 1 and 2
                            // are removed from their parent's child list, which needs the parent
                            // link set by flattenToc or by the add paths.
                            courseWare.getTocNodes().remove(item);
                            break;

                        case 1:
                        case 2:
                            item.getParent().getSubTocInfo().remove(item);
                            break;
                    }
                    // Clears the selection if the deleted entry was selected, so later adds cannot
                    // attach to a node that is no longer in the tree.
                    if(item.equals(TocSelectionManager.getInstance().getCurrentToc())) {
                        TocSelectionManager.getInstance().setCurrentToc((TocInfo) null);
                    }
                    // Files are removed first; refreshToc then saves the courseware and rebuilds
                    // the flat list without the entry.
                    CoursewareRepository.deleteTocFiles(item);
                    refreshToc();
                }
            });
        }
    }

    /**
     * Row actions from the adapter. Clip, edit and delete check the edit lock and show a toast
     * when it is set; plain clicks always work.
     */
    private CoursewareDetailAdapter.OnItemActionListener adapterListener = new CoursewareDetailAdapter.OnItemActionListener() {

        @Override
        public void onItemClick(View view, TocInfo item) {
            // Type 2 rows play their video. Any other row becomes the current selection, and the
            // list is redrawn.
            if(item.getItemType() == 2) {
                playVideo(item);
            } else {
                TocSelectionManager.getInstance().setCurrentToc(item);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClipClick(TocInfo item) {
            if(!canEdit) {
                showToastRes(R.string.can_not_edit_on_upload);
                return;
            }
            startVideoCache(item);
        }

        @Override
        public void onEdit(TocInfo item) {
            if(!canEdit) {
                showToastRes(R.string.can_not_edit_on_upload);
                return;
            }
            renameToc(item);
        }

        @Override
        public void onDelete(TocInfo item) {
            if(!canEdit) {
                showToastRes(R.string.can_not_edit_on_upload);
                return;
            }
            deleteToc(item);
        }
    };

    /**
     * One dialog serves both kinds; the flag picks the titles and where the new entry goes.
     */
    private void showAddDialog(final boolean chapter) {
        final EditDialog dialog = DialogUtils.createEditDialog(this, chapter ? getString(R.string.add_chapter) : getString(R.string.add_section),
                chapter ? getString(R.string.chapter_name) : getString(R.string.section_name), 30);
        dialog.setListener(new DialogCallback() {

            @Override
            public void onConfirm() {
                String text = dialog.getInputText();
                if(TextUtils.isEmpty(text)) {
                    showToastRes(R.string.not_input_null_name);
                    return;
                }
                TocInfo tocInfo = new TocInfo();
                tocInfo.setName(text);
                tocInfo.setType(chapter ? "chapter" : "section");
                if(chapter) {
                    // A new chapter is appended to the top level.
                    courseWare.getTocNodes().add(tocInfo);
                } else {
                    // A section attaches to the current selection, which must be non-null. The
                    // add-section button is enabled only when a type 0 entry is selected.
                    TocInfo current = TocSelectionManager.getInstance().getCurrentToc();
                    tocInfo.setParent(current);
                    List<TocInfo> subToc = current.getSubTocInfo();
                    // An empty or null child list is replaced by a new list, and the result is set
                    // back on the parent.
                    if(ListUtil.isEmpty(subToc)) {
                        subToc = new ArrayList<TocInfo>();
                    }
                    subToc.add(tocInfo);
                    current.setSubTocInfo(subToc);
                }
                dialog.dismiss();
                // The dialog closes first; then the tree is saved and the flat list rebuilt.
                refreshToc();
            }
        });
        dialog.show();
    }



  /**
     * 刷新目录.
     */
    private void refreshToc() {
        // Saving comes first, so the change status and the red dot are updated for every tree edit
        // that passes through here.
        saveCourseWare();
        // Cleared and refilled in place because the adapter holds this list.
        tocItems.clear();
        flattenToc(null, courseWare.getTocNodes());
        adapter.notifyDataSetChanged();
        if(ListUtil.isEmpty(tocItems)) {
            stateLayout.showEmpty(getString(R.string.add_chapter_first));
        } else {
            stateLayout.showContent();
        }
    }

    private void saveCourseWare() {
        // The dialog is created on the first save and shown again on later saves.
        if (loadingDialog3 == null) loadingDialog3 = showLoading(getString(R.string.please_wait_moment));
        else loadingDialog3.show();
        // The courseware is marked with change status 1 before it is converted to an entity, so
        // the stored copy carries that status.
        courseWare.setChangeStatus(1);
        // The save runs asynchronously and is observed on the main thread. Success and error both
        // only dismiss the dialog, and they skip even that once the activity is finishing or
        // destroyed.
        CoursewareRepository.saveEntity(CoursewareRepository.toEntity(courseWare))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CoursewareEntity>() {
                    @Override
                    public void accept(CoursewareEntity coursewareEntity) {
                       onSaveSuccess(coursewareEntity);
                    }
                    public void onSaveSuccess(CoursewareEntity entity) {
                        if (!isFinishing() && !isDestroyed()) {
                            if (loadingDialog3 != null && loadingDialog3.isShowing()) loadingDialog3.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onSaveError(throwable);
                    }
                    public void onSaveError(Throwable throwable) {
                        if (!isFinishing() && !isDestroyed()) {
                            if (loadingDialog3 != null && loadingDialog3.isShowing()) loadingDialog3.dismiss();
                        }
                    }
                });
        // Updated right after subscribing, without waiting for the save to finish.
        reddot.setVisibility(courseWare.hasChanged() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives this courseware's upload events from CoursewareItemCache and uses them to drive the
     * edit lock and the red dot.
     */
    private FileUploader.UploadListener coursewareListener = new CoursewareItemCache.ItemCacheListener() {
        @Override
        public void onPaused(UploadTask task) {
        }

        @Override
        public void onResumed(UploadTask task, int state) {
            // A resumed upload locks editing, just as upload() does.
            showToastRes(R.string.start_upload_courseware);
            canEdit = false;
        }

        @Override
        public void onProgress(UploadTask task, int percent) {
        }

        @Override
        public void onSuccess(UploadTask task) {
        }

        @Override
        public void onUploadSucceeded(CourseWareItem courseware) {
            canEdit = true;
            // Unobserves under the old id before copying the server's id and version, then
            // observes again. Registrations are keyed by id, and onDestroy unobserves with
            // whatever id is current.
            CoursewareItemCache.getInstance().unobserveItem(
                    CoursewareDetailActivity.this.courseWare.getId(), CoursewareDetailActivity.this.coursewareListener);
            CoursewareDetailActivity.this.courseWare.setId(courseware.getId());
            CoursewareDetailActivity.this.courseWare.setVersion(courseware.getVersion());
            CoursewareItemCache.getInstance().observeItem(CoursewareDetailActivity.this.courseWare,
                    CoursewareDetailActivity.this.coursewareListener);
            reddot.setVisibility(View.GONE);
            ToastUtil.toast(App.getAppContext(),R.string.courseware_update_success);
        }

        @Override
        public void onUploadFailed(String message) {
            // A failed upload unlocks editing and shows the red dot again.
            canEdit = true;
            reddot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(UploadTask task) {
            // Upload status 2 is saved locally as fire-and-forget, without observing the result.
            CoursewareDetailActivity.this.courseWare.setUploadStatus(2);
            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(CoursewareDetailActivity.this.courseWare)).subscribe();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 41://视频
                // Only result code 42 with non-null data is accepted; the extra holds the chosen
                // materials.
                if(resultCode == 42 && data != null) {
                    List<Material> selected = (List<Material>) data.getSerializableExtra("coursewareMaterial");
                    TocInfo current = TocSelectionManager.getInstance().getCurrentToc();
                    if(!ListUtil.isEmpty(selected)) {
                        // With no current selection the materials are dropped, but refreshToc
                        // still runs and saves.
                        if(current != null) {
                            List<TocInfo> subTocInfo = current.getSubTocInfo();
                            if(subTocInfo == null) {
                                subTocInfo = new ArrayList<TocInfo>();
                            }
                            // Each material becomes a type 2 child of the selection, carrying its
                            // local path and remote URL, and each is first marked as having a next
                            // sibling.
                            for(Material m : selected) {
                                TocInfo tocInfo = new TocInfo.TocBuilder().
                                        setName(m.getName()). setType(2).
                                        setParent(current). setLocalUrl(m.getLocalPath()).
                                        setContentUrl(m.getUrl()).
                                        setHasNextTocKey(true).
                                        setOriginal(false).setSize(Long.valueOf(m.getSize())).
                                        setCreatedTime(System.currentTimeMillis()).
                                        build();
                                subTocInfo.add(tocInfo);
                            }
                            if(!ListUtil.isEmpty(subTocInfo)) {
                                // The last child is then marked as having none. Three videos
                                // imported into an empty section end up true, true, false;
                                // flattenToc recomputes these flags anyway.
                                TocInfo last = subTocInfo.get(subTocInfo.size() - 1);
                                last.setHasNextTocKey(false);
                            }
                            current.setSubTocInfo(subTocInfo);
                        }
                    }
                    refreshToc();//刷新
                }
                break;

            case 31:
                if(resultCode == 32) {
                    TocInfo current = TocSelectionManager.getInstance().getCurrentToc();
                    // Without the stored bean the recorded file cannot be located, so nothing is
                    // added.
                    if (recordBean == null) break;
                    // The same path rule as in buildRecordBean: directory, then save name, then
                    // .mp4.
                    String path = recordBean.getPath() + recordBean.getSaveName() + ".mp4";
                    File file =  new File(path);
                    // A missing file returns before refreshToc, so nothing is saved.
                    if (!file.exists())return;
                    if(recordBean != null && current != null) {
                        List<TocInfo> subTocInfo = current.getSubTocInfo();
                        if(ListUtil.isEmpty(subTocInfo)) {
                            subTocInfo = new ArrayList<TocInfo>();
                        }
                        // Recorded videos have only a local path and are marked original, unlike
                        // imported materials.
                        TocInfo tocInfo = new TocInfo.TocBuilder(). setName(recordBean.getName()). setType(2).
                                setParent(current). setLocalUrl(path).
                                setHasNextTocKey(false).
                                setOriginal(true).setSize(Long.valueOf(file.length())).
                                setCreatedTime(System.currentTimeMillis()).
                                build();
                        subTocInfo.add(tocInfo);
                        current.setSubTocInfo(subTocInfo);
                        // The record is stored separately after the video has been attached to the
                        // tree.
                        CoursewareRepository.saveRecord(recordBean);
                    }
                    refreshToc();
                }
                break;
        }
    }

    /**
     * 课件更新失败回调.
     */
    @Override
    public void onCourseWareLoaded(final JsonResult<CourseWareItem> result) {
        // Unlocks editing at once on the calling thread; view changes are posted to the UI thread.
        canEdit = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One specific hr value hides the red dot; any other value, or a null result,
                // shows it.
                if (result != null && result.getHr() == -2063597559){
                    reddot.setVisibility(View.GONE);
                }else {
                    reddot.setVisibility(View.VISIBLE);
                }
                // Shows the server's message when present, otherwise a generic failure string.
                ToastUtil.toast(App.getAppContext(),result != null && !TextUtils.isEmpty(result.getMessage())
                        ?result.getMessage()
                        :App.getAppContext().getString(R.string.courseware_update_failure));
            }
        });
    }


    /**
     * These extra keys must match the ones initToolbar and onCreate read.
     */
    public static void start(Context context, CourseWareItem courseWareItem, boolean canEdit) {
        Intent intent = new Intent(context, CoursewareDetailActivity.class);
        intent.putExtra("coursewareItem",courseWareItem);
        intent.putExtra("canEdit", canEdit);//是否可编辑
        context.startActivity(intent);
    }

    @Override
    public void onCurrentTocChanged(TocInfo toc) {
        // With no selection, all three add buttons are disabled and shown with grey text and
        // disabled icons.
        if(toc == null) {
            addVideo.setEnabled(false);
            addVideo.setTextColor(getResources().getColor(R.color.color_FFBBBBBB));
            addVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_video_unableclick, 0, 0);

            recordVideo.setEnabled(false);
            recordVideo.setTextColor(getResources().getColor(R.color.color_FFBBBBBB));
            recordVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.record_video_unable_click, 0, 0);

            addSection.setEnabled(false);
            addSection.setTextColor(getResources().getColor(R.color.color_FFBBBBBB));
            addSection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_section_unableclick, 0, 0);
        } else {
            addVideo.setEnabled(true);
            addVideo.setTextColor(getResources().getColor(R.color.color_FF666666));
            addVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_video, 0, 0);

            recordVideo.setEnabled(true);
            recordVideo.setTextColor(getResources().getColor(R.color.color_FF666666));
            recordVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.record_video, 0, 0);

            // Sections can be added only under a type 0 entry, while import and recording accept
            // any selected entry.
            if(toc.getItemType() == 0) {
                addSection.setEnabled(true);
                addSection.setTextColor(getResources().getColor(R.color.color_FF666666));
                addSection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_section, 0, 0);
            } else {
                addSection.setEnabled(false);
                addSection.setTextColor(getResources().getColor(R.color.color_FFBBBBBB));
                addSection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_section_unableclick, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection lives in a shared singleton, so it is reset when this screen goes away.
        TocSelectionManager.getInstance().reset();
        // Uses the current id, which matches the registration after any id change made in the
        // upload or presenter callbacks.
        CoursewareItemCache.getInstance().unobserveItem(courseWare.getId(), coursewareListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TocInfo tocInfo = TocSelectionManager.getInstance().getPendingToc();
        // Rebuilds only when the pending item has no remote URL and the manager's playing flag is
        // set; startVideoCache clears that flag when it records the item.
        if(tocInfo != null && tocInfo.getContentUrl() == null &&
                TocSelectionManager.getInstance().isPlaying() ) {
            refreshToc();
            // Clearing the pending item stops the same rebuild from running on the next resume.
            TocSelectionManager.getInstance().clearPending();
        }
    }

    @Override
    public void showCourseWare(final CourseWareItem courseware) {
        // Presenter success: unlocks editing, then on the UI thread re-registers under the
        // returned id and resets the statuses.
        canEdit = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoursewareItemCache.getInstance().unobserveItem(
                        CoursewareDetailActivity.this.courseWare.getId(), coursewareListener);
                CoursewareDetailActivity.this.courseWare.setId(courseware.getId());
                CoursewareDetailActivity.this.courseWare.setVersion(courseware.getVersion());
                // Change and upload statuses return to 0, replacing the change status 1 set by
                // saveCourseWare.
                CoursewareDetailActivity.this.courseWare.setChangeStatus(0);
                CoursewareDetailActivity.this.courseWare.setUploadStatus(0);
                CoursewareItemCache.getInstance().observeItem(CoursewareDetailActivity.this.courseWare,
                        coursewareListener);
                reddot.setVisibility(View.GONE);
                ToastUtil.toast(App.getAppContext(),R.string.courseware_update_success);
            }
        });

    }

}
