/*
 * Read-only reply model. Each category carries an id, a title and its posts, and each nested
 * HelpPost holds a title, its body text and the flag that marks it as hot.
 */
package elearning.bean.response;

import java.util.List;

/**
 * 帮助中心的一个分类及其文章
 */
public class HelpCenterResponse {
    private String id;
    private String title;
    private List<HelpPost> postList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<HelpPost> getPostList() {
        return postList;
    }

    /**
     * topPost 为 true 的文章作为热门问题显示
     */
    public static class HelpPost {
        private String postTitle;
        private String postContent;
        /**
         * A primitive, so a post whose flag was never set reads false and is not shown as hot.
         */
        private boolean topPost;

        public String getPostTitle() {
            return postTitle;
        }

        public String getPostContent() {
            return postContent;
        }

        public boolean isTopPost() {
            return topPost;
        }
    }
}
