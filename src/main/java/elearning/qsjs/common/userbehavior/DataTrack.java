/*
 * Follows activity and fragment lifecycles to open and close page-visit records through
 * BehaviorTracker, sharing one static in-memory list of open records. onActivityResumed or
 * trackFragment opens a record, and onActivityPaused or flushPage finishes it into the database.
 * Outside debug builds, onActivityStopped saves the stop time and sets two preference flags; the
 * next resume or fragment track on the same page within 5 minutes deletes the stored row and puts
 * the old record back in the list instead of opening a new one. Activity records are opened only
 * while logged in.
 */
package elearning.qsjs.common.userbehavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libcommon.netbroadcast.NetReceiver;

import elearning.App;
import elearning.qsjs.common.framwork.BaseActivity;
import elearning.qsjs.common.userbehavior.model.PageInfoUser;
import elearning.utils.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose lifecycle callbacks do the tracking.
 */
public class DataTrack extends BaseActivity implements Application.ActivityLifecycleCallbacks {

    private static DataTrack instance;
    /**
     * Open records shared by activities and fragments; finishRecord removes entries by page name.
     */
    private static List<PageInfoUser> records = new ArrayList<>();
    /**
     * Last record opened for an activity, kept so a quick return to the same page can reopen it.
     */
    private static PageInfoUser activityRecord = new PageInfoUser();
    private static PageInfoUser fragmentRecord = new PageInfoUser();

    /**
     * Time of the last onActivityStopped in ms; 0 until then, which makes isBackDeskTimeout true.
     */
    private static long lastStopTime = 0;
    //活动覆盖或者切换到后台标记
    String activityBackDeskFlagKey = "hasActivityIntoBackDesk";
    /**
     * Both flags are set together on stop but cleared separately by the activity and fragment
     * paths.
     */
    String fragmentBackDeskFlagKey = "hasFragmentIntoBackDesk";
    //非正式环境不记录退到后台
    boolean isDebug = !AppBuildConfig.isRelease();

    public static DataTrack getInstance() {
        if (instance == null) {
            instance = new DataTrack();
        }
        return instance;
    }

    //检测activity的生命周期  变化
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityStarted(Activity activity) {

    }


    // 界面启动后再检查是否处于后台
    //只有成功登陆  才记录
    @Override
    public void onActivityResumed(Activity activity) {
        // Three outcomes: no back flag opens a fresh record; the flag with a timeout or a
        // different page opens a fresh record; the flag with the same page within 5 minutes
        // reopens the old one.
        if (isLoggedIn()) {
            int netType = NetReceiver.getNetStatus(activity);
            //标记已退到后台
            if (UserPrefs.getFlag(activityBackDeskFlagKey)) {
                UserPrefs.remove(activityBackDeskFlagKey);
                // Away more than 5 minutes, or another page: start a new record. createRecord may upload first.
                if (isBackDeskTimeout() || !TextUtils.equals(BehaviorTracker.getInstance().getPageName(activity), activityRecord.getPageName())) {
                    //如果超过5分钟 重新创建  并且上传数据
                    activityRecord = buildRecord(activity, netType);
                    return;
                }
                //如果没有超过5分钟 删除已保存的记录  重新放回队列
                BehaviorTracker.getInstance().deleteRecord(activityRecord);
                // The reopened record keeps its old start time, so the visit counts from the first
                // resume.
                records.add(activityRecord);
                return;

            }
            activityRecord = buildRecord(activity, netType);
            return;
        }
    }

    /**
     * Class and course ids come from string intent extras; missing or empty extras become 0.
     */
    private PageInfoUser buildRecord(Activity activity, int netType) {
        return BehaviorTracker.getInstance()
                .createRecord(BehaviorTracker.getInstance().getPageName(activity),
                        records, parseIdOrZero(activity.getIntent().getStringExtra("classId")),
                        parseIdOrZero(activity.getIntent().getStringExtra("courseId")),
                        netType);
    }


    /**
     * Non-numeric text throws NumberFormatException.
     */
    private Integer parseIdOrZero(String id) {
        return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
    }


    @Override
    public void onActivityPaused(Activity activity) {
        try {
            // Finishes the latest open record for this activity's page; errors are only logged.
            BehaviorTracker.getInstance().finishRecord(BehaviorTracker.getInstance().getPageName(activity), records);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Skipped in debug builds, so there the flags are not set here and resumes open new
        // records.
        if (!isDebug) {
            //退到后台  记录下时间戳  设置标识
            lastStopTime = System.currentTimeMillis();
            UserPrefs.setFlag(activityBackDeskFlagKey, true);
            UserPrefs.setFlag(fragmentBackDeskFlagKey, true);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    //退到后台是否已超过5分钟
    private boolean isBackDeskTimeout() {
        // Timeout when more than 1000*60*5 = 300000 ms have passed since the last stop.
        return ((System.currentTimeMillis() - lastStopTime) > (1000 * 60 * 5));
    }


    //只处理fragment的启动  具体处理跟activity合并
    public void trackFragment(String pageName, String classId, String courseId) {
        // A page that already has an open record is ignored, keeping one entry per page in the
        // list.
        if (hasRecordForPage(pageName))
            return;
        int netType = NetReceiver.getNetStatus(App.getAppContext());
        //标记已退到后台
        if (UserPrefs.getFlag(fragmentBackDeskFlagKey)) {
            UserPrefs.remove(fragmentBackDeskFlagKey);
            // Same rule as onActivityResumed, using the fragment's own flag and last record.
            if (isBackDeskTimeout() || !TextUtils.equals(pageName, fragmentRecord.getPageName())) {
                //如果超过5分钟 重新创建  并且上传数据
                fragmentRecord = BehaviorTracker.getInstance().createRecord(pageName, records,
                        parseIdOrZero(classId), parseIdOrZero(courseId),
                        netType);
                return;
            }
            //如果没有超过5分钟 删除已保存的记录  重新放回队列
            BehaviorTracker.getInstance().deleteRecord(fragmentRecord);
            records.add(fragmentRecord);
            return;
        }
        fragmentRecord = BehaviorTracker.getInstance().createRecord(pageName, records,
                parseIdOrZero(classId), parseIdOrZero(courseId),
                netType);

    }

    /**
     * Finishes the page's record only if one is open; otherwise nothing happens.
     */
    public void flushPage(String pageName) {
        if (hasRecordForPage(pageName)) {
            try {
                BehaviorTracker.getInstance().finishRecord(pageName, records);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //保证当前页面在队列中只有一条数据
    private boolean hasRecordForPage(String pageName) {
        // Entries with an empty or null page name are skipped.
        for (PageInfoUser record : records) {
            if (!TextUtils.isEmpty(record.getPageName())) {
                if (record.getPageName().equals(pageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLoggedIn() {
        return App.getUserResponse().isLogined();
    }
}
