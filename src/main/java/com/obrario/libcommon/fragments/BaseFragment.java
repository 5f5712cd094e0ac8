/*
 * Subclasses override getLayoutId so that onCreateView inflates that layout without attaching it.
 * They can read rootView, isViewDestroyed and isPaused to skip view work after onDestroyView or
 * while paused.
 */
package com.obrario.libcommon.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment：按getLayoutId()加载根视图，记录暂停和视图销毁状态
 */
public class BaseFragment extends Fragment {

    /**
     * onCreateView中加载的根视图
     */
    protected View rootView;

    /**
     * onCreateView后为false，onDestroyView后为true
     */
    protected boolean isViewDestroyed;

    /**
     * Starts false, so isPaused reports false before the first onResume.
     */
    private boolean paused;

    /**
     * 根视图资源Id，0表示没有布局
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isViewDestroyed = false;
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // With a layout id of 0, rootView is left as it was, null unless a subclass set it, so the
        // fragment may have no view.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
