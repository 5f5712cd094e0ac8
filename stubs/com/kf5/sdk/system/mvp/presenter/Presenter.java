// Stand-in for the KF5 help desk SDK (com.kf5.sdk): a presenter bound to its view while the view is shown.
package com.kf5.sdk.system.mvp.presenter;

public interface Presenter<V> {
    void attachView(V view);

    void detachView();
}
