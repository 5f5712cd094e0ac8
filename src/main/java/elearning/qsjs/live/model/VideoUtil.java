/*
 * Converts between the stored record bean, the in-app BasicVideo, and the server's video and live
 * class responses. convertToBasicVideo and convertFromBasicVideo map a single item each way. The
 * two list methods turn server responses into record beans, parsing course ids from strings.
 */
package elearning.qsjs.live.model;

import android.text.TextUtils;

import elearning.bean.request.RecordBean;
import elearning.bean.response.VideosResponse;

import java.util.ArrayList;
import java.util.List;

public class VideoUtil {
    /**
     * The bean's own id becomes the local id and its resource id becomes the video id.
     * TeachScheduleCollection uses this pairing to find local and server entries.
     */
    public static BasicVideo convertToBasicVideo(RecordBean bean) {
        BasicVideo result = new BasicVideo();
        result.setLocalId(bean.getId());
        result.setId(bean.getResourceId());
        result.setName(bean.getName());
        result.setClassId(bean.getClassId());
        result.setClassName(bean.getClassName());
        result.setCourseId(String.valueOf(bean.getCourseId()));
        result.setCourseName(bean.getCourseName());
        result.setUploadStatus(bean.getUploadStatus());
        result.setCreatedTime(bean.getCreatedTime());
        result.setType(bean.getType());
        result.setVideoType(bean.getVideoType());
        result.setBeginTime(bean.getBeginTime());
        result.setPath(bean.getPath());
        result.setRecordStatus(bean.getRecordStatus());
        result.setSaveName(bean.getSaveName());
        result.setStatus(bean.getStatus());
        result.setContentUrl(bean.getContentUrl());
        result.setPullRtmpUrl(bean.getPullRtmpUrl());
        result.setTeacherId(bean.getTeacherId());
        // Progress is stored as text: null or empty gives 0, "42" gives 42, and non-numeric text
        // throws NumberFormatException.
        result.setProgress(TextUtils.isEmpty(bean.getProgress()) ? 0 : Integer.parseInt(bean.getProgress()));
        result.setRecordUrl(bean.getRecordUrl());
        return result;
    }

    /**
     * Maps the reverse way, but leaves local id, course id, upload status, video type, path,
     * record status, teacher id, progress and record URL unset on the new bean.
     */
    public static RecordBean convertFromBasicVideo(BasicVideo basicVideo) {
        RecordBean bean = new RecordBean();
        bean.setResourceId(basicVideo.getId());
        bean.setName(basicVideo.getName());
        bean.setClassId(basicVideo.getClassId());
        bean.setClassName(basicVideo.getClassName());
        bean.setCourseName(basicVideo.getCourseName());
        bean.setType(basicVideo.getType());
        bean.setStatus(basicVideo.getStatus());
        bean.setContentUrl(basicVideo.getContentUrl());
        bean.setPullRtmpUrl(basicVideo.getPullRtmpUrl());
        bean.setCreatedTime(basicVideo.getCreatedTime());
        bean.setBeginTime(basicVideo.getBeginTime());
        bean.setName(basicVideo.getName());
        bean.setSaveName(basicVideo.getSaveName());
        return bean;
    }

    /**
     * Builds one bean per server video and sets no local id or upload state. The list must not be
     * null. A course id that is not a decimal integer makes Integer.parseInt throw, which aborts
     * the whole conversion.
     */
    public static List<RecordBean> convertVideoToRecord(List<VideosResponse.TeachScheduleVideo> videos) {
        List<RecordBean> recordBeanList = new ArrayList<>();
        for (VideosResponse.TeachScheduleVideo video : videos) {
            RecordBean bean = new RecordBean();
            bean.setResourceId(video.getId());
            bean.setType(video.getType());
            bean.setName(video.getName());
            bean.setContentUrl(video.getContentUrl());
            bean.setContentSize(video.getContentSize());
            bean.setCreatedTime(video.getCreatedTime());
            bean.setClassId(video.getClassId());
            bean.setClassName(video.getClassName());
            bean.setCourseId(Integer.parseInt(video.getCourseId()));
            bean.setCourseName(video.getCourseName());
            recordBeanList.add(bean);
        }

        return recordBeanList;
    }

    /**
     * Does the same for live classes, copying the pull and push stream URLs, status, begin time,
     * teacher id and chat room id instead of content data. Course ids are parsed, and fail, the
     * same way.
     */
    public static List<RecordBean> convertLiveClassToRecord(List<VideosResponse.LiveClass> liveClasses) {
        List<RecordBean> recordBeanList = new ArrayList<>();
        for (VideosResponse.LiveClass liveClass : liveClasses) {
            RecordBean bean = new RecordBean();
            bean.setResourceId(liveClass.getId());
            bean.setName(liveClass.getName());
            bean.setClassId(liveClass.getClassId());
            bean.setClassName(liveClass.getClassName());
            bean.setCourseId(Integer.parseInt(liveClass.getCourseId()));
            bean.setCourseName(liveClass.getCourseName());
            bean.setPullHlsUrl(liveClass.getPullHlsUrl());
            bean.setPullHttpUrl(liveClass.getPullHttpUrl());
            bean.setPullRtmpUrl(liveClass.getPullRtmpUrl());
            bean.setPullHdlUrl(liveClass.getPullHdlUrl());
            bean.setPullSnapUrl(liveClass.getPullSnapUrl());
            bean.setPushRtmpUrl(liveClass.getPushRtmpUrl());
            bean.setStatus(liveClass.getStatus());
            bean.setBeginTime(liveClass.getBeginTime());
            bean.setTeacherId(liveClass.getTeacherId());
            bean.setChatRoomId(liveClass.getChatRoomId());
            recordBeanList.add(bean);
        }
        return recordBeanList;
    }
}
