/*
 * Pairs teleno with password; both are set once by the constructor.
 */
package elearning.bean.request;

public class PwLoginRequest {
    private String teleno;
    private String password;

    public PwLoginRequest(String teleno, String password) {
        this.teleno = teleno;
        this.password = password;
    }
}
