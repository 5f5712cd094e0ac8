/*
 * Stores RecordBean rows in the video_records table and reads them back. All writes share one
 * binder, bindRecord, which maps bean getters to statement indexes 1 to 30 in the same order as
 * COLUMNS. insert and replaceAll use INSERT OR REPLACE, update rewrites every column of the row
 * whose id matches, and delete removes rows by id. Each write runs in its own transaction that
 * commits only once setTransactionSuccessful is reached, so a failure rolls the whole call back.
 * Every read goes through query(), which builds a new RecordBean per cursor row and then closes
 * the cursor and releases the statement.
 */
package elearning.qsjs.live.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import elearning.bean.request.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for video_records, written in the form Room generates. Columns are bound in the
 * order of the CREATE statement in AppDatabase_Impl. Local recordings carry videoType 3; rows from
 * the server carry 0.
 */
public class RecordDaoImpl implements RecordDao {
  /**
   * This column order, the UPDATE SET list and bindRecord's indexes must stay in step, so adding a
   * column means changing all three.
   */
  private static final String COLUMNS = "`id`,`resourceId`,`name`,`classId`,`status`,`beginTime`,`contentUrl`,`contentSize`,`pullRtmpUrl`,`progress`,`type`,`pullHlsUrl`,`pullHttpUrl`,`pushRtmpUrl`,`pullHdlUrl`,`pullSnapUrl`,`chatRoomId`,`schoolId`,`teacherId`,`courseId`,`path`,`fileSize`,`courseName`,`className`,`createdTime`,`uploadStatus`,`videoType`,`recordStatus`,`saveName`,`recordUrl`";

  private final RoomDatabase __db;

  /**
   * Shared by insert and replaceAll, so both write rows the same way.
   */
  private final EntityInsertionAdapter<RecordBean> __insertionAdapterOfRecordBean;

  private final EntityDeletionOrUpdateAdapter<RecordBean> __deletionAdapterOfRecordBean;

