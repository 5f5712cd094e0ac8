/*
 * Holds one class from the teacher's class list with its nested subject list, and derives display
 * values from the raw fields: a begin-to-end date range string, a quick-join flag, and a list of
 * Pickers built from the subjects. Each derived value is computed on every call from the current
 * fields, so nothing is cached.
 */
package elearning.bean.response;

import com.obrario.libcommon.utils.DateUtil;

import elearning.qsjs.classlist.model.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师登录之班级列表
 */

public class TeachClassResponse {
    private String id;//班级Id
    private String className;//班级名称
    private long beginTime;//班级开始学习时间
    private long endTime;//班级结束学习时间
    private boolean inValidityPeriod;//是否在有效期
    private String coverImageUrl;//班级图片
    private int quickJoin;//快速加入（1：开启）
    private String qrcodeUrl;//二维码
    private int needVerify;//是否需要验证
    private List<CourseData> courseList;//科目列表
    /**
     * Shared static value that quickJoin must equal for quick join to count as open. It is not
     * final, so changing it affects every instance.
     */
    private static int DEFAULT_SETTING_VALUE = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInValidityPeriod() {
        return inValidityPeriod;
    }

    public void setInValidityPeriod(boolean inValidityPeriod) {
        this.inValidityPeriod = inValidityPeriod;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public int getQuickJoin() {
        return quickJoin;
    }

    public void setQuickJoin(int quickJoin) {
        this.quickJoin = quickJoin;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    /**
     * 班级时间
     */
    public String getClassTime() {
        // Each end is formatted on its own by DateUtil.getDateFromMillis and the two are joined
        // with a dash, so an unset time (0) is still formatted rather than skipped.
        return DateUtil.getDateFromMillis(getBeginTime()) + "—" + DateUtil.getDateFromMillis(getEndTime());
    }

    /**
     * 是否直接加入班级
     */
    public boolean isQuickJoinOpen() {
        // Only quickJoin == 1 counts as open; 0, 2 or any other value reads as closed.
        return getQuickJoin() == DEFAULT_SETTING_VALUE;
    }

    public void setCourseList(List<CourseData> courseList) {
        this.courseList = courseList;
    }

    public List<CourseData> getCourseList() {
        return courseList;
    }

    public List<Pickers> getCourseNameList() {
        List<Pickers> pickersList = new ArrayList<>();
        // A null or empty course list yields a new empty list rather than null, so callers can
        // iterate without a check.
        if (null == courseList || courseList.size() == 0) return pickersList;

        for (CourseData item : courseList) {
            // Each subject becomes one Pickers built from its id and name, in subject order; two
            // subjects give two pickers in the same order.
            Pickers pickers = new Pickers(item.getCourseId(), item.getCourseName());
            pickersList.add(pickers);
        }

        return pickersList;
    }

    /**
     * 科目列表
     */
    public class CourseData {
        /**
         * CourseData is a non-static inner class, so each instance is tied to an enclosing
         * TeachClassResponse. Its accessors getCourseId and getCourseName read the fields id and
         * name.
         */
        private String id;//科目id
        private String name;//科目名称
        private boolean coverImageUrl;//科目封面
        //<editor-fold desc="SET and GET">
        public String getCourseId() {
            return id;
        }
        public void setCourseId(String id) {
            this.id = id;
        }
        public boolean isCourseCoverUrl() {
            return coverImageUrl;
        }
        public void setCourseCoverUrl(boolean coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getCourseName() {
            return name;
        }
        public void setCourseName(String name) {
            this.name = name;
        }
        //</editor-fold>
    }
}
