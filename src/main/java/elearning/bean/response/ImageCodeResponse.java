/*
 * Read-only pair of a token and its image, offered through getters alone.
 */
package elearning.bean.response;

/**
 * image 为 base64 编码的图片
 */
public class ImageCodeResponse {
    private String token;
    private String image;

    public String getToken() {
        return token;
    }

    public String getImage() {
        return image;
    }
}
