/*
 * Holds one bind code, set by the constructor and not changed afterward.
 */
package elearning.bean.request;

public class BindCodeUserRequest {
    private String code; //扫码得到的绑定码

    public BindCodeUserRequest(String code) {
        this.code = code;
    }
}
