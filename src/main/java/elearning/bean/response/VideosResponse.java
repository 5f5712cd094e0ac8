/*
 * Carries the server's lists of saved videos in two kinds: recorded or scheduled teaching videos,
 * and live classes. Both nested types extend BasicVideo and add only their own fields, so code
 * that needs the shared video data can treat either list alike. A list that the server omits stays
 * null, so callers must check before iterating.
 */
package elearning.bean.response;

import elearning.qsjs.live.model.BasicVideo;

import java.util.List;

/**
 * 后台保存的视屏Response信息
 */
public class VideosResponse {
    /**
     * 老师和班级正在"一起"录课/直播课
     */
    private List<LiveClass> liveClassList;

    /**
     * 老师录制课/直播课
     */
    private List<TeachScheduleVideo> teachScheduleVideoList;

    public List<TeachScheduleVideo> getTeachScheduleVideoList() {
        return teachScheduleVideoList;
    }

    public void setTeachScheduleVideoList(List<TeachScheduleVideo> teachScheduleVideoList) {
        this.teachScheduleVideoList = teachScheduleVideoList;
    }

    public List<LiveClass> getLiveClassList() {
        return liveClassList;
    }

    public void setLiveClassList(List<LiveClass> liveClassList) {
        this.liveClassList = liveClassList;
    }

    public static class TeachScheduleVideo extends BasicVideo {
        /**
         * Int-typed size as sent by the server; unlike TocInfo's Long size, values past the int
         * range do not fit.
         */
        private int contentSize;

        public int getContentSize() {
            return contentSize;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }
    }

    public static class LiveClass extends BasicVideo {
        /**
         * Each URL field holds a separate stream or snapshot address for the same live class, so a
         * player picks the one for the protocol it supports.
         */
        private String pullHlsUrl;
        private String pullHttpUrl;
        private String pushRtmpUrl;
        private String pullHdlUrl;
        private String pullSnapUrl;
        /**
         * Identifier of the chat room tied to this live class; left unset it reads as 0.
         */
        private int chatRoomId;

        public String getPullHlsUrl() {
            return pullHlsUrl;
        }

        public void setPullHlsUrl(String pullHlsUrl) {
            this.pullHlsUrl = pullHlsUrl;
        }

        public String getPullHttpUrl() {
            return pullHttpUrl;
        }

        public void setPullHttpUrl(String pullHttpUrl) {
            this.pullHttpUrl = pullHttpUrl;
        }

        public String getPushRtmpUrl() {
            return pushRtmpUrl;
        }

        public void setPushRtmpUrl(String pushRtmpUrl) {
            this.pushRtmpUrl = pushRtmpUrl;
        }

        public String getPullHdlUrl() {
            return pullHdlUrl;
        }

        public void setPullHdlUrl(String pullHdlUrl) {
            this.pullHdlUrl = pullHdlUrl;
        }

        public String getPullSnapUrl() {
            return pullSnapUrl;
        }

        public void setPullSnapUrl(String pullSnapUrl) {
            this.pullSnapUrl = pullSnapUrl;
        }

        public int getChatRoomId() {
            return chatRoomId;
        }

        public void setChatRoomId(int chatRoomId) {
            this.chatRoomId = chatRoomId;
        }
    }
}
