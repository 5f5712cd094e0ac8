/*
 * Shows the signed-in user's courseware as one list that merges server rows with copies stored in
 * the local database. It also drives each row's edit, delete, cache-clean and upload actions.
 * loadData fetches on an IO thread and reconciles every server row against its stored entity. It
 * then passes the sorted result to showFirstPage on the main thread and keeps the server copies in
 * itemsById for version-conflict checks. Each bound row gets a CoursewareViewHolder that registers
 * with CoursewareItemCache and reports back through this fragment's state and change callbacks.
 * The fragment reloads the list after an upload finishes or the screen resumes.
 */
package elearning.qsjs.courseware.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.DateUtil;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.CourseWareRequest;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.CourseWareResponse;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.qsjs.courseware.activity.CoursewareDetailActivity;
import elearning.qsjs.courseware.activity.CreateCourseWareActivity;
import elearning.qsjs.courseware.cache.CourseWareException;
import elearning.qsjs.courseware.cache.CoursewareItemCache;
import elearning.qsjs.courseware.cache.CoursewareRepository;
import elearning.qsjs.courseware.cache.TocSelectionManager;
import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.entity.CoursewareEntity;
import elearning.qsjs.courseware.upload.FileUploader;
import elearning.qsjs.courseware.upload.UploadTask;
import elearning.utils.ClickUtil;
import elearning.utils.dialog.ConfirmDialog;
import elearning.utils.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 课件管理
 *
 */
