package elearning.qsjs.courseware.cache;

/**
 * 课件上传失败. The message is the server's or the upload_fail text; type -1 marks a reply
 * (hr -2063597559) after which the local copy counts as in sync, 0 any other failure.
 */
public class CourseWareException extends Exception {

    private int type;

    public CourseWareException(String message) {
        super(message);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
