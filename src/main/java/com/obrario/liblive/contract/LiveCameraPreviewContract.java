/*
 * Defines the two-way contract for the camera preview. The View shows or hides the preview,
 * resizes it and flips the camera, and reports each change back through Presenter.onStatusChanged
 * as a Status value. Presenter.drawCache receives encoded frames along with the preview's size and
 * position.
 */
package com.obrario.liblive.contract;

import android.graphics.Bitmap;

public interface LiveCameraPreviewContract {
    interface Presenter extends LiveBasePresenter {

        /**
         * Called by the view after it applies a change. Each Status value pairs with one View
         * call: show/hide with showCameraView, full/small with fullScreenMode, and front/back with
         * previewFacing.
         */
        void onStatusChanged(Status status);

        void drawCache(Bitmap bitmap, int width, int height, int top, int left, boolean fitByWidth);

    }

    interface View extends LiveBaseView<Presenter> {
        /**
         * 显示/隐藏摄像头
         * @param visiable
         */
        void showCameraView(boolean visiable);

        void refreshCameraPreview(Bitmap bitmap);

        /**
         * 视图位置
         * @param top
         * @param left
         * @param width
         * @param height
         */
        void setPreviewPosition(int top, int left, int width, int height);

        /**
         * 是否全屏显示
         * @param useFullScreen
         */
        void fullScreenMode(boolean useFullScreen);

        /**
         * 更改摄像头是否前置
         * @param useFrontFacing
         */
        void previewFacing(boolean useFrontFacing);
    }

    /**
     * 摄像头状态值
     */
    enum Status {
        /**
         *  摄像头显示 / 隐藏
         */
        CAMERA_SHOW, CAMERA_HIDE,
        /**
         * 摄像头全屏显示/ 小窗口显示
         */
        CAMERA_FULL_SCREEN, CAMERA_SMALL_SCREEN,
        /**
         * 摄像头正反面控制
         */
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT

    }
}
