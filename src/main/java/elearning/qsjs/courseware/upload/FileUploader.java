/*
 * Uploads courseware video files through the Qiniu upload library, with one uploader per course
 * kept in a static map. enqueue lists a task and fetches an upload token from the app's API on an
 * IO thread. doUpload then sends the file with resumable progress records, and every outcome goes
 * to a single listener. Failures reset the task's timestamp and hand it back through onRetry
 * instead of retrying here. Tasks leave the list only on success or clearTasks, and one cancelled
 * flag pauses every running upload of the instance.
 */
package elearning.qsjs.courseware.upload;

import io.reactivex.functions.Consumer;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libbase.config.AppBuildConfig;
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
import elearning.utils.upload.Sha1Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;

public class FileUploader {

    private static String LOG_TAG = "FileUpload";

    /**
     * Keyed by course; getInstance creates entries under the class lock so that two threads cannot
     * build two uploaders for one course.
     */
    private static ConcurrentHashMap<String, FileUploader> instances = new ConcurrentHashMap<>();

    /**
     * Every running upload's cancellation signal reads this flag, so pauseUploads stops all
     * uploads of this instance rather than a single task.
     */
    private boolean cancelled;
    private List<UploadTask> tasks = new ArrayList<>();
    private UploadListener listener;

    private FileUploader() {
    }

    public static FileUploader getInstance(String course) {
        FileUploader uploader;
        synchronized (FileUploader.class) {
            uploader = instances.get(course);
            if (uploader == null) {
                uploader = new FileUploader();
                instances.put(course, uploader);
            }
        }
        return uploader;
    }

    /**
     * 将任务加入队列并请求上传 token，文件不存在时先通知重试
     * 任务已在队列中时不做处理
     */
    public void enqueue(final UploadTask task) {
        synchronized (this) {
            // Membership uses the task's equals. Tasks stay listed after a failure, so enqueuing
            // one again is ignored until it succeeds or clearTasks runs.
            if (tasks.contains(task)) {
                return;
            } else {
                tasks.add(task);
            }
        }
        // A missing file is reported through onRetry without starting, and the task stays in the
        // list.
        if (!FileUtil.fileIsExists(task.getFilePath())) {
            requeue(task);
            return;
        }
        notifyStarted(task);
        requestUploadToken(task);
    }

    public synchronized void clearTasks() {
        tasks.clear();
    }

    /**
     * pause all uploads
     */
    public void pauseUploads() {
        this.cancelled = true;
    }

    public void resumeUploads() {
        this.cancelled = false;
    }

    private void requestUploadToken(final UploadTask task) {
        // The timestamp is set once and reused across token requests until requeue or success
        // resets it to 0. It is sent along with the school id and the fixed type mp4.
        if (task.getCreatedTime() == 0) {
            task.setCreatedTime(System.currentTimeMillis());
        }
        ServiceManager.getService(ElearningApiService.class).getUploadTokenForFile(App.getUserResponse().getSchoolId(), "mp4", task.getCreatedTime())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleResult((JsonResult) o);
                    }

