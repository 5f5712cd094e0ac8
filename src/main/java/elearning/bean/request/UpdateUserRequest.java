/*
 * Holds one photo id, fixed at construction.
 */
package elearning.bean.request;

/**
 * photoId 为 uploadImage 返回的图片id
 */
public class UpdateUserRequest {
    private String photoId;

    public UpdateUserRequest(String photoId) {
        this.photoId = photoId;
    }
}