public class CourseWareFrag extends BasicListFrag<CourseWareItem> implements CoursewareRepository.CoursewareStateCallback, CoursewareRepository.CoursewareChangeCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /*暂存网络拉取的最原始版本的数据*/
    private SparseArray<CourseWareItem> itemsById = new SparseArray<>();
    /*每个Item对应的ViewHolder,在变动的时候需要使用*/
    private SparseArray<CoursewareViewHolder> viewHolders = new SparseArray<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }

    @Override
    protected void onItemClick(int position) {
        // Negative positions are ignored. Rows whose upload is running (4) or paused (3) open the
        // detail screen with its last argument false.
        if (position >= 0) {
            final CourseWareItem item = items.get(position);
            CourseWareItem original = itemsById.get(item.getId());
            //本地有历史记录，且本地是修改后的，且有别人修改了该版本
            if (original != null
                    && !item.getVersion().equals("V0.0")
                    && item.hasChanged()
                    && !item.getVersion().equals(original.getVersion())
                    && !TocSelectionManager.getInstance().isFinished(item.getId())) {
                // The last condition above stops a conflict from being raised again once the
                // dialog marked this id finished.
                showVersionConflictDialog(position, item);
            } else {
                // 上传状态 4 上传中，3 已暂停
                CoursewareDetailActivity.start(
                        getContext(),
                        item,
                        (item.getUploadStatus() != 4)
                                &&
                                (item.getUploadStatus() != 3));
            }
        }
    }

    /**
     * Runs from onViewCreated after super has bound the views, so toolbar and toolbarTitle are
     * set.
     */
    private void initToolbar() {
        toolbarTitle.setText(getString(R.string.courseware));
        toolbarTitle.getPaint().setFakeBoldText(true);
        toolbar.setBackground(getResources().getDrawable(R.drawable.title_bar_gradient_bg));
    }

    /**
     * The callbacks find the row by item id, not by the position captured when the dialog opened.
     */
    private void showVersionConflictDialog(final int position, final CourseWareItem target) {
        // Confirm keeps the local copy. Cancel swaps the row for the server copy and drops the
        // local entity.
        DialogUtils.showConfirmWithCancel(
                getActivity(),
                getString(R.string.version_conflict),
                getString(R.string.local_version),
                getString(R.string.server_version),
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CourseWareItem local = target;
                        // With the original gone, the first condition in onItemClick fails for
                        // this id until the next load refills itemsById.
                        itemsById.remove(local.getId());
                        TocSelectionManager.getInstance().markFinished(local.getId());
                    }
                },
                new ConfirmDialog.CancelCallback() {
                    @Override
                    public void onCancel() {
                        int current = indexOfId(target.getId());
                        CourseWareItem server = itemsById.get(target.getId());
                        // The row may have been removed, or the list reloaded without that server
                        // copy, while the dialog was open. In either case there is nothing to
                        // swap.
                        if (current < 0 || server == null) {
                            return;
                        }
                        items.remove(current);
                        items.add(current, server);
                        // The entity is built from target, the locally edited item, so the edited
                        // copy is deleted. The next loadData no longer finds the id locally and
                        // inserts the server row.
                        CoursewareRepository.deleteEntity(CoursewareRepository.toEntity(target));
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Uses equals because ids are boxed Integers. It returns -1 when no row has the id, which
     * onCancel checks for.
     */
    private int indexOfId(Integer id) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_frag_with_titlebar;
    }


    /**
     * Bound to the add button by the fragment's binding class.
     */
    @OnClick
    public void onClickAddBtn() {
        // 1 新建，2 编辑
        CreateCourseWareActivity.start(getContext(), 1, null);
    }

    @SuppressWarnings("all")
    @Override
    protected void loadData() {
        // The item cache is cleared before every fetch, including the reloads after each resume
        // and each finished upload.
        CoursewareItemCache.getInstance().clearAll();
        CourseWareRequest request = createRequest();
        // Both subscribeOn and observeOn use the IO scheduler, so the database reads and writes in
        // doOnNext run off the main thread. UI work is posted back explicitly below.
        ServiceManager.getService(ElearningApiService.class)
                .getCourseWare(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<JsonResult<CourseWareResponse>>() {
                    @Override
                    public void accept(JsonResult<CourseWareResponse> result) {
                        // If the view is gone when the response arrives, nothing is merged, saved
                        // or shown.
                        if (!isViewDestroyed) {
                            CourseWareResponse response = result.getData();
                            HashSet<Integer> localIds = new HashSet<>();
                            HashMap<Integer, CourseWareItem> localItems = new HashMap<>();
                            // Only entities stored for the current user's school id and user id
                            // are read.
                            List<CoursewareEntity> allItems = DatabaseManager.getDao(CoursewareItemDao.class).listItems(App.getUserResponse().getSchoolId(), App.getUserResponse().getId());
                            if (!ListUtil.isEmpty(allItems)) {
                                for (CoursewareEntity entity : allItems) {
                                    CourseWareItem old = CoursewareRepository.toItem(entity);
                                    localIds.add(entity.getId());
                                    localItems.put(entity.getId(), old);
                                }
                            }
                            final SparseArray<CourseWareItem> serverItems = new SparseArray<>();
                            if (response != null && !ListUtil.isEmpty(response.getRows())) {
                                for (CourseWareItem item : response.getRows()) {
                                    serverItems.put(item.getId(), item);
                                    // A local copy without changes is replaced by the server row,
                                    // which keeps the local cache beans, and is saved. A changed
                                    // local copy is left as is. An id not yet stored is inserted.
                                    // Example: local 1 (unchanged), 2 (changed) and 5, server 1, 2
                                    // and 3, gives server 1, local 2, server 3 (inserted) and
                                    // local 5.
                                    if (localIds.contains(item.getId())) {
                                        if (!localItems.get(item.getId()).hasChanged()) {
                                            item.setCacheBeans(localItems.get(item.getId()).getCacheBeans());
                                            localItems.put(item.getId(), item);
                                            // saveEntity returns a stream that subscribe() starts.
                                            // The list is shown without waiting for the save to
                                            // finish.
                                            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item)).subscribe();
                                        }
                                    } else {
                                        localItems.put(item.getId(), item);
                                        CoursewareRepository.insertEntity(CoursewareRepository.toEntity(item));
                                    }
                                }
                            }
                            // This separate subscription moves the merged map to the main thread.
                            // That is why the outer chain's onNext below has nothing left to do.
                            Observable.just(localItems).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HashMap<Integer, CourseWareItem>>() {
                                @Override
                                public void accept(HashMap<Integer, CourseWareItem> newItems) {
                                    // When the server returned no rows, the previous originals
                                    // stay in itemsById.
                                    if (serverItems.size() > 0) {
                                        itemsById = serverItems;
                                    }
                                    List<CourseWareItem> allItems;
                                    // An empty map becomes null, the same value the error path
                                    // passes for the first page.
                                    if (newItems.size() == 0) {
                                        allItems = null;
                                    } else {
                                        allItems = new ArrayList<CourseWareItem>(newItems.values());
                                        // The order comes from CourseWareItem's natural ordering.
                                        Collections.sort(allItems);
                                    }
                                    showFirstPage(allItems);
                                }
                            });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<CourseWareResponse>>() {
                    @Override
                    public void accept(JsonResult<CourseWareResponse> courseWareResponseJsonResult) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from the request and exceptions thrown inside doOnNext both end
                        // here. On page 0 an empty first page is shown; on later pages only a
                        // toast appears.
                        if (!isViewDestroyed) {
                            if (page == 0) {
                                showFirstPage(null);
                            } else {
                                ToastUtil.toast(App.getAppContext(), R.string.api_error_tips);
                            }
                        }
                    }
                });
    }

    private void deleteRemote(CourseWareItem item) {
        // Runs after the row is already gone locally. The result only picks the message: deleted,
        // or deleted on this device only.
        ServiceManager.getService(ElearningApiService.class)
                .deleteCourseware(item.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<String>>() {
                    @Override
                    public void accept(JsonResult<String> jsonResult) {
                        if (!isViewDestroyed) {
                            showMessage(App.getAppContext().getString(R.string.courseware_delete_success));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (!isViewDestroyed) {
                            showMessage(App.getAppContext().getString(R.string.courseware_delete_local_only));
                        }
                    }
                });
    }

    private CourseWareRequest createRequest() {
        return new CourseWareRequest(page, 9999);
    }

    @Override
    protected void bindItem(View view, CourseWareItem item) {
        // Runs for each bound row. Each call builds a new holder, which fills the row and
        // registers with the item cache. The fragment serves as both the holder's state listener
        // and its change callback.
        viewHolders.put(item.getId(), new CoursewareViewHolder(view, item, getActivity(), this, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows fresh data after returning from the create, edit or
        // detail screens.
        loadData();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.courseware_item_view;
    }

    @Override
    public void onItemChanged(final CourseWareItem item) {
        // Reached from the holder's delete, which already refused rows that are uploading or
        // paused. Nothing is removed unless the user confirms.
        DialogUtils.showConfirm(getActivity(), getString(R.string.courseware_delete_tip), getString(R.string.dialog_ok), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Items at version "V0.0" skip the server call. For the rest, the local removal
                // below does not wait for the server's answer.
                if (!item.getVersion().equals("V0.0")) {
                    deleteRemote(item);
                }
                items.remove(item);
                viewHolders.remove(item.getId());
                CoursewareRepository.deleteEntity(CoursewareRepository.toEntity(item));
                adapter.notifyDataSetChanged();
                // Removing the last row switches to the no-data view.
                if (ListUtil.isEmpty(items)) {
                    showNoData();
                }
            }
        });
    }

    @Override
    public void onReset() {
        // Called from the holder's onUploadSucceeded, so a finished upload reloads the whole list.
        loadData();
    }

    @Override
    public void onStatusChanged(boolean showOrHideDialog) {
        // The holder passes true before it saves an upload status and false once the save
        // completes or fails.
        if (showOrHideDialog) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onChanged(final CourseWareItem item) {
        // The holder calls this when queueMissingContent reports nothing left to queue.
        CoursewareRepository.uploadCourseware(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<CourseWareItem>>() {
                    @Override
                    public void accept(JsonResult<CourseWareItem> jsonResult) {
                        ToastUtil.toast(App.getAppContext(), item.getName() + App.getAppContext().getString(R.string.courseware_update_success));
                        // Success reloads the list so the row shows the server's new data.
                        loadData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (throwable instanceof CourseWareException) {
                            ToastUtil.toast(App.getAppContext(), throwable.getMessage());
                            // A CourseWareException of type -1 only toasts its message and redraws
                            // the row. Every other error, of any type, falls through to onRetry,
                            // which marks the row failed (2).
                            if (((CourseWareException) throwable).getType() == -1) {
                                viewHolders.get(item.getId()).refreshViews();
                                return;
                            }
                        } else {
                            ToastUtil.toast(App.getAppContext(), App.getAppContext().getString(R.string.upload_fail));
                        }
                        viewHolders.get(item.getId()).onRetry(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is cleared on destroy as well as at the start of each load.
        CoursewareItemCache.getInstance().clearAll();
    }

    /**
     * Holds one row's views and item. It reports user actions to the fragment through the state
     * listener and the change callback, and receives upload events from CoursewareItemCache.
     */
    public static class CoursewareViewHolder implements CoursewareItemCache.ItemCacheListener {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.upload)
        ImageView upload;
        @BindView(R.id.clean)
        ImageView clean;
        @BindView(R.id.edit)
        ImageView edit;
        @BindView(R.id.delete)
        ImageView delete;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        /**
         * A weak reference lets the activity be collected while holders are still kept in
         * viewHolders or registered with the cache. Callers must handle a null result.
         */
        private WeakReference<Activity> activityRef;

        private CourseWareItem item;
        private CoursewareRepository.CoursewareStateCallback listener;
        private CoursewareRepository.CoursewareChangeCallback callback;
        /**
         * The progress at bind time. onProgress spreads only the remaining share, 100 minus this
         * value, over the queued work.
         */
        private int initialProgress;

        public CoursewareViewHolder(View view, CourseWareItem item, Activity activity, CoursewareRepository.CoursewareStateCallback listener, CoursewareRepository.CoursewareChangeCallback callback) {
            // Binding must come first because refreshViews writes to the bound fields.
            // Registration comes last, so events arrive after the row is filled.
            ButterKnife.bind(this, view);
            this.item = item;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
            this.callback = callback;
            this.initialProgress = item.getProgress();
            refreshViews();
            registerSync();
        }

        private void registerSync() {
            CoursewareItemCache.getInstance().observeItem(item, this);
        }

        private void refreshViews() {
            title.setText(item.getName());
            date.setText(DateUtil.getChineseDate(item.getUpdateTime()));
            // INVISIBLE rather than GONE keeps the row's layout stable when icons appear or
            // disappear.
            clean.setVisibility(item.hasCache() ? View.VISIBLE : View.INVISIBLE);
            upload.setVisibility(item.hasChanged() ? View.VISIBLE : View.INVISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(initialProgress);
            // 0 未上传，2 上传失败，3 已暂停，4 上传中
            switch (item.getUploadStatus()) {
                // Any status not listed keeps whatever icon the view already has. Paused (3) shows
                // the upload icon so the user can resume.
                case 0:
                    upload.setImageResource(R.drawable.btn_upload);
                    break;
                case 2:
                    upload.setImageResource(R.drawable.upload_fail);
                    break;
                case 3:
                    upload.setImageResource(R.drawable.btn_upload);
                    break;
                case 4:
                    upload.setImageResource(R.drawable.btn_pause);
                    break;
            }
        }

        @OnClick
        public void edit(View view) {
            // Editing is refused while an upload is running (4) or paused (3).
            if (item.getUploadStatus() == 4 || item.getUploadStatus() == 3) {
                ToastUtil.toast(App.getAppContext(), App.getAppContext().getString(R.string.can_not_edit_on_upload));
            } else {
                Context context = activityRef.get();
                if (context != null) {
                    CreateCourseWareActivity.start(context, 2, item);
                }
            }
        }

        @OnClick
        public void delete() {
            // The same rule as edit applies. Removal then goes through the fragment's confirm
            // dialog.
            if (item.getUploadStatus() == 4 || item.getUploadStatus() == 3) {
                ToastUtil.toast(App.getAppContext(), App.getAppContext().getString(R.string.can_not_edit_on_upload));
            } else {
                if (listener != null) {
                    listener.onItemChanged(item);
                }
            }
        }

        @OnClick
        public void clean(View v) {
            final Activity activity = activityRef.get();
            // The dialog is shown only while the activity is still alive and not finishing.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                DialogUtils.showConfirm(activity, String.format(activity.getString(R.string.make_sure_to_clean_courseware), item.getName()), activity.getString(R.string.dialog_ok), new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CoursewareRepository.deleteCourseware(item);
                        // Only the clean icon is updated; the rest of the row is not redrawn.
                        clean.setVisibility(View.INVISIBLE);
                        ToastUtil.toast(App.getAppContext(), R.string.clean_cache_succeff);
                    }
                });
            }
        }

        @SuppressWarnings("all")
        @OnClick
        public void upload(View v) {
            // Clicks that ClickUtil.isValidClick rejects do nothing.
            if (ClickUtil.isValidClick(v)) {
                switch (item.getUploadStatus()) {
                    case 0:
                    case 2:
                    case 3:
                        if (NetReceiver.isNetworkError(App.getAppContext())) {
                            ToastUtil.toast(App.getAppContext(), R.string.network_error_tips);
                        } else {
                            // The uploader for this item's id resumes and the pause icon is shown
                            // before anything is known to be queued.
                            FileUploader.getInstance(item.getId().toString()).resumeUploads();
                            upload.setImageResource(R.drawable.btn_pause);
                            // A result of 0 hands the item to the fragment's onChanged for upload.
                            // Otherwise the status becomes 4 and the loading dialog is shown
                            // during the save, then hidden whether the save succeeds or fails.
                            if (CoursewareRepository.queueMissingContent(item) == 0) {
                                callback.onChanged(item);
                            } else {
                                item.setUploadStatus(4);
                                listener.onStatusChanged(true);
                                CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<CoursewareEntity>() {
                                            @Override
                                            public void accept(CoursewareEntity coursewareEntity) {
                                                listener.onStatusChanged(false);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                listener.onStatusChanged(false);
                                            }
                                        });
                            }
                        }
                        break;
                    case 4:
                        // Pausing stops this id's uploader, sets status 3 and saves it. The
                        // loading dialog is hidden afterward either way.
                        FileUploader.getInstance(item.getId().toString()).pauseUploads();
                        upload.setImageResource(R.drawable.btn_upload);
                        item.setUploadStatus(3);
                        CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<CoursewareEntity>() {
                                    @Override
                                    public void accept(CoursewareEntity coursewareEntity) {
                                        listener.onStatusChanged(false);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        listener.onStatusChanged(false);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPaused(UploadTask task) {
            // Saves status 3 when the uploader reports a pause; the icon is not changed here.
            item.setUploadStatus(3);
            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item)).subscribe();
        }

        @Override
        public void onResumed(UploadTask task, int alreadyFinished) {
        }

        @Override
        public void onSuccess(UploadTask task) {
        }

        @Override
        public void onProgress(UploadTask task, int finished) {
            int total = FileUploader.getInstance(item.getId().toString()).taskCount();
            if (total != 0) {
                // The multiplication runs before the integer division, so small steps are not
                // lost. Example: initialProgress 20, total 4, finished 200 gives 80*200/400 = 40,
                // so 60. A finished value of 400 reaches exactly 100.
                int pro = initialProgress + (100 - initialProgress) * finished / (total * 100);
                item.setProgress(pro);
                progressBar.setProgress(pro);
            }
        }

        @Override
        public void onUploadSucceeded(CourseWareItem item) {
            // Goes through the fragment's onReset to loadData.
            listener.onReset();
        }

        @Override
        public void onUploadFailed(String cause) {
            // A failure takes the same path as a retry: status 2 and the fail icon.
            onRetry(null);
        }

        @Override
        public void onRetry(UploadTask task) {
            // The status is saved immediately. The icon and progress change are posted through the
            // upload view so they run on the UI thread whichever thread calls this. The item's
            // stored progress is left unchanged.
            item.setUploadStatus(2);
            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item)).subscribe();
            upload.post(new Runnable() {

                @Override
                public void run() {
                    upload.setImageResource(R.drawable.upload_fail);
                    progressBar.setProgress(0);
                }
            });
        }

    }
}
