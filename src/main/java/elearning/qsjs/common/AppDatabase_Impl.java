/*
 * Builds the SQLite layer behind AppDatabase for three tables: material, video_records and
 * courseware_item_local. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * checks those tables, and whose onOpen hands the opened database to the base class and starts
 * change tracking before any registered callbacks run. The three DAO getters each build their
 * implementation lazily from this instance and then reuse it, and clearAllTables empties every
 * table in one transaction. The same table list appears in createAllTables, dropAllTables,
 * validateMigration, clearAllTables and createInvalidationTracker, so adding or renaming a table
 * means editing each of them.
 */
package elearning.qsjs.common;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.obrario.libmaterial.material.dal.DbMaterialDao;
import com.obrario.libmaterial.material.dal.DbMaterialDao_Impl;

import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.dao.CoursewareItemDaoImpl;
import elearning.qsjs.live.dao.RecordDao;
import elearning.qsjs.live.dao.RecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Created on the first getDbMaterialDao call and reused afterwards; volatile, so a thread
   * reading it outside the lock sees a fully built object.
   */
  private volatile DbMaterialDao _dbMaterialDao;

  /**
   * Lazily built RecordDao, guarded the same way as _dbMaterialDao.
   */
  private volatile RecordDao _recordDao;

  /**
   * Lazily built CoursewareItemDao, guarded the same way as _dbMaterialDao.
   */
  private volatile CoursewareItemDao _coursewareItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 4. On open, RoomOpenHelper compares the hash stored in
    // room_master_table with the hash string passed after this delegate. On an upgrade it runs the
    // configured migrations and then validateMigration, so that check only passes if the migrated
    // tables match the shapes below exactly.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // localId is the autoincrement row key; id is a separate NOT NULL column that is not
        // unique, so two rows may share an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `material` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `root` TEXT, `localPath` TEXT, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `fileSuffix` TEXT, `name` TEXT, `url` TEXT, `size` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `parentName` TEXT, `createdTime` INTEGER NOT NULL, `updatedTime` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `uploadTokenTimestamp` INTEGER NOT NULL, `syncPercent` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resourceId` TEXT, `name` TEXT, `classId` TEXT, `status` TEXT, `beginTime` INTEGER NOT NULL, `contentUrl` TEXT, `contentSize` INTEGER NOT NULL, `pullRtmpUrl` TEXT, `progress` TEXT, `type` TEXT, `pullHlsUrl` TEXT, `pullHttpUrl` TEXT, `pushRtmpUrl` TEXT, `pullHdlUrl` TEXT, `pullSnapUrl` TEXT, `chatRoomId` INTEGER NOT NULL, `schoolId` INTEGER NOT NULL, `teacherId` INTEGER NOT NULL, `courseId` INTEGER, `path` TEXT, `fileSize` INTEGER NOT NULL, `courseName` TEXT, `className` TEXT, `createdTime` INTEGER NOT NULL, `uploadStatus` INTEGER NOT NULL, `videoType` INTEGER NOT NULL, `recordStatus` INTEGER NOT NULL, `saveName` TEXT, `recordUrl` TEXT)");
        // The key spans three columns, so the same id can appear once for each distinct userId and
        // schoolId pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `courseware_item_local` (`id` INTEGER NOT NULL, `schoolId` TEXT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT, `summary` TEXT, `version` TEXT NOT NULL, `coverImgUrl` TEXT, `status` INTEGER NOT NULL, `statusName` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `tocNodes` TEXT, `changeStatus` INTEGER NOT NULL, `uploadStatus` INTEGER NOT NULL, `videoCacheBean` TEXT, `fromApp` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`id`, `userId`, `schoolId`))");
        // Row 42 of room_master_table holds the schema identity hash; INSERT OR REPLACE keeps
        // exactly one such row even if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must equal the hash passed to RoomOpenHelper at the end of
        // createOpenHelper; if they differ, opening the database fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6705dd7b3d86b1d7126d4f3ee27d30a0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; a later createAllTables overwrites its row with
        // INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `material`");
        _db.execSQL("DROP TABLE IF EXISTS `video_records`");
        _db.execSQL("DROP TABLE IF EXISTS `courseware_item_local`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker set up before user callbacks run, so
        // a callback that queries or observes tables already has a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each map is sized to its table's column count: 17 here, 30 for video_records, 17 for
        // courseware_item_local.
        final HashMap<String, TableInfo.Column> _columnsmaterial = new HashMap<String, TableInfo.Column>(17);
        // Column arguments are the name, the declared SQL type, whether it is NOT NULL, and its
        // 1-based position in the primary key, where 0 means the column is not in the key.
        _columnsmaterial.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1));
        _columnsmaterial.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsmaterial.put("root", new TableInfo.Column("root", "TEXT", false, 0));
        _columnsmaterial.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsmaterial.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsmaterial.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsmaterial.put("fileSuffix", new TableInfo.Column("fileSuffix", "TEXT", false, 0));
        _columnsmaterial.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsmaterial.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsmaterial.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsmaterial.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsmaterial.put("parentName", new TableInfo.Column("parentName", "TEXT", false, 0));
        _columnsmaterial.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        _columnsmaterial.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", true, 0));
        _columnsmaterial.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsmaterial.put("uploadTokenTimestamp", new TableInfo.Column("uploadTokenTimestamp", "INTEGER", true, 0));
        _columnsmaterial.put("syncPercent", new TableInfo.Column("syncPercent", "INTEGER", true, 0));
        // Empty foreign-key and index sets, because createAllTables declares neither for this
        // table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysmaterial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesmaterial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infomaterial = new TableInfo("material", _columnsmaterial, _foreignKeysmaterial, _indicesmaterial);
        // Reads the columns, foreign keys and indices that actually exist in the opened database
        // for this table.
        final TableInfo _existingmaterial = TableInfo.read(_db, "material");
        // Any mismatch, such as a migration that left a column nullable or gave it another type,
        // throws with both descriptions so the difference is visible.
        if (! _infomaterial.equals(_existingmaterial)) {
          throw new IllegalStateException("Migration didn't properly handle material(com.obrario.libmaterial.material.bean.Material).\n"
                  + " Expected:\n" + _infomaterial + "\n"
                  + " Found:\n" + _existingmaterial);
        }
        final HashMap<String, TableInfo.Column> _columnsvideo_records = new HashMap<String, TableInfo.Column>(30);
        _columnsvideo_records.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsvideo_records.put("resourceId", new TableInfo.Column("resourceId", "TEXT", false, 0));
        _columnsvideo_records.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsvideo_records.put("classId", new TableInfo.Column("classId", "TEXT", false, 0));
        _columnsvideo_records.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsvideo_records.put("beginTime", new TableInfo.Column("beginTime", "INTEGER", true, 0));
        _columnsvideo_records.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", false, 0));
        _columnsvideo_records.put("contentSize", new TableInfo.Column("contentSize", "INTEGER", true, 0));
        _columnsvideo_records.put("pullRtmpUrl", new TableInfo.Column("pullRtmpUrl", "TEXT", false, 0));
        _columnsvideo_records.put("progress", new TableInfo.Column("progress", "TEXT", false, 0));
        _columnsvideo_records.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsvideo_records.put("pullHlsUrl", new TableInfo.Column("pullHlsUrl", "TEXT", false, 0));
        _columnsvideo_records.put("pullHttpUrl", new TableInfo.Column("pullHttpUrl", "TEXT", false, 0));
        _columnsvideo_records.put("pushRtmpUrl", new TableInfo.Column("pushRtmpUrl", "TEXT", false, 0));
        _columnsvideo_records.put("pullHdlUrl", new TableInfo.Column("pullHdlUrl", "TEXT", false, 0));
        _columnsvideo_records.put("pullSnapUrl", new TableInfo.Column("pullSnapUrl", "TEXT", false, 0));
        _columnsvideo_records.put("chatRoomId", new TableInfo.Column("chatRoomId", "INTEGER", true, 0));
        _columnsvideo_records.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", true, 0));
        _columnsvideo_records.put("teacherId", new TableInfo.Column("teacherId", "INTEGER", true, 0));
        // courseId is the only INTEGER column in this table that may be NULL, matching its
        // declaration without NOT NULL in createAllTables.
        _columnsvideo_records.put("courseId", new TableInfo.Column("courseId", "INTEGER", false, 0));
        _columnsvideo_records.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsvideo_records.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsvideo_records.put("courseName", new TableInfo.Column("courseName", "TEXT", false, 0));
        _columnsvideo_records.put("className", new TableInfo.Column("className", "TEXT", false, 0));
        _columnsvideo_records.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        _columnsvideo_records.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
        _columnsvideo_records.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0));
        _columnsvideo_records.put("recordStatus", new TableInfo.Column("recordStatus", "INTEGER", true, 0));
        _columnsvideo_records.put("saveName", new TableInfo.Column("saveName", "TEXT", false, 0));
        _columnsvideo_records.put("recordUrl", new TableInfo.Column("recordUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysvideo_records = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesvideo_records = new HashSet<TableInfo.Index>(0);
        final TableInfo _infovideo_records = new TableInfo("video_records", _columnsvideo_records, _foreignKeysvideo_records, _indicesvideo_records);
        // Checked the same way as material; a failure here stops validation before
        // courseware_item_local is examined.
        final TableInfo _existingvideo_records = TableInfo.read(_db, "video_records");
        if (! _infovideo_records.equals(_existingvideo_records)) {
          throw new IllegalStateException("Migration didn't properly handle video_records(elearning.bean.request.RecordBean).\n"
                  + " Expected:\n" + _infovideo_records + "\n"
                  + " Found:\n" + _existingvideo_records);
        }
        final HashMap<String, TableInfo.Column> _columnscourseware_item_local = new HashMap<String, TableInfo.Column>(17);
        _columnscourseware_item_local.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // Key positions follow PRIMARY KEY(`id`, `userId`, `schoolId`): id is 1, userId is 2,
        // schoolId is 3. Swapping schoolId and userId to 2 and 3 would fail validation even though
        // the columns are unchanged.
        _columnscourseware_item_local.put("schoolId", new TableInfo.Column("schoolId", "TEXT", true, 3));
        _columnscourseware_item_local.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnscourseware_item_local.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnscourseware_item_local.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnscourseware_item_local.put("version", new TableInfo.Column("version", "TEXT", true, 0));
        _columnscourseware_item_local.put("coverImgUrl", new TableInfo.Column("coverImgUrl", "TEXT", false, 0));
        _columnscourseware_item_local.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnscourseware_item_local.put("statusName", new TableInfo.Column("statusName", "TEXT", false, 0));
        _columnscourseware_item_local.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnscourseware_item_local.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnscourseware_item_local.put("tocNodes", new TableInfo.Column("tocNodes", "TEXT", false, 0));
        _columnscourseware_item_local.put("changeStatus", new TableInfo.Column("changeStatus", "INTEGER", true, 0));
        _columnscourseware_item_local.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
        _columnscourseware_item_local.put("videoCacheBean", new TableInfo.Column("videoCacheBean", "TEXT", false, 0));
        _columnscourseware_item_local.put("fromApp", new TableInfo.Column("fromApp", "INTEGER", true, 0));
        _columnscourseware_item_local.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeyscourseware_item_local = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicescourseware_item_local = new HashSet<TableInfo.Index>(0);
        final TableInfo _infocourseware_item_local = new TableInfo("courseware_item_local", _columnscourseware_item_local, _foreignKeyscourseware_item_local, _indicescourseware_item_local);
        final TableInfo _existingcourseware_item_local = TableInfo.read(_db, "courseware_item_local");
        // The last check of the three; reaching the end of the method without an exception means
        // every table matches.
        if (! _infocourseware_item_local.equals(_existingcourseware_item_local)) {
          throw new IllegalStateException("Migration didn't properly handle courseware_item_local(elearning.qsjs.courseware.db.table.CoursewareRecord).\n"
                  + " Expected:\n" + _infocourseware_item_local + "\n"
                  + " Found:\n" + _existingcourseware_item_local);
        }
      }
    }, "6705dd7b3d86b1d7126d4f3ee27d30a0");
    // The database file name comes from the caller's configuration, and the RoomOpenHelper
    // callback is attached so that create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the actual helper; the base class keeps this
    // object and later returns it from getOpenHelper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Required by Room 1.1.1's RoomDatabase: empties every table in one transaction.
    super.assertNotMainThread();
    // The first call to getWritableDatabase can trigger the create or upgrade path of the delegate
    // before any DELETE runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running the three deletes in one transaction means either all tables are emptied or, if
      // one statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `material`");
      _db.execSQL("DELETE FROM `video_records`");
      _db.execSQL("DELETE FROM `courseware_item_local`");
      // Only marked successful after all three deletes, so an exception skips this line and
      // endTransaction rolls back.
      super.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is closed on both success and failure; without it the
      // connection would stay inside an open transaction.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks changes to these three table names; a table missing from this list would not notify
    // observers of queries that read it.
    return new InvalidationTracker(this, "material","video_records","courseware_item_local");
  }

  @Override
  public DbMaterialDao getDbMaterialDao() {
    // Fast path: once set, the DAO is returned without taking the lock.
    if (_dbMaterialDao != null) {
      return _dbMaterialDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because two threads can both see null above; only the
        // first one to enter builds the instance.
        if(_dbMaterialDao == null) {
          _dbMaterialDao = new DbMaterialDao_Impl(this);
        }
        return _dbMaterialDao;
      }
    }
  }

  @Override
  public RecordDao dbRecordDao() {
    // Same double-checked creation as getDbMaterialDao, for the record DAO.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  @Override
  public CoursewareItemDao dbCoursewareDao() {
    // Same double-checked creation as getDbMaterialDao, for the courseware DAO.
    if (_coursewareItemDao != null) {
      return _coursewareItemDao;
    } else {
      synchronized(this) {
        if(_coursewareItemDao == null) {
          _coursewareItemDao = new CoursewareItemDaoImpl(this);
        }
        return _coursewareItemDao;
      }
    }
  }
}
