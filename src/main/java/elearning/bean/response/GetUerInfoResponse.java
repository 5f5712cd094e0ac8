/*
 * Read-only holder for the photo URL that a user-info reply carries.
 */
package elearning.bean.response;

public class GetUerInfoResponse {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
