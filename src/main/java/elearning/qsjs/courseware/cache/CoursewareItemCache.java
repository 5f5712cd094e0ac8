/*
 * Keeps one upload observer per courseware id, relays each file-upload event from that id's
 * FileUploader to every registered listener, and submits the whole courseware once its last file
 * is done. observeItem creates the observer on first use and sets it as the listener of
 * FileUploader.getInstance(id); later calls only add the listener and rebind the item.
 * unobserveItem and clearAll detach listeners but keep the observers and their uploader binding.
 * When a file succeeds, the observer copies the file's remote URL into the matching TOC leaf of
 * the bound item and saves the item. When the uploader has no tasks left, it sends the item
 * through CoursewareRepository.uploadCourseware and reports the result on the main thread to
 * ItemCacheListener instances.
 */
package elearning.qsjs.courseware.cache;

import android.util.SparseArray;

import io.reactivex.functions.Consumer;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.response.CourseWareItem;
import elearning.bean.response.TocInfo;
import elearning.qsjs.courseware.upload.FileUploader;
import elearning.qsjs.courseware.upload.FileUploader.UploadListener;
import elearning.qsjs.courseware.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CoursewareItemCache {
    /**
     * Observers keyed by courseware id. Entries are only ever put, never removed, so an id keeps
     * the same observer, and its uploader binding, for as long as this singleton lives.
     */
    private SparseArray<ItemCacheObserver> observers = new SparseArray<>();

    private static CoursewareItemCache instance;

    private CoursewareItemCache() {}

    /**
     * Lazily creates the shared cache. The second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static CoursewareItemCache getInstance() {
        if (instance == null) {
            synchronized (CoursewareItemCache.class) {
                if (instance == null) {
                    instance = new CoursewareItemCache();
                }
            }
        }
        return instance;
    }

    /**
     * The first call for an id builds the observer, binds the item, stores it and attaches it to
     * the uploader. Later calls reuse it, add the listener and rebind, so later upload successes
     * edit the newest item object. A null listener is skipped by addListener, but the item is
     * still bound.
     */
    public void observeItem(CourseWareItem item, FileUploader.UploadListener listener) {
        ItemCacheObserver cacheObserver = observers.get(item.getId());
        if (cacheObserver == null) {
            synchronized (this) {
                cacheObserver = new ItemCacheObserver();
                cacheObserver.addListener(listener);
                cacheObserver.bindItem(item);
                observers.put(item.getId(), cacheObserver);
                // The uploader is looked up by the id as a string, the same key
                // CoursewareRepository.queueMissingContent uses when it enqueues. This is how
                // events for those tasks reach this observer.
                FileUploader.getInstance(String.valueOf(item.getId())).setListener(cacheObserver);
            }
        } else {
            cacheObserver.addListener(listener);
            // Rebinding replaces the item and rebuilds the leaf index, so TOC edits made since the
            // last call are matched on success.
            cacheObserver.bindItem(item);
        }
    }

    /**
     * Only listeners are dropped. Observers stay attached to their uploaders, so later successes
     * still update, save and submit items, just without anyone being told.
     */
    public void clearAll() {
        synchronized (this) {
            for (int i = 0; i < observers.size(); i++) {
                ItemCacheObserver itemCacheObserver = observers.valueAt(i);
                itemCacheObserver.clearListeners();
            }
        }
    }

    /**
     * An id that was never observed is a no-op. The observer itself stays in the map.
     */
    public void unobserveItem(int id, FileUploader.UploadListener listener) {
        ItemCacheObserver cacheObserver = observers.get(id);
        if (cacheObserver != null) {
            cacheObserver.removeListener(listener);
        }
    }

    /**
     * Listeners of this type also receive the courseware-level outcome after all files are
     * uploaded, on top of the per-file events.
     */
    public interface ItemCacheListener extends FileUploader.UploadListener {
        void onUploadSucceeded(CourseWareItem item);

        void onUploadFailed(String reason);
    }

    /**
     * Per-id bridge between one FileUploader and many listeners. It owns the bound item, the
     * listener list and an index of the item's uploadable TOC leaves.
     */
    private static class ItemCacheObserver implements FileUploader.UploadListener {

        private CourseWareItem item;

        private List<UploadListener> listeners = new ArrayList<>();

        /**
         * Maps unique key to each itemType-2 node in the bound item's tree. The values are the
         * item's own node objects, so editing them edits the item that later gets saved.
         */
        private ConcurrentHashMap<String, TocInfo> tocByKey = new ConcurrentHashMap<>();

        /**
         * Synchronized so a rebind cannot interleave with onSuccess, which reads both the item and
         * the index.
         */
        public synchronized void bindItem(CourseWareItem item) {
            this.item = item;
            tocByKey.clear();
            indexToc(item.getTocNodes());
        }

        /**
         * Depth-first walk: itemType-2 nodes are indexed and not descended into, and every other
         * node is recursed into. For example, chapter → section → leaf(type 2) reaches the leaf
         * after two recursive calls. Duplicate keys keep the last node found. A null or empty list
         * ends that branch.
         */
        private void indexToc(List<TocInfo> data) {
            if (ListUtil.isEmpty(data)) {
                return;
            }
            for (TocInfo toc : data) {
                if (toc.getItemType() == 2) {
                    tocByKey.put(toc.getUniqueKey(), toc);
                } else {
                    indexToc(toc.getSubTocInfo());
                }
            }
        }

        public void addListener(UploadListener listener) {
            if (listener != null) {
                synchronized (this) {
                    this.listeners.add(listener);
                }
            }
        }

        public void removeListener(UploadListener listener) {
            if (listener != null) {
                synchronized (this) {
                    this.listeners.remove(listener);
                }
            }
        }

        public void clearListeners() {
            synchronized (this) {
                this.listeners.clear();
            }
        }

        @Override
        public void onResumed(UploadTask uploadTask, int totalLength) {
            // Progress-style events go straight to the live list, in registration order.
            for (UploadListener listener : listeners) {
                listener.onResumed(uploadTask, totalLength);
            }
        }

        @Override
        public void onProgress(UploadTask uploadTask, int totalLength) {
            for (UploadListener listener : listeners) {
                listener.onProgress(uploadTask, totalLength);
            }
            
        }

        @Override
        public void onPaused(UploadTask uploadTask) {
            for (UploadListener listener : listeners) {
                listener.onPaused(uploadTask);
            }
        }

        @Override
        public void onSuccess(UploadTask uploadTask) {
            // The whole completion step runs under the observer lock, serialized with bindItem and
            // listener changes.
            synchronized (this) {
                // Only TocInfo tasks carry a unique key that can be matched back into the bound
                // tree. Other task types skip straight to the save.
                if (uploadTask instanceof TocInfo) {
                    TocInfo cache = tocByKey.get(((TocInfo) uploadTask).getUniqueKey());
                    if (cache != null) {
                        // Local path and file are cleared so the leaf now points only at the
                        // uploaded contentUrl. Its progress is taken from the finished task.
                        cache.setLocalUrl(null);
                        cache.setFilePath(null);
                        cache.setContentUrl(((TocInfo) uploadTask).getContentUrl());
                        cache.setProgress(uploadTask.getProgress());
                    }
                }

                // The item is saved after every single file, so completed uploads are recorded
                // even if a later one fails. subscribe() is what actually starts the deferred
                // io-thread update.
                CoursewareRepository.saveEntity(CoursewareRepository.toEntity(item)).subscribe();

                // The courseware itself is sent only once the uploader reports no tasks left.
                // While tasks remain, this success only updates the leaf and the stored row.
                if (FileUploader.getInstance(item.getId().toString()).taskCount() <= 0) {
                    // Progress is reset before sending. On the update path the repository stores
                    // the server's item with progress 0.
                    item.setProgress(0);
                    CoursewareRepository.uploadCourseware(item)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonResult>() {
                                @Override
                                public void accept(JsonResult result) throws Exception {
                                    handleUpdateResult(result);
                                }

                                // On server success this shows a toast, sets upload and change
                                // status to 0, saves the item, and passes the server's returned
                                // item to each ItemCacheListener. The listener list is copied
                                // first, so a listener that unobserves inside its callback does
                                // not disturb the loop.
                                public void handleUpdateResult(JsonResult<CourseWareItem> result) {
                                    ToastUtil.toast(App.getAppContext(), App.getAppContext().getString(R.string.courseware_update_success));
                                    List<UploadListener> listeners = new ArrayList<>(ItemCacheObserver.this.listeners);
                                    ItemCacheObserver.this.item.setUploadStatus(0);
                                    ItemCacheObserver.this.item.setChangeStatus(0);
                                    CoursewareRepository.saveEntity(CoursewareRepository.toEntity(ItemCacheObserver.this.item)).subscribe();
                                    for (UploadListener listener : listeners) {
                                        if (listener instanceof ItemCacheListener) {
                                            ((ItemCacheListener) listener).onUploadSucceeded(result.getData());
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    handleUpdateError(throwable);
                                }

                                // A CourseWareException carries the server message or the default
                                // upload-fail text from the repository; any other error gets the
                                // generic text after the item name. The item is then marked
                                // uploadStatus 2 with progress 0, saved, and ItemCacheListeners
                                // are told with a null reason.
                                public void handleUpdateError(Throwable e) {
                                    if (e instanceof CourseWareException) {
                                        ToastUtil.toast(App.getAppContext(), ItemCacheObserver.this.item.getName() + e.getMessage());
                                    } else {
                                        ToastUtil.toast(App.getAppContext(), ItemCacheObserver.this.item.getName() + App.getAppContext().getString(R.string.upload_fail));
                                    }
                                    ItemCacheObserver.this.item.setUploadStatus(2);
                                    ItemCacheObserver.this.item.setProgress(0);
                                    CoursewareRepository.saveEntity(CoursewareRepository.toEntity(ItemCacheObserver.this.item)).subscribe();
                                    for (UploadListener listener : listeners) {
                                        if (listener instanceof ItemCacheListener) {
                                            ((ItemCacheListener) listener).onUploadFailed(null);
                                        }
                                    }
                                }
                            });
                }
            }
        }

        @Override
        public void onRetry(UploadTask uploadTask) {
            for (UploadListener listener : listeners) {
                listener.onRetry(uploadTask);
            }
        }
    }
}
