package elearning.qsjs.classlist.model;

/**
 * Playable items of a course's schedule.
 */
public class ScheduleModel {

    /**
     * One courseware node handed to the inline player: its name, stream URL and place in the tree.
     */
    public static class LiveVideo {
        private String name;
        private String contentUrl;
        private int contentSize;
        private int status;
        private int level;
        private boolean isEndNode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setIsEndNode(boolean isEndNode) {
            this.isEndNode = isEndNode;
        }
    }
}
