/*
 * Contract for the live toolbar. The View sets the title, shows or hides the bar and the IM
 * control, and mirrors the streaming state on its record button. User actions reach the Presenter
 * as a Status value.
 */
package com.obrario.liblive.contract;

public interface LiveToolbarContract {
    interface Presenter extends LiveBasePresenter {
        void onStatusChanged(Status status);
    }

    interface View extends LiveBaseView<Presenter> {
        void setTitle(String title);

        void autoHideToolbar(boolean autoHide);

        /**
         * 显示工具条
         *
         * @param visiable
         */
        void showToolBar(boolean visiable);

        /**
         * 显示IM控件
         *
         * @param visiable
         */
        void showIM(boolean visiable);

        /**
         * 使用IM源
         *
         * @param sourceAvailable
         */
        void useIMComponent(boolean sourceAvailable);

        /**
         * 设置录像按钮
         *
         * @param status
         */
        void showLiveStatus(Status status);

    }

    /**
     * Used in both directions: View.showLiveStatus takes it to draw the record button, and
     * Presenter.onStatusChanged takes it for actions. A new value may therefore need handling on
     * both sides.
     */
    enum Status {
        //停止直播
        EXIT_LIVE,
        //直播状态
        STREAMING_PREPARE, STREAMING_COUNTDOWN, STREAMING_START, STREAMING_PAUSE, STREAMING_PAUSE_WITH_LIFECYCLE,
        STREAMING_RESUME, STREAMING_RESUME_WITH_LIFECYCLE, STREAMING_STOP, STREAMING_SHOW_IM,
        //资源状态
        CONTENT_FULL_SCREEN, CONTENT_SMALL_SCREEN,
        //摄像头状态
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, SMALL_SCREEN_HIDE, SMALL_SCREEN_SHOW,
        //直播视图设置
        SHOW_REPOSITORY, SHOW_IM,
        //直播Dialog
        SHOW_START_DIALOG, SHOW_STOP_DIALOG,
        RECORD_STOP_ONLY,
        SHOW_TOOLBAR, HIDE_TOOLBAR
    }
}
