/*
 * Holds the id returned for an uploaded image, read-only.
 */
package elearning.bean.response;

public class UploadImgResultResponse {
    private String id;

    public String getId() {
        return id;
    }
}
