/*
 * A plain holder pairing a long date with a list of videos, both stored as given.
 */
package elearning.qsjs.live.model;

import java.util.List;

/**
 * 一天的直播和录播: 日期(当天0点的毫秒数)和这一天的视频.
 */
public class LiveData {
    private long date;
    /**
     * Kept by reference, and null until set.
     */
    private List<BasicVideo> basicVideoList;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<BasicVideo> getBasicVideoList() {
        return basicVideoList;
    }

    public void setBasicVideoList(List<BasicVideo> basicVideoList) {
        this.basicVideoList = basicVideoList;
    }
}
