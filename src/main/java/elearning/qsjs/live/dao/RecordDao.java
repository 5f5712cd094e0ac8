/*
 * Declares storage operations on saved RecordBean entries: lookups by id, created time or upload
 * status, plus insert, update, delete and bulk replace. RecordService obtains it through getDao.
 */
package elearning.qsjs.live.dao;

import elearning.bean.request.RecordBean;

import java.util.List;

public interface RecordDao {

    List<RecordBean> getAllRecords();

    List<RecordBean> findByUploadStatus(int status);

    void insert(RecordBean record);

    void update(RecordBean record);

    void delete(RecordBean... records);

    RecordBean findById(int id);

    RecordBean findByCreatedTime(long time);

    List<RecordBean> getPendingRecords();

    void deleteAll();

    void replaceAll(List<RecordBean> records);
}
