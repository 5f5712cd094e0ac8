/*
 * Converts courseware items to and from database rows and runs their persistence, local file
 * cleanup and server submission on RxJava's io scheduler. toEntity and toItem map fields one to
 * one, storing the TOC tree and cache-bean list as Gson JSON columns, with the row stamped with
 * the logged-in user's school and user id. queueMissingContent refills an item's FileUploader with
 * TOC nodes that still lack a contentUrl; completion of those tasks is handled by
 * CoursewareItemCache, which calls saveEntity and uploadCourseware. Most database and file helpers
 * subscribe themselves, several with an empty error handler. saveEntity and uploadCourseware
 * instead return Observables that do nothing until the caller subscribes.
 */
package elearning.qsjs.courseware.cache;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libcommon.utils.ListUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.RecordBean;
import elearning.bean.request.SaveCoursewareRequest;
import elearning.bean.request.UpdateCoursewareRequest;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.CoursewareCacheBean;
import elearning.bean.response.TocInfo;
import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.entity.CoursewareEntity;
import elearning.qsjs.courseware.upload.FileUploader;
import elearning.qsjs.live.dao.RecordDao;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.schedulers.Schedulers;

/**
 * 课件数据库、网络资源访问
 */

public class CoursewareRepository {

    /**
     * Copies the item field by field. userId and schoolId come from App.getUserResponse(), not
     * from the item, so conversion needs a logged-in user response.
     */
    public static CoursewareEntity toEntity(CourseWareItem item) {
        CoursewareEntity entity = new CoursewareEntity();
        entity.setId(item.getId());
        entity.setName(item.getName());
        entity.setCoverImgUrl(item.getCoverImgUrl());
        entity.setCreateTime(item.getCreateTime());
        entity.setStatus(item.getStatus());
        entity.setStatusName(item.getStatusName());
        entity.setSummary(item.getSummary());
        entity.setUpdateTime(item.getUpdateTime());
        entity.setVersion(item.getVersion());

        // The nested TOC and the cache beans are each flattened to one JSON string. toItem parses
        // them back with matching TypeTokens.
        entity.setTocJson(new Gson().toJson(item.getTocNodes()));
        entity.setCacheBeansJson(new Gson().toJson(item.getCacheBeans()));

        entity.setUploadStatus(item.getUploadStatus());
        entity.setChangeStatus(item.getChangeStatus());
        entity.setFromApp(item.getFromApp());
        entity.setSchoolId(App.getUserResponse().getSchoolId());
        entity.setUserId(App.getUserResponse().getId());
        entity.setProgress(item.getProgress());
        return entity;
    }

    /**
     * Reverse of toEntity. The owner ids stay on the row. A JSON column that parses to null or an
     * empty list becomes a new empty ArrayList, so callers can iterate the item's lists without
     * null checks.
     */
    public static CourseWareItem toItem(CoursewareEntity entity) {
        CourseWareItem item = new CourseWareItem();
        item.setId(entity.getId());
        item.setName(entity.getName());
        item.setCoverImgUrl(entity.getCoverImgUrl());
        item.setCreateTime(entity.getCreateTime());
        item.setStatus(entity.getStatus());
        item.setStatusName(entity.getStatusName());
        item.setSummary(entity.getSummary());
        item.setUpdateTime(entity.getUpdateTime());
        item.setVersion(entity.getVersion());
        item.setUploadStatus(entity.getUploadStatus());
        item.setFromApp(entity.getFromApp());
        //缓存列表

        Type cacheType = new TypeToken<List<CoursewareCacheBean>>() {}.getType();
        List<CoursewareCacheBean> cacheBeans = new Gson().fromJson(entity.getCacheBeansJson(), cacheType);
        item.setCacheBeans(ListUtil.isEmpty(cacheBeans) ? new ArrayList<CoursewareCacheBean>() : cacheBeans);
        //课件目录
        Type type = new TypeToken<List<TocInfo>>() {}.getType();
        List<TocInfo> tocNodes = new Gson().fromJson(entity.getTocJson(), type);
        item.setTocNodes(ListUtil.isEmpty(tocNodes) ? new ArrayList<TocInfo>() : tocNodes);

        item.setChangeStatus(entity.getChangeStatus());
        item.setProgress(entity.getProgress());
        return item;
    }

