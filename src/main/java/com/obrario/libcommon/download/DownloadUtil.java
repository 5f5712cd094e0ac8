/*
 * Each keyed instance runs its tasks one at a time, in queue order, on its own single-thread
 * executor. waitingTasks, currentTask and indicators are guarded by the instance's monitor, and
 * stopCurrent is volatile so the worker sees a stop between reads. A task moves from waitingTasks
 * to currentTask when its runnable starts, goes through download, and leaves through finish, which
 * notifies indicators and drops them unless the key was queued again. The static methods walk all
 * instances under the class lock.
 */
package com.obrario.libcommon.download;

import android.os.Handler;
import android.os.Looper;

import com.obrario.libcommon.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按key区分的下载队列：每个实例依次下载加入的任务，支持断点续传，
 * 通过任务key注册的IDownloadIndicator通知状态
 */
public class DownloadUtil {

    private static final Map<String, DownloadUtil> instances = new HashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 等待下载的任务，按任务key
     */
    private final Map<String, DownloadTask> waitingTasks = new LinkedHashMap<>();
    /**
     * Listeners per task key, created on the first downloadFile for that key and dropped by finish
     * or removeIDownloadIndicators.
     */
    private final Map<String, List<IDownloadIndicator>> indicators = new HashMap<>();
    private DownloadTask currentTask;
    /**
     * Raised by stopDownload, read after every buffer in download, and cleared when the next task
     * starts.
     */
    private volatile boolean stopCurrent;

    public static synchronized DownloadUtil getInstance(String key) {
        DownloadUtil util = instances.get(key);
        if (util == null) {
            util = new DownloadUtil();
            instances.put(key, util);
        }
        return util;
    }

    private DownloadUtil() {
    }

