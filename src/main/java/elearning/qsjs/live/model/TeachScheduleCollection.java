/*
 * Keeps an in-memory list of teaching-schedule videos and serves it as lists grouped by calendar
 * day. Callers load it with initAllData or initAllDataOffLine and may attach locally recorded
 * videos through reBindVideoData. They read it back through getAllTeachScheduleList or
 * getTeachScheduleListByClassId, which build the day groups newest first. The reset, delete and
 * update methods change the first matching entry in place, matching by local id, save name or
 * server id, and the update methods also push changes through RecordService.
 */
package elearning.qsjs.live.model;

import android.text.TextUtils;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;

import elearning.qsjs.live.dao.RecordService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TeachScheduleCollection {
    private static TeachScheduleCollection instance = null;
    private List<BasicVideo> basicVideoList = new ArrayList<>();
    /**
     * Tracks which entries of basicVideoList came from local storage, so reBindVideoData can take
     * out exactly those before adding their replacements.
     */
    private List<BasicVideo> localVideoList = new ArrayList<>();

    private TeachScheduleCollection(){}

    public static TeachScheduleCollection getInstance() {
        if(instance == null) {
            synchronized (TeachScheduleCollection.class) {
                if (instance == null) {
                    instance = new TeachScheduleCollection();
                }
            }
        }
        return instance;
    }

    public void initAllData(List<BasicVideo> allVideoList) {
        basicVideoList.clear();
        basicVideoList.addAll(allVideoList);
    }

    /**
     * Keeps only entries whose isLive is false. The elements are copied into the cache, not the
     * list object itself.
     */
    public void initAllDataOffLine(List<BasicVideo> allVideoList) {
        basicVideoList.clear();
        for (BasicVideo basicVideo : allVideoList) {
            if (!basicVideo.isLive()) {
                basicVideoList.add(basicVideo);
            }
        }
    }

    /**
     * Fills only the local list and leaves basicVideoList unchanged.
     */
    public void initLocalDataOffLine(List<BasicVideo> localVideoList) {
        this.localVideoList.clear();
        if (!ListUtil.isEmpty(localVideoList)) {
            this.localVideoList.addAll(localVideoList);
        }
    }

    public void reBindVideoData(List<BasicVideo> videos) {
        // removeAll matches by equals, so the old local entries are dropped only if they still
        // equal the objects held in basicVideoList.
        basicVideoList.removeAll(localVideoList);
        localVideoList.clear();

        if (!ListUtil.isEmpty(videos)) {
            localVideoList.addAll(videos);
            basicVideoList.addAll(videos);
        }
    }

    /**
     * Returns null, not an empty list, when there are no videos or none has a day at or above
     * zero, so callers must null-check.
     */
    public List<LiveData> getAllTeachScheduleList() {
        List<LiveData> liveDataList = null;
        if (!ListUtil.isEmpty(basicVideoList)) {
            liveDataList = groupByDate(basicVideoList);
            if(ListUtil.isEmpty(liveDataList)) {
                liveDataList = null;
            }
        }
        return liveDataList;
    }

    /**
     * Groups only the videos whose class id equals classId. No match also yields null.
     */
    public List<LiveData> getTeachScheduleListByClassId(String classId) {
        List<LiveData> liveDataList = null;
        if (!ListUtil.isEmpty(basicVideoList)) {
            List<BasicVideo> classIdScheduleList = new ArrayList<>();
            for (BasicVideo basicVideo : basicVideoList) {
                if(basicVideo.getClassId().equals(classId)) {
                    classIdScheduleList.add(basicVideo);
                }
            }

            liveDataList = groupByDate(classIdScheduleList);
            if (ListUtil.isEmpty(liveDataList)) {
                liveDataList = null;
            }
        }
        return liveDataList;
    }

    private List<LiveData> groupByDate(List<BasicVideo> basicVideoList) {
        List<LiveData> liveDataList = new ArrayList<>();
        // Reverse-ordered keys put the latest day first in the result.
        Map<Long, List<BasicVideo>> groupMap = new TreeMap<>(Collections.reverseOrder());

        // 按照日期分组
        for (BasicVideo basicVideo : basicVideoList) {
            long date = getDateByTime(basicVideo.getStartTime());
            // Start times at or below -86400000 give a negative day and are skipped. See
            // getDateByTime.
            if(date >= 0) {
                if (groupMap.containsKey(date)) {
                    groupMap.get(date).add(basicVideo);
                } else {
                    List<BasicVideo> teachScheduleItems = new ArrayList<>();
                    teachScheduleItems.add(basicVideo);
                    groupMap.put(date, teachScheduleItems);
                }
            }
        }

        // 生成列表数据
        if(!groupMap.isEmpty()) {
            for(Map.Entry<Long, List<BasicVideo>> entry: groupMap.entrySet()) {
                LiveData liveData = new LiveData();
                liveData.setDate(entry.getKey());
                List<BasicVideo> videoList = entry.getValue();
                // Sorts each day's new list by BasicVideo's natural order. basicVideoList keeps
                // its own order.
                Collections.sort(videoList);
                liveData.setBasicVideoList(videoList);
                liveDataList.add(liveData);
            }
        }

        return liveDataList;
    }

    static final long DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Truncates epoch milliseconds to the start of their UTC day, so 90000000 / 86400000 = 1, and
     * 1 times 86400000 gives 86400000. Division rounds toward zero, so any negative time above
     * -86400000 maps to day 0.
     */
    private long getDateByTime(long currentTime) {
        return currentTime/DAY_MILLIS * DAY_MILLIS;
    }

    /**
     * Only the first video with this local id is changed. An unknown id does nothing.
     */
    public void resetLiveStatus(int localId, String status) {
        if (!ListUtil.isEmpty(basicVideoList)) {
            for (BasicVideo basicVideo : basicVideoList) {
                if(basicVideo.getLocalId() == localId) {
                    basicVideo.setStatus(status);
                    break;
                }
            }
        }
    }

    /**
     * Matches on save name. An empty or null save name on the argument removes nothing, and only
     * the first match is removed.
     */
    public void deleteLocalVideo(BasicVideo local) {
        for (Iterator<BasicVideo> iterator = basicVideoList.iterator(); iterator.hasNext(); ) {
            BasicVideo basicVideo = iterator.next();
            if (!TextUtils.isEmpty(local.getSaveName()) && local.getSaveName().equals(basicVideo.getSaveName())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Same rule, matching on server id instead of save name.
     */
    public void deleteVideo(BasicVideo video) {
        for (Iterator<BasicVideo> iterator = basicVideoList.iterator(); iterator.hasNext(); ) {
            BasicVideo basicVideo = iterator.next();
            if (!TextUtils.isEmpty(video.getId()) && video.getId().equals(basicVideo.getId())) {
                iterator.remove();
                break;
            }
        }
    }

    public void resetUploadStatus(int recordId, int status) {
        if (!ListUtil.isEmpty(basicVideoList)) {
            for (BasicVideo basicVideo : basicVideoList) {
                if(recordId == basicVideo.getLocalId()) {
                    basicVideo.setUploadStatus(status);
                    break;
                }
            }
        }
    }

    public void resetRecordUrl(int recordId, String url) {
        if (!ListUtil.isEmpty(basicVideoList)) {
            for (BasicVideo basicVideo : basicVideoList) {
                if(recordId == basicVideo.getLocalId()) {
                    basicVideo.setRecordUrl(url);
                    break;
                }
            }
        }
    }


    public void updateVideo(BasicVideo video, int status) {
        updateVideo(video, status, true);
    }

    /**
     * When uploadCookie is true, the incoming video is synced through RecordService before the
     * cached copy is updated. The two-argument form always syncs. Only the first cached entry with
     * the same local id gets the progress, upload status and created time copied over.
     */
    public void updateVideo(BasicVideo video, int status, boolean uploadCookie) {
        int recordId = video.getLocalId();
        if (uploadCookie) {
            RecordService recordService = ServiceManager.getService(RecordService.class);
            recordService.syncVideoProgress(video, status);
        }

        if (!ListUtil.isEmpty(basicVideoList)) {
            for (BasicVideo basicVideo : basicVideoList) {
                if(recordId == basicVideo.getLocalId()) {
                    basicVideo.setProgress(video.getProgress());
                    basicVideo.setUploadStatus(status);
                    basicVideo.setCreatedTime(video.getCreatedTime());
                    break;
                }
            }
        }
    }

    /**
     * For the first cached entry with the same local id, sets the fixed upload status and type
     * values shown. It takes the server id from the argument and uses the argument's record URL as
     * the content URL, then syncs that cached entry through RecordService. Nothing is synced when
     * no entry matches.
     */
    public void updateUploadSuccessVideo(BasicVideo video) {
        if (!ListUtil.isEmpty(basicVideoList)) {
            int recordId = video.getLocalId();
            for (BasicVideo basicVideo : basicVideoList) {
                if(recordId == basicVideo.getLocalId()) {
                    basicVideo.setUploadStatus(1);
                    basicVideo.setVideoType(2);
                    basicVideo.setType(2 + "");
                    basicVideo.setId(video.getId());
                    basicVideo.setContentUrl(video.getRecordUrl());
                    ServiceManager.getService(RecordService.class).syncVideo(basicVideo);
                    break;
                }
            }
        }
    }
}
