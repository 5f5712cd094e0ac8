/*
 * Holds a phone number and its masked form, with getters only, so the values cannot be set through
 * this class.
 */
package elearning.bean.response;

/**
 * crypPhone 为打码后的手机号，用于显示
 */
public class BindInfoResponse {
    private String phone;
    private String crypPhone;

    public String getPhone() {
        return phone;
    }

    public String getCrypPhone() {
        return crypPhone;
    }
}
