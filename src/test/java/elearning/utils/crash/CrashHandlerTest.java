/*
 * A Robolectric test for the crash handler that App installs as the default uncaught-exception
 * handler. Throwing for real would end the process, so the test calls the private recordException
 * by reflection. It expects one JSON file in CachePaths.logRoot/CrashLog whose content holds the
 * exception and whose clientType is "1". uploadLogs leaves the folder alone under the configured
 * env. With AppBuildConfig.env set to prod by reflection, the upload removes the folder and the
 * backend's crashLogs gain the message. The finally block restores the configured env.
 */
package elearning.utils.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import backend.Backend;

import com.obrario.libbase.config.AppBuildConfig;

import elearning.AppServer;
import elearning.qsjs.cache.CachePaths;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** An uncaught exception is written to the crash-log folder; a release build uploads the folder and empties it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aCrashIsLoggedToAFileAndUploadedOnlyByAReleaseBuild() throws Exception {
        // Mark external storage as mounted before the log is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the handler App installs; its uncaughtException ends the process after this step
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The message shows the actual handler if it is not a CrashHandler.
        assertTrue(String.valueOf(handler), handler instanceof CrashHandler);
        Method record = CrashHandler.class.getDeclaredMethod("recordException", Throwable.class);
        record.setAccessible(true);
        record.invoke(handler, new IllegalStateException("boom"));

        File folder = new File(CachePaths.logRoot, "CrashLog");
        File[] logs = folder.listFiles();
        // One recorded exception gives exactly one log file.
        assertEquals(1, logs.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8"));
        assertTrue(report.getString("content").contains("IllegalStateException: boom"));
        assertEquals("1", report.getString("clientType"));

        CrashHandler.uploadLogs();
        // Under the configured env the upload does nothing, so the single file is still there.
        assertEquals(1, folder.listFiles().length);

        Field env = AppBuildConfig.class.getDeclaredField("env");
        env.setAccessible(true);
        // Keep the configured env so the finally block puts it back even if the wait for the
        // upload fails.
        Object configured = env.get(null);
        env.set(null, "prod");
        try {
            CrashHandler.uploadLogs();
            // The prod upload is done once the whole folder is gone.
            AppServer.waitFor("the upload", () -> !folder.exists());
        } finally {
            env.set(null, configured);
        }
        assertTrue(Backend.state().getAsJsonArray("crashLogs").toString().contains("boom"));
    }
}
