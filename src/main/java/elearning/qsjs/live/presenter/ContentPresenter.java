/*
 * Presenter for the shared content area, linked to the other live room presenters only through the
 * singleton status publisher. It rebroadcasts its own full and small screen changes, tracks
 * whether content is full screen, and reacts to toolbar, sketchpad page and resource statuses. For
 * page and resource updates it reads the value the publisher holds at that moment. Drawn content
 * frames go to the VideoCapture content slot.
 */
package elearning.qsjs.live.presenter;

import android.graphics.Bitmap;

import com.obrario.liblive.contract.LiveContentContract;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.contract.LiveToolbarContract;
import com.obrario.liblive.contract.UserResourceContract;

import elearning.qsjs.live.model.BufferItem;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.VideoCapture;

import java.util.ArrayList;
import java.util.List;

public class ContentPresenter implements LiveContentContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {
    private final LiveContentContract.View view;
    private final LiveRoomStatusPublisher statusPublisher;

    /**
     * Starts true, so small-screen show and hide toggles are ignored until CONTENT_SMALL_SCREEN
     * comes through onStatusChanged.
     */
    private boolean fullScreen = true;

    // the placeholder resource list is loaded only on the first subscribe
    private boolean resourcesPending = true;

    public ContentPresenter(LiveContentContract.View view) {
        statusPublisher = LiveRoomStatusPublisher.getInstance();

        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        statusPublisher.subscribe(this);

        // Only the first subscribe hands the view a one-entry list; a later subscribe after
        // unsubscribe skips it, so a list already loaded from a selection is not replaced.
        if ( resourcesPending ) {
            List<String> resources = new ArrayList<>();
            resources.add("");
            view.onResourceLoaded(resources);
            resourcesPending = false;
        }
    }

    @Override
    public void unsubscribe() {
        statusPublisher.unsubscribe(this);
    }

    @Override
    public void drawCache(Bitmap mBufferBitmap, int inScaledWidth, int inScaledHeight, int left, int top, boolean drawPath) {
        // Same packing as the camera presenter, but stored in the capture's content slot.
        BufferItem mBuffer = new BufferItem();
        mBuffer.setBufferBitmap(mBufferBitmap);
        mBuffer.setWidth(inScaledWidth);
        mBuffer.setHeight(inScaledHeight);
        mBuffer.setLeft(left);
        mBuffer.setTop(top);
        VideoCapture.getInstance().setBufferContent(mBuffer);
    }

    @Override
    public void onStatusChanged(LiveContentContract.Status status) {
        // The flag is updated before publishing so later toolbar show and hide checks see the new
        // mode.
        switch (status) {
            case CONTENT_FULL_SCREEN: fullScreen = true; break;
            case CONTENT_SMALL_SCREEN: fullScreen = false; break;
        }

        statusPublisher.updateRoomStatus(status);
    }

    @Override
    public void onRoomStatusUpdate(Object status) {
        if ( status instanceof LiveToolbarContract.Status) {
            switch ((LiveToolbarContract.Status) status) {
                // Show and hide affect only small-screen content; in full screen they are ignored.
                case SMALL_SCREEN_SHOW: if ( !fullScreen ) {view.showContentView(true);} break;
                case SMALL_SCREEN_HIDE: if ( !fullScreen ) {view.showContentView(false);} break;
                case CONTENT_FULL_SCREEN: view.fullScreenMode(true); break;
                case CONTENT_SMALL_SCREEN: view.fullScreenMode(false); break;
            }
        } else if ( status instanceof LiveSketchpadContract.Status) {
            switch ((LiveSketchpadContract.Status)(status)) {
                // The page is read from the publisher, where SketchpadPresenter.onScrollTo stores
                // it just before publishing this status, so content follows the sketchpad page.
                case SKETCHPAD_PAGE_SELECTED:
                    view.scrollTo(statusPublisher.getPage());
                    break;
            }
        } else if ( status instanceof UserResourceContract.Status ) {
            switch ((UserResourceContract.Status)(status)) {
                // Reloads the whole list from the publisher; SketchpadPresenter resizes its page
                // count from the same list on the same status.
                case RESOURCE_SELECTED:
                    view.onResourceLoaded(statusPublisher.getResources());
                    break;
            }
        }
    }
}
