/*
 * Records page visits as PageInfoUser rows, groups them under session ids and uploads them in
 * batches. A caller opens a record with createRecord, which first uploads when the saved session
 * already holds 100 or more rows, and closes it with finishRecord, which stamps the saved session
 * id and end time and inserts the row. The current session id lives in UserPrefs under prefKey.
 * startSession inserts a new session row, moves rows with session id 0 into it and saves its id.
 * uploadSession deletes a session's rows and its session row only after a successful server
 * response.
 */
package elearning.qsjs.common.userbehavior;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import io.reactivex.functions.Consumer;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.BehaviorTrackRequest;
import elearning.bean.response.UserResponse;
import elearning.qsjs.common.userbehavior.model.PageInfoSession;
import elearning.qsjs.common.userbehavior.model.PageInfoSessionDao;
import elearning.qsjs.common.userbehavior.model.PageInfoUser;
import elearning.qsjs.common.userbehavior.model.PageInfoUserDao;
import elearning.utils.prefs.UserPrefs;

import java.sql.SQLException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Process-wide singleton, created lazily on the first getInstance call.
 */
public class BehaviorTracker {

    /**
     * Built lazily by the getters below; they stay null if building throws, so the getters can
     * return null.
     */
    private PageInfoUserDao pageUserDao = null;
    private PageInfoSessionDao sessionDao = null;
    private static BehaviorTracker instance;

    /**
     * Preference key for the current session id, read by getSavedSessionId and written by
     * saveSessionId.
     */
    String prefKey = "userbehavior";
    /**
     * Copied into each record's appType by createRecord.
     */
    String appType = "3";

    public static BehaviorTracker getInstance() {
        if (instance == null)
            instance = new BehaviorTracker();
        return instance;
    }


