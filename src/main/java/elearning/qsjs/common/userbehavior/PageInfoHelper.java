/*
 * Opens the SQLite database pageinfo_db through ORMLite and hands out Dao objects for the
 * page-record and session tables. One helper instance is created on the first getInstance call
 * with that context; contexts passed later are ignored. onCreate makes both tables. onUpgrade from
 * any older version drops and recreates only the page-record table, so stored records are lost
 * while the session table is kept.
 */
package elearning.qsjs.common.userbehavior;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import elearning.qsjs.common.userbehavior.model.PageInfoSession;
import elearning.qsjs.common.userbehavior.model.PageInfoUser;

import java.sql.SQLException;

/*
* 页面信息数据存储类
**/

public class PageInfoHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Each Dao is created once from connectionSource and then reused.
     */
    private Dao<PageInfoUser, Integer> userDao = null;
    private Dao<PageInfoSession, Integer> sessionDao = null;
    /**
     * Raising this number makes existing installs run onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;
    private static PageInfoHelper instance;

    public PageInfoHelper(Context context) {
        super(context, "pageinfo_db", null, DATABASE_VERSION);
    }

    public static PageInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PageInfoHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, PageInfoUser.class);
            TableUtils.createTableIfNotExists(connectionSource, PageInfoSession.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first use and cached; later calls return the same Dao.
     */
    public synchronized Dao<PageInfoUser, Integer> getPageInfoUserDao() throws SQLException {
        if (userDao == null)
            userDao = DaoManager.createDao(connectionSource, PageInfoUser.class);
        return userDao;
    }

    public Dao<PageInfoSession, Integer> getPageInfoSessionDao() throws SQLException {
        if (sessionDao == null)
            sessionDao = DaoManager.createDao(connectionSource, PageInfoSession.class);
        return sessionDao;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, PageInfoUser.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PageInfoUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
