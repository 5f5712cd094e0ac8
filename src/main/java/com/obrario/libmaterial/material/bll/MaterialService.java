/*
 * Keeps a local database of teaching materials in step with a server list and with the files under
 * rootPath. It moves each material through download, upload, server registration and transcoding
 * checks. The work runs on RxJava io threads, and most results reach a MaterialListener after
 * observeOn(AndroidSchedulers.mainThread()); when no listener is set, a default one is used. A
 * material that is under way is flagged doing and stored in syncMaterialMap by its localId: the
 * entry points call putMaterialToMap, the branches that end the work call removeMaterialFromMap,
 * and initDoingStatus swaps those live objects into the lists handed to the listener. setRootPath
 * must be called first, because rootPath prefixes stored files and scopes database queries.
 */
package com.obrario.libmaterial.material.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.BaseService;
import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.download.DownloadUtil;
import com.obrario.libcommon.download.IDownloadIndicator;
import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.MD5Util;
import com.obrario.libmaterial.material.bean.ImportType;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bean.request.MaterialDeleteRequest;
import com.obrario.libmaterial.material.bean.request.MaterialEditRequest;
import com.obrario.libmaterial.material.bean.request.MaterialUploadRequest;
import com.obrario.libmaterial.material.bean.response.MaterialTokenResponse;
import com.obrario.libmaterial.material.dal.DbMaterialDao;
import com.obrario.libmaterial.material.dal.MaterialDao;
import com.obrario.libmaterial.wifi.WebService;
import com.obrario.libmaterial.wifi.WifiUtils;
import com.obrario.libbase.config.AppBuildConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Extends BaseService, whose getDao supplies both the server DAO (MaterialDao) and the local
 * database DAO (DbMaterialDao) used throughout.
 */
public class MaterialService extends BaseService {

    protected static String TAG = MaterialService.class.getSimpleName();
    /**
     * Names the shared DownloadUtil instance. Downloads are started and stopped through the same
     * key, so deleteMaterial can stop a download that downloadFile began.
     */
    private static String DOWNLOAD_KEY = "FODDER_SYNC_MANAGER";

    private MaterialListener listener;
    /**
     * Package-private and set through setRootPath. It is joined directly to file names in
     * getDownloadTask and importMaterial, and passed to the database DAO to scope queries.
     */
    String rootPath;
    //正在同步的素材
    private ConcurrentHashMap<Integer, Material> syncMaterialMap;

    public MaterialService() {
        // The map is concurrent because syncMaterial adds entries from its filter on an io thread,
        // while other callbacks remove them on the main thread.
        syncMaterialMap = new ConcurrentHashMap<>();
    }

