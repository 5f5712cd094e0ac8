/*
 * Wraps the integer live-stream status from the server and maps it to five boolean checks. The
 * field starts at UNKHOWN (6), so an object whose status was never set reports isLivingException.
 */
package elearning.bean.response;

public class LiveChannalStatusResponse {
    //建议直接使用此类去对状态进行处理
    //此类对于状态的使用见命名记录的状态
    //当直播开始之后 isLiving false isPausing false isEndLiving false  isLivingUnpush true
    //开始直播之后推流 isLiving true 其他全部是false
    //直播暂停isPausing
    //结束直播isEndLiving
    //未知状态 isLivingException

    public static final int LIVE_TRANSCODE_SUCCESS = 4;
    public static final int LIVE_END = 3;
    private static final int LIVE_TRANSCODE_FAIL = 5;
    private static final int LIVE_ING_NO_PUSH = -1;
    private static final int LIVE_ING = 1;
    private static final int LIVE_PAUSE = 2;
    private static final int LIVE_NOT_START = 0;
    private static final int UNKHOWN = 6; //未知状态

    private int status = UNKHOWN;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLiving(){
        return status == LIVE_ING;
    }

    /**
     * Status 3, 4 or 5 counts as ended, so both transcode outcomes, success and failure, report as
     * ended.
     */
    public boolean isEndLiving(){
        return status == LIVE_END || status == LIVE_TRANSCODE_SUCCESS || status == LIVE_TRANSCODE_FAIL;
    }
    /**
     * Both -1 and 0 count as unpushed. A value outside -1..6, such as 9, matches none of the
     * checks, not even isLivingException.
     */
    public boolean isLivingUnpush(){
        return status == LIVE_ING_NO_PUSH || status == LIVE_NOT_START;
    }
    public boolean isPausing(){
        return status == LIVE_PAUSE;
    }
    public boolean isLivingException(){
        return status == UNKHOWN;
    }
}
