/*
 * Declares the Room database as three abstract getters, one DAO per table; AppDatabase_Impl
 * supplies each one and keeps a single instance per database object.
 */
package elearning.qsjs.common;

import android.arch.persistence.room.RoomDatabase;

import com.obrario.libmaterial.material.dal.DbMaterialDao;

import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.live.dao.RecordDao;

/**
 * access database by Dao
 *
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * @return dao
     */
    public abstract DbMaterialDao getDbMaterialDao();

    public abstract RecordDao dbRecordDao();

    public abstract CoursewareItemDao dbCoursewareDao();

}
