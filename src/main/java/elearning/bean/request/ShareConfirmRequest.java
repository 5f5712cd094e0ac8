package elearning.bean.request;

/**
 * 确认分享。Only named by LiveApi.confirmShare, which nothing calls, so it carries no field.
 */
public class ShareConfirmRequest {
}
