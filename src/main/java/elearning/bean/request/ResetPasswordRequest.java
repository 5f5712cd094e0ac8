/*
 * Filled by setters. checkOldPassword defaults to false, so unless setCheckOldPassword(true) is
 * called, the request asks for no old-password check and oldPassword can stay null.
 */
package elearning.bean.request;

/**
 * checkOldPassword 为 false 时(忘记密码)不校验旧密码
 */
public class ResetPasswordRequest {
    private String name;
    private String newPassword;
    private String oldPassword;
    private boolean checkOldPassword;

    public void setName(String name) {
        this.name = name;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setCheckOldPassword(boolean checkOldPassword) {
        this.checkOldPassword = checkOldPassword;
    }
}
