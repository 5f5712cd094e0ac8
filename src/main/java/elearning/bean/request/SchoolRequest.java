/*
 * Built one of two ways: with an explicit user id, which leaves schoolId null, or with no
 * arguments, which copies both ids from the app's current user.
 */
package elearning.bean.request;

import elearning.App;
import elearning.bean.response.UserResponse;

public class SchoolRequest {
    private String userId;
    private String schoolId;

    /**
     * 查询该用户的学校列表
     */
    public SchoolRequest(String userId) {
        this.userId = userId;
    }

    /**
     * 当前用户在当前学校的信息，取自 App.getUserResponse()
     */
    public SchoolRequest() {
        // App.getUserResponse() must return a user here, or the next line throws
        // NullPointerException.
        UserResponse user = App.getUserResponse();
        this.userId = user.getId();
        this.schoolId = user.getSchoolId();
    }
}
