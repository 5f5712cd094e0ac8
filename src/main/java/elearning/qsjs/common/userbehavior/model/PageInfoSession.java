package elearning.qsjs.common.userbehavior.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * session 记录
 */
@DatabaseTable(tableName = "pageinfo_session")
public class PageInfoSession {


    /**
     * The only column. Its generated id is the session id, and the row holds nothing else.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int getSessionId() {
        return id;
    }

}
