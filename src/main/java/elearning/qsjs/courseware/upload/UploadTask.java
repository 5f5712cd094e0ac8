/*
 * Holds per-file upload state that FileUploader reads and changes: the path, the progress in
 * percent (kept from going down), a created time where 0 means not yet set, and a cancel flag set
 * on status 701. setRecordUrl receives the uploaded file's URL.
 */
package elearning.qsjs.courseware.upload;

public abstract class UploadTask {

    private String filePath;
    /**
     * FileUploader never reads or writes this field.
     */
    private int uploadState;
    private int progress;
    private long createdTime;

    private boolean cancelUpload;

    public boolean isCancelUpload() {
        return cancelUpload;
    }

    public void setCancelUpload(boolean cancelUpload) {
        this.cancelUpload = cancelUpload;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public abstract void setRecordUrl(String url);

}
