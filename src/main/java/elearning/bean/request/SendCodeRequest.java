/*
 * The one-argument constructor delegates with TYPE_PHONE, which is 1; any other target type has to
 * go through the two-argument constructor.
 */
package elearning.bean.request;

/**
 * 发送验证码，targetType 1 手机，2 邮箱
 */
public class SendCodeRequest {
    private static final int TYPE_PHONE = 1;

    private String target;
    private int targetType;

    /**
     * 发送到手机
     */
    public SendCodeRequest(String phone) {
        this(phone, TYPE_PHONE);
    }

    public SendCodeRequest(String target, int targetType) {
        this.target = target;
        this.targetType = targetType;
    }
}
