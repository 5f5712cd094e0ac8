/*
 * Holds a single id String, fixed at construction.
 */
package elearning.bean.request;

/**
 * 直播id(查询状态时为直播间code)
 */
public class LivePeriodStatusRequest {
    private String id;

    public LivePeriodStatusRequest(String id) {
        this.id = id;
    }
}
