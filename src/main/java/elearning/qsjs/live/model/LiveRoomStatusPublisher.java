/*
 * Holds live room state in one shared instance and relays room events to registered callbacks.
 * Screens read and write page, resources, colour, the resume flags and the toolbar flag through
 * plain getters and setters. updateRoomStatus pushes any object to every subscriber synchronously,
 * in subscription order. exitLiveRoom drops the shared instance, so the next getInstance starts
 * from default values and an empty subscriber list.
 */
package elearning.qsjs.live.model;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomStatusPublisher {
    /**
     * Created lazily by getInstance and set back to null by exitLiveRoom.
     */
    private static LiveRoomStatusPublisher INSTANCE = null;
    private int page = 0;
    private List<String> resources;
    private boolean isLive = false;
    private int color;
    private boolean isRecordResume = false;
    private boolean isLiveResume = false;
    private String errorMessage = "";
    private boolean discardRecord;
    private boolean isToolbarHide;
    private boolean isResumeFromLC;
    /**
     * Named room events. updateRoomStatus takes a plain Object, so each callback must check the
     * type of what it receives.
     */
    public enum Status {SHOW_ERROR_MESSAGE, RECORD_COMPLETE, SHOW_LIVE_RESUME_LOADING, HIDE_LIVE_RESUME_LOADING,
        SHOW_TIP_MESSAGE, RESUME_FROM_OFFLINE, RESUME_FROM_STORAGE_CHECK, ROOM_SHOW_TOOLBAR, ROOM_HIDE_TOOLBAR,
        SLIDE_PAGE_UPDATE, RESUME_FROM_PAUSE_DIALOG, EXIT_AFTER_PAUSE}

    public interface RoomStatusCallback {
        void onRoomStatusUpdate(Object result);
    }

    /**
     * updateRoomStatus walks this list with an ArrayList iterator, so a callback that subscribes
     * or unsubscribes during dispatch makes the loop throw ConcurrentModificationException.
     */
    private List<RoomStatusCallback> mCallBacks = new ArrayList<>();

    public static LiveRoomStatusPublisher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LiveRoomStatusPublisher();
        }

        return INSTANCE;
    }

    /**
     * Only the static reference is cleared. Code that still holds the old instance keeps its state
     * and subscribers, while later getInstance calls build a new one with page 0, isLive false and
     * an empty error message.
     */
    public void exitLiveRoom(){
        INSTANCE = null;
    }


    public void updateRoomStatus(Object result) {
        if (mCallBacks == null) {
            return;
        }

        for (RoomStatusCallback liveListener : mCallBacks) {
            liveListener.onRoomStatusUpdate(result);
        }
    }

    /**
     * Duplicates are not filtered, so a callback added twice is notified twice per update and
     * needs two unsubscribe calls to be removed.
     */
    public void subscribe(RoomStatusCallback callBack) {
        if (mCallBacks == null) {
            return;
        }

        mCallBacks.add(callBack);
    }

    public void unsubscribe(RoomStatusCallback callBack) {
        if (mCallBacks == null) {
            return;
        }

        mCallBacks.remove(callBack);
    }

    public void setPage(int page){
        this.page = page;
    }

    public int getPage(){
        return page;
    }

    public void setResources(List<String> resources){
        this.resources = resources;
    }

    public List<String> getResources(){
        return resources;
    }

    public void setIsLive(boolean isLive){
        this.isLive = isLive;
    }

    public boolean getIsLive(){
        return isLive;
    }

    public void setColor(int color){
        this.color = color;
    }

    public int getColor(){
        return color;
    }

    public boolean isShowIM() {
        return false;
    }

    public boolean isRecordResume() {
        return isRecordResume;
    }

    public void setRecordResume(boolean recordResume) {
        isRecordResume = recordResume;
    }

    public boolean isLiveResume() {
        return isLiveResume;
    }

    public void setLiveResume(boolean liveResume) {
        isLiveResume = liveResume;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isDiscardRecord() {
        return discardRecord;
    }

    public void setDiscardRecord(boolean discardRecord) {
        this.discardRecord = discardRecord;
    }

    public boolean isToolbarHide() {
        return isToolbarHide;
    }

    public void setToolbarHide(boolean toolbarHide) {
        isToolbarHide = toolbarHide;
    }

    public boolean isResumeFromLC() {
        return isResumeFromLC;
    }

    public void setResumeFromLC(boolean resumeFromLC) {
        isResumeFromLC = resumeFromLC;
    }
}
