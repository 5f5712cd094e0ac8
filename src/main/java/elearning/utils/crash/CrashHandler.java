/*
 * Catches uncaught exceptions on threads where it is installed, writes a JSON crash report to a
 * timestamped file under the CrashLog folder, and then ends the process. uncaughtException calls
 * recordException, which gathers the stack traces, wraps them with user and device fields in
 * buildReport, and hands the string to writeLog. The same folder is read by uploadLogs. In release
 * builds uploadLogs sends the saved content in one batch and deletes the folder only after the
 * request succeeds, so reports outlive failed uploads until a later call.
 */
package elearning.utils.crash;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.config.AppBuildConfig;
import com.obrario.libcommon.utils.FileUtil;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.response.UserResponse;
import elearning.qsjs.cache.CachePaths;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
 * 如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框。
 * 实现该接口并注册为程序中的默认未捕获异常处理
 * 这样当未捕获异常发生时，就可以做些异常处理操作，例如：收集异常信息，发送错误报告 等。
 * <p/>
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告. *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Every report file is written here, and uploadLogs reads and deletes this same folder, so
     * both sides depend on this one path.
     */
    private static final String logDir = CachePaths.logRoot + "CrashLog/";
    private String appVersion;

    /**
     * The version given here is copied into every report as the appVersion field.
     */
    public CrashHandler(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before the process is killed, because nothing after killProcess
        // gets to run.
        recordException(ex);
        String stackTrace = Log.getStackTraceString(ex);
        ex.printStackTrace();
        // Killing the process and exiting ends the app at once; the throwable is not passed to any
        // other handler.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void recordException(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Prints the full trace of ex, then the trace of each cause in turn, down the getCause
        // chain until it reaches null.
        ex.printStackTrace(pw);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();
        String record = sw.toString();
        // buildReport returns null when anything inside it throws, for example when
        // App.getUserResponse() returns null and getSchoolId fails; writeLog then writes nothing.
        record = buildReport(record);
        writeLog(record);
    }

    private static void writeLog(String text) {

        if (text != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                // 系统当前时间
                long tick = System.currentTimeMillis();
                // The name is the time formatted to the second, then "-" and the epoch
                // milliseconds, then ".log", so two crashes within the same second still get
                // distinct files.
                String time = sdf.format(new Date()) + "-" + tick;
                String logName = time + ".log";
                // Nothing is written while external storage is not mounted, and the report is then
                // lost.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(logDir);
                    if (!dir.exists())
                        dir.mkdirs();
                    File log = new File(logDir + logName);

                    // The file is opened in append mode, so a file with the same name would gain a
                    // second report instead of being replaced.
                    FileOutputStream fos = new FileOutputStream(log.getAbsolutePath(), true);
                    fos.write(text.getBytes());
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private String buildReport(String content) {
        try {
            UserResponse userResponse = App.getUserResponse();

            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("schoolId", userResponse.getSchoolId());
            json.put("userId", userResponse.getId());
            json.put("createdDate", System.currentTimeMillis());
            json.put("clientType", "1");
            json.put("appVersion", appVersion);
            json.put("appSdkVersion", Build.VERSION.RELEASE);
            json.put("modelName", Build.MODEL);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void uploadLogs() {
        // Only release builds upload; other builds keep their log files on disk.
        if (!AppBuildConfig.isRelease()) {
            return;
        }

        // The content read from the folder must parse as a JSON array; if it does not, the
        // JSONException is printed and the files stay in place.
        String logs = FileUtil.getFileContent(logDir);
        if (!TextUtils.isEmpty(logs)) {
            try {
                JSONArray logsList = new JSONArray(logs);
                // subscribeOn runs the request on the IO scheduler, and observeOn delivers the
                // result on the main thread.
                ServiceManager.getService(ElearningApiService.class).trackBehaviorBatch(logsList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new Consumer<ResponseBody>() {
                                       @Override
                                       public void accept(final ResponseBody body) {
                                           handleSuccess(body);
                                       }

                                       public void handleSuccess(final ResponseBody body) {
                                           // The whole log folder is removed only after a
                                           // successful response.
                                           FileUtil.deleteDir(new File(logDir));
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        handleError(throwable);
                                    }

                                    // Errors are ignored, which leaves the files for the next
                                    // uploadLogs call.
                                    public void handleError(Throwable e) {

                                    }
                                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
