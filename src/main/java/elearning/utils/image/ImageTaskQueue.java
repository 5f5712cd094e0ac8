/*
 * Runs image loads off the calling thread. enqueue appends an ImageRequest to the pending list and
 * schedules a LoadWorker when none is running. The worker drains the list in order, fetches each
 * bitmap through ImageCache and posts it to the request's handler. The pending list also serves as
 * the lock that guards the running flag.
 */
package elearning.utils.image;

import android.graphics.Bitmap;
import android.os.Message;

import com.obrario.libcommon.thread.ThreadProvider;
import com.obrario.libcommon.thread.WorkerTask;
import com.obrario.libcommon.utils.CustomURLEncode;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片任务队列。从图片缓存读取图片。
 */
public class ImageTaskQueue {

    private static ImageTaskQueue instance;
    private List<ImageRequest> pending;
    private boolean running;

    public static ImageTaskQueue getInstance() {
        if (instance == null) {
            instance = new ImageTaskQueue();
        }
        return instance;
    }

    public ImageTaskQueue() {
        pending = new ArrayList<>();
        running = false;
    }

    public void enqueue(ImageRequest request) {
        synchronized (pending) {
            if (request != null)
                pending.add(request);
            // enqueue(null) adds nothing, but it still schedules a worker when requests are
            // waiting.
            if (!running && pending.size() > 0) {
                // 绑定线程加入准备队列
                ThreadProvider.getInstance().scheduleTask(new LoadWorker());
            }
        }
    }

    class LoadWorker extends WorkerTask {

        @Override
        public void onStart() {
            super.onStart();
            running = true;
        }

        @Override
        public void run() {
            while (true) {
                ImageRequest request;
                synchronized (pending) {
                    if (pending.size() == 0)
                        break;
                    request = pending.remove(0);
                }
                try {
                    // The URL is encoded by CustomURLEncode here and again by
                    // ImageCache.encodeUrl, so cache keys come from both encodings combined.
                    Bitmap bitmap = ImageCache.getInstance().getBitmap(CustomURLEncode.urlEncode(request.url));
                    Message msg = new Message();
                    msg.obj = bitmap;
                    // A null bitmap is sent as well, so the handler can show its placeholder.
                    request.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            synchronized (pending) {
                running = false;
                // Restarts processing for requests added while the worker was finishing. Locking
                // the same list again inside this block is allowed because Java monitors are
                // reentrant.
                enqueue(null);
            }
        }
    }
}
