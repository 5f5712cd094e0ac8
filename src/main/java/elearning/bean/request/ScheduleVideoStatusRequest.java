/*
 * Stores the constructor's code argument in the field named id.
 */
package elearning.bean.request;

/**
 * 录像状态请求，code 为录像id
 */
public class ScheduleVideoStatusRequest {
    private String id;

    public ScheduleVideoStatusRequest(String code) {
        this.id = code;
    }
}
