/*
 * Holds one phone number, fixed when the object is built.
 */
package elearning.bean.request;

public class ImageVerifyRequest {
    private String phone;

    public ImageVerifyRequest(String phone) {
        this.phone = phone;
    }
}
