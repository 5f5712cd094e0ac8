/*
 * Holds process-wide TOC playback selection: a current node pushed to one listener, a pending
 * node, a playing flag, and the set of courseware ids marked finished. Only singleton creation is
 * synchronized, so the other state is plain fields. reset drops the listener and both nodes but
 * keeps playing and the finished set. clearPending clears the pending node and the playing flag.
 */
package elearning.qsjs.courseware.cache;

import elearning.bean.response.TocInfo;

import java.util.HashSet;

public class TocSelectionManager {
    private static volatile TocSelectionManager instance;
    private TocSelectionListener listener;
    private TocInfo currentToc;
    private TocInfo pendingToc;

    private boolean playing;

    /**
     * Adding an id twice has no extra effect. Nothing shown ever removes ids, and reset leaves
     * this set alone.
     */
    private HashSet<Integer> finishedIds = new HashSet<>();
    public void markFinished(int coursewareId) {
        finishedIds.add(coursewareId);
    }

    public boolean isFinished(int coursewareId) {
        return finishedIds.contains(coursewareId);
    }
    public interface TocSelectionListener {
        void onCurrentTocChanged(TocInfo toc);
    }

    private TocSelectionManager() {
    }

    /**
     * volatile plus the re-check inside the lock lets only one thread create the instance.
     */
    public static TocSelectionManager getInstance() {
        if (instance == null) {
            synchronized (TocSelectionManager.class) {
                if (instance == null) {
                    instance = new TocSelectionManager();
                }
            }
        }
        return instance;
    }

    public void setListener(TocSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called synchronously on the caller's thread on every call, including null or
     * an unchanged node.
     */
    public void setCurrentToc(TocInfo toc) {
        this.currentToc = toc;
        if (listener != null) {
            listener.onCurrentTocChanged(toc);
        }
    }

    public void reset() {
        this.listener = null;
        this.currentToc = null;
        this.pendingToc = null;
    }

    public TocInfo getCurrentToc() {
        return currentToc;
    }

    public void setPendingToc(TocInfo pendingToc) {
        this.pendingToc = pendingToc;
    }

    public TocInfo getPendingToc() {
        return pendingToc;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void clearPending() {
        pendingToc = null;
        playing = false;
    }
}
