package com.obrario.libcommon.view.refresh;

/**
 * TwinklingRefreshLayout的回调，按需覆盖
 */
public abstract class RefreshListenerAdapter {

    /**
     * 下拉刷新，完成后调用layout.finishRefreshing()
     */
    public void onRefresh(TwinklingRefreshLayout layout) {
    }

    /**
     * 上拉加载更多，完成后调用layout.finishRefreshing()
     */
    public void onLoadMore(TwinklingRefreshLayout layout) {
    }
}
