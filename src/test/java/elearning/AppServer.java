package elearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import butterknife.internal.DebouncingOnClickListener;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libbase.http.HttpManager;
import com.obrario.libmaterial.MaterialManager;
import com.obrario.libmaterial.material.bll.MaterialService;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BaseActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.common.userbehavior.BehaviorTracker;
import elearning.qsjs.common.userbehavior.DataTrack;
import elearning.qsjs.common.userbehavior.PageInfoHelper;
import elearning.qsjs.courseware.cache.CoursewareItemCache;
import elearning.qsjs.courseware.cache.TocSelectionManager;
import elearning.qsjs.courseware.upload.FileUploader;
import elearning.qsjs.login.LoginActivity;
import elearning.utils.ClickUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test rule and helpers: the replacement server on the port R.raw.config names, up for each test
 * and stopped after it, with the app in the state of a new process; waiting for the app's replies
 * (they arrive on the main looper), and following the activities the app starts.
 */
public final class AppServer extends ExternalResource {

    @Override
    protected void before() throws Exception {
        Backend.start(Backend.PORT);
        newProcess();
    }

    @Override
    protected void after() {
        Backend.stop();
        // a test that ends on a click leaves ButterKnife's debounce off for every later test
        try {
            set(DebouncingOnClickListener.class, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric runs the tests of a JVM in one class loader, so what the app keeps for the life
     * of its process (singletons, caches) would carry over from the test before. This puts it
     * back to what a new process holds once App.onCreate has run for this test's application.
     */
    private static void newProcess() throws ReflectiveOperationException {
        set(App.class, "instance", RuntimeEnvironment.getApplication());
        ((Map<?, ?>) get(App.class, "cache")).clear();
        ((Map<?, ?>) get(HttpManager.class, "daoMap")).clear();
        ((Map<?, ?>) get(ServiceManager.class, "serviceMap")).clear();
        ((Map<?, ?>) get(DatabaseManager.class, "daoMap")).clear();
        set(UpdateChecker.class, "instance", null);
        set(BehaviorTracker.class, "instance", null);
        set(PageInfoHelper.class, "instance", null);
        ((List<?>) get(DataTrack.class, "records")).clear();
        BaseActivity.activityStack.clear();
        BaseActivity.initialized = false;
        set(DebouncingOnClickListener.class, "enabled", true);
        // App.onCreate picked the material service before the service map was emptied
        set(MaterialManager.class, "service", ServiceManager.getService(MaterialService.class));
        // the courseware screens' item cache, selection, uploaders and click times
        set(CoursewareItemCache.class, "instance", null);
        set(TocSelectionManager.class, "instance", null);
        ((Map<?, ?>) get(FileUploader.class, "instances")).clear();
        set(ClickUtil.class, "lastViewId", View.NO_ID);
        set(ClickUtil.class, "lastClickTime", 0L);
    }

    public static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and resumes the activity the app started next, as the system would. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen with the password; the app then opens the next screen. */
    public static LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }
}
