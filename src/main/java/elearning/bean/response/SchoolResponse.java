/*
 * Describes one school the user belongs to, with the user's role and study details there, and
 * decides whether that school can be used. isValidSchool combines two checks: the role must be one
 * of the five teacher roles, and the category must be training (0) or degree (1).
 */
package elearning.bean.response;

/**
 * 单个学校实体类
 */
public class SchoolResponse {

    /**
     * Category codes stored in schoolCategoryType. Full-time (2) and unknown (-1) exist as
     * constants, but isValidSchool rejects both.
     */
    public static final int SCHOOL_TYPE_TRAIN = 0;  //培训
    public static final int SCHOOL_TYPE_DEGREE = 1; //学历
    public static final int SCHOOL_TYPE_FULLTIME = 2; //全日制
    public static final int SCHOOL_UNKNOWN_TYPE = -1; //未知类型

    /**
     * 用户角色
     */
    public static final int STUDENT = 1;
    /**
     * Role codes stored in userRole. Every listed role except STUDENT counts as a teacher in
     * isTeacher; codes not listed here, such as 5 or 6, count as neither.
     */
    public static final int SCHOOL_TEACHER = 2;
    public static final int STATION_EDU_TEACHER = 3;
    public static final int SCHOOL_EDU_TEACHER = 4;
    public static final int LIVE_TEACHER = 7;
    public static final int STATION_TEACHER = 8;

    private String schoolId;//学校Id
    private String schoolName;//学校名称
    private String schoolSymbol;//学校标识
    private int schoolCategoryType;//学校分类(0：培训，1：学历)
    private String schoolUserId;//学校用户id
    private int userRole;//角色
    private String studentNumber;//学号
    private int centerId;//学习中心Id
    private String centerName;//学习中心名称
    private int majorId;//专业Id
    private String majorName;//专业名称
    private String levelName;//层次名称
    private int semeseterId;//学期Id
    private String semesterName;//学期名称
    private int learningStatus;//学习状态
    private String learningStatusName;//学习状态名称

    /**
     * getId and setId read and write schoolId, and getCategoryType/setCategoryType work on
     * schoolCategoryType, so accessor names and field names differ.
     */
    public String getId() {
        return schoolId;
    }

    public void setId(String id) {
        this.schoolId = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolSymbol() {
        return schoolSymbol;
    }

    public void setSchoolSymbol(String schoolSymbol) {
        this.schoolSymbol = schoolSymbol;
    }

    public int getCategoryType() {
        return schoolCategoryType;
    }

    public void setCategoryType(int categoryType) {
        this.schoolCategoryType = categoryType;
    }

    public String getSchoolUserId() {
        return schoolUserId;
    }

    public void setSchoolUserId(String schoolUserId) {
        this.schoolUserId = schoolUserId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getSemeseterId() {
        return semeseterId;
    }

    public void setSemeseterId(int semeseterId) {
        this.semeseterId = semeseterId;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }

    public int getLearningStatus() {
        return learningStatus;
    }

    public void setLearningStatus(int learningStatus) {
        this.learningStatus = learningStatus;
    }

    public String getLearningStatusName() {
        return learningStatusName;
    }

    public void setLearningStatusName(String learningStatusName) {
        this.learningStatusName = learningStatusName;
    }

    /**
     * 是否有效
     */
    public boolean isValidSchool(){
        // For example, role 7 with category 1 is valid, role 2 with category 2 (full-time) is not,
        // and role 1 (student) is never valid, whatever the category.
        return isTeacher() && (getCategoryType() == SCHOOL_TYPE_TRAIN ||
                getCategoryType() == SCHOOL_TYPE_DEGREE);
    }

    /**
     * 是否为老师
     */
    private boolean isTeacher(){
        // The five teacher cases fall through to a single return true. Any other role value,
        // including 0 when the field was never set, returns false.
        switch (getUserRole()){
            case SCHOOL_TEACHER:
            case STATION_EDU_TEACHER:
            case STATION_TEACHER:
            case SCHOOL_EDU_TEACHER:
            case LIVE_TEACHER:
                return true;
            default:
                return false;
        }
    }
}
