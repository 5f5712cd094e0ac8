/*
 * Presenter base that holds its view only through a WeakReference and hands callers a dynamic
 * proxy instead. The proxy forwards each call while the view is alive and returns null once the
 * view is gone. It also observes its owner's lifecycle to run the onViewCreated and
 * onViewDestroyed hooks and to drop the view on destroy.
 */
package elearning.qsjs.common.framwork;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.obrario.libcommon.interfaces.BaseView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * P层基类.
 * @param <V> BaseView对象.
 */
public class BasicPresenter<V extends BaseView> implements LifecycleObserver {

    protected Reference<V> viewRef;
    protected V view;

    private LifecycleOwner lifecycleOwner;

    /**
     * 绑定View.
     */
    public void attachView(V baseView) {
        viewRef = new WeakReference<>(baseView);

        //绑定代理对象.
        InvocationHandler invocationHandler = new ViewInvocationHandler();
        Class<?> targetClass = baseView.getClass();
        // getInterfaces lists only directly declared interfaces, so this walks up to the nearest
        // class that declares any. The proxy implements just that class's interfaces, and V must
        // be among them for the cast below to hold.
        while (targetClass.getInterfaces().length == 0) {
            targetClass = targetClass.getSuperclass();
        }
        view = (V) Proxy.newProxyInstance(targetClass.getClassLoader(),
                targetClass.getInterfaces(), invocationHandler);
    }

    protected V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * 由宿主在销毁时调用.
     */
    public void onAttach() {
    }

    protected void onViewCreated() {

    }

    protected void onViewDestroyed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onViewCreate(LifecycleOwner owner) {
        onViewCreated();
        this.lifecycleOwner = owner;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onViewDestroy(LifecycleOwner owner) {
        onViewDestroyed();
        if (viewRef != null) {
            // Clearing the reference makes every later proxy call a no-op that returns null, while
            // getView still returns the proxy.
            viewRef.clear();
            viewRef = null;
        }
        this.lifecycleOwner = null;
    }

    /**
     * 代理句柄, view已解绑时不调用.
     */
    class ViewInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
            // When the view is detached this returns null. A view method with a primitive return
            // type would therefore fail when it is called through the proxy.
            return isViewAttached() ? method.invoke(viewRef.get(), objects) : null;
        }
    }
}
