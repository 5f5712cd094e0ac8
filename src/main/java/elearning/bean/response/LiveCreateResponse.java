/*
 * Holds what the server returns after a live stream is created: its id, the RTMP address to push
 * the stream to, and the id of its chat room.
 */
package elearning.bean.response;

public class LiveCreateResponse{
    private String id; //直播id
    private String rtmpPushUrl; //推流地址
    private String chatRoomId; //聊天室id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRtmpPushUrl() {
        return rtmpPushUrl;
    }

    public void setRtmpPushUrl(String rtmpPushUrl) {
        this.rtmpPushUrl = rtmpPushUrl;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
