/*
 * Pairs an email with a type number; both are fixed at construction.
 */
package elearning.bean.request;

/**
 * type 2 表示邮箱
 */
public class CheckBindRequest {
    private String email;
    private int type;

    public CheckBindRequest(String email, int type) {
        this.email = email;
        this.type = type;
    }
}
