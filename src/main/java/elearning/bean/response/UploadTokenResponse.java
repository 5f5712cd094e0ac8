/*
 * Read-only upload credentials: a key and token to upload with, plus the address the file gets.
 */
package elearning.bean.response;

/**
 * 七牛上传凭证，url 为上传后文件的地址
 */
public class UploadTokenResponse {
    private String key;
    private String token;
    private String url;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
