/*
 * Stores Material rows in a local SQLite table through Room and reads them back. Writes go through
 * three entity adapters and one shared DELETE statement, all built once in the constructor and
 * bound per call. Reads acquire a pooled query, bind the arguments, and copy every column of each
 * cursor row into a new Material. Each write runs in its own transaction, which commits only when
 * setTransactionSuccessful is reached, so an exception rolls the change back. The column lists in
 * the SQL, the bind positions and the cursor reads must all keep the same names and order as the
 * material table.
 */
package com.obrario.libmaterial.material.dal;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obrario.libmaterial.material.bean.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DbMaterialDao over a single RoomDatabase. It keeps no Material data of its own, only
 * statement helpers reused across calls.
 */
public class DbMaterialDao_Impl implements DbMaterialDao {
  /**
   * Handle shared by every method: writes open transactions on it, reads run their queries through
   * it, and each helper below is constructed with it.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement used by both insert overloads.
   */
  private final EntityInsertionAdapter<Material> __insertionAdapterOfMaterial;

  /**
   * Deletes by localId alone; the other fields of the passed Material play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Material> __deletionAdapterOfMaterial;

  /**
   * Rewrites every column of the row whose localId equals the passed Material's localId.
   */
  private final EntityDeletionOrUpdateAdapter<Material> __updateAdapterOfMaterial;

