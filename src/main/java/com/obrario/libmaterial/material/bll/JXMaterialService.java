/*
 * Server side of material syncing, built on JXMaterialDao and Qiniu storage. Listing, renaming and
 * deleting simply return DAO observables, while uploading is a chain of asynchronous steps.
 * uploadFile fetches a token and pushes the local file to Qiniu, then persists it with updateToDb
 * and calls savaMaterialToServer to register the record. For PPT files,
 * checkMaterialTransformStatus then polls until transcoding ends. Rx results are handled on the
 * Android main thread, and most failure paths call removeMaterialFromMap and report through
 * getListener().errorOnAction.
 */
package com.obrario.libmaterial.material.bll;

import android.os.Message;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bean.request.JXMaterialEditRequest;
import com.obrario.libmaterial.material.bean.request.JXMaterialIdRequest;
import com.obrario.libmaterial.material.bean.request.JXMaterialUploadRequest;
import com.obrario.libmaterial.material.bean.response.JXQiniuTokenResponse;
import com.obrario.libmaterial.material.dal.JXMaterialDao;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;

import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;

public class JXMaterialService extends MaterialService {
    @Override
    protected Observable<JsonResult<List<Material>>> getMaterialList() {
        // Returns the DAO observable without subscribing, so the caller chooses the schedulers and
        // when the request actually runs.
        return getDao(JXMaterialDao.class).getServiceResource();
    }

    @Override
    protected Observable<JsonResult> updateToService(Material material) {
        // Only the id and the name go into the edit request; the parent id is written to the log
        // but is not sent.
        JXMaterialEditRequest editRequest = new JXMaterialEditRequest();
        editRequest.setId(material.getId());
        editRequest.setName(material.getName());
        Log.d(TAG, "update_server:" + material.getId() + "," + material.getName() + "," + material.getParentId());
        return getDao(JXMaterialDao.class).update(editRequest);
    }

    @Override
    protected Observable<JsonResult> deleteToService(Material material) {
        JXMaterialIdRequest idRequest = new JXMaterialIdRequest();
        // The server delete is keyed only by the material's server id, which savaMaterialToServer
        // sets after an upload; no local fields are sent.
        idRequest.setResourceId(material.getId());
        Log.d(TAG, "delete_server:" + material.getId());
        return getDao(JXMaterialDao.class).delete(idRequest);
    }

