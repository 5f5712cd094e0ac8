/*
 * Wraps the session Dao; insert logs an SQLException instead of throwing, so callers continue
 * after a failed insert.
 */
package elearning.qsjs.common.userbehavior.model;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class PageInfoSessionDao {


    private Dao<PageInfoSession, Integer> dao = null;

    public PageInfoSessionDao(Dao<PageInfoSession, Integer> dao) {
        this.dao = dao;
    }

    public void insert(PageInfoSession info) {
        try {
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
