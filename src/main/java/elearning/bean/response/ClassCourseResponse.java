/*
 * Holds one class course: id, name, cover image, material and quiz counts, and a flat list of
 * courseware directory nodes. Each Courseware node gives its depth as level and has no child list,
 * so the hierarchy exists only in the list order together with each level. Nothing here
 * initialises coursewares, so getCoursewares can return null when no list was supplied. Every
 * field is reached through a getter only.
 */
package elearning.bean.response;

import java.util.List;

/**
 * 班级课程
 */
public class ClassCourseResponse {
    private String id;
    private String courseName;
    private String coverImageUrl;
    private int materialCount;
    private int quizCount;
    private List<Courseware> coursewares;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getMaterialCount() {
        return materialCount;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public List<Courseware> getCoursewares() {
        return coursewares;
    }

    /**
     * 课件目录节点，level 0/1/2；末级节点(isEndNode)的 contentUrl 为视频地址
     */
    public static class Courseware {
        private String name;
        private int level;
        private String contentUrl;
        private int contentSize;
        private int contentStatus;
        private boolean isEndNode;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public int getContentSize() {
            return contentSize;
        }

        public int getContentStatus() {
            return contentStatus;
        }

        public boolean isIsEndNode() {
            return isEndNode;
        }
    }
}
