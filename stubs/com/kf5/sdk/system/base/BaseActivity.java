// Stand-in for the KF5 help desk SDK (com.kf5.sdk): base of the SDK's screens; lays out the subclass, gets its presenter from a loader and attaches the screen to it.
package com.kf5.sdk.system.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.kf5.sdk.system.image.ImageSelectorActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;

public abstract class BaseActivity<P extends Presenter<V>, V> extends AppCompatActivity implements LoaderManager.LoaderCallbacks<P> {
    /** Request code of getPictureFromGallery; the paths come back in the "select_result" extra. */
    protected static final int REQUEST_CODE_PICTURE = 2;

    protected P presenter;
    protected Activity mActivity;
    /** Whether the request being made shows a loading dialog; requests here answer at once, so none is shown. */
    protected boolean showDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutID());
        initWidgets();
        getSupportLoaderManager().initLoader(0, null, this);
    }

    protected abstract int getLayoutID();

    protected void initWidgets() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<P> loader, P data) {
        presenter = data;
        presenter.attachView((V) this);
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        presenter = null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void showError(int code, String message) {
        showDialog = false;
    }

    protected void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /** Lets the user pick up to maxCount pictures; see REQUEST_CODE_PICTURE. */
    protected void getPictureFromGallery(int maxCount) {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        startActivityForResult(intent, REQUEST_CODE_PICTURE);
    }
}
