/*
 * Keeps local recording entries and their video files in step with uploads and the server. Most
 * updates look a record up through RecordDao by local id or created time and write the changed row
 * back on an io scheduler, so callers return before the write happens. refreshRecords and the file
 * helpers run on the calling thread instead. Files live at path + saveName + ".mp4". saveRecord
 * stamps createdTime, which updateRecordStatus and deleteRecord later use as their lookup key.
 */
package elearning.qsjs.live.dao;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.BaseService;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.FileUtil;
import com.obrario.libcommon.utils.ListUtil;

import elearning.bean.request.RecordBean;
import elearning.bean.response.VideosResponse;
import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.model.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordService extends BaseService {

    /**
     * The file name is path + saveName + ".mp4" with no separator added, so path must end in "/".
     * CreateLiveActivity.RECORD_DIR does.
     */
    public void deleteRecordFiles(RecordBean record) {
        String path = record.getPath();
        String saveName = record.getSaveName();

        File file = new File(path + saveName + ".mp4");
        FileUtil.deleteFile(file);

    }
    /**
     * Returns false and removes the row when no file exists at path + saveName + ".mp4"; returns
     * true and changes nothing when the file is present.
     */
    public boolean removeMissingRecord(final RecordBean record) {
        String path = record.getPath();
        String saveName = record.getSaveName();
        final RecordDao recordDao = getDao(RecordDao.class);

        File file = new File(path + saveName + ".mp4");
        boolean isSuccess = true;
        if (!file.exists()) {
            FileUtil.deleteFile(file);
            recordDao.delete(record);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Deletes only the files of records returned by getPendingRecords. The rows stay, and the dao
     * comes from the caller instead of getDao.
     */
    public void deleteAllRecordFiles(RecordDao recordDao) {
        List<RecordBean> records = recordDao.getPendingRecords();
        for (RecordBean record : records) {
            deleteRecordFiles(record);
        }
    }

    public void updateRecordUrl(final int id, final String url) {
        final RecordDao recordDao = getDao(RecordDao.class);
        // The dao is emitted only so that the find-modify-update sequence runs on an io thread.
        Observable.just(recordDao)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        RecordBean record = recordDao.findById(id);
                        record.setRecordUrl(url);
                        recordDao.update(record);
                    }
                });
    }

    public void updateUploadStatus(final int id, final int status) {
        final RecordDao recordDao = getDao(RecordDao.class);
        Observable.just(recordDao)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        RecordBean record = recordDao.findById(id);
                        record.setUploadStatus(status);
                        recordDao.update(record);
                    }
                });
    }

    /**
     * Unlike the other id-based updates, this skips ids with no stored row. Progress is stored as
     * the decimal text of the value, and createdTime is overwritten with the video's.
     */
    public void syncVideoProgress(final BasicVideo video, final int status) {
        final RecordDao recordDao = getDao(RecordDao.class);
        Observable.just(recordDao)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        RecordBean record = recordDao.findById(video.getLocalId());
                        if (record != null) {
                            record.setUploadStatus(status);
                            record.setProgress(video.getProgress() + "");
                            record.setCreatedTime(video.getCreatedTime());
                            recordDao.update(record);
                        }
                    }
                });
    }

    /**
     * Copies the server-side fields onto the local row and deletes the local video file before
     * saving, so the row keeps the server content url after the file is gone.
     */
    public void syncVideo(final BasicVideo video) {
        final RecordDao recordDao = getDao(RecordDao.class);
        Observable.just(recordDao)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RecordDao>() {
                    @Override
                    public void accept(RecordDao recordDao) {
                        RecordBean record = recordDao.findById(video.getLocalId());
                        record.setUploadStatus(video.getUploadStatus());
                        record.setVideoType(video.getVideoType());
                        record.setType(video.getType());
                        record.setContentUrl(video.getContentUrl());
                        record.setResourceId(video.getId());
                        deleteRecordFiles(record);
                        recordDao.update(record);
                    }
                });
    }

    public void saveRecord(RecordBean record) {
        // createdTime is set on the calling thread before the insert is queued, so the caller's
        // object already holds the key that updateRecordStatus and deleteRecord search by.
        record.setCreatedTime(System.currentTimeMillis());

        final RecordDao recordDao = getDao(RecordDao.class);

        Flowable.just(record)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RecordBean>() {
                    @Override
                    public void accept(RecordBean recordBean) {
                        recordDao.insert(recordBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // errors are ignored
                    }
                });

    }

    public void refreshRecords(JsonResult<VideosResponse> result) {
        RecordDao recordDao = getDao(RecordDao.class);
        // Every row is deleted first, then rebuilt from teach-schedule videos followed by live
        // classes; if both lists are empty, replaceAll receives an empty list.
        recordDao.deleteAll();

        VideosResponse videos = result.getData();

        List<RecordBean> records = new ArrayList<>();
        if (!ListUtil.isEmpty(videos.getTeachScheduleVideoList())) {
            List<RecordBean> _records = VideoUtil.convertVideoToRecord(videos.getTeachScheduleVideoList());
            records.addAll(_records);
        }

        if (!ListUtil.isEmpty(videos.getLiveClassList())) {
            List<RecordBean> _records = VideoUtil.convertLiveClassToRecord(videos.getLiveClassList());
            records.addAll(_records);
        }

        recordDao.replaceAll(records);
    }

    public void updateRecordStatus(RecordBean record, int recordStatus) {
        final RecordDao recordDao = getDao(RecordDao.class);
        // The status is set on the passed object right away, then copied onto the stored row found
        // by createdTime on an io thread.
        record.setRecordStatus(recordStatus);
        Flowable
                .just(record)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RecordBean>() {
                    @Override
                    public void accept(RecordBean recordBean) {
                        RecordBean _record = recordDao.findByCreatedTime(recordBean.getCreatedTime());
                        _record.setRecordStatus(recordBean.getRecordStatus());
                        recordDao.update(_record);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // errors are ignored
                    }
                });
    }

    public void deleteRecord(RecordBean record) {
        final RecordDao recordDao = getDao(RecordDao.class);

        // With no subscribeOn, the item is emitted on the calling thread and only the consumer's
        // work moves to io.
        Flowable
                .just(record)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RecordBean>() {
                    @Override
                    public void accept(RecordBean recordBean) {
                        RecordBean bean = recordDao.findByCreatedTime(recordBean.getCreatedTime());
                        if (bean != null) {
                            recordDao.delete(bean);
                        }
                        // The file is deleted even when no row matched, using the passed record's
                        // path and saveName in that case.
                        ServiceManager.getService(RecordService.class).deleteRecordFiles(bean != null ? bean : recordBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // errors are ignored
                    }
                });
    }
}
