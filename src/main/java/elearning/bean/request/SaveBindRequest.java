/*
 * Pairs a token with a code; both are Strings fixed in that constructor order.
 */
package elearning.bean.request;

public class SaveBindRequest {
    private String token;
    private String code;

    public SaveBindRequest(String token, String code) {
        this.token = token;
        this.code = code;
    }
}
