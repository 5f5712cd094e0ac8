/*
 * Holds waiting upload tasks in FIFO order. A linked list of video ids fixes the order and a map
 * from id to task holds the tasks, and each method is synchronized on the queue so the two stay
 * consistent.
 */
package elearning.utils.upload;

import android.text.TextUtils;

import com.obrario.libcommon.utils.ListUtil;

import java.util.HashMap;
import java.util.LinkedList;

public class UploadTaskQueue {

    private LinkedList<String> pendingIds = new LinkedList<>();

    private HashMap<String, UploadTask> tasksById = new HashMap<>();

    /**
     * 从队列下一个的Task对象
     */
    public synchronized UploadTask takeNext() {
        String videoId = pendingIds.poll();
        return !TextUtils.isEmpty(videoId) ? tasksById.remove(videoId) : null;
    }

    /**
     * 把Task对象放到队列的末尾
     */
    public synchronized boolean enqueue(UploadTask task) {
        // Re-enqueuing a waiting id keeps its position but replaces its task: with ids [7, 9],
        // enqueuing video 9 returns false and leaves the order unchanged.
        String id = "" + task.getVideo().getLocalId();
        boolean contains = containsId(id);
        if (!contains) {
            pendingIds.offer(id);
        }
        tasksById.put(id, task);
        return !contains;
    }

    /**
     * id任务是否存在队列中
     */
    public synchronized boolean containsId(String id) {
        return pendingIds.contains(id);
    }

    public synchronized UploadTask removeById(String id){
        pendingIds.remove(id);
        return tasksById.remove(id);
    }

    /**
     * 判断队列是否为空
     */
    public synchronized boolean isEmpty() {
        return ListUtil.isEmpty(pendingIds);
    }
}
