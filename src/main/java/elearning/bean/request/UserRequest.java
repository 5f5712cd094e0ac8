/*
 * Its only constructor reads user id, school id and the per-school user id from
 * App.getUserResponse(), so a current user must exist before one of these is built.
 */
package elearning.bean.request;

import elearning.App;
import elearning.bean.response.UserResponse;

public class UserRequest {
    private String userId;
    private String teacherId;
    private String schoolId;

    /**
     * Filled from App.getUserResponse(); teacherId is getUserSchoolId(), as in
     * UpdateCloudUserRequest.
     */
    public UserRequest() {
        UserResponse user = App.getUserResponse();
        this.userId = user.getId();
        this.teacherId = user.getUserSchoolId();
        this.schoolId = user.getSchoolId();
    }
}
