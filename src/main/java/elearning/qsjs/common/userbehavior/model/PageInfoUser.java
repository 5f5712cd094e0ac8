/*
 * ORMLite entity for one page visit in pageinfo_user: user, school and role, device model and OS
 * release, app type and version, class and course, network type, start and end times, and the
 * owning session. The column-name constants are also the field names used in queries, so a query
 * builder filtering on SESSION_ID_KEY matches the column written here. Only setters are exposed
 * apart from getPageName and getRecordId, so values are written by BehaviorTracker and read back
 * mainly through the database.
 */
package elearning.qsjs.common.userbehavior.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *  用户数据存储model
 */

@DatabaseTable(tableName = "pageinfo_user")
public class PageInfoUser {


    public static final String USER_ID_KEY = "userId";
    public static final String SCHOOL_ID_KEY = "schoolId";
    public static final String USER_ROLE_KEY = "userType";
    public static final String CLIENT_TYPE_KEY = "clientType";
    public static final String OS_VERSION_KEY = "osVersion";
    public static final String CLASS_ID_KEY = "classId";
    public static final String COURSE_ID_KEY = "courseId";
    public static final String PAGE_NAME_KEY = "pageName";
    public static final String START_TIME_KEY = "startTime";

    public static final String END_TIME_KEY = "endTime";
    public static final String NET_TYPE_KEY = "netType";
    public static final String APP_TYPE_KEY = "appType";
    public static final String APP_VERSION_KEY = "appVersion";

    /**
     * Must match the sessionId column name written in the raw SQL of PageInfoUserDao and
     * BehaviorTracker.
     */
    public static final String SESSION_ID_KEY = "sessionId";

    /**
     * Filled on insert; 0 until then, and read through getRecordId for deletes.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = CLASS_ID_KEY)
    private int classId;

    @DatabaseField(columnName = COURSE_ID_KEY)
    private int courseId;

    @DatabaseField(columnName = PAGE_NAME_KEY)
    private String pageName;

    /**
     * Milliseconds since the epoch from System.currentTimeMillis.
     */
    @DatabaseField(columnName = START_TIME_KEY)
    private long startTime;

    /**
     * Stays 0 until finishRecord sets it just before insert.
     */
    @DatabaseField(columnName = END_TIME_KEY)
    private long endTime;

    @DatabaseField(columnName = NET_TYPE_KEY)
    private int netType;

    @DatabaseField(columnName = APP_TYPE_KEY)
    private String appType;

    @DatabaseField(columnName = APP_VERSION_KEY)
    private String appVersion;

    /**
     * 0 until finishRecord stamps the saved session id; rows stored with 0 are moved by
     * reassignSession.
     */
    @DatabaseField(columnName = SESSION_ID_KEY)
    private int sessionId;

    /**
     * Left 0 when no UserResponse is cached at creation; schoolId follows the same rule.
     */
    @DatabaseField(columnName = USER_ID_KEY)
    private int userId;

    @DatabaseField(columnName = SCHOOL_ID_KEY)
    private int schoolId;

    @DatabaseField(columnName = USER_ROLE_KEY)
    private int userType;

    /**
     * Device model taken from Build.MODEL.
     */
    @DatabaseField(columnName = CLIENT_TYPE_KEY)
    private String clientType;

    /**
     * Android release string from Build.VERSION.RELEASE.
     */
    @DatabaseField(columnName = OS_VERSION_KEY)
    private String osVersion;

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }


    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }


    public int getRecordId() {
        return id;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
