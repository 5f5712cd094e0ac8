/*
 * Uploads one recorded video file to Qiniu storage and then registers it with the app's server,
 * reporting each stage to an optional listener. Instances are kept per tag; callers pass the
 * video's local id, so each video has its own cancelled flag and listener. A run goes upload, then
 * requestUploadToken, then doUpload through the SDK, then saveRecord. Each notification also sets
 * the task's paused flag: true on failure, save, pause or cancel, and false on start, progress,
 * completion or resume.
 */
package elearning.utils.upload;

import io.reactivex.functions.Consumer;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.FileUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.response.UploadTokenResponse;
import elearning.qsjs.live.model.BasicVideo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

//课堂视频上传
public class VideoUploader {

    private UploadListener listener;

    /**
     * Creates an instance on first use of a tag and returns the same one afterwards; nothing in
     * this class removes entries.
     */
    public static VideoUploader getInstance(String tag) {
        VideoUploader uploader = instances.get(tag);
        if (uploader == null) {
            uploader = new VideoUploader();
            instances.put(tag, uploader);
        }
        return uploader;
    }

    private VideoUploader() {
    }

    /**
     * Read by the SDK's cancellation signal during a transfer; upload resets it from the task's
     * paused flag, and the manager's finishTask sets it.
     */
    private boolean cancelled;

    private static HashMap<String, VideoUploader> instances = new HashMap<>();

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void upload(final UploadTask task) {
        // A task already paused is not sent and is reported through pauseUpload; a missing video
        // or file is reported as a failure before that check.
        cancelled = task.isPaused();
        if (task.getVideo() == null || !FileUtil.fileIsExists(task.getVideo().getFilePath())) {
            handleFailure(task);
        } else{
            if (cancelled) {
                pauseUpload(task);
            } else {
                onUploadStart(task);
                requestUploadToken(task);
            }
        }
    }

    public void requestUploadToken(final UploadTask task) {
        // The token request carries the video's creation time; with no observeOn, the callbacks
        // below run on the newly created thread, and doUpload starts from there.
        ServiceManager.getService(ElearningApiService.class).getUploadToken(task.getVideo().getCreatedTime())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                       onResult((JsonResult<UploadTokenResponse>) o);
                    }

