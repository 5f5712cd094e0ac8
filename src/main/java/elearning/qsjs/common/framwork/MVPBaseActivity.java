package elearning.qsjs.common.framwork;

import android.os.Bundle;

import com.obrario.libcommon.interfaces.BaseView;

/**
 * MVP Activity 基类.
 * @param <V> view 对象.
 * @param <P> Presenter 对象.
 */
public abstract class MVPBaseActivity<V extends BaseView, P extends BasicPresenter> extends BasicActivity {

    /**
     * P 对象.
     */
    protected P presenter;

    /**
     * 初始化 Presenter.
     */
    protected abstract void initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initPresenter must assign presenter, otherwise attachView fails here.
        initPresenter();
        // The activity itself must implement the view interface.
        presenter.attachView((BaseView) this);
        //生命周期.
        getLifecycle().addObserver(presenter);
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy().
        presenter.onAttach();
        super.onDestroy();
    }


}