  /**
   * One compiled DELETE statement lent out by acquire and taken back by release, so
   * deleteLocalDbData reuses it instead of building new SQL on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalDbData;

  /**
   * Only wires the helpers; each receives its SQL through createQuery and its values through bind
   * when a write runs.
   */
  public DbMaterialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterial = new EntityInsertionAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a localId of 0 into NULL, so a Material whose localId is still 0 is
        // inserted without an explicit key. Any other localId is written as given, and under OR
        // REPLACE a row that conflicts with it is replaced rather than raising an error.
        return "INSERT OR REPLACE INTO `material`(`localId`,`id`,`root`,`localPath`,`type`,`status`,`fileSuffix`,`name`,`url`,`size`,`parentId`,`parentName`,`createdTime`,`updatedTime`,`syncStatus`,`uploadTokenTimestamp`,`syncPercent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Material value) {
        // Bind positions 1 to 17 follow the column list in createQuery one for one. Moving a bind
        // would store a value in the wrong column, for example name at position 9 would land in
        // url.
        stmt.bindLong(1, value.getLocalId());
        stmt.bindLong(2, value.getId());
        // Text fields get an explicit NULL branch when absent, while numeric fields go straight to
        // bindLong with no null branch.
        if (value.getRoot() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoot());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getStatus());
        if (value.getFileSuffix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileSuffix());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.getParentId());
        if (value.getParentName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getParentName());
        }
        stmt.bindLong(13, value.getCreatedTime());
        stmt.bindLong(14, value.getUpdatedTime());
        stmt.bindLong(15, value.getSyncStatus());
        stmt.bindLong(16, value.getUploadTokenTimestamp());
        stmt.bindLong(17, value.getSyncPercent());
      }
    };
    this.__deletionAdapterOfMaterial = new EntityDeletionOrUpdateAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose localId matches; handle returns how many were removed, 0 when no
        // row has that localId.
        return "DELETE FROM `material` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Material value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfMaterial = new EntityDeletionOrUpdateAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which leaves update before
        // setTransactionSuccessful, so its transaction rolls back.
        return "UPDATE OR ABORT `material` SET `localId` = ?,`id` = ?,`root` = ?,`localPath` = ?,`type` = ?,`status` = ?,`fileSuffix` = ?,`name` = ?,`url` = ?,`size` = ?,`parentId` = ?,`parentName` = ?,`createdTime` = ?,`updatedTime` = ?,`syncStatus` = ?,`uploadTokenTimestamp` = ?,`syncPercent` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Material value) {
        // Position 1 sets localId to the same value that position 18 matches in the WHERE clause,
        // so the key is written back unchanged.
        stmt.bindLong(1, value.getLocalId());
        stmt.bindLong(2, value.getId());
        if (value.getRoot() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoot());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getStatus());
        if (value.getFileSuffix() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileSuffix());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.getParentId());
        if (value.getParentName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getParentName());
        }
        stmt.bindLong(13, value.getCreatedTime());
        stmt.bindLong(14, value.getUpdatedTime());
        stmt.bindLong(15, value.getSyncStatus());
        stmt.bindLong(16, value.getUploadTokenTimestamp());
        stmt.bindLong(17, value.getSyncPercent());
        // Position 18 is the WHERE key. It must be the localId of an existing row, otherwise
        // nothing is updated and handle returns 0.
        stmt.bindLong(18, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteLocalDbData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats root as a pattern, so % and _ inside root act as wildcards, and ASCII
        // letters match without regard to case; a root of abc also deletes rows whose root is ABC.
        final String _query = "DELETE FROM Material WHERE root LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final Material material) {
    // If insertAndReturnId throws, the finally block ends the transaction without it being marked
    // successful, so nothing is written.
    __db.beginTransaction();
    try {
      // Returns the row id of the row just written, boxed into a Long; for a Material inserted
      // with localId 0, this is how the caller learns the key the row received.
      long _result = __insertionAdapterOfMaterial.insertAndReturnId(material);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<Material> materialList) {
    // The whole list is written in one transaction: if any element fails, the elements before it
    // are rolled back as well.
    __db.beginTransaction();
    try {
      // Returns one id per element in list order. An empty list gives an empty array and writes
      // nothing.
      Long[] _result = __insertionAdapterOfMaterial.insertAndReturnIdsArrayBox(materialList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Material material) {
    // _total collects handle's row count; with a single entity it is simply that count.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMaterial.handle(material);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Material material) {
    // Returns the number of rows changed, 0 when no row carries the Material's localId.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMaterial.handle(material);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLocalDbData(final String root) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse whether the delete commits or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalDbData.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null root binds NULL, and root LIKE NULL is never true, so nothing is deleted and 0 is
      // returned.
      if (root == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, root);
      }
      // Result is the number of rows deleted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocalDbData.release(_stmt);
    }
  }

  @Override
  public List<Material> getSyncedResource(final String root) {
    // Uses the same LIKE match on root as deleteLocalDbData, and also keeps only rows whose
    // syncStatus and status are both 0; a row with status 1 is left out even when root matches.
    final String _sql = "SELECT * FROM Material WHERE root LIKE ? AND syncStatus=0 AND status=0";
    // The pooled query is sized for one argument to match the single placeholder and is returned
    // to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null root the LIKE test is never true, so the result is an empty list.
    if (root == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, root);
    }
    // Runs outside any transaction, so the cursor must be closed on every path, which the finally
    // block does.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column, which ends the read before any Material is built.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoot = _cursor.getColumnIndexOrThrow("root");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFileSuffix = _cursor.getColumnIndexOrThrow("fileSuffix");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfParentName = _cursor.getColumnIndexOrThrow("parentName");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfUploadTokenTimestamp = _cursor.getColumnIndexOrThrow("uploadTokenTimestamp");
      final int _cursorIndexOfSyncPercent = _cursor.getColumnIndexOrThrow("syncPercent");
      // Sized from the row count so the list does not grow while filling; when no row matches, the
      // result is an empty list, never null.
      final List<Material> _result = new ArrayList<Material>(_cursor.getCount());
      // Each row becomes a new Material with all 17 columns copied. The SQL has no ORDER BY, so
      // the order of the list is whatever order the cursor returns.
      while(_cursor.moveToNext()) {
        final Material _item;
        _item = new Material();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        _item.setRoot(_tmpRoot);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFileSuffix;
        _tmpFileSuffix = _cursor.getString(_cursorIndexOfFileSuffix);
        _item.setFileSuffix(_tmpFileSuffix);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final long _tmpSize;
        // size, createdTime, updatedTime and uploadTokenTimestamp are read with getLong; the
        // remaining numeric columns use getInt, so their stored values must fit in 32 bits to come
        // back intact.
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.setParentId(_tmpParentId);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        _item.setParentName(_tmpParentName);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        _item.setUpdatedTime(_tmpUpdatedTime);
        final int _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(_tmpSyncStatus);
        final long _tmpUploadTokenTimestamp;
        _tmpUploadTokenTimestamp = _cursor.getLong(_cursorIndexOfUploadTokenTimestamp);
        _item.setUploadTokenTimestamp(_tmpUploadTokenTimestamp);
        final int _tmpSyncPercent;
        _tmpSyncPercent = _cursor.getInt(_cursorIndexOfSyncPercent);
        _item.setSyncPercent(_tmpSyncPercent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release() is called, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Material> getAllResource(final String root) {
    // Compares root with = rather than LIKE, so % and _ are plain characters here. There is no
    // status or syncStatus filter, so every row for that root comes back; a null root gives an
    // empty list.
    final String _sql = "SELECT * FROM Material WHERE root = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (root == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, root);
    }
    // Cursor and pooled query are released in the finally block below on both the return and the
    // exception path.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoot = _cursor.getColumnIndexOrThrow("root");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFileSuffix = _cursor.getColumnIndexOrThrow("fileSuffix");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfParentName = _cursor.getColumnIndexOrThrow("parentName");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfUploadTokenTimestamp = _cursor.getColumnIndexOrThrow("uploadTokenTimestamp");
      final int _cursorIndexOfSyncPercent = _cursor.getColumnIndexOrThrow("syncPercent");
      final List<Material> _result = new ArrayList<Material>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Material _item;
        _item = new Material();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        _item.setRoot(_tmpRoot);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFileSuffix;
        _tmpFileSuffix = _cursor.getString(_cursorIndexOfFileSuffix);
        _item.setFileSuffix(_tmpFileSuffix);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.setParentId(_tmpParentId);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        _item.setParentName(_tmpParentName);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        _item.setUpdatedTime(_tmpUpdatedTime);
        final int _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(_tmpSyncStatus);
        final long _tmpUploadTokenTimestamp;
        _tmpUploadTokenTimestamp = _cursor.getLong(_cursorIndexOfUploadTokenTimestamp);
        _item.setUploadTokenTimestamp(_tmpUploadTokenTimestamp);
        final int _tmpSyncPercent;
        _tmpSyncPercent = _cursor.getInt(_cursorIndexOfSyncPercent);
        _item.setSyncPercent(_tmpSyncPercent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Material> getByResourceId(final String root, final int id) {
    // id comes before root in the SQL, so id binds at position 1 and root at position 2; swapping
    // them would compare id against the root text.
    final String _sql = "SELECT * FROM Material WHERE  id= ? and root = ?";
    // Two arguments, matching the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (root == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, root);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoot = _cursor.getColumnIndexOrThrow("root");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFileSuffix = _cursor.getColumnIndexOrThrow("fileSuffix");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfParentName = _cursor.getColumnIndexOrThrow("parentName");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfUploadTokenTimestamp = _cursor.getColumnIndexOrThrow("uploadTokenTimestamp");
      final int _cursorIndexOfSyncPercent = _cursor.getColumnIndexOrThrow("syncPercent");
      final List<Material> _result = new ArrayList<Material>(_cursor.getCount());
      // Every row that has both this id and this root is returned, so the list can hold several
      // entries; an empty list means no match.
      while(_cursor.moveToNext()) {
        final Material _item;
        _item = new Material();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        _item.setRoot(_tmpRoot);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item.setLocalPath(_tmpLocalPath);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFileSuffix;
        _tmpFileSuffix = _cursor.getString(_cursorIndexOfFileSuffix);
        _item.setFileSuffix(_tmpFileSuffix);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.setParentId(_tmpParentId);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        _item.setParentName(_tmpParentName);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        _item.setUpdatedTime(_tmpUpdatedTime);
        final int _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(_tmpSyncStatus);
        final long _tmpUploadTokenTimestamp;
        _tmpUploadTokenTimestamp = _cursor.getLong(_cursorIndexOfUploadTokenTimestamp);
        _item.setUploadTokenTimestamp(_tmpUploadTokenTimestamp);
        final int _tmpSyncPercent;
        _tmpSyncPercent = _cursor.getInt(_cursorIndexOfSyncPercent);
        _item.setSyncPercent(_tmpSyncPercent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Material getByLocalId(final int localId) {
    // Looks up a single row by its local key.
    final String _sql = "SELECT * FROM Material WHERE  localId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // localId is bound as a long to the single placeholder.
    _statement.bindLong(_argIndex, localId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoot = _cursor.getColumnIndexOrThrow("root");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFileSuffix = _cursor.getColumnIndexOrThrow("fileSuffix");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfParentName = _cursor.getColumnIndexOrThrow("parentName");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfUploadTokenTimestamp = _cursor.getColumnIndexOrThrow("uploadTokenTimestamp");
      final int _cursorIndexOfSyncPercent = _cursor.getColumnIndexOrThrow("syncPercent");
      final Material _result;
      // Only the first row is read. When no row has this localId the method returns null rather
      // than throwing, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new Material();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        _result.setRoot(_tmpRoot);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.setLocalPath(_tmpLocalPath);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpFileSuffix;
        _tmpFileSuffix = _cursor.getString(_cursorIndexOfFileSuffix);
        _result.setFileSuffix(_tmpFileSuffix);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.setParentId(_tmpParentId);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        _result.setParentName(_tmpParentName);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final long _tmpUpdatedTime;
        _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        _result.setUpdatedTime(_tmpUpdatedTime);
        final int _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _result.setSyncStatus(_tmpSyncStatus);
        final long _tmpUploadTokenTimestamp;
        _tmpUploadTokenTimestamp = _cursor.getLong(_cursorIndexOfUploadTokenTimestamp);
        _result.setUploadTokenTimestamp(_tmpUploadTokenTimestamp);
        final int _tmpSyncPercent;
        _tmpSyncPercent = _cursor.getInt(_cursorIndexOfSyncPercent);
        _result.setSyncPercent(_tmpSyncPercent);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