    /**
     * Clears the item's uploader queue and then queues every eligible node without a contentUrl,
     * returning how many were queued. Clearing first means repeated calls never double-queue. An
     * empty or null TOC yields 0 with the queue left empty.
     */
    public static int queueMissingContent(CourseWareItem item) {
        FileUploader.getInstance(item.getId().toString()).clearTasks();
        List<TocInfo> tocNodes = item.getTocNodes();
        if (!ListUtil.isEmpty(tocNodes)) {
            return queueMissingInTocs(item, tocNodes);
        }

        return 0;
    }

    /**
     * Scans only the second and third levels. For each top-level node's child: an itemType-2 child
     * without a contentUrl is queued; otherwise, if the child has children, each grandchild
     * without a contentUrl is queued, whatever its type. Top-level nodes and anything four levels
     * deep are never queued. Example: chapter [L1(type 2, no url), section S [L2(no url),
     * L3(url)]] queues L1 and L2 and returns 2.
     */
    private static int queueMissingInTocs(CourseWareItem item, List<TocInfo> tocs) {
        int taskCount = 0;
        for (TocInfo toc : tocs) {
            List<TocInfo> childTocs = toc.getSubTocInfo();
            if (ListUtil.isEmpty(childTocs)) {
                continue;
            }
            for (TocInfo child : childTocs) {
                if (child.getItemType() == 2 && child.getContentUrl() == null) {
                    taskCount++;
                    FileUploader.getInstance(item.getId().toString()).enqueue(child);
                } else if (!ListUtil.isEmpty(child.getSubTocInfo())) {
                    for (TocInfo subChild : child.getSubTocInfo()) {
                        if (subChild.getContentUrl() == null) {
                            taskCount++;
                            FileUploader.getInstance(item.getId().toString()).enqueue(subChild);
                        }
                    }
                }
            }
        }
        return taskCount;
    }

