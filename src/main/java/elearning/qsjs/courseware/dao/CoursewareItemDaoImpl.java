/*
 * Implements the courseware DAO with Room's support SQLite API against the courseware_item_local
 * table. The constructor builds reusable statement holders: an insert that replaces on conflict, a
 * delete and a full update keyed by id, userId and schoolId, and two partial updates. Each write
 * opens a transaction, marks it successful only after its statement runs, and ends it in finally,
 * so an exception rolls the write back. Reads bind arguments to a pooled query, copy each cursor
 * row into a new CoursewareEntity column by column, and close the cursor and release the query in
 * finally.
 */
package elearning.qsjs.courseware.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import elearning.qsjs.courseware.entity.CoursewareEntity;

import java.util.ArrayList;
import java.util.List;

public class CoursewareItemDaoImpl implements CoursewareItemDao {
  /**
   * The database on which every statement and transaction runs.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoursewareEntity> __insertionAdapterOfCoursewareEntity;

  private final EntityDeletionOrUpdateAdapter<CoursewareEntity> __deletionAdapterOfCoursewareEntity;

  private final EntityDeletionOrUpdateAdapter<CoursewareEntity> __updateAdapterOfCoursewareEntity;

  /**
   * Compiled once and shared between calls; each use acquires it and releases it in finally.
   */
  private final SharedSQLiteStatement __updateTocAdapter;

  private final SharedSQLiteStatement __updateVideoAdapter;

