package elearning.bean.request;

import elearning.App;
import elearning.bean.response.UserResponse;

public class TeachClassRequest {
    private String schoolId;
    private String teacherId;

    /**
     * Filled from App.getUserResponse(); teacherId is the user's id in the school
     * (getUserSchoolId()), as in UpdateCloudUserRequest.
     */
    public TeachClassRequest() {
        UserResponse user = App.getUserResponse();
        this.schoolId = user.getSchoolId();
        this.teacherId = user.getUserSchoolId();
    }
}
