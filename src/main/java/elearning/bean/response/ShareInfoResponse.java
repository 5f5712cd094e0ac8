/*
 * Read-only share payload: a title, a description, the link to share and a preview image URL, all
 * exposed through getters.
 */
package elearning.bean.response;

/**
 * 分享内容
 */
public class ShareInfoResponse {
    private String title;
    private String description;
    private String shareUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
