/*
 * Bundles phone, token and code for a code login. All three are Strings, so passing token and code
 * in swapped order still compiles.
 */
package elearning.bean.request;

/**
 * token 来自 sendCodeForExistUser 的返回
 */
public class CodeLoginRequest {
    private String phone;
    private String token;
    private String code;

    public CodeLoginRequest(String phone, String token, String code) {
        this.phone = phone;
        this.token = token;
        this.code = code;
    }
}
