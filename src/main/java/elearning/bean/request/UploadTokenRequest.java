/*
 * Holds one timestamp long, fixed at construction.
 */
package elearning.bean.request;

/**
 * 录像上传token，timestamp 为录像的创建时间
 */
public class UploadTokenRequest {
    private long timestamp;

    public UploadTokenRequest(long timestamp) {
        this.timestamp = timestamp;
    }
}
