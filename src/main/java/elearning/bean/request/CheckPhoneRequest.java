/*
 * Holds one phone number, fixed when the object is built.
 */
package elearning.bean.request;

public class CheckPhoneRequest {
    private String phone;

    public CheckPhoneRequest(String phone) {
        this.phone = phone;
    }
}
