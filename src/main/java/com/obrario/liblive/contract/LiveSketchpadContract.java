/*
 * Contract for the sketchpad. The View runs drawing commands (undo, redo, clear, pen color), opens
 * the pad and tracks page count and position. The Presenter receives drawn paths as bitmaps with
 * their geometry, page scroll requests and Status events.
 */
package com.obrario.liblive.contract;

import android.graphics.Bitmap;

public interface LiveSketchpadContract {
    interface Presenter extends LiveBasePresenter{
        void onStatusChanged(Status status);

        void onDrawPath(Bitmap bitmap, int width, int height, int top, int left, boolean fitByWidth);

        void onScrollTo(int index);
    }

    interface View extends LiveBaseView<Presenter> {

        /**
         * 是否全屏
         * @param isFullScreen
         */
        void fullScreenMode(boolean isFullScreen);

        /**
         * 撤销操作
         */
        void undo();

        /**
         * 恢复操作
         */
        void redo();

        /**
         * 清除
         */
        void clear();

        /**
         * 更改画笔颜色
         * @param color
         */
        void changePenColor(int color);

        /**
         * 显示画板内容
         * @param open
         */
        void showSketchpadContent(boolean open);

        /**
         * 设置画板总页数
         * @param pageNum
         */
        void setPageNumber(int pageNum);

        /**
         * 滑动位置
         * @param position
         */
        void setPagePosition(int position);

        void openSketchpad(boolean open);

    }

    /**
     * Holds show/hide and enable/disable pairs for the pad and its undo and redo buttons. It also
     * has single events for clear, page selection, toolbar changes and the start of drawing.
     */
    enum Status {
        SKETCHPAD_SHOW, SKETCHPAD_HIDE,
        SKETCHPAD_UNDO_ENABLE, SKETCHPAD_UNDO_DISABLE,
        SKETCHPAD_REDO_ENABLE, SKETCHPAD_REDO_DISABLE,
        SKETCHPAD_CLEAR, SKETCHPAD_PAGE_SELECTED,
        TOOLBAR_STATUS_CHANGE, STATUS_START_DRAWING
    }
}
