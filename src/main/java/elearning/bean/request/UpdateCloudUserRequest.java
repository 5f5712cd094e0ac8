/*
 * Builds the body for updating the KF5 support user. The constructor reads ids from the current
 * UserResponse held by App and the stored KF5 id and token from SPUtils, then adds the email and
 * phone passed in. All values are captured once at construction, so the object must be created
 * after those sources hold the right data; later changes to them are not picked up.
 */
package elearning.bean.request;

import com.kf5.sdk.system.utils.SPUtils;

import elearning.App;
import elearning.bean.response.UserResponse;

public class UpdateCloudUserRequest {
    private String userId;
    private String teacherId;
    private String schoolId;
    private int kf5UserId;
    private String kf5UserToken;
    private String kf5Email;
    private String kf5Phone;
    public UpdateCloudUserRequest(String email,String phone){
        // If App.getUserResponse() returns null, the next line throws a NullPointerException, so
        // construct this only when a user response is present.
        UserResponse user = App.getUserResponse();
        // teacherId is filled from the user's school-user id (getUserSchoolId), not from a
        // separate teacher field.
        this.teacherId = user.getUserSchoolId();
        this.schoolId = user.getSchoolId();
        this.userId = user.getId();
        this.kf5UserId = SPUtils.getUserId();//客服用户id
        this.kf5UserToken = SPUtils.getUserToken();
        this.kf5Email = email;
        this.kf5Phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getKf5UserId() {
        return kf5UserId;
    }

    public void setKf5UserId(int kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getKf5UserToken() {
        return kf5UserToken;
    }

    public void setKf5UserToken(String kf5UserToken) {
        this.kf5UserToken = kf5UserToken;
    }

    public String getKf5Email() {
        return kf5Email;
    }

    public void setKf5Email(String kf5Email) {
        this.kf5Email = kf5Email;
    }

    public String getKf5Phone() {
        return kf5Phone;
    }

    public void setKf5Phone(String kf5Phone) {
        this.kf5Phone = kf5Phone;
    }
}
