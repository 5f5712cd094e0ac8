/*
 * Carries one course-material entry parsed from the server: id, name, content url, size, status
 * and material type.
 */
package elearning.bean.response;

/**
 * 课程材料列表
 */
public class CourseMaterialResponse {

    /**
     * id : 0
     * name : string
     * contentUrl : string
     * contentSize : 0
     * contentStatus : 0
     * studyDataType : 0
     */

    private int id;
    private String name;
    private String contentUrl;//资料的地址
    private int contentSize;
    private int contentStatus;
    private int studyDataType;  //资料类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessor names are shorter than the fields. getContent/setContent read and write
     * contentUrl, getStatus/setStatus use contentStatus, and getType/setType use studyDataType.
     * Anything that maps by field name sees contentUrl, not content.
     */
    public String getContent() {
        return contentUrl;
    }

    public void setContent(String content) {
        this.contentUrl = content;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public int getStatus() {
        return contentStatus;
    }

    public void setStatus(int status) {
        this.contentStatus = status;
    }

    public int getType() {
        return studyDataType;
    }

    public void setType(int type) {
        this.studyDataType = type;
    }
}