    /**
     * Wraps the helper's session Dao on first use; on an exception it logs, returns null and tries
     * again on the next call because the field is still null.
     */
    public PageInfoSessionDao getSessionDao() {
        if (sessionDao == null) {
            try {
                sessionDao = new PageInfoSessionDao(PageInfoHelper.getInstance(App.getInstance()).getPageInfoSessionDao());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sessionDao;
    }


    public PageInfoUserDao getPageUserDao() {
        if (pageUserDao == null) {
            try {
                pageUserDao = new PageInfoUserDao(PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageUserDao;
    }

    //创建数据
    PageInfoUser createRecord(String pageName, List<PageInfoUser> records, int classId, int courseId, int netType) {
        // Builds a record with the start time set and the end time and session id left at 0,
        // appends it to the caller's list and returns it; nothing is stored until finishRecord.
        PageInfoUser record = new PageInfoUser();
        //数据上传
        uploadIfNeeded(getSavedSessionId());
        // User and school ids are filled only when a UserResponse is cached in App; both are
        // strings parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException
        // out of this method.
        if (App.get(UserResponse.class.getSimpleName()) != null) {
            record.setUserId(Integer.parseInt(App.getUserResponse().getId()));
            record.setSchoolId(Integer.parseInt(App.getUserResponse().getSchoolId()));

        }
        record.setUserType(UserPrefs.getInt("userRole"));
        record.setClientType(Build.MODEL);
        record.setOsVersion(Build.VERSION.RELEASE);
        record.setClassId(classId);
        record.setCourseId(courseId);
        record.setPageName(pageName);
        // Wall-clock milliseconds; finishRecord sets endTime the same way, so the two can be
        // subtracted.
        record.setStartTime(System.currentTimeMillis());
        record.setNetType(netType);
        record.setAppType(appType);
        record.setAppVersion(getAppVersion());
        // The record is only added to the in-memory list here.
        records.add(record);
        return record;
    }


    //缓存数据  不会及时上传
    //记录结束时间  并放入到pageinfo_user 中
    //首先要有session
    void finishRecord(String pageName, List<PageInfoUser> records) throws SQLException {
        // Scans from the newest entry, so the latest record for pageName is the one stamped and
        // inserted; then every entry with that page name is removed, including older duplicates
        // never inserted. For example, [A, B, A2] with page A inserts A2 and leaves [B]. With no
        // match nothing happens.
        for (int i = records.size() - 1; i > -1; i--) {
            PageInfoUser temp = records.get(i);
            if (!temp.getPageName().equals(pageName)) {
                continue;
            }
            final PageInfoUser record = records.get(i);
            record.setSessionId(getSavedSessionId());
            record.setEndTime(System.currentTimeMillis());
            // The session id is read at finish time, not creation time; if insert throws, the
            // removal below is skipped and the record stays in the list.
            getPageUserDao().insert(record);
            for (int j = records.size() - 1; j > -1; j--) {
                if (records.get(j).getPageName().equals(pageName)) {
                    records.remove(j);
                }
            }
            break;
        }
    }

    /*
    * 读取 保存在本地的sessionId
    *
    **/
    public int getSavedSessionId() {
        // Rows inserted while this holds 0 are later moved into a new session by startSession.
        return UserPrefs.getInt(prefKey);
    }

    /*
    * 获取页面名
    * 作为唯一标识
    **/
    public String getPageName(Activity activity) {
        // The activity class name relative to the package is the key that pairs a page's start
        // with its finish.
        return activity.getLocalClassName();
    }

    /*
    * 开始session
    **/
    public void startSession() throws SQLException {
        // Order matters: the new row must exist before getLatestSessionId reads it, and rows with
        // session id 0 are moved into it before its id is saved for later records.
        PageInfoSession session = new PageInfoSession();
        //插入新的session记录
        getSessionDao().insert(session);
        //重新将sessionID赋值  然后重新对sessionId 为0的load  ，并且赋值
        int latestSessionId = getLatestSessionId();
        getPageUserDao().reassignSession(latestSessionId);
        saveSessionId(latestSessionId);
    }

    /*
    * 获取最新的sessionId
    * 标记本次会话
    **/
    public int getLatestSessionId() {
        // Takes the last row from queryForAll as the newest; an empty table makes get(-1) throw,
        // which is caught and yields 0.
        int sessionId = 0;
        try {
            List<PageInfoSession> sessions = PageInfoHelper.getInstance(App.getInstance()).getPageInfoSessionDao().queryForAll();
            PageInfoSession latest = sessions.get(sessions.size() - 1);
            sessionId = latest.getSessionId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionId;
    }


    public void saveSessionId(int sessionId) {
        UserPrefs.setInt(prefKey, sessionId);
    }

    public void deleteRecord(PageInfoUser record) {
        try {
            // Deletes by the generated id; failures are only logged.
            getPageUserDao().deleteById(record.getRecordId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the versionName of this app's package, or null if the package lookup fails.
     */
    private String getAppVersion() {
        String appVersion = null;
        try {
            appVersion = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }


    /**
     * Sends one request per session that still has rows; sessions without rows stay in the table.
     * An exception stops the loop for the remaining sessions and is only logged.
     */
    public void uploadPendingRecords() {
        try {
            List<PageInfoSession> sessions = PageInfoHelper.getInstance(App.getInstance()).getPageInfoSessionDao().queryForAll();
            if (!ListUtil.isEmpty(sessions)) {
                for (PageInfoSession session : sessions) {
                    List<PageInfoUser> records = PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao().queryBuilder().where().eq(PageInfoUser.SESSION_ID_KEY, session.getSessionId()).query();
                    if (!(ListUtil.isEmpty(records))) {
                        uploadSession(session.getSessionId(), records);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadSession(final int sessionId, List<PageInfoUser> behaviors) {

        // The request runs on the io scheduler and both callbacks on the main thread, so the
        // deletes in onResponse run on the main thread.
        ServiceManager.getService(ElearningApiService.class)
                .trackBehavior(new BehaviorTrackRequest(behaviors))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws SQLException {
                        onResponse(responseBody);
                    }

                    // Removes the session's rows first, then its session row, so local data goes
                    // only after a successful response.
                    public void onResponse(ResponseBody response) throws SQLException {
                        //上传成功后删除该session的记录
                        String sql = "delete from pageinfo_user where sessionId = '" + sessionId + "'";
                        PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao().executeRaw(sql);
                        //清除session表中的数据
                        String sql2 = "delete from pageinfo_session where id = '" + sessionId + "'";
                        PageInfoHelper.getInstance(App.getInstance()).getPageInfoSessionDao().executeRaw(sql2);

                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                    }
                });
    }


    /**
     * Counts the session's rows by loading them all and taking the list size; 100 or more gives
     * true, and a query error gives false.
     */
    public boolean isUploadThresholdReached(int sessionId) {
        try {
            //关键部分需要用到querybuild
            if ((PageInfoHelper.getInstance(App.getInstance()).getPageInfoUserDao().queryBuilder().where().eq(PageInfoUser.SESSION_ID_KEY, sessionId).query().size() >= 100)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Once the threshold is hit it uploads every session, not only this one, then starts a new
     * session so later records get a fresh id; the upload is asynchronous, so startSession runs
     * before the deletes in onResponse.
     */
    public void uploadIfNeeded(int sessionId) {
        if (isUploadThresholdReached(sessionId)) {
            try {
                uploadPendingRecords();
                startSession();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("uploadDataError", "数据上传失败");
            }
        }
    }
}
