package elearning;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() for exec-maven-plugin: runs the Robolectric-run Start class through JUnitCore. */
public final class StartMain {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Start.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
