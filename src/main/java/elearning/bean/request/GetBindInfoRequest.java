/*
 * Holds one account string, fixed at construction.
 */
package elearning.bean.request;

public class GetBindInfoRequest {
    private String account;

    public GetBindInfoRequest(String account) {
        this.account = account;
    }
}