    /**
     * 获取所有本地素材
     **/
    public Observable<List<Material>> getAllLocalMaterial() {
        return Observable.create(new ObservableOnSubscribe<List<Material>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Material>> emitter) {
                emitter.onNext(getDao(DbMaterialDao.class).getAllResource(rootPath));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 调用服务返回初始化素材，并与本地素材合并
     **/
    public void getAllMaterial() {
        // Fetches the server list, then hands it to getLocalMaterial to be merged with the local
        // records.
        getMaterialList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<List<Material>>>() {
                    @Override
                    public void accept(JsonResult<List<Material>> result) {
                        // Only hr 0 continues to the merge; any other hr ends here with no
                        // listener call.
                        if (result != null && result.getHr() == 0) {
                            getLocalMaterial(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On any error, the local records are still delivered (a null server list
                        // takes the local-only branch) before the error is reported.
                        getLocalMaterial(null);
                        getListener().errorOnAction(MaterialListener.ACTION_API,
                                "系统正在开小差~ 请稍后重试或联系客服~~");
                    }
                });
    }

    /**
     * 获取当前所有素材,服务方法
     **/
    protected Observable<JsonResult<List<Material>>> getMaterialList() {
        // Passes null as the id filter, whereas checkMaterialTransformStatus passes a single id
        // and reads the first result.
        return getDao(MaterialDao.class).getServiceResource(null);
    }

    //与服务端合并本地的素材，并返回合并后的结果
    private void getLocalMaterial(final List<Material> serviceMaterials) {
        getAllLocalMaterial().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Material>>() {
                               @Override
                               public void accept(List<Material> local) {
                                   // An empty or null server list, including the one from the
                                   // error path of getAllMaterial, skips the merge and returns the
                                   // local records with the live in-flight objects swapped in.
                                   if (ListUtil.isEmpty(serviceMaterials)) {
                                       getListener().afterCombineServerAndLocal(initDoingStatus(local));
                                   } else {
                                       // A CopyOnWriteArrayList is needed because
                                       // combineServerAndLocal removes entries inside a for-each
                                       // loop. Its iterator walks a snapshot, so the removal does
                                       // not throw ConcurrentModificationException.
                                       combineServerAndLocal(serviceMaterials, ListUtil.isEmpty(local) ? new CopyOnWriteArrayList<Material>()
                                               : new CopyOnWriteArrayList<>(local));
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   // If reading the database fails, the raw server list is handed
                                   // over unmerged.
                                   getListener().afterCombineServerAndLocal(serviceMaterials);
                               }
                           }
                );
    }

    //初始化正在同步的素材状态返回给前端
    private List<Material> initDoingStatus(List<Material> list) {
        // Replaces each entry whose localId is in syncMaterialMap with the mapped instance, so the
        // listener sees the object whose progress is being updated. For example, if position i
        // holds a copy with localId 7 and a download for localId 7 is running, position i then
        // holds the downloading object. The list is changed in place and returned.
        for (int i = 0; i < list.size(); i++) {
            Material doingMaterial = syncMaterialMap.get(list.get(i).getLocalId());
            if (doingMaterial != null) {
                list.set(i, doingMaterial);
            }
        }
        return list;
    }

    //合并服务器与本地数据
    private void combineServerAndLocal(final List<Material> serviceMaterials,
                                       final List<Material> local) {
        // Holds server records keyed by server id; for a duplicate id the later record wins.
        // Entries still in the map after the local pass are server records that have no local
        // copy.
        Map<Integer, Material> map = new HashMap<>();
        if (serviceMaterials != null && serviceMaterials.size() != 0) {
            for (Material child : serviceMaterials) {
                // Server-only records start as not downloaded under the current root.
                child.setRoot(rootPath);
                child.setSyncStatus(Material.SyncStatus.NOT_DOWN.id());
                map.put(child.getId(), child);
            }
        }
        for (Material child : local) {
            // Recomputes syncStatus from the file on disk before comparing, so interrupted
            // downloads and locally changed files are detected.
            resetMaterialSyncStatus(child);
            Material materialFromServer = map.get(child.getId());
            if (materialFromServer != null) {
                // The local record exists on the server: the server id, the url and, where needed,
                // the status are copied in, and the server entry is dropped so it is not appended
                // again.
                copyServerToDbBean(materialFromServer, child);
                map.remove(materialFromServer.getId());
            } else if (child.getId() > 0) {  //服务端已不存在的素材
                // A positive id means the record was once on the server and is gone there now, so
                // it leaves the list; a record with id 0 or less was never registered and is kept.
                // Example: server ids {1,2} and local ids [1,3,0] give [1,0] here, then server id
                // 2 is appended, giving [1,0,2].
                local.remove(child);
            }
        }
        if (!map.isEmpty()) {
            local.addAll(map.values());
        }
        // When the merged list is empty, nothing is saved and the listener is not called.
        if (local.size() > 0)
            savaMaterialToDb(local).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long[]>() {
                        @Override
                        public void accept(Long[] longs) throws Exception {
                            for (int i = 0; i < local.size(); i++) {
                                Material material = local.get(i);
                                // Records that had no localId get the id at the same index of the
                                // array returned by the insert, so the array is read position by
                                // position against the merged list.
                                if (material.getLocalId() == 0) {
                                    Log.d(TAG, "localId=0" + material.toString());
                                    material.setLocalId(longs[i].intValue());
                                }
                            }
                            // Runs after the ids are filled in, so the lookups in syncMaterialMap
                            // use real localIds.
                            getListener().afterCombineServerAndLocal(initDoingStatus(local));
                        }
                    });
    }

    /**
     * 获取已同步好的资源
     **/
    public Observable<List<Material>> getSyncedMaterial() {
        return Observable.create(new ObservableOnSubscribe<List<Material>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Material>> emitter) {
                // Emits the records that the database DAO reports as synced under rootPath.
                emitter.onNext(getDao(DbMaterialDao.class).getSyncedResource(rootPath));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 同步素材
     **/
    public void syncMaterial(final int schoolId, List<Material> all) {
        // The filter runs on an io thread because of subscribeOn, and the dispatch below runs on
        // the main thread, one material at a time.
        Observable.fromIterable(all).filter(new io.reactivex.functions.Predicate<Material>() {
            @Override
            public boolean test(Material material) {
                // Selects materials that are not already in progress and whose sync is unfinished
                // or whose server status is not yet available. It marks them in progress here, so
                // a second call with the same objects skips them. A material that is both DONE and
                // AVAILABLE is skipped.
                if (!material.isDoing() && (material.getSyncStatus() != Material.SyncStatus.DONE.id() || material.getStatus() != Material.Status.AVAILABLE.id())) {
                    putMaterialToMap(material);
                    return true;
                } else {
                    return false;
                }
            }
        }).flatMap(new Function<Material, ObservableSource<Material>>() {
            @Override
            public ObservableSource<Material> apply(Material material) {
                return Observable.just(material);
            }
        }).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Material>() {
            @Override
            public void accept(final Material material) {
                // The listener is told first, so the UI can show the in-progress flag that the
                // filter set.
                getListener().afterUpdate(material);
                int status = material.getStatus();
                // Server status takes priority over sync status. A material still transcoding is
                // polled, a transcoded one is downloaded, and one uploaded but not yet registered
                // is registered without being uploaded again.
                if (status == Material.Status.TRANS_ING.id()) {
                    checkMaterialTransformStatus(schoolId, material);
                } else if (status == Material.Status.TRANS_SUCCESS.id()) {
                    downloadFile(schoolId, material);
                } else if (status == Material.Status.RECORD_UN_COMMIT.id()) {
                    savaMaterialToServer(schoolId, material);
                } else {
                    // Otherwise the direction comes from the sync status. NOT_DOWN and HALF_DOWN
                    // download, NOT_UP and HALF_UP upload, and any other value only clears the
                    // in-progress mark.
                    Material.SyncStatus syncStatus = Material.SyncStatus.valueOf(material.getSyncStatus());
                    switch (syncStatus) {
                        case NOT_DOWN:
                            downloadFile(schoolId, material);
                            break;
                        case NOT_UP:
                            uploadFile(schoolId, material);
                            break;
                        case HALF_DOWN:
                            downloadFile(schoolId, material);
                            break;
                        case HALF_UP:
                            uploadFile(schoolId, material);
                            break;
                        default:
                            removeMaterialFromMap(material);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                getListener().errorOnAction(2,
                        throwable.getMessage());
            }
        });
    }


    /**
     * 默认更新素材名称
     **/
    public void updateMaterial(final Material material) {
        // A material that is already in progress is refused, not queued.
        if (material.isDoing()) {
            getListener().errorOnAction(MaterialListener.ACTION_UPDATE, "资源正在同步，请稍后重试");
        } else if (material.getSyncStatus() == Material.SyncStatus.NOT_UP.id()) {
            // A record that was never uploaded exists only locally, so only the database row is
            // changed.
            updateToDb(material);
        } else {
            putMaterialToMap(material);
            // Sends id, name and parentId to the server, and writes the database only after the
            // call returns a result. The completion action and the error branch both clear the
            // in-progress mark.
            updateToService(material)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(new Consumer<JsonResult>() {
                        @Override
                        public void accept(JsonResult jsonResult) {
                            updateToDb(material);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            removeMaterialFromMap(material);
                            getListener().errorOnAction(MaterialListener.ACTION_UPDATE,
                                    "同步失败", material);
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            removeMaterialFromMap(material);
                        }
                    });
        }
    }

    /**
     * 默认删除素材
     **/
    public void deleteMaterial(final Material material) {
        // Any download of this url on the shared instance is stopped first, whatever the sync
        // status.
        DownloadUtil.getInstance(DOWNLOAD_KEY).stopDownload(material.getUrl());
        // A record that was never uploaded has no server copy, so only the local row and file are
        // removed.
        if (material.getSyncStatus() == Material.SyncStatus.NOT_UP.id()) {
            deleteToDb(material);
        } else {
            putMaterialToMap(material);
            // The local row and file are removed only after the server call returns a result; on
            // error they stay in place and the user is asked to retry.
            deleteToService(material)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(new Consumer<JsonResult>() {
                        @Override
                        public void accept(JsonResult jsonResult) {
                            deleteToDb(material);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            removeMaterialFromMap(material);
                            getListener().errorOnAction(MaterialListener.ACTION_DELETE,
                                    "删除操作失败，请稍后重试");
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            removeMaterialFromMap(material);
                        }
                    });
        }

    }

    //检测转码情况
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        // Overriding dispatchMessage makes every message re-run the transcoding check, with what
        // carrying schoolId and obj carrying the material. The no-argument Handler binds to the
        // Looper of the thread that builds this service.
        @Override
        public void dispatchMessage(Message msg) {
            checkMaterialTransformStatus(msg.what, (Material) msg.obj);
        }
    };


    //调用服务，检测转码是否成功
    protected void checkMaterialTransformStatus(final int schoolId, final Material material) {
        // Fetches the single server record for this material's id and acts on its status.
        getDao(MaterialDao.class).getServiceResource(String.valueOf(material
                .getId())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Consumer<JsonResult<List<Material>>>() {
                               @Override
                               public void accept(JsonResult<List<Material>> listJsonResult) {
                                   // An hr other than 0, or an empty result list, ends the sync
                                   // with an error.
                                   if (listJsonResult.getHr() == 0
                                           && listJsonResult.getData() != null
                                           && listJsonResult.getData().size() != 0) {
                                       Material serviceData = listJsonResult.getData().get(0);
                                       // When transcoding is done and the server reports the file
                                       // synced, the server data is copied in. That copy resets an
                                       // incomplete local copy to NOT_DOWN, so the file is
                                       // downloaded; a complete local copy is only saved.
                                       if (serviceData.getStatus() == Material.Status.TRANS_SUCCESS.id()){
                                           if(serviceData.getSyncStatus() == Material.SyncStatus.DONE.id()) {
                                               copyServerToDbBean(serviceData, material);
                                               if (material.getSyncStatus() != Material.SyncStatus.DONE.id()) {
                                                   downloadFile(schoolId, material);
                                               } else {
                                                   updateToDb(material);
                                               }
                                           }
                                       }else if(serviceData.getStatus() == Material.Status.TRANS_FAIL.id()){
                                           removeMaterialFromMap(material);
                                           //转码失败
                                           getListener().errorOnAction(MaterialListener.ACTION_UPLOAD,"转码失败",material);
                                       }else if (serviceData.getStatus() == Material.Status.TRANS_ING.id()) {
                                           Message message = new Message();
                                           message.what = schoolId;
                                           message.obj = material;
                                           // While the server is still transcoding, the check
                                           // repeats after 5000 ms through the handler, and the
                                           // material stays marked in progress until a final
                                           // status arrives.
                                           handler.sendMessageDelayed(message, 5000);
                                       }
                                   } else {
                                       removeMaterialFromMap(material);
                                       getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "同步失败", material);
                                   }

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed request only clears the in-progress mark; no error
                                // reaches the listener.
                                removeMaterialFromMap(material);
                            }
                        });

    }

    /**
     * Sets HALF_DOWN before the download starts; the database is written only when the download
     * finishes. The task comes from getDownloadTask, which returns null if building it threw.
     */
    protected void downloadFile(final int schoolId, final Material material) {
        material.setSyncStatus(Material.SyncStatus.HALF_DOWN.id());
        DownloadUtil.getInstance(DOWNLOAD_KEY).downloadFile(getDownloadTask(material), new IDownloadIndicator() {
            @Override
            public void onProgressChanged(DownloadIndicator downIndicator) {
                // A localId of 0 means the record was deleted (deleteToDb resets it) or was never
                // saved. A download that reports progress in that state is stopped and the
                // material is released.
                if (material.getLocalId() == 0) {
                    if (downIndicator.state == DownloadIndicator.INDICATOR_STATE.DOWNLOADING) {
                        Log.d(TAG, "localId=0" + material.toString());
                        DownloadUtil.getInstance(DOWNLOAD_KEY).stopDownload(downIndicator.task);
                        removeMaterialFromMap(material);
                    }
                } else if (downIndicator.state == DownloadIndicator.INDICATOR_STATE.FINISHED) {
                    //下载完成
                    material.setLocalPath(downIndicator.task.filePath);
                    String suffix = FileUtil.getNameSuffix(downIndicator.task.filePath);
                    material.setFileSuffix(suffix);
                    try {
                        // A PPT download is unzipped into a folder under root, named from the
                        // material name plus its id. That folder becomes localPath, with no
                        // suffix.
                        if (material.getType() == Material.Type.PPT.id()) {
                            //当前文档类型为ppt时，解压
                            String pptPath = material.getRoot() + "/" + material.getName() + material.getId();
                            // The target must resolve inside root. Example: root /r/, name deck
                            // and id 42 give /r//deck42, whose canonical parent /r matches. Name
                            // ../x gives /r//../x42, canonically /x42, which fails here and is
                            // reported as a download failure.
                            if (!isInsideFolder(material.getRoot() + "/", pptPath)) {
                                throw new IOException("Extraction path outside root folder: " + pptPath);
                            }
                            FileUtil.UnZipFolder(material.getLocalPath(), pptPath);
                            // The downloaded archive is removed once it has been unpacked.
                            FileUtil.deleteFile(material.getLocalPath());
                            material.setLocalPath(pptPath);
                            material.setFileSuffix(null);
                        }else {
                            File f = new File(downIndicator.task.filePath);
                            // For other types, the size is re-read from the downloaded file, so
                            // resetMaterialSyncStatus later compares against the real length.
                            material.setSize(f.length());
                        }
                        material.setStatus(Material.Status.AVAILABLE.id());
                        material.setSyncStatus(Material.SyncStatus.DONE.id());
                        // 1000 is full progress, on the same scale as the upload handler's percent
                        // * 1000.
                        material.setSyncPercent(1000);
                        updateToDb(material);
                    } catch (Exception e) {
                        getListener().errorOnAction(MaterialListener.ACTION_DOWNLOAD,
                                "下载失败", material);
                    } finally {
                        // The in-progress mark is cleared whether the processing succeeded or
                        // threw.
                        removeMaterialFromMap(material);
                    }
                } else if (downIndicator.state == DownloadIndicator.INDICATOR_STATE.ERROR) {
                    removeMaterialFromMap(material);
                    getListener().errorOnAction(MaterialListener.ACTION_DOWNLOAD,
                            "下载失败", material);
                }
            }
        });
    }

    /**
     * Walks up from the parent of the canonical path and returns true only if some ancestor equals
     * the canonical folder; canonical forms resolve ., .. and symbolic links. A path equal to the
     * folder itself returns false, because the walk starts at its parent. Example: folder /r and
     * path /r/a/b check /r/a, then /r, and return true.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        File base = new File(folder).getCanonicalFile();
        for (File p = new File(path).getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
            if (p.equals(base)) {
                return true;
            }
        }
        return false;
    }

    private DownloadTask getDownloadTask(Material material) {
        DownloadTask task = null;
        try {
            task = new DownloadTask();
            String url = material.getUrl();
            // Cuts off the query string so the file name comes only from the path part; a ? at
            // index 0 is not treated as the start of a query.
            int end = url.lastIndexOf("?");
            if (end > 0) {
                url = url.substring(0, end);
            }
            String name = FileUtil.getFileName(url);
            // The MD5 of the full url, query included, prefixes the name, so two urls with the
            // same file name map to different files under root.
            String filePath = material.getRoot() + MD5Util.getMD5String(material.getUrl()) + name;
            File aFile = new File(filePath);
            task.url = material.getUrl();
            // The download key joins the server id and the full url with an underscore.
            task.key = material.getId() + "_" + material.getUrl();
            task.filePath = filePath;
            task.folderPath = aFile.getParentFile().getPath();
            task.fileName = material.getName();
            // The length of any file already at the target path; java.io.File.length returns 0
            // when none exists.
            task.hasDownloadSize = aFile.length();
        } catch (Exception e) {
            // Any failure, such as a null url, yields a null task.
            Log.e(TAG,"下载报错",e);
            task = null;
        }
        return task;
    }

    protected void uploadFile(final int schoolId, final Material material) {
        // Folders have no file content, so only their record is registered with the server;
        // anything else is uploaded first.
        if (material.getType() != Material.Type.FLODER.id()) {
            uploadToQiniu(schoolId, material);
        } else {
            savaMaterialToServer(schoolId, material);
        }
    }


    private void uploadToQiniu(final int schoolId, final Material material) {
        // The token timestamp is set once and then kept, so repeated attempts for the same
        // material request a token with the same timestamp; initMaterial and
        // resetMaterialSyncStatus set it anew.
        if (material.getUploadTokenTimestamp() == 0) {
            material.setUploadTokenTimestamp(System.currentTimeMillis());
        }
        getUploadToken(String.valueOf(schoolId), material)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Consumer<JsonResult<MaterialTokenResponse>>() {
                               @Override
                               public void accept(final JsonResult<MaterialTokenResponse> result) {
                                   // A token response with hr 0 starts the upload of localPath
                                   // under the returned key and token.
                                   if (result.getHr() == 0) {
                                       UploadOptions uploadOptions =
                                               new UploadOptions(null,
                                                       null,
                                                       false,
                                                       new UpProgressHandler() {
                                                           @Override
                                                           public void progress(String key, double percent) {
                                                               // Scales the progress fraction to 0-1000; for
                                                               // example, 0.42 becomes 420.
                                                               material.setSyncPercent((int) (percent * 1000));
                                                           }
                                                       },
                                                       new UpCancellationSignal() {
                                                           @Override
                                                           public boolean isCancelled() {
                                                               // The upload reports cancelled once the material is
                                                               // deleted locally, because deleteToDb sets localId
                                                               // to 0.
                                                               return material.getLocalId() == 0;
                                                           }
                                                       });
                                       // The upload host comes from the build configuration key
                                       // qiniu.uphost, and HTTPS is used only in release builds.
                                       UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{AppBuildConfig.get("qiniu.uphost")})).useHttps(AppBuildConfig.isRelease()).build());
                                       uploadManager.put(material.getLocalPath(), result.getData().getKey(), result.getData().getToken(), new UpCompletionHandler() {
                                           @Override
                                           public void complete(String key, ResponseInfo respInfo, JSONObject response) {
                                               if (respInfo.isOK()) {
                                                   // The file is now stored but not yet registered. The
                                                   // url from the token response replaces the old one,
                                                   // and RECORD_UN_COMMIT is saved before registering,
                                                   // so after a failed registration syncMaterial goes
                                                   // straight to savaMaterialToServer instead of
                                                   // uploading again.
                                                   material.setSyncStatus(Material.SyncStatus.DONE.id());
                                                   material.setStatus(Material.Status.RECORD_UN_COMMIT.id());
                                                   material.setUrl(result.getData().getUrl());
                                                   updateToDb(material);
                                                   savaMaterialToServer(schoolId, material);
                                               } else {
                                                   removeMaterialFromMap(material);
                                                   getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                                               }
                                           }
                                       }, uploadOptions);
                                   } else {
                                       removeMaterialFromMap(material);
                                       getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                                   }


                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                removeMaterialFromMap(material);
                                getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                            }
                        });

    }

    /**
     * Derives syncStatus from the file at localPath, compared with the recorded size; a record
     * without a localPath is left unchanged.
     */
    private void resetMaterialSyncStatus(Material material) {
        if (material.getLocalPath() != null) {
            File f = new File(material.getLocalPath());
            int syncStatus = material.getSyncStatus();
            if (f.exists()) {
                if (f.isFile()) {
                    long fileSize = f.length();
                    Log.d(TAG, "resetMaterialSyncStatus:" + fileSize + "," + material.getSize() + "," + material.toString());
                    // A file larger than recorded is treated as changed locally and must be
                    // uploaded again, so the size, token timestamp and progress are reset. A
                    // smaller file is a partial download. Example: recorded 1000 and file 600 give
                    // HALF_DOWN; equal sizes keep the current status.
                    if (fileSize > material.getSize()) {
                        syncStatus = Material.SyncStatus.NOT_UP.id();
                        material.setSize(fileSize);
                        material.setUploadTokenTimestamp(System.currentTimeMillis());
                        material.setSyncPercent(0);
                    } else if (fileSize < material.getSize()) {
                        syncStatus = Material.SyncStatus.HALF_DOWN.id();
                    }
                } else {
                    // A directory is an unpacked PPT, so it counts as fully synced.
                    syncStatus = Material.SyncStatus.DONE.id();
                }
            } else {
                // No file means the content must be downloaded.
                syncStatus = Material.SyncStatus.NOT_DOWN.id();
            }
            material.setSyncStatus(syncStatus);
        }
    }

    /**
     * Always copies the server id and url into the local bean. The status is changed only when the
     * local copy is incomplete, meaning the file is missing or the bean is not both DONE and
     * AVAILABLE.
     */
    protected void copyServerToDbBean(Material source, Material target) {
        target.setId(source.getId());
        target.setUrl(source.getUrl());
        //本地文档不存在或者是未下载完成，更新状态
        if (!(FileUtil.fileIsExists(target.getLocalPath())
                && target.getSyncStatus() == Material.SyncStatus.DONE.id()
                && target.getStatus() == Material.Status.AVAILABLE.id())) {
            // A transcoded server record makes the local file obsolete. The file is deleted, the
            // bean is set to download again and the update time is stamped, while the bean's
            // status value is left as it is in this branch.
            if (source.getStatus() == Material.Status.TRANS_SUCCESS.id()) {
                target.setSyncStatus(Material.SyncStatus.NOT_DOWN.id());
                if (target.getLocalPath() != null) {
                    FileUtil.deleteFile(target.getLocalPath());
                    target.setLocalPath(null);
                }
                target.setUpdatedTime(new Date().getTime());
            } else {
                target.setStatus(source.getStatus());
            }

        }
    }

    /**
     * wifi导入文件
     **/
    public void importMaterialFromWifi(String childName, String parentPath) {
        // The listener is told first. With an empty parentPath, an empty list is still passed on,
        // so afterImport is called with no materials.
        getListener().importByWifiEvent();
        List<Material> list = new ArrayList<>();
        if (!TextUtils.isEmpty(parentPath)) {
            // parentPath becomes localPath and childName becomes the name; a null childName makes
            // initMaterial type the record as a folder.
            list.add(initMaterial(parentPath, childName, 0));
        }
        importMaterial(ImportType.WIFI.id(), list);
    }

    /**
     * 导入文件
     **/
    public void importMaterial(int importType, String... srcPaths) {
        // A null array imports nothing and calls no listener.
        if (srcPaths != null) {
            List<Material> list = new ArrayList<>();
            for (int i = 0; i < srcPaths.length; i++) {
                String srcPath = srcPaths[i];
                File tar = new File(srcPath);
                String targetPath = null;
                if (!TextUtils.isEmpty(srcPath) && tar.exists()) {
                    // Each copy is named from the current time plus the loop index, so files
                    // copied within the same millisecond still get distinct names, such as T and
                    // T+1 for indexes 0 and 1.
                    File target = new File(rootPath + (System.currentTimeMillis() + i) + "." + FileUtil.getNameSuffix(tar.getName()));
                    // A missing source or a failed copy is skipped, and the remaining files are
                    // still imported.
                    if (FileUtil.copyFile(tar, target)) {
                        targetPath = target.getPath();
                    }
                    if (!TextUtils.isEmpty(targetPath)) {
                        list.add(initMaterial(targetPath, FileUtil.getFileName(tar.getPath()), i));
                    }
                }
            }
            importMaterial(importType, list);
        }
    }

    public void importMaterial(final int importType, final List<Material> list) {
        savaMaterialToDb(list).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long[]>() {
                    @Override
                    public void accept(Long[] longs) {
                        // Inserted ids are assigned back by position, so the list order must match
                        // the order of the returned array.
                        for (int i = 0; i < longs.length; i++) {
                            list.get(i).setLocalId(longs[i].intValue());
                        }
                        // The listener receives the same objects that were saved, now carrying
                        // their localIds.
                        getListener().afterImport(importType, list.toArray(new Material[0]));
                    }
                });
    }

    //生成素材基本信息
    private Material initMaterial(String localPath, String name, int i) {
        Material material = new Material();
        material.setRoot(rootPath);
        // New imports start as not uploaded, so the first syncMaterial uploads them.
        material.setSyncStatus(Material.SyncStatus.NOT_UP.id());
        // The index offsets the created time and the token timestamp, so materials built in one
        // batch get distinct values.
        material.setCreatedTime(System.currentTimeMillis() + i);
        material.setUploadTokenTimestamp(System.currentTimeMillis() + i);
        material.setLocalPath(localPath);
        // The current length of localPath, which is 0 when nothing exists there.
        material.setSize(new File(localPath).length());
        material.setName(name);
        // The type comes from the suffix of the name; a null name marks a folder.
        if(name!=null){
            String suffix = FileUtil.getNameSuffix(name);
            material.setFileSuffix(suffix);
            material.setType(getTypeBySuffix(suffix).id());
        }else {
            material.setType(Material.Type.FLODER.id());
        }
        return material;
    }

    //向服务端提交素材记录
    protected void savaMaterialToServer(final int schoolId, final Material material) {
        // Registers the record with name, parent, size, type and url; the server's reply is merged
        // back and may start a transcoding poll.
        MaterialUploadRequest request = new MaterialUploadRequest();
        request.setName(material.getName());
        request.setParentId(material.getParentId());
        request.setSize(material.getSize());
        request.setType(material.getType());
        request.setUrl(material.getUrl());
        getDao(MaterialDao.class).upload(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<Material>>() {
                               @Override
                               public void accept(JsonResult<Material> result) {
                                   if (result.getHr() == 0) {
                                       Material fodder = result.getData();
                                       // The server data is merged into the local bean and saved.
                                       // If the server reports transcoding, polling continues and
                                       // the material stays marked in progress.
                                       copyServerToDbBean(fodder, material);
                                       updateToDb(material);
                                       if (material.getStatus() == Material.Status.TRANS_ING.id()) {
                                           checkMaterialTransformStatus(schoolId, material);
                                       } else {
                                           removeMaterialFromMap(material);
                                       }
                                   } else {
                                       // A non-zero hr, like a request error, clears the mark and
                                       // reports a sync failure under ACTION_UPDATE.
                                       removeMaterialFromMap(material);
                                       getListener().errorOnAction(MaterialListener.ACTION_UPDATE,
                                               "同步失败", material);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                removeMaterialFromMap(material);
                                Log.e(TAG, "提交上传记录出错"+material.toString(), throwable);
                                getListener().errorOnAction(MaterialListener.ACTION_UPDATE,
                                        "同步失败", material);
                            }
                        });
    }

    //入库
    private Observable<Long[]> savaMaterialToDb(final List<Material> materials) {
        // No scheduler is set here; callers apply subscribeOn(Schedulers.io()) before subscribing.
        // The result of the DAO's insert is emitted once.
        return Observable.create(new ObservableOnSubscribe<Long[]>() {
            @Override
            public void subscribe(ObservableEmitter<Long[]> emitter) {
                emitter.onNext(getDao(DbMaterialDao.class).insert(materials));
            }
        });
    }

    protected void updateToDb(final Material material) {
        Log.d(TAG, "update:" + material.toString());
        // Writes the record on an io thread, then tells the listener on the main thread;
        // downloadFile, uploadToQiniu and the server paths publish their status changes this way.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Log.d(TAG, "update:" + material.toString());
                emitter.onNext(getDao(DbMaterialDao.class).update(material));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        getListener().afterUpdate(material);
                    }
                });
    }

    //服务方法
    protected Observable<JsonResult> updateToService(Material material) {
        // Only id, name and parentId are sent for an edit.
        MaterialEditRequest request = new MaterialEditRequest();
        request.setId(material.getId());
        request.setName(material.getName());
        request.setParentId(material.getParentId());
        Log.d(TAG, "update_server:" + material.getId() + "," + material.getName() + "," + material.getParentId());
        return getDao(MaterialDao.class).update(request);
    }

    /**
     * Removes the row, notifies the listener, then deletes the file or, for an unpacked PPT
     * folder, the whole directory.
     */
    private void deleteToDb(final Material material) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Log.d(TAG, "delete:" + material.toString());
                emitter.onNext(getDao(DbMaterialDao.class).delete(material));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        getListener().afterDelete(material);
                        String path = material.getLocalPath();
                        if (path != null) {
                            File file = new File(path);
                            if (file.isFile()) {
                                file.delete();
                            } else {
                                FileUtil.deleteDir(file);
                            }
                        }
                        // Reset last, so a running download stops at its next progress report and
                        // a running upload reports cancelled.
                        material.setLocalId(0);
                    }
                });
    }

    //服务方法
    protected Observable<JsonResult> deleteToService(Material material) {
        MaterialDeleteRequest request = new MaterialDeleteRequest();
        // The request takes an id array; one material is sent per call.
        request.setIds(new int[]{material.getId()});
        Log.d(TAG, "delete_server:" + request.getIds()[0]);
        return getDao(MaterialDao.class).delete(request);
    }

    //获取上传令牌
    private Observable<JsonResult<MaterialTokenResponse>> getUploadToken(String schoolId, Material material) {
        Log.d(TAG, "getUploadToken:" + schoolId + "," + material.toString());
        // The token request carries the file suffix and the timestamp kept on the material.
        return getDao(MaterialDao.class).getToken(schoolId, material.getFileSuffix(), material.getUploadTokenTimestamp());
    }

    //启动wifi导入服务
    public Observable<String> startWifiService(Context context) {
        // The web service is given rootPath. The returned observable emits the device IP address
        // read at call time.
        WebService.start(context, rootPath);
        return Observable.just(WifiUtils.getIpAddress(context));
    }

    //停止wifi导入服务
    public void stopWifiService(Context context) {
        WebService.stop(context);
    }

    //根据文档后缀判断文档类型
    public Material.Type getTypeBySuffix(String suffix) {
        Material.Type type;
        // Matching is exact and case-sensitive, so JPG maps to OTHER. A null suffix throws
        // NullPointerException, because a switch on a String dereferences it.
        switch (suffix) {
            case "ppt":
            case "pptx":
                type = Material.Type.PPT;
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                type = Material.Type.IMAGE;
                break;
            case "mp4":
            case "avi":
            case "mkv":
                type = Material.Type.VEDIO;
                break;
            case "wav":
            case "mp3":
                type = Material.Type.AUDIO;
                break;
            case "pdf":
                type = Material.Type.PDF;
                break;
            case "txt":
                type = Material.Type.TEXT;
                break;
            case "htm":
            case "html":
                type = Material.Type.HTML;
                break;
            default:
                type = Material.Type.OTHER;
                break;
        }
        return type;
    }

    //要转码的文档
    private boolean isNeedTransform(Material material) {
        // Only PPT documents need transcoding.
        Material.Type type = getTypeBySuffix(material.getFileSuffix());
        switch (type) {
            case PPT:
                return true;
            default:
                return false;
        }
    }


    public MaterialListener getListener() {
        // A missing listener is replaced lazily with DefaultMaterialListener, so callbacks never
        // receive null; after removeListener, the next call creates a fresh default.
        if (listener == null) {
            listener = new DefaultMaterialListener();
        }
        return listener;
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    private void putMaterialToMap(Material material) {
        material.setDoing(true);
        // Keyed by localId, so initDoingStatus can find the same material object while it is in
        // progress.
        syncMaterialMap.put(material.getLocalId(), material);
    }

    protected void removeMaterialFromMap(Material material) {
        material.setDoing(false);
        // Clearing the flag and the entry lets syncMaterial pick the material up again on a later
        // call.
        syncMaterialMap.remove(material.getLocalId());
    }
}