                    public void handleResult(JsonResult<UploadTokenResponse> result) {
                        // A non-ok result or missing data, like an error in the second consumer,
                        // hands the task back through requeue.
                        if (result.isOk() && null != result.getData()) {
                            final UploadTokenResponse data = result.getData();
                            doUpload(task, data);
                        } else {
                            requeue(task);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) {
                        requeue(task);
                    }
                });
    }

    private void doUpload(final UploadTask task, final UploadTokenResponse token) {

        final UploadManager uploadManager = createUploadManager();
        if (uploadManager == null) {
            requeue(task);
        } else {
            File file = new File(task.getFilePath());
            UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // 百分比，会有后退的情况
                    int p = (int) (100 * percent);
                    // Reported progress never drops. At 0.42 the value is 42, but if the task
                    // already shows 50, the listener gets 50 again.
                    if (p >= task.getProgress()) {
                        updateProgress(task, p);
                    } else {
                        // 进度回退的时候，不更新实际的进度
                        updateProgress(task, task.getProgress());
                    }
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // The upload library polls this while sending, so pauseUploads takes effect
                    // mid-upload and the completion then reports cancelled.
                    return cancelled;
                }
            });

            uploadManager.put(file, token.getKey(), token.getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {

                            // Only success removes the task from the list. A broken network
                            // becomes onPaused, and a cancelled upload reports nothing.
                            if (info.isOK()) {
                                task.setRecordUrl(token.getUrl());
                                onUploadSuccess(task);
                            } else if (info.isNetworkBroken()) {
                                // 断网了
                                notifyNetworkBroken(task);
                            } else if (info.statusCode == 701) {
                                // On status 701 the listener gets a fresh timestamp and onRetry,
                                // and the task is marked cancelUpload even when no listener is
                                // set.
                                if (null != listener) {
                                    task.setCreatedTime(System.currentTimeMillis());
                                    listener.onRetry(task);
                                }
                                task.setCancelUpload(true);
                            } else if (info.isCancelled()) {
                                // 任务被暂停了，不需要进行操作
                            } else {
                                requeue(task);
                            }
                        }
                    }, options);
        }
    }

    private UploadManager createUploadManager() {
        UploadManager uploadManager = null;
        try {
            // FileRecorder throws when its own mkdirs() loses to another upload's: make the folder first
            File records = new File(App.getInstance().getFilesDir(), "UploadRecord");
            records.mkdirs();
            // A new manager is built for each upload. The host comes from build config, HTTPS is
            // used only in release builds, and progress records live in UploadRecord so an
            // interrupted upload can resume.
            uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{AppBuildConfig.get("qiniu.uphost")})).useHttps(AppBuildConfig.isRelease()).recorder(new FileRecorder(records.getPath()),
                    new KeyGenerator() {
                        @Override
                        public String gen(String key, File file) {
                            // Fallback name used if hashing fails; a timestamp name means the
                            // upload cannot find its earlier record.
                            String keyPath = System.currentTimeMillis() + ".progress";

                            try {
                                // The record name is a SHA-1 hash of the key, the absolute path
                                // and the modification time, so an edited file starts a new record
                                // instead of resuming the old one.
                                keyPath = UrlSafeBase64.encodeToString(Sha1Util.sha1(key + ":" + file.getAbsolutePath() + ":" + file
                                        .lastModified())) + ".progress";
                            } catch (NoSuchAlgorithmException ignored) {
                            } catch (UnsupportedEncodingException ignored) {
                            }
                            return keyPath;
                        }
                    }).build());
        } catch (IOException ignored) {
        }
        // Null when the recorder cannot be created, in which case doUpload requeues the task.
        return uploadManager;
    }

    private void requeue(UploadTask suspicious) {
        // Clearing the timestamp makes the next requestUploadToken set a new one.
        suspicious.setCreatedTime(0);
        if (null != this.listener) {
            this.listener.onRetry(suspicious);
        }
    }

    private void notifyNetworkBroken(UploadTask upload) {
        if (null != this.listener) {
            this.listener.onPaused(upload);
        }
    }

    private void notifyStarted(UploadTask upload) {
        // Negative progress is reported as 0.
        int firstProgress = upload.getProgress() > 0 ? upload.getProgress() : 0;
        if (null != this.listener) {
            this.listener.onResumed(upload, firstProgress);
        }
    }

    /**
     * 这里修改记录的信息
     */
    private void updateProgress(UploadTask task, int progress) {
        if (null != this.listener) {
            this.listener.onProgress(task, progress);
        }
        task.setProgress(progress);
    }

    /**
     * 上传成功时，doUpload 调用
     */
    private void onUploadSuccess(UploadTask task) {
        synchronized (this) {
            // Removal holds the same lock as the membership check in enqueue.
            tasks.remove(task);
        }
        task.setCreatedTime(0);
        if (null != listener) {
            this.listener.onSuccess(task);
        }
    }

    public int taskCount() {
        return tasks.size();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onPaused(UploadTask task);

        void onResumed(UploadTask task, int startProgress);

        void onSuccess(UploadTask task);

        void onProgress(UploadTask task, int progress);

        void onRetry(UploadTask task);
    }

}