    /**
     * Removes the row on an io thread. Failures reach the empty handler and are dropped.
     */
    public static void deleteEntity(final CoursewareEntity entity) {
        Observable.just(entity)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CoursewareEntity>() {
                    @Override
                    public void accept(CoursewareEntity coursewareEntity) throws Exception {
                        deleteFromDb(coursewareEntity);
                    }

                    public void deleteFromDb(CoursewareEntity coursewareEntity) {
                        DatabaseManager.getDao(CoursewareItemDao.class).delete(coursewareEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Returns a cold Observable that writes the row through the DAO's update, not insert, on io,
     * and then re-emits the entity. Nothing is written until the caller subscribes, which is why
     * CoursewareItemCache appends subscribe().
     */
    public static Observable<CoursewareEntity> saveEntity(CoursewareEntity entity) {
        Observable<CoursewareEntity> observable = Observable.just(entity);
        observable = observable.observeOn(Schedulers.io());
        Consumer<CoursewareEntity> updateAction = new Consumer<CoursewareEntity>() {
            @Override
            public void accept(CoursewareEntity coursewareEntity) throws Exception {
                updateInDb(coursewareEntity);
            }

            public void updateInDb(CoursewareEntity coursewareEntity) {
                DatabaseManager.getDao(CoursewareItemDao.class).update(coursewareEntity);
            }
        };
        observable = observable.doOnNext(updateAction);
        return observable;
    }

    /**
     * Replaces the stored cache-bean JSON of the row matched by id, version and user id, on an io
     * thread. Errors are dropped.
     */
    public static void updateCacheBeans(final int id, List<CoursewareCacheBean> beans,
                                        final String version, final String userId) {
        Observable<List<CoursewareCacheBean>> observable = Observable.just(beans);
        observable
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<CoursewareCacheBean>>() {
                    @Override
                    public void accept(List<CoursewareCacheBean> coursewareCacheBeen) throws Exception {
                        updateBeans(coursewareCacheBeen);
                    }

                    public void updateBeans(List<CoursewareCacheBean> coursewareCacheBeen) {
                        DatabaseManager.getDao(CoursewareItemDao.class)
                                .updateVideoCache(id, new Gson().toJson(coursewareCacheBeen), version, userId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Loads the matching row on io. For each stored bean whose uuid equals the given bean's uuid,
     * it copies over the download task, then writes the row back. A missing row writes nothing. An
     * empty stored list writes the row back unchanged.
     */
    public static void updateCacheBean(final int id, CoursewareCacheBean bean,
                                       final String version, final String userId) {
        Observable<CoursewareCacheBean> observable = Observable.just(bean);
        observable
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CoursewareCacheBean>() {
                    @Override
                    public void accept(CoursewareCacheBean bean) throws Exception {
                        updateBean(bean);
                    }

                    public void updateBean(CoursewareCacheBean bean) {
                        CoursewareEntity entity = DatabaseManager.getDao(CoursewareItemDao.class)
                                .findItem(id, version, userId);
                        if (entity == null) {
                            return;
                        }
                        Type cacheType = new TypeToken<List<CoursewareCacheBean>>() {}.getType();
                        List<CoursewareCacheBean> cacheBeans = new Gson().fromJson(entity.getCacheBeansJson(), cacheType);
                        if (!ListUtil.isEmpty(cacheBeans)) {
                            for (CoursewareCacheBean it : cacheBeans) {
                                if (it.getUuid().equals(bean.getUuid())) {
                                    it.setDownloadTask(bean.getDownloadTask());
                                }
                            }
                            entity.setCacheBeansJson(new Gson().toJson(cacheBeans));
                        }
                        DatabaseManager.getDao(CoursewareItemDao.class)
                                .update(entity);
                    }
                });
    }

    /**
     * Creates the row on an io thread. Errors are dropped.
     */
    public static void insertEntity(final CoursewareEntity entity) {
        Observable.just(entity)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CoursewareEntity>() {
                    @Override
                    public void accept(CoursewareEntity coursewareEntity) throws Exception {
                        insertToDb(coursewareEntity);
                    }

                    public void insertToDb(CoursewareEntity coursewareEntity) {
                        DatabaseManager.getDao(CoursewareItemDao.class)
                                .insert(coursewareEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Hands the record to RecordDao.delete as a one-element array on an io thread. Errors are
     * dropped.
     */
    public static void saveRecord(RecordBean recordBean) {
        Observable.just(recordBean)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RecordBean>() {
                    @Override
                    public void accept(RecordBean recordBean) throws Exception {
                        deleteRecord(recordBean);
                    }

                    public void deleteRecord(RecordBean recordBean) {
                        DatabaseManager.getDao(RecordDao.class)
                                .delete(new RecordBean[]{recordBean});
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Removes an item's local files and then saves it. Both steps run on io, and doOnNext
     * guarantees the files are deleted before the row update in the subscriber.
     */
    public static void deleteCourseware(final CourseWareItem data) {
        final List<CoursewareCacheBean> cacheBeans = data.getCacheBeans();
        // The list is kept in a final local for file deletion while the item's own field is
        // nulled, so the row written at the end stores no cache beans.
        data.setCacheBeans(null);
        Observable.just(data)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<CourseWareItem>() {
                    @Override
                    public void accept(CourseWareItem courseWareItem) throws Exception {
                        deleteFiles(courseWareItem);
                    }

                    public void deleteFiles(CourseWareItem data) {
                        //删除上传的文件
                        if (!ListUtil.isEmpty(cacheBeans)) {
                            for (CoursewareCacheBean cacheBean : cacheBeans) {
                                if (cacheBean.getDownloadTask() != null) {
                                    File tempFile = new File(cacheBean.getDownloadTask().filePath);
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                }
                            }
                        }
                        //删除课件缓存的文件
                        File clipCourseFile = new File(CacheDirs.VIDEO_CLIP_CACHE_DIR + "/" + data.getId());
                        // Each item has its own clip and video cache directory, named by its id
                        // under the two CacheDirs roots. Both are removed recursively if present.
                        File cacheVideoFile = new File(CacheDirs.VIDEO_CACHE_DIR + "/" + data.getId());
                        if (clipCourseFile.exists()) {
                            CacheDirs.deleteRecursively(clipCourseFile);
                        }
                        if (cacheVideoFile.exists()) {
                            CacheDirs.deleteRecursively(cacheVideoFile);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CourseWareItem>() {
                    @Override
                    public void accept(CourseWareItem courseWareItem) throws Exception {
                        updateEntity(courseWareItem);
                    }

                    public void updateEntity(CourseWareItem data) {
                        CoursewareEntity entity = toEntity(data);
                        DatabaseManager.getDao(CoursewareItemDao.class).update(entity);
                    }
                });
    }

    /**
     * Deletes the local files of a node and all its descendants on an io thread. Errors are
     * dropped.
     */
    public static void deleteTocFiles(final TocInfo item) {
        Observable.just(item)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<TocInfo>() {
                    @Override
                    public void accept(TocInfo item) throws Exception {
                        deleteTocFile(item);
                    }

                    public void deleteTocFile(TocInfo item) {
                        deleteTocFilesRecursive(Arrays.asList(item));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Post-order walk: children are handled before their parent. Nodes without a localUrl are
     * skipped, and files that no longer exist are ignored.
     */
    private static void deleteTocFilesRecursive(List<TocInfo> tocs) {
        if (ListUtil.isEmpty(tocs)) {
            return;
        }
        for (TocInfo toc : tocs) {
            List<TocInfo> child = toc.getSubTocInfo();
            deleteTocFilesRecursive(child);
            if (toc.getLocalUrl() == null) continue;
            File source = new File(toc.getLocalUrl());
            if (source.exists()) {
                source.delete();
            }
        }
    }

    /**
     * Picks create or update by isLocalCourseware, and both run the request on io. Success needs
     * both isOk and non-null data; anything else throws CourseWareException with the server
     * message, or the default upload-fail text when it is empty. That exception arrives in the
     * subscriber's error consumer.
     */
    public static Observable<JsonResult<CourseWareItem>> uploadCourseware(final CourseWareItem item) {
        Observable<JsonResult<CourseWareItem>> observable;
        if (item.isLocalCourseware()) {
            SaveCoursewareRequest request = buildSaveRequest(item);
            observable = ServiceManager.getService(ElearningApiService.class)
                    .saveCourseware(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<JsonResult<CourseWareItem>>() {
                        @Override
                        public void accept(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception {
                            handleResult(courseWareItemJsonResult);
                        }

                        public void handleResult(JsonResult<CourseWareItem> result) throws CourseWareException {
                            // An ok result with no data still counts as a failure and throws.
                            if (result.isOk() && result.getData() != null) {
                                //新增成功
                                final CourseWareItem response = result.getData();
                                String newTocNodes = new Gson().toJson(response.getTocNodes());
                                // The local row is found by the item's old id and version and
                                // rewritten with the server's id, version and TOC, so later
                                // lookups by id and version match the server record.
                                DatabaseManager.getDao(CoursewareItemDao.class)
                                        .updateTocNodes(response.getId(), response.getVersion(), newTocNodes,
                                                item.getId(), item.getVersion());
                            } else {
                                throw new CourseWareException(TextUtils.isEmpty(result.getMessage()) ?
                                        App.getAppContext().getString(R.string.upload_fail) : result.getMessage());
                            }
                        }
                    });
        } else {
            observable = ServiceManager.getService(ElearningApiService.class)
                    .updateCourseware(new UpdateCoursewareRequest(item))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<JsonResult<CourseWareItem>>() {
                        @Override
                        public void accept(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception {
                            handleResult(courseWareItemJsonResult);
                        }

                        public void handleResult(JsonResult<CourseWareItem> result) throws CourseWareException {
                            if (result.isOk() && result.getData() != null) {
                                // The row is rebuilt from the server's returned item, not the
                                // local one, with change status, upload status and progress reset
                                // to 0.
                                CoursewareEntity entity = toEntity(result.getData());
                                entity.setChangeStatus(0);
                                entity.setUploadStatus(0);
                                entity.setProgress(0);
                                DatabaseManager.getDao(CoursewareItemDao.class).update(entity);
                            } else {
                                CourseWareException error = new CourseWareException(TextUtils.isEmpty(result.getMessage()) ?
                                        App.getAppContext().getString(R.string.upload_fail) : result.getMessage());
                                // For this particular hr code, the exception is typed -1, and the
                                // local item's statuses and progress are reset to 0 and saved
                                // before throwing. The item is no longer pending, yet the
                                // subscriber still receives an error.
                                if (result.getHr() == -2063597559) {
                                    error.setType(-1);
                                    item.setChangeStatus(0);
                                    item.setUploadStatus(0);
                                    item.setProgress(0);
                                    CoursewareEntity entity = toEntity(item);
                                    DatabaseManager.getDao(CoursewareItemDao.class).update(entity);
                                }
                                throw error;
                            }
                        }
                    });
        }
        return observable;
    }

    /**
     * The create request carries only name, summary and the TOC JSON. Id, cover and version are
     * not sent.
     */
    private static SaveCoursewareRequest buildSaveRequest(CourseWareItem item) {
        SaveCoursewareRequest request = new SaveCoursewareRequest(item.getName(), item.getSummary());
        request.setTocJson(new Gson().toJson(item.getTocNodes()));
        return request;
    }

    public interface CoursewareChangeCallback {
        void onChanged(CourseWareItem item);
    }

    public interface CoursewareStateCallback {

        void onItemChanged(CourseWareItem item);

        void onStatusChanged(boolean isLoading);

        void onReset();
    }
}
