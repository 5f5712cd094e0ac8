/*
 * Receives errors from RxJava's global error hook and logs each one to Crashlytics as a non-fatal
 * exception.
 */
package elearning;

import io.reactivex.functions.Consumer;

public class CrashReportConsumer implements Consumer {

    public void accept(Object throwable) {
        // Casts without checking, so any value passed in must be a Throwable.
        reportError((Throwable) throwable);
    }

    public void reportError(Throwable e) {
        com.crashlytics.android.Crashlytics.logException(e);

    }
}
