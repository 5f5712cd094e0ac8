/*
 * Built empty and filled through setters, so any field whose setter is never called keeps its
 * default: null for the Strings and 0 for the times and flags. A 0 in quickJoin or needVerify
 * therefore looks the same as never having set it. classId is the only field that tells an update
 * from a create.
 */
package elearning.bean.request;

/**
 * 创建和更新班级共用，classId 只在更新时设置
 */
public class CreateClassRequest {
    private String teacherId;
    private String schoolId;
    private String name;
    private long beginTime;
    private long endTime;
    private int quickJoin; //1 快速加入
    private int needVerify; //1 需要审核
    private String classId;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setQuickJoin(int quickJoin) {
        this.quickJoin = quickJoin;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
