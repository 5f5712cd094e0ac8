/*
 * Name and summary are set at construction. tocJson starts as null and gets a value only through
 * its setter.
 */
package elearning.bean.request;

/**
 * tocJson 为课件目录 List<TocInfo> 的 JSON
 */
public class SaveCoursewareRequest {
    private String name;
    private String summary;
    private String tocJson;

    public SaveCoursewareRequest(String name, String summary) {
        this.name = name;
        this.summary = summary;
    }

    public void setTocJson(String tocJson) {
        this.tocJson = tocJson;
    }
}
