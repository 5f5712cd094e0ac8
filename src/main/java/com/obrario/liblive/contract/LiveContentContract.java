/*
 * Contract for the resource content pager. The View shows or hides the pages, switches between
 * full and small screen, loads a list of resource URIs as pages and jumps to a page index. The
 * Presenter hears size changes as a Status and receives rendered bitmaps with their geometry
 * through drawCache.
 */
package com.obrario.liblive.contract;

import android.graphics.Bitmap;

import java.util.List;

public interface LiveContentContract {
    interface Presenter extends LiveBasePresenter {
        void onStatusChanged(Status status);
        void drawCache(Bitmap bitmap, int width, int height, int top, int left, boolean fitByWidth);
    }

    interface View extends LiveBaseView<Presenter> {
        /**
         * 显示/隐藏View
         * @param visiable
         */
        void showContentView(boolean visiable);

        /**
         * 是否全屏显示
         * @param useFullScreen
         */
        void fullScreenMode(boolean useFullScreen);

        /**
         * 显示资源文件
         *
         * @param resourceUris
         */
        void onResourceLoaded(List<String> resourceUris);

        /**
         * 页面跳转
         * @param index
         */
        void scrollTo(int index);
    }

    /**
     * 内容状态值
     */
    enum Status {
        /**
         *  内容显示 / 隐藏
         */
        CONTENT_SHOW, CONTENT_HIDE,
        /**
         * 内容全屏显示/ 小窗口显示
         */
        CONTENT_FULL_SCREEN, CONTENT_SMALL_SCREEN,

    }


}