    @Override
    protected void checkMaterialTransformStatus(int userId, Material material) {
        JXMaterialIdRequest pptDetailRequest = new JXMaterialIdRequest();
        pptDetailRequest.setResourceId(material.getId());
        // onTerminateDetach drops the references to the consumers once the stream ends, so the
        // captured material and service are not held after the request finishes.
        getDao(JXMaterialDao.class).getPPTDetail(pptDetailRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(new Consumer<JsonResult<Material>>() {
                               @Override
                               public void accept(JsonResult<Material> o) throws Exception {
                                   // An hr of 0 counts as success. Any other hr, or a null
                                   // payload, ends the check with no retry, no map removal and no
                                   // listener call.
                                   if (o.getHr() == 0) {
                                       if (o.getData() != null) {
                                           Material pptRemote = o.getData();
                                           // Only a remote record that is both TRANS_SUCCESS and
                                           // sync-DONE is acted on. TRANS_SUCCESS with any other
                                           // sync status, or a status outside the three checked,
                                           // leaves the material untouched and schedules nothing.
                                           if (pptRemote.getStatus() == Material.Status.TRANS_SUCCESS.id()) {
                                               if (pptRemote.getSyncStatus() == Material.SyncStatus.DONE.id()) {
                                                   copyServerToDbBean(pptRemote, material);
                                                   // The sync status is read after copyServerToDbBean
                                                   // has run on the local bean. Anything other than
                                                   // DONE leads to downloadFile; otherwise the bean is
                                                   // only persisted.
                                                   if (material.getSyncStatus() != Material.SyncStatus.DONE.id()) {
                                                       downloadFile(userId, material);
                                                   } else {
                                                       updateToDb(material);
                                                   }
                                               }
                                           } else if (pptRemote.getStatus() == Material.Status.TRANS_FAIL.id()) {
                                               removeMaterialFromMap(material);
                                               getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "转码失败", material);
                                           } else if (pptRemote.getStatus() == Material.Status.TRANS_ING.id()) {
                                               // still transcoding: poll again later
                                               Message message = new Message();
                                               // Packs the user id into what and the material into
                                               // obj, and delivers the message to handler after
                                               // 5000 ms.
                                               message.what = userId;
                                               message.obj = material;
                                               handler.sendMessageDelayed(message, 5000);
                                           }
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed status request only calls removeMaterialFromMap;
                                   // unlike the other error paths, it reports nothing to the
                                   // listener.
                                   removeMaterialFromMap(material);
                               }
                           }
                );
    }

    @Override
    protected void uploadFile(final int userId, final Material material) {
        // First step of the upload chain: the file transfer starts only inside the success
        // callback of this token request.
        getDao(JXMaterialDao.class).getToken()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(new Consumer<JsonResult<JXQiniuTokenResponse>>() {
                               @Override
                               public void accept(final JsonResult<JXQiniuTokenResponse> result) throws Exception {
                                   if (result.getHr() == 0) {
                                       // Qiniu UploadOptions with no extra params, no mime type
                                       // and no CRC check, carrying only a progress handler and a
                                       // cancellation signal.
                                       UploadOptions uploadOptions = new UploadOptions(null,
                                               null, false, new UpProgressHandler() {
                                           @Override
                                           public void progress(String key, double percent) {
                                               // Qiniu reports progress as a fraction from 0 to 1,
                                               // which is stored scaled by 1000. For example, 0.25
                                               // becomes 250, so the field holds tenths of a
                                               // percent.
                                               material.setSyncPercent((int) (percent * 1000));
                                           }
                                       }, new UpCancellationSignal() {
                                           @Override
                                           public boolean isCancelled() {
                                               // Qiniu checks this during the transfer and cancels
                                               // the upload once the material's local id reads 0.
                                               return material.getLocalId() == 0;
                                           }
                                       });
                                       // The object key is the user id, the fixed qypxUpload
                                       // segment, then the file name. For example, user 7 gives a
                                       // key starting with 7/qypxUpload/, and two files with the
                                       // same name from one user share a key.
                                       final String key = userId + "/qypxUpload/" + FileUtil.getFileName(material.getLocalPath());
                                       // A new UploadManager is created for every upload. The
                                       // token comes from the step-one response, which the
                                       // completion handler also reuses for the domain.
                                       new UploadManager().put(material.getLocalPath(), key, result.getData().getToken(), new UpCompletionHandler() {
                                           @Override
                                           public void complete(String key1, ResponseInfo info, JSONObject response) {
                                               // On success the material is marked synced but not
                                               // yet committed and saved locally. Only then is it
                                               // registered on the server, which reads the url set
                                               // here.
                                               if (info.isOK()) {
                                                   material.setSyncStatus(Material.SyncStatus.DONE.id());
                                                   material.setStatus(Material.Status.RECORD_UN_COMMIT.id());
                                                   // The stored URL is the token response's domain
                                                   // followed directly by the key Qiniu reports back,
                                                   // with no separator inserted.
                                                   material.setUrl(result.getData().getDomain() + key1);
                                                   updateToDb(material);
                                                   savaMaterialToServer(userId, material);
                                               } else {
                                                   removeMaterialFromMap(material);
                                                   getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                                               }
                                           }
                                       }, uploadOptions);

                                   } else {
                                       // A non-zero hr on the token request fails the upload
                                       // before any transfer starts.
                                       removeMaterialFromMap(material);
                                       getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                removeMaterialFromMap(material);
                                getListener().errorOnAction(MaterialListener.ACTION_UPLOAD, "上传失败", material);
                            }
                        }
                );
    }

    @Override
    protected void savaMaterialToServer(int userId, final Material material) {
        // The registration sends name, parent, size, type, the Qiniu URL and the upload token
        // timestamp; the server returns the new resource id as the integer data.
        JXMaterialUploadRequest uploadRequest = new JXMaterialUploadRequest();
        uploadRequest.setName(material.getName());
        uploadRequest.setParentId(material.getParentId());
        uploadRequest.setSize(material.getSize());
        uploadRequest.setType(material.getType());
        uploadRequest.setUrl(material.getUrl());
        uploadRequest.setUploadTime(material.getUploadTokenTimestamp());
        getDao(JXMaterialDao.class).upload(uploadRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<JsonResult<Integer>>() {
                    @Override
                    public void accept(JsonResult<Integer> result) throws Exception {
                        if (result.getHr() == 0) {
                            int resourceId = result.getData();
                            material.setId(resourceId);
                            // PPT records move to TRANS_ING and begin polling. Every other type
                            // becomes AVAILABLE at once and is removed from the map here.
                            if (material.getType() == Material.Type.PPT.id()) {
                                material.setStatus(Material.Status.TRANS_ING.id());
                                checkMaterialTransformStatus(userId, material);
                            } else {
                                material.setStatus(Material.Status.AVAILABLE.id());
                                removeMaterialFromMap(material);
                            }
                            // Runs after either branch. checkMaterialTransformStatus only
                            // subscribes at this point, and its result is delivered later on the
                            // main thread, so the new id and status reach the database before any
                            // poll result can change them.
                            updateToDb(material);
                        } else {
                            removeMaterialFromMap(material);
                            // Registration failures are reported as ACTION_UPDATE rather than
                            // ACTION_UPLOAD, even though the file has already been stored.
                            getListener().errorOnAction(MaterialListener.ACTION_UPDATE, "同步失败", material);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        removeMaterialFromMap(material);
                        Log.e(TAG, "提交上传记录出错" + material.toString(), throwable);
                        getListener().errorOnAction(MaterialListener.ACTION_UPDATE, "同步失败", material);
                    }
                }
        );
    }
}
