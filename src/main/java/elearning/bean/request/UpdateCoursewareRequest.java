/*
 * Turns a CourseWareItem into the flat form sent to update a courseware. Scalar fields are copied
 * across, and the table-of-contents nodes are serialised into one JSON string. Any field can be
 * changed afterwards through its setter, but tocJson is not recomputed if the item's nodes change
 * later.
 */
package elearning.bean.request;

import com.google.gson.Gson;

import elearning.bean.response.CourseWareItem;

public class UpdateCoursewareRequest {
    private int coursewareId; //课件id
    private String name; //课件名称
    private String summary; //课件简介
    private String tocJson; //课件目录
    private String coverImgUrl; //封面图片url
    private boolean fromApp; // true表示从app端创建的课件


    public UpdateCoursewareRequest(CourseWareItem courseWareItem){
        coursewareId = courseWareItem.getId();
        name = courseWareItem.getName();
        summary = courseWareItem.getSummary();
        // Gson writes the TOC node list as a JSON array string, so two nodes become
        // "[{...},{...}]"; a null list becomes the string "null".
        Gson gson = new Gson();
        tocJson = gson.toJson(courseWareItem.getTocNodes());
        coverImgUrl = courseWareItem.getCoverImgUrl();
        fromApp = courseWareItem.getFromApp();
    }

    public int getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTocJson() {
        return tocJson;
    }

    public void setTocJson(String tocJson) {
        this.tocJson = tocJson;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }
}