  private final EntityDeletionOrUpdateAdapter<RecordBean> __updateAdapterOfRecordBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecordDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordBean = new EntityInsertionAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0): an id of 0 lets SQLite assign the next autoincrement id.
        return "INSERT OR REPLACE INTO `video_records`(" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        bindRecord(stmt, value);
      }
    };
    this.__deletionAdapterOfRecordBean = new EntityDeletionOrUpdateAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        // Only the id matters for deletion; the bean's other fields are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecordBean = new EntityDeletionOrUpdateAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which leaves update's transaction unmarked
        // so it rolls back. A bean whose id matches no row changes nothing.
        return "UPDATE OR ABORT `video_records` SET `id` = ?,`resourceId` = ?,`name` = ?,`classId` = ?,`status` = ?,`beginTime` = ?,`contentUrl` = ?,`contentSize` = ?,`pullRtmpUrl` = ?,`progress` = ?,`type` = ?,`pullHlsUrl` = ?,`pullHttpUrl` = ?,`pushRtmpUrl` = ?,`pullHdlUrl` = ?,`pullSnapUrl` = ?,`chatRoomId` = ?,`schoolId` = ?,`teacherId` = ?,`courseId` = ?,`path` = ?,`fileSize` = ?,`courseName` = ?,`className` = ?,`createdTime` = ?,`uploadStatus` = ?,`videoType` = ?,`recordStatus` = ?,`saveName` = ?,`recordUrl` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        // Indexes 1 to 30 fill the SET list and 31 is the WHERE id. The same id is bound to both,
        // so the row keeps its key.
        bindRecord(stmt, value);
        stmt.bindLong(31, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the rows copied from the server; local recordings are kept until they are deleted
        // one by one.
        return "DELETE FROM video_records WHERE videoType != 3";
      }
    };
  }

  /**
   * Android's SQLite bindString rejects null, so nulls are bound explicitly as SQL NULL.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindRecord(SupportSQLiteStatement stmt, RecordBean value) {
    // Primitive getters are bound directly; only the String columns and courseId can become NULL.
    stmt.bindLong(1, value.getId());
    bindString(stmt, 2, value.getResourceId());
    bindString(stmt, 3, value.getName());
    bindString(stmt, 4, value.getClassId());
    bindString(stmt, 5, value.getStatus());
    stmt.bindLong(6, value.getBeginTime());
    bindString(stmt, 7, value.getContentUrl());
    stmt.bindLong(8, value.getContentSize());
    bindString(stmt, 9, value.getPullRtmpUrl());
    bindString(stmt, 10, value.getProgress());
    bindString(stmt, 11, value.getType());
    bindString(stmt, 12, value.getPullHlsUrl());
    bindString(stmt, 13, value.getPullHttpUrl());
    bindString(stmt, 14, value.getPushRtmpUrl());
    bindString(stmt, 15, value.getPullHdlUrl());
    bindString(stmt, 16, value.getPullSnapUrl());
    stmt.bindLong(17, value.getChatRoomId());
    stmt.bindLong(18, value.getSchoolId());
    stmt.bindLong(19, value.getTeacherId());
    // courseId is the one number held in a reference type, so a missing course is stored as NULL
    // rather than 0.
    if (value.getCourseId() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindLong(20, value.getCourseId());
    }
    bindString(stmt, 21, value.getPath());
    stmt.bindLong(22, value.getFileSize());
    bindString(stmt, 23, value.getCourseName());
    bindString(stmt, 24, value.getClassName());
    stmt.bindLong(25, value.getCreatedTime());
    stmt.bindLong(26, value.getUploadStatus());
    stmt.bindLong(27, value.getVideoType());
    stmt.bindLong(28, value.getRecordStatus());
    bindString(stmt, 29, value.getSaveName());
    bindString(stmt, 30, value.getRecordUrl());
  }

  @Override
  public List<RecordBean> getAllRecords() {
    final String _sql = "SELECT * FROM video_records";
    // The query has no arguments, so it is acquired with zero bind slots.
    return query(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<RecordBean> findByUploadStatus(final int status) {
    // Its callers pass 3 to get the local recordings (videoType 3), whatever their upload state.
    final String _sql = "SELECT * FROM video_records WHERE videoType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument fills the only placeholder, bound as a long.
    _statement.bindLong(1, status);
    return query(_statement);
  }

  @Override
  public void insert(final RecordBean record) {
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached, so
    // an exception from the insert rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordBean.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecordBean record) {
    __db.beginTransaction();
    try {
      // handle returns the count of changed rows, which is dropped here, so callers cannot tell
      // whether the id existed.
      __updateAdapterOfRecordBean.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecordBean... records) {
    __db.beginTransaction();
    try {
      // Each bean is deleted by its id within the one transaction; with no arguments, no statement
      // runs.
      __deletionAdapterOfRecordBean.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordBean findById(final int id) {
    final String _sql = "SELECT * FROM video_records WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // first() turns an empty result into null, so callers must handle an id that is not present.
    return first(query(_statement));
  }

  @Override
  public RecordBean findByCreatedTime(final long time) {
    final String _sql = "SELECT * FROM video_records WHERE createdTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, time);
    // With no ORDER BY, when several rows share the time the one returned is whichever SQLite
    // yields first.
    return first(query(_statement));
  }

  @Override
  public List<RecordBean> getPendingRecords() {
    // Local recordings already uploaded (uploadStatus 1): their files are no longer needed.
    final String _sql = "SELECT * FROM video_records WHERE videoType = 3 AND uploadStatus = 1";
    // Returns every matching row at once, or an empty list when none match.
    return query(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void replaceAll(final List<RecordBean> records) {
    __db.beginTransaction();
    try {
      // Each record goes through the same INSERT OR REPLACE: rows with matching ids are
      // overwritten, id 0 becomes a new row, and existing rows not in the list stay. Either all of
      // them are written or none are.
      __insertionAdapterOfRecordBean.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static RecordBean first(List<RecordBean> list) {
    // Keeps only the first row and drops any others.
    return list.isEmpty() ? null : list.get(0);
  }

  private List<RecordBean> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Presized to the row count so the list does not regrow while it fills.
      final List<RecordBean> _result = new ArrayList<RecordBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecordBean _item = new RecordBean();
        // Each column is looked up by name, so reading does not depend on the column order of
        // SELECT * and throws if a column is absent.
        _item.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
        _item.setResourceId(_cursor.getString(_cursor.getColumnIndexOrThrow("resourceId")));
        _item.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
        _item.setClassId(_cursor.getString(_cursor.getColumnIndexOrThrow("classId")));
        _item.setStatus(_cursor.getString(_cursor.getColumnIndexOrThrow("status")));
        _item.setBeginTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("beginTime")));
        _item.setContentUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("contentUrl")));
        _item.setContentSize(_cursor.getLong(_cursor.getColumnIndexOrThrow("contentSize")));
        _item.setPullRtmpUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pullRtmpUrl")));
        _item.setProgress(_cursor.getString(_cursor.getColumnIndexOrThrow("progress")));
        _item.setType(_cursor.getString(_cursor.getColumnIndexOrThrow("type")));
        _item.setPullHlsUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pullHlsUrl")));
        _item.setPullHttpUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pullHttpUrl")));
        _item.setPushRtmpUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pushRtmpUrl")));
        _item.setPullHdlUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pullHdlUrl")));
        _item.setPullSnapUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("pullSnapUrl")));
        _item.setChatRoomId(_cursor.getInt(_cursor.getColumnIndexOrThrow("chatRoomId")));
        _item.setSchoolId(_cursor.getInt(_cursor.getColumnIndexOrThrow("schoolId")));
        _item.setTeacherId(_cursor.getInt(_cursor.getColumnIndexOrThrow("teacherId")));
        // When courseId is NULL the setter is skipped and the bean keeps its default value.
        final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
        if (!_cursor.isNull(_cursorIndexOfCourseId)) {
          _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
        }
        _item.setPath(_cursor.getString(_cursor.getColumnIndexOrThrow("path")));
        _item.setFileSize(_cursor.getLong(_cursor.getColumnIndexOrThrow("fileSize")));
        _item.setCourseName(_cursor.getString(_cursor.getColumnIndexOrThrow("courseName")));
        _item.setClassName(_cursor.getString(_cursor.getColumnIndexOrThrow("className")));
        _item.setCreatedTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createdTime")));
        _item.setUploadStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("uploadStatus")));
        _item.setVideoType(_cursor.getInt(_cursor.getColumnIndexOrThrow("videoType")));
        _item.setRecordStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("recordStatus")));
        _item.setSaveName(_cursor.getString(_cursor.getColumnIndexOrThrow("saveName")));
        _item.setRecordUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("recordUrl")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading fails, so a statement
      // passed in must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }
}