  public CoursewareItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoursewareEntity = new EntityInsertionAdapter<CoursewareEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique key and writes this one in its
        // place, so insert also acts as an overwrite.
        return "INSERT OR REPLACE INTO `courseware_item_local`(`id`,`schoolId`,`userId`,`name`,`summary`,`version`,`coverImgUrl`,`status`,`statusName`,`createTime`,`updateTime`,`tocNodes`,`changeStatus`,`uploadStatus`,`videoCacheBean`,`fromApp`,`progress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoursewareEntity value) {
        // Placeholders are bound in column order. Null strings bind SQL NULL instead of failing,
        // while status, times, change and upload flags, and progress bind as integers.
        stmt.bindLong(1, value.getId());
        if (value.getSchoolId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVersion());
        }
        if (value.getCoverImgUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCoverImgUrl());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getStatusName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatusName());
        }
        stmt.bindLong(10, value.getCreateTime());
        stmt.bindLong(11, value.getUpdateTime());
        if (value.getTocJson() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTocJson());
        }
        stmt.bindLong(13, value.getChangeStatus());
        stmt.bindLong(14, value.getUploadStatus());
        if (value.getCacheBeansJson() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCacheBeansJson());
        }
        final int _tmp;
        // fromApp is stored as 1 or 0, and reads treat any nonzero value as true.
        _tmp = value.getFromApp() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.getProgress());
      }
    };
    this.__deletionAdapterOfCoursewareEntity = new EntityDeletionOrUpdateAdapter<CoursewareEntity>(__db) {
      @Override
      public String createQuery() {
        // A null userId or schoolId binds NULL, and `= NULL` never matches in SQLite, so such an
        // entity deletes nothing.
        return "DELETE FROM `courseware_item_local` WHERE `id` = ? AND `userId` = ? AND `schoolId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoursewareEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getSchoolId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchoolId());
        }
      }
    };
    this.__updateAdapterOfCoursewareEntity = new EntityDeletionOrUpdateAdapter<CoursewareEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement and throw. The WHERE identity
        // comes from the same entity as the SET values: an entity with id 5 writes id = 5 WHERE id
        // = 5, so this statement cannot move a row to a new id.
        return "UPDATE OR ABORT `courseware_item_local` SET `id` = ?,`schoolId` = ?,`userId` = ?,`name` = ?,`summary` = ?,`version` = ?,`coverImgUrl` = ?,`status` = ?,`statusName` = ?,`createTime` = ?,`updateTime` = ?,`tocNodes` = ?,`changeStatus` = ?,`uploadStatus` = ?,`videoCacheBean` = ?,`fromApp` = ?,`progress` = ? WHERE `id` = ? AND `userId` = ? AND `schoolId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoursewareEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSchoolId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVersion());
        }
        if (value.getCoverImgUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCoverImgUrl());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getStatusName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatusName());
        }
        stmt.bindLong(10, value.getCreateTime());
        stmt.bindLong(11, value.getUpdateTime());
        if (value.getTocJson() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTocJson());
        }
        stmt.bindLong(13, value.getChangeStatus());
        stmt.bindLong(14, value.getUploadStatus());
        if (value.getCacheBeansJson() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCacheBeansJson());
        }
        final int _tmp;
        _tmp = value.getFromApp() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.getProgress());
        // Parameters 18 to 20 bind the identity again for the WHERE clause, in the order id,
        // userId, schoolId.
        stmt.bindLong(18, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUserId());
        }
        if (value.getSchoolId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSchoolId());
        }
      }
    };
    this.__updateTocAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This matches on id and version only, with no schoolId or userId condition, and it can
        // give the matched row a new id and version in one step.
        final String _query = "UPDATE courseware_item_local SET id = ?, version = ? , tocNodes = ?, changeStatus = 0, uploadStatus = 0, progress = 0 WHERE id = ? AND version = ?";
        return _query;
      }
    };
    this.__updateVideoAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites only the video cache column of the row with this id that belongs to the given
        // school and user.
        final String _query = "UPDATE courseware_item_local SET videoCacheBean = ? WHERE id = ? AND schoolId = ? AND userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CoursewareEntity coursewareEntity) {
    // setTransactionSuccessful runs only after the insert returns, so an exception leaves it
    // unmarked and the endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoursewareEntity.insert(coursewareEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final CoursewareEntity coursewareEntity) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed; 0 means no row matched the entity's id, userId
      // and schoolId.
      _total +=__deletionAdapterOfCoursewareEntity.handle(coursewareEntity);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, so the transaction ends after the count has been
      // taken.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CoursewareEntity coursewareEntity) {
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an entity with no matching row changes nothing and
      // signals nothing.
      __updateAdapterOfCoursewareEntity.handle(coursewareEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTocNodes(final int newId, final String newVersion, final String newJson,
      final int oldId, final String oldVersion) {
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateTocAdapter.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: with oldId 5 and newId 9, the row holding id 5 and oldVersion takes id 9 and
      // newVersion; if no such row exists, nothing changes.
      _stmt.bindLong(_argIndex, newId);
      _argIndex = 2;
      if (newVersion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newVersion);
      }
      _argIndex = 3;
      if (newJson == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newJson);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, oldId);
      _argIndex = 5;
      // A null oldVersion binds NULL, which matches no row.
      if (oldVersion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, oldVersion);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateTocAdapter.release(_stmt);
    }
  }

  @Override
  public void updateVideoCache(final int id, final String videoCacheBean, final String schoolId,
      final String userId) {
    // Acquired and released around the transaction, the same way as in updateTocNodes.
    final SupportSQLiteStatement _stmt = __updateVideoAdapter.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Parameter order follows the SQL: the cache value first, then id, schoolId and userId.
      if (videoCacheBean == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, videoCacheBean);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 3;
      if (schoolId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, schoolId);
      }
      _argIndex = 4;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateVideoAdapter.release(_stmt);
    }
  }

  @Override
  public List<CoursewareEntity> listItems(final String schoolId, final String userId) {
    // A null schoolId or userId binds NULL, which yields an empty list because `= NULL` matches
    // nothing.
    final String _sql = "SELECT * FROM courseware_item_local WHERE schoolId = ? AND userId = ?";
    // 2 is the placeholder count; the query object comes from a pool and is released in finally
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (schoolId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, schoolId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // IllegalArgumentException. The tocNodes column feeds tocJson, and videoCacheBean feeds
      // cacheBeansJson.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfCoverImgUrl = _cursor.getColumnIndexOrThrow("coverImgUrl");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStatusName = _cursor.getColumnIndexOrThrow("statusName");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfTocJson = _cursor.getColumnIndexOrThrow("tocNodes");
      final int _cursorIndexOfChangeStatus = _cursor.getColumnIndexOrThrow("changeStatus");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfCacheBeansJson = _cursor.getColumnIndexOrThrow("videoCacheBean");
      final int _cursorIndexOfFromApp = _cursor.getColumnIndexOrThrow("fromApp");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      // Presized to the row count; with no rows the result is an empty list, never null.
      final List<CoursewareEntity> _result = new ArrayList<CoursewareEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoursewareEntity _item;
        _item = new CoursewareEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSchoolId;
        _tmpSchoolId = _cursor.getString(_cursorIndexOfSchoolId);
        _item.setSchoolId(_tmpSchoolId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpCoverImgUrl;
        _tmpCoverImgUrl = _cursor.getString(_cursorIndexOfCoverImgUrl);
        _item.setCoverImgUrl(_tmpCoverImgUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpStatusName;
        _tmpStatusName = _cursor.getString(_cursorIndexOfStatusName);
        _item.setStatusName(_tmpStatusName);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final String _tmpTocJson;
        _tmpTocJson = _cursor.getString(_cursorIndexOfTocJson);
        _item.setTocJson(_tmpTocJson);
        final int _tmpChangeStatus;
        _tmpChangeStatus = _cursor.getInt(_cursorIndexOfChangeStatus);
        _item.setChangeStatus(_tmpChangeStatus);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmpUploadStatus);
        final String _tmpCacheBeansJson;
        _tmpCacheBeansJson = _cursor.getString(_cursorIndexOfCacheBeansJson);
        _item.setCacheBeansJson(_tmpCacheBeansJson);
        final boolean _tmpFromApp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFromApp);
        // For example, a stored 1 reads back as true and a 0 as false.
        _tmpFromApp = _tmp != 0;
        _item.setFromApp(_tmpFromApp);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CoursewareEntity findItem(final int id, final String schoolId, final String userId) {
    // The WHERE order is id, userId, schoolId, and the binds below follow it rather than the
    // method's parameter order.
    final String _sql = "SELECT * FROM courseware_item_local WHERE id = ? AND userId = ? AND schoolId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (schoolId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, schoolId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfCoverImgUrl = _cursor.getColumnIndexOrThrow("coverImgUrl");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStatusName = _cursor.getColumnIndexOrThrow("statusName");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfTocJson = _cursor.getColumnIndexOrThrow("tocNodes");
      final int _cursorIndexOfChangeStatus = _cursor.getColumnIndexOrThrow("changeStatus");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfCacheBeansJson = _cursor.getColumnIndexOrThrow("videoCacheBean");
      final int _cursorIndexOfFromApp = _cursor.getColumnIndexOrThrow("fromApp");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final CoursewareEntity _result;
      // Only the first row is read, and if there is no row the result is null.
      if(_cursor.moveToFirst()) {
        _result = new CoursewareEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSchoolId;
        _tmpSchoolId = _cursor.getString(_cursorIndexOfSchoolId);
        _result.setSchoolId(_tmpSchoolId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
        final String _tmpCoverImgUrl;
        _tmpCoverImgUrl = _cursor.getString(_cursorIndexOfCoverImgUrl);
        _result.setCoverImgUrl(_tmpCoverImgUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpStatusName;
        _tmpStatusName = _cursor.getString(_cursorIndexOfStatusName);
        _result.setStatusName(_tmpStatusName);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpTocJson;
        _tmpTocJson = _cursor.getString(_cursorIndexOfTocJson);
        _result.setTocJson(_tmpTocJson);
        final int _tmpChangeStatus;
        _tmpChangeStatus = _cursor.getInt(_cursorIndexOfChangeStatus);
        _result.setChangeStatus(_tmpChangeStatus);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.setUploadStatus(_tmpUploadStatus);
        final String _tmpCacheBeansJson;
        _tmpCacheBeansJson = _cursor.getString(_cursorIndexOfCacheBeansJson);
        _result.setCacheBeansJson(_tmpCacheBeansJson);
        final boolean _tmpFromApp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFromApp);
        _tmpFromApp = _tmp != 0;
        _result.setFromApp(_tmpFromApp);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMaxId() {
    // This spans every school and user. max over an empty table still returns one row holding
    // NULL, which Android's SQLite cursor reads through getInt as 0. For example, stored ids 3 and
    // 7 give 7.
    final String _sql = "SELECT max(id) FROM courseware_item_local";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached only when the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
