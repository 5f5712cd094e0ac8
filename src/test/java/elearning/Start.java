/*
 * Boots the app's launcher activity under Robolectric and lets the main looper run for two
 * seconds. It then follows the Intent the launcher started and builds that activity as a visible
 * screen. The screen's view tree is printed with bounds and texts, and its root view is drawn into
 * a bitmap that is saved as a PNG. Any login has to happen before the launcher is built, so that
 * the launcher finds a session already in place.
 */
package elearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elearning.qsjs.login.LaunchingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app headlessly with the replacement server up: the launcher activity, the splash's
 * two seconds, then the screen it opens, printed as a view tree and written to
 * target/screenshots/start.png. With -Dstart.user=NAME (and -Dstart.password, default 123456) that
 * seeded teacher logs in first, so the launcher reaches the teacher's home screen.
 * Not a test (surefire's default includes skip it): mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void start() throws Exception {
        // An empty default means no login, and TextUtils.isEmpty treats an unset property and an
        // empty one the same way.
        String user = System.getProperty("start.user", "");
        if (!TextUtils.isEmpty(user)) {
            AppServer.login(user, System.getProperty("start.password", "123456"));
            // Consumes the Intent that logging in left queued, so the nextStarted call after the
            // splash returns the launcher's Intent.
            AppServer.nextStarted();
        }
        Robolectric.buildActivity(LaunchingActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Advances the paused main looper's clock by two seconds, running every delayed post due
        // within that window, such as a splash delay of up to 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = AppServer.nextStarted();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // visible() attaches the window, so the decor view is measured and laid out at the
        // configured size and the bitmap below gets non-zero dimensions.
        Activity screen = Robolectric.buildActivity(type, next).setup().visible().get();
        AppServer.waitFor("the screen to settle", () -> true);
        System.out.println("Started " + screen.getApplication().getClass().getName() + " / " + screen.getClass().getName());
        dump(screen.getWindow().getDecorView(), "");
        View root = screen.getWindow().getDecorView().getRootView();
        // With the configured w360dp-h640dp at xhdpi, which scales by 2, the root view is 720 by
        // 1280 pixels, and the bitmap takes that size.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        // Creates target/screenshots, or the directory set by screenshot.dir, if it is missing;
        // the result is ignored when the directory already exists.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and adds two spaces of indent per level; a view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only TextView and its subclasses, such as Button and EditText, contribute a quoted text.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
