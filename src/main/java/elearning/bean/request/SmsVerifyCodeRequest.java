/*
 * Filled by setters with phone, token and check code; any field not set stays null.
 */
package elearning.bean.request;

/**
 * checkCode 为图形验证码
 */
public class SmsVerifyCodeRequest {
    private String phone;
    private String token;
    private String checkCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
