/*
 * Pairs a token and a code; both are Strings fixed in constructor order.
 */
package elearning.bean.request;

public class VerifyCodeRequest {
    private String token;
    private String code;

    public VerifyCodeRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }
}
