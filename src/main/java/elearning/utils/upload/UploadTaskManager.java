/*
 * Keeps one upload queue and one current task per tag, with waiting tasks in FIFO order. submit
 * starts, restarts or queues a video, and startNext moves the queue head into currentTask and has
 * that video's uploader send it. Statuses are written through UploadTask.updateStatus, and status
 * 2 is what isCurrentUploading counts as active. Draining cancels queued tasks before the current
 * one.
 */
package elearning.utils.upload;

import android.text.TextUtils;

import elearning.qsjs.live.model.BasicVideo;

import java.util.HashMap;
import java.util.Set;

// 上传队列
public class UploadTaskManager {

    private UploadTaskQueue taskQueue = new UploadTaskQueue();

    private static HashMap<String, UploadTaskManager> managers = new HashMap<>();

    private UploadTaskManager() {
    }

    private UploadTask currentTask;

    /**
     * An empty or null tag maps to one shared default key; instances are created lazily and kept
     * until releaseAll.
     */
    public static UploadTaskManager getInstance(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "DEFAULT_UPLOAD_TASK_LIST_KEY";
        }
        UploadTaskManager manager = managers.get(tag);
        if (manager == null) {
            manager = new UploadTaskManager();
            managers.put(tag, manager);
        }
        return manager;
    }

    /**
     * 从队列中取出任务
     * @param videoId task对应的视频id
     */
    public UploadTask takeQueuedTask(String videoId) {
        return !taskQueue.isEmpty() ? taskQueue.removeById(videoId) : null;
    }

    /**
     * 提交任务
     */
    public void submit(BasicVideo video) {
        if (video == null) {
            return;
        }
        // 任务已经在处理中
        if (isCurrentTask(video.getLocalId())) {
            // Restarts the current task only when its status is not 2, so resubmitting an active
            // upload does nothing.
            if (!isCurrentUploading(video)) {
                currentTask.updateStatus(2);
                currentTask.startUpload();
            }
        } else {
            UploadTask task = new UploadTask(video);
            // enqueue returns false for an id already waiting, which makes contains true; that
            // id's task is replaced in place. With no current task, startNext then starts the
            // queue head, which may be an earlier video than this one.
            boolean contains = !taskQueue.enqueue(task);
            // 当前无上传任务
            if (currentTask == null) {
                // 从队列中取任务
                startNext();
            } else if (!contains) {
                // A newly queued video behind a running task gets status 4 and an onRetry
                // notification instead of starting.
                resumeTask(task);
            }
        }
    }

    /**
     * 从队列中取造任务，并开始上传
     */
    public void startNext() {
        if (!taskQueue.isEmpty()) {
            currentTask = taskQueue.takeNext();
            currentTask.updateStatus(2);
            currentTask.startUpload();
        } else {
            currentTask = null;
        }
    }

    public void resumeTask(UploadTask task) {
        task.updateStatus(4);
        VideoUploader.getInstance("" + task.getVideo().getLocalId()).onResumed(task);
    }

    public boolean isCurrentTask(int videoId) {
        return currentTask != null && currentTask.getVideo().getLocalId() == videoId;
    }

    // 结束所有队列的队列
    public static void drainAll() {
        Set<String> tags = managers.keySet();
        for (String tag : tags) {
            UploadTaskManager instance = managers.get(tag);
            if (instance != null) {
                instance.drainQueue();
            }
        }
    }

    /**
     * 按顺序结束每个任务, 包括当前任务和队列中的任务
     */
    public void drainQueue() {
        while (!taskQueue.isEmpty()) {
            UploadTask task = taskQueue.takeNext();
            if (task != null) {
                task.setPaused(true);
                task.updateStatus(0);
                VideoUploader.getInstance("" + task.getVideo().getLocalId()).onCancelled(task);
            }
        }
        if (currentTask != null) {
            // finishTask stops the running upload but leaves currentTask assigned, so
            // isCurrentTask still matches it until startNext runs.
            finishTask(currentTask.getVideo());
        }
    }

    /**
     * 取消任务
     */
    public void finishTask(BasicVideo video) {
        if (video == null) {
            return;
        }
        if (currentTask != null && currentTask.getVideo().getLocalId()
                == video.getLocalId()) {
            // Setting the uploader's cancelled flag makes the SDK's cancellation signal abort the
            // transfer; pauseUpload then tells the listener onNetworkBroken.
            VideoUploader.getInstance("" + video.getLocalId()).setCancelled(true);
            currentTask.setPaused(true);
            currentTask.updateStatus(5);
            VideoUploader.getInstance("" + video.getLocalId()).pauseUpload(currentTask);
        } else {
            UploadTask task = takeQueuedTask("" + video.getLocalId());
            if (task != null) {
                task.setPaused(true);
                task.updateStatus(0);
                VideoUploader.getInstance("" + video.getLocalId()).onCancelled(task);
            }
        }
    }

    public boolean isCurrentUploading(BasicVideo video) {
        return video != null && currentTask != null
                && currentTask.getVideo().getLocalId() == video.getLocalId()
                && currentTask.getVideo().getUploadStatus() == 2;
    }

    public boolean isQueued(BasicVideo video) {
        return video == null ? false : taskQueue.containsId("" + video.getLocalId());
    }

    public static void releaseAll() {
        drainAll();
        // Clearing the map makes later getInstance calls build fresh, empty managers.
        managers.clear();
    }

}
