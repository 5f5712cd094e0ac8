/*
 * Thin wrapper over the page-record Dao for inserting rows, deleting one by id and moving
 * unassigned rows into a session.
 */
package elearning.qsjs.common.userbehavior.model;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class PageInfoUserDao {

    private Dao<PageInfoUser, Integer> dao = null;

    public PageInfoUserDao(Dao<PageInfoUser, Integer> dao) {
        this.dao = dao;
    }


    /*
    *  数据插入
    *
    **/
    public void insert(PageInfoUser info) throws SQLException {
        dao.create(info);
    }


    public void deleteById(int id) throws SQLException {
        String sql = "delete from pageinfo_user where id = '" + id + "'";
        dao.executeRaw(sql);
    }

    /*
    *  将sessionId为0的记录归入新的session
    *
    **/
    public void reassignSession(int sessionId) throws SQLException {
        String[] params = {sessionId + "", "0"};
        // The first bound value is the new session id, the second matches rows stored with session
        // id 0.
        String sql = "update pageinfo_user SET sessionId = ? where  sessionId = ? ";
        dao.executeRaw(sql, params);
    }

}
