/*
 * Presenter for the camera preview that talks to the other live room presenters only through the
 * shared status publisher. Statuses from its view are recorded and rebroadcast, toolbar statuses
 * coming back from the publisher become view calls, and drawn frames go to the VideoCapture camera
 * slot. It receives room updates only between subscribe and unsubscribe.
 */
package elearning.qsjs.live.presenter;

import android.graphics.Bitmap;

import com.obrario.liblive.contract.LiveCameraPreviewContract;
import com.obrario.liblive.contract.LiveToolbarContract;

import elearning.qsjs.live.model.BufferItem;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.VideoCapture;

public class CameraPreviewPresenter implements LiveCameraPreviewContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {
    private final LiveCameraPreviewContract.View view;
    private final LiveRoomStatusPublisher statusPublisher;

    // whether the camera preview is currently shown in full screen
    private boolean fullScreen = false;

    public CameraPreviewPresenter(LiveCameraPreviewContract.View view) {
        statusPublisher = LiveRoomStatusPublisher.getInstance();

        this.view = view;
        // The view gets its presenter during construction, so it can call back as soon as the
        // constructor returns.
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        statusPublisher.subscribe(this);
    }

    @Override
    public void unsubscribe() {
        statusPublisher.unsubscribe(this);
    }

    @Override
    public void drawCache(Bitmap mBufferBitmap, int inScaledWidth, int inScaledHeight, int left, int top, boolean sketchpadShow) {
        // Packs the frame with its scaled size and top-left offset into a fresh BufferItem for the
        // capture's camera slot.
        BufferItem mBuffer = new BufferItem();
        mBuffer.setBufferBitmap(mBufferBitmap);
        mBuffer.setWidth(inScaledWidth);
        mBuffer.setHeight(inScaledHeight);
        mBuffer.setLeft(left);
        mBuffer.setTop(top);
        VideoCapture.getInstance().setBufferCamera(mBuffer);
    }

    @Override
    public void onStatusChanged(LiveCameraPreviewContract.Status status) {
        // The full-screen flag is set before publishing, so it is already current when toolbar
        // updates arrive afterwards.
        switch (status) {
            case CAMERA_SMALL_SCREEN: fullScreen = false; break;
            case CAMERA_FULL_SCREEN: fullScreen = true; break;
        }

        statusPublisher.updateRoomStatus(status);
    }

    @Override
    public void onRoomStatusUpdate(Object status) {
        // Only toolbar statuses are handled; the camera statuses this presenter publishes itself
        // are a different type and pass through unhandled.
        if ( status instanceof LiveToolbarContract.Status) {
            switch ((LiveToolbarContract.Status) status) {
                // Show and hide toggles act only while the camera is small; in full screen the
                // preview stays as it is.
                case SMALL_SCREEN_SHOW: if ( !fullScreen ) {view.showCameraView(true);} break;
                case SMALL_SCREEN_HIDE: if ( !fullScreen ) {view.showCameraView(false);} break;
                // Camera mode is the inverse of the content's: content full screen takes the
                // camera out of full-screen mode, content small screen puts it in.
                case CONTENT_FULL_SCREEN: view.fullScreenMode(false); break;
                case CONTENT_SMALL_SCREEN: view.fullScreenMode(true); break;
                case CAMERA_FACING_FRONT: view.previewFacing(true); break;
                case CAMERA_FACING_BACK: view.previewFacing(false); break;
            }
        }
    }
}
