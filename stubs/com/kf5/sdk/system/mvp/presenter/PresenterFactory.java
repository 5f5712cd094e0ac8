// Stand-in for the KF5 help desk SDK (com.kf5.sdk): makes the presenter a PresenterLoader keeps.
package com.kf5.sdk.system.mvp.presenter;

public interface PresenterFactory<T extends Presenter> {
    T create();
}