    /**
     * 加入下载队列；任务已在下载或等待时只添加indicator
     */
    public void downloadFile(final DownloadTask task, IDownloadIndicator indicator) {
        if (task == null || !task.canDownload) {
            return;
        }
        synchronized (this) {
            List<IDownloadIndicator> list = indicators.get(task.key);
            if (list == null) {
                list = new ArrayList<>();
                indicators.put(task.key, list);
            }
            // The indicator is registered even when the task is already queued or running, so
            // another screen can attach to an existing download.
            if (indicator != null && !list.contains(indicator)) {
                list.add(indicator);
            }
            // isDownloading is false once a stop has been requested, so a paused task whose worker
            // is still winding down can be queued again here.
            if (isDownloading(task) || isWaitingForDownload(task)) {
                return;
            }
            waitingTasks.put(task.key, task);
        }
        notifyState(task, DownloadIndicator.INDICATOR_STATE.ADD_TO_QUEUE, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadUtil.this) {
                    // 等待中被取消的任务不再下载
                    if (waitingTasks.remove(task.key) != task) {
                        return;
                    }
                    currentTask = task;
                    // Cleared under the lock as the task starts, so a stop aimed at the previous
                    // task does not carry over.
                    stopCurrent = false;
                }
                try {
                    download(task);
                } finally {
                    // Cleared in finally as well. A callback that throws outside download's catch,
                    // either the START notification or finish called from the catch, would
                    // otherwise leave currentTask set.
                    synchronized (DownloadUtil.this) {
                        currentTask = null;
                    }
                }
            }
        });
    }

    /**
     * Resumes from whatever is already on disk. Each outcome ends in finish with FINISHED, PAUSE
     * or ERROR, and the finally closes both streams and the connection however the try exits.
     */
    private void download(DownloadTask task) {
        notifyState(task, DownloadIndicator.INDICATOR_STATE.START, null);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(task.filePath);
            new File(task.folderPath).mkdirs();
            task.hasDownloadSize = file.length();
            // Skips the network when a known totalSize is already covered by the file on disk.
            if (task.totalSize > 0 && task.hasDownloadSize >= task.totalSize) {
                task.hasDownloadSize = task.totalSize;
                finish(task, DownloadIndicator.INDICATOR_STATE.FINISHED, null);
                return;
            }
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (task.hasDownloadSize > 0) {
                // Open-ended range from the first missing byte, for example bytes=400- when 400
                // bytes are on disk.
                connection.setRequestProperty("Range", "bytes=" + task.hasDownloadSize + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 206 means the server honoured the range, so bytes are appended to the existing
            // file. A 200 sends the whole body, so the file is truncated by opening it without
            // append.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                // 服务器不支持续传，从头下载
                task.hasDownloadSize = 0;
            }
            // getContentLength is -1 when the length is unknown or beyond int range; in that case
            // totalSize keeps its previous value.
            long length = connection.getContentLength();
            if (length > 0) {
                // On a 206, Content-Length counts only the remaining bytes, so the bytes already
                // held are added: 400 on disk plus 600 sent gives 1000.
                task.totalSize = task.hasDownloadSize + length;
                if (task.downLoadListener != null) {
                    task.downLoadListener.saveTotalSize(task.key, task.totalSize);
                }
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int len;
            int lastProgress = -1;
            long lastNotify = 0;
            while ((len = in.read(buffer)) != -1) {
                // Checked after each read, so a pause can wait until the next chunk arrives or the
                // read timeout fires, and the bytes of that last read are not written.
                if (stopCurrent) {
                    finish(task, DownloadIndicator.INDICATOR_STATE.PAUSE, null);
                    return;
                }
                out.write(buffer, 0, len);
                task.hasDownloadSize += len;
                long now = System.currentTimeMillis();
                // Notifies when the whole-percent value changes or when more than 500 ms have
                // passed since the last notice. This limits callbacks on fast links while still
                // reporting slow ones whose percent rarely moves.
                if (task.getProgress() != lastProgress || now - lastNotify > 500) {
                    lastProgress = task.getProgress();
                    lastNotify = now;
                    notifyState(task, DownloadIndicator.INDICATOR_STATE.DOWNLOADING, null);
                }
            }
            out.flush();
            // With no usable length, the received byte count becomes the total; the same happens
            // when more bytes came than expected.
            if (task.totalSize <= 0 || task.hasDownloadSize > task.totalSize) {
                task.totalSize = task.hasDownloadSize;
            }
            // Fewer bytes than Content-Length promised means the stream ended early. It is
            // reported as ERROR, so a later attempt can resume from the partial file.
            if (task.hasDownloadSize < task.totalSize) {
                throw new IOException("Connection closed at " + task.hasDownloadSize + " of " + task.totalSize);
            }
            finish(task, DownloadIndicator.INDICATOR_STATE.FINISHED, null);
        } catch (Exception e) {
            finish(task, DownloadIndicator.INDICATOR_STATE.ERROR, e.getMessage());
        } finally {
            FileUtil.close(in);
            FileUtil.close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 任务结束（完成、暂停、出错、取消）：通知后移除该任务的indicator
     */
    private void finish(DownloadTask task, DownloadIndicator.INDICATOR_STATE state, String error) {
        synchronized (this) {
            // 结束的任务可立即重新加入队列（如暂停后继续）
            if (currentTask == task) {
                currentTask = null;
            }
        }
        // Notified between the two locked blocks so callbacks run without the lock. A callback
        // that calls downloadFile for the same key puts it in waitingTasks before the check below,
        // which keeps its indicators.
        notifyState(task, state, error);
        synchronized (this) {
            // 同一key已重新加入队列时保留其indicator
            if (!waitingTasks.containsKey(task.key)) {
                indicators.remove(task.key);
            }
        }
    }

    private void notifyState(DownloadTask task, DownloadIndicator.INDICATOR_STATE state, String error) {
        List<IDownloadIndicator> list;
        synchronized (this) {
            List<IDownloadIndicator> registered = indicators.get(task.key);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (IDownloadIndicator indicator : list) {
            indicator.onProgressChanged(new DownloadIndicator(state, task, stateName(state), error == null ? "" : error));
        }
    }

    private static String stateName(DownloadIndicator.INDICATOR_STATE state) {
        switch (state) {
            case ADD_TO_QUEUE:
                return "等待下载";
            case START:
                return "开始下载";
            case DOWNLOADING:
                return "正在下载";
            case PAUSE:
                return "已暂停";
            case ERROR:
                return "下载失败";
            case FINISHED:
                return "下载完成";
            default:
                return "已取消";
        }
    }

    /**
     * 停止任务：正在下载的暂停（PAUSE），等待中的取消（CANCLE）
     */
    public void stopDownload(DownloadTask task) {
        if (task == null) {
            return;
        }
        boolean cancelled;
        synchronized (this) {
            // A running task is only flagged; its worker sends PAUSE and calls finish itself after
            // its next read.
            if (isDownloading(task)) {
                stopCurrent = true;
                return;
            }
            cancelled = waitingTasks.remove(task.key) != null;
        }
        if (cancelled) {
            finish(task, DownloadIndicator.INDICATOR_STATE.CANCLE, null);
        }
    }

    public void stopDownload(String url) {
        DownloadTask found = null;
        synchronized (this) {
            // The running task is preferred; otherwise the first waiting task with that url, in
            // queue order. Tasks are matched by url only, so a url queued under several keys stops
            // just one of them.
            if (currentTask != null && currentTask.url.equals(url)) {
                found = currentTask;
            }
            for (DownloadTask task : waitingTasks.values()) {
                if (found == null && task.url.equals(url)) {
                    found = task;
                }
            }
        }
        stopDownload(found);
    }

    public synchronized boolean isDownloading(DownloadTask task) {
        return task != null && currentTask != null && currentTask.key.equals(task.key) && !stopCurrent;
    }

    public synchronized boolean isWaitingForDownload(DownloadTask task) {
        return task != null && waitingTasks.containsKey(task.key);
    }

    public synchronized void removeIDownloadIndicators(String taskKey) {
        indicators.remove(taskKey);
    }

    /**
     * 在后台取得文件大小，在主线程回调；取不到时为-1
     */
    public void getFileLength(final String url, final OnFileLengthHasGet callback) {
        // A separate thread for each call, outside the download executor, so it does not wait
        // behind queued downloads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        length = connection.getContentLength();
                    }
                } catch (IOException ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final long result = length;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileLengthHasGet(result);
                    }
                });
            }
        }).start();
    }

    public interface OnFileLengthHasGet {
        void onFileLengthHasGet(long length);
    }

    /**
     * 是否有正在下载或等待下载的任务
     */
    public static synchronized boolean hasDownloadIndicator() {
        for (DownloadUtil util : instances.values()) {
            synchronized (util) {
                if (util.currentTask != null || !util.waitingTasks.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止所有实例的所有任务
     */
    public static synchronized void stop() {
        for (DownloadUtil util : instances.values()) {
            util.stopAll();
        }
    }

    /**
     * 停止所有任务并释放所有实例
     */
    public static synchronized void destory() {
        stop();
        for (DownloadUtil util : instances.values()) {
            // An already queued runnable may still start after shutdown, but it returns at once
            // because stop emptied waitingTasks; a running download ends on its stop flag.
            util.executor.shutdown();
        }
        instances.clear();
    }

    private void stopAll() {
        List<DownloadTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(waitingTasks.values());
            if (currentTask != null) {
                tasks.add(currentTask);
            }
        }
        for (DownloadTask task : tasks) {
            stopDownload(task);
        }
    }
}