                    public void onResult(JsonResult<UploadTokenResponse> result) {
                        // A non-ok result or null data is handled like a request error: the
                        // listener sees onFailed.
                        if (result.isOk() && result.getData() != null) {
                            doUpload(task, result.getData());
                        } else {
                            handleFailure(task);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                      handleFailure(task);
                    }
                });
    }

    private void doUpload(final UploadTask task, final UploadTokenResponse tokenResponse) {
        UploadManager uploadManager = createUploadManager();
        // createUploadManager returns null when the progress record store cannot be opened.
        if (uploadManager == null) {
            handleFailure(task);
            return;
        }
        File file = new File(task.getVideo().getFilePath());
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        int intPercent = (int) (percent * 100);
                        // Progress never goes backwards: with 40 stored, an SDK report of 0.35
                        // becomes 35, so 40 is reported again; 0.5 becomes 50 and is stored.
                        if (intPercent >= task.getVideo().getProgress()) {
                            updateProgress(task, intPercent);
                        } else {
                            updateProgress(task, task.getVideo().getProgress());
                        }
                    }
                },
                new UpCancellationSignal() {
                    public boolean isCancelled() {
                        // Polled by the SDK while sending, so setCancelled(true) from another
                        // caller aborts this transfer.
                        return cancelled;
                    }
                });

        uploadManager.put(file, tokenResponse.getKey(), tokenResponse.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // The URL from the token response becomes the video's record URL
                            // before the record is saved.
                            task.getVideo().setRecordUrl(tokenResponse.getUrl());
                            onUploadComplete(task);
                            saveRecord(task);
                        } else {
                            // A broken network is reported through onNetworkBroken rather than
                            // onFailed.
                            if (info.isNetworkBroken()) {
                                pauseUpload(task);
                            } else if (info.statusCode == 701) {
                                if (listener != null) {
                                    BasicVideo video = task.getVideo();
                                    // For status code 701 the creation time is reset to now before
                                    // onFailed, so the next token request sends a new time; the
                                    // task is paused even with no listener.
                                    video.setCreatedTime(System.currentTimeMillis());
                                    listener.onFailed(video);
                                }
                                task.setPaused(true);
                            } else if (!info.isCancelled()) {
                                handleFailure(task);
                            }
                        }
                    }
                }, uploadOptions);
    }

    private void saveRecord(final UploadTask task) {
        // Runs only after a successful transfer; the server call runs on an IO thread and its
        // result is handled on the main thread.
        ServiceManager.getService(ElearningApiService.class).uploadVideo(task.getVideo())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object res) {
                        onResult((JsonResult) res);
                    }

                    public void onResult(JsonResult result) {
                        if (result == null || !result.isOk() || result.getData() == null) {
                            handleFailure(task);
                        } else {
                            // The server's data is read as a number and becomes the video's id.
                            String id = toRecordId(result);
                            task.getVideo().setId(id);
                            handleSaved(task);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) {
                       onError((Throwable) throwable);
                    }

                    public void onError(Throwable e) {
                       handleFailure(task);
                    }
                });
    }

    private UploadManager createUploadManager() {
        try {
            // Resumable progress records are kept under the app's files directory in UploadRecord.
            FileRecorder recorder = new FileRecorder(App.getInstance().getFilesDir() + "/UploadRecord");
            KeyGenerator keyGen = new KeyGenerator() {
                public String gen(String key, File file) {
                    // The record name depends on the key, absolute path and modification time, so
                    // a changed file gets a new record instead of resuming an old one.
                    String path = key + ":" + file.getAbsolutePath() + ":" + file.lastModified();
                    String recordKey = "";
                    try {
                        recordKey = UrlSafeBase64.encodeToString(Sha1Util.sha1(path)) + ".progress";
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        // If SHA-1 is unavailable the name falls back to the current time, which
                        // differs on each call.
                        recordKey = System.currentTimeMillis() + ".progress";
                    }
                    return recordKey;
                }
            };
            // Uploads go to the single host configured as qiniu.uphost, over HTTPS only in release
            // builds.
            return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{AppBuildConfig.get("qiniu.uphost")})).useHttps(AppBuildConfig.isRelease()).recorder(recorder, keyGen).build());
        } catch (IOException e) {
            return null;
        }
    }

    private void handleFailure(UploadTask task) {
        if (listener != null) {
            listener.onFailed(task.getVideo());
        }
        // Leaves the task paused; upload reads that flag and then reports a pause without sending.
        task.setPaused(true);
    }

    private void handleSaved(UploadTask task) {
        if (listener != null) {
            listener.onSaved(task.getVideo());
        }
        task.setPaused(true);
    }

    public void pauseUpload(UploadTask task) {
        if (listener != null) {
            listener.onNetworkBroken(task.getVideo());
        }
        task.setPaused(true);
    }

    public void onUploadStart(UploadTask task) {
        int progress = 0;
        // Stored progress above zero is passed on as the starting value, anything else as 0.
        if (task.getVideo().getProgress() > 0) {
            progress = task.getVideo().getProgress();
        }
        if (listener != null) {
            listener.onUploadStart(task.getVideo(), progress);
        }
        task.setPaused(false);
    }

    private void updateProgress(UploadTask task, int percent) {
        if (listener != null) {
            listener.onProgress(task.getVideo(), percent);
        }
        task.getVideo().setProgress(percent);
        task.setPaused(false);
    }

    public void onCancelled(UploadTask task) {
        if (listener != null) {
            listener.onCancelled(task.getVideo());
        }
        task.setPaused(true);
    }

    private void onUploadComplete(UploadTask task) {
        if (listener != null) {
            listener.onUploadComplete(task.getVideo());
        }
        task.setPaused(false);
    }

    public void onResumed(UploadTask task) {
        if (listener != null) {
            listener.onRetry(task.getVideo());
        }
        task.setPaused(false);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Token failures arrive on the thread created for the token request, while saveRecord results
     * arrive on the main thread.
     */
    public interface UploadListener {

        void onUploadStart(BasicVideo video, int progress);

        void onProgress(BasicVideo video, int percent);

        void onUploadComplete(BasicVideo video);

        void onFailed(BasicVideo video);

        void onCancelled(BasicVideo video);

        void onNetworkBroken(BasicVideo video);

        void onRetry(BasicVideo video);

        void onSaved(BasicVideo video);
    }

    public static String toRecordId(JsonResult result) {
        // Expects the response data to be a Double and drops any fraction: 12345.0 becomes
        // "12345".
        return "" + ((Double) result.getData()).longValue();
    }
}
