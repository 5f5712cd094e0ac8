package elearning.bean.request;

/**
 * 检查最新版本。The reply carries the latest version and the app compares it with its own
 * versionCode, so the body is empty.
 */
public class VersionCheckRequest {
}
