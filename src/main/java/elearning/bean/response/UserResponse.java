/*
 * Models the signed-in user: identity, contact and photo fields and an access token, with the
 * school fields filled in afterwards by callers through their setters. Login state comes from the
 * token alone, so an instance counts as logged in exactly when accessToken is non-empty, whatever
 * the other fields hold. Contact, photo and school fields can be changed; id, names, gender and
 * the token have only getters.
 */
package elearning.bean.response;

import android.text.TextUtils;

/**
 * 登录返回的用户信息。The school fields are not part of the login reply: they are set from the
 * chosen SchoolResponse (BasicActivity.saveSchoolInfo) or from prefs (App.applySchoolInfo).
 */
public class UserResponse {
    private String id;
    private String username;
    private String displayName;
    private String gender;
    private String phone;
    private String email;
    private String photoUrl;
    private String accessToken;

    private String schoolId;//学校Id
    private String userSchoolId;//学校用户id
    /**
     * A primitive, so it reads 0 until setUserRole is called.
     */
    private int userRole;//角色
    private String schoolSymbol;//学校标识
    /**
     * Also a primitive: a user whose school info was never applied reads 0 here.
     */
    private int schoolCategoryType;//学校分类(0：培训，1：学历)
    private String schoolName;//学校名称

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserSchoolId() {
        return userSchoolId;
    }

    public void setUserSchoolId(String userSchoolId) {
        this.userSchoolId = userSchoolId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getSchoolSymbol() {
        return schoolSymbol;
    }

    public void setSchoolSymbol(String schoolSymbol) {
        this.schoolSymbol = schoolSymbol;
    }

    public int getSchoolCategoryType() {
        return schoolCategoryType;
    }

    public void setSchoolCategoryType(int schoolCategoryType) {
        this.schoolCategoryType = schoolCategoryType;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * 已登录：持有登录返回的 accessToken。The empty user of App.getUserResponse() has none.
     */
    public boolean isLogined() {
        // TextUtils.isEmpty is true for both null and "", so a missing token and an empty one both
        // mean logged out.
        return !TextUtils.isEmpty(accessToken);
    }

    public boolean isLogout() {
        // Always the exact negation of isLogined, so the two can never both be true.
        return !isLogined();
    }
}
