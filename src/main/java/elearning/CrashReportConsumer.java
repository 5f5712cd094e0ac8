package elearning;

import c.b.d.g;

/**
 * Receives errors through the handler registered in App.onCreate.
 */
public class CrashReportConsumer implements g {

    public void accept(Object throwable) {
        // Anything other than a Throwable causes a ClassCastException.
        reportError((Throwable) throwable);
    }

    public void reportError(Throwable e) {
        com.crashlytics.android.a_2.a(e);

    }
}
