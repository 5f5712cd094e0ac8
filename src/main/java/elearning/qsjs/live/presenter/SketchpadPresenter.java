/*
 * Presenter for the sketchpad overlay that ties palette commands, resource selection, toolbar
 * screen mode and slide paging to its view through the shared status publisher. It keeps whether
 * the pad is open apart from whether content is full screen, so shrinking the content closes the
 * pad on screen while remembering the choice. Drawn paths go to the VideoCapture sketchpad slot
 * and mark the sketchpad as shown. Page changes go out through the publisher, where
 * ContentPresenter reads them.
 */
package elearning.qsjs.live.presenter;

import android.graphics.Bitmap;

import com.obrario.liblive.contract.LivePaletteContract;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.contract.LiveToolbarContract;
import com.obrario.liblive.contract.UserResourceContract;

import elearning.qsjs.live.model.BufferItem;
import elearning.qsjs.live.model.LiveRoomStatusPublisher;
import elearning.qsjs.live.model.VideoCapture;

public class SketchpadPresenter implements LiveSketchpadContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {
    private final LiveRoomStatusPublisher statusPublisher;
    private final LiveSketchpadContract.View view;

    // the initial page number is set only on the first subscribe
    private boolean pageInitPending = true;

    /**
     * Starts true; only the CONTENT_FULL_SCREEN and CONTENT_SMALL_SCREEN toolbar statuses change
     * it.
     */
    private boolean fullScreen = true;
    /**
     * The open choice, changed only by PALETTE_OPEN and PALETTE_CLOSE and kept while content is
     * small.
     */
    private boolean sketchpadOpen = false;

    public SketchpadPresenter(LiveSketchpadContract.View view) {
        statusPublisher = LiveRoomStatusPublisher.getInstance();

        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        statusPublisher.subscribe(this);

        if ( pageInitPending ) {
            // The first subscribe starts with one page, matching ContentPresenter's one-entry
            // starting list.
            int size = 1;
            view.setPageNumber(size);
            pageInitPending = false;
        }
    }

    @Override
    public void unsubscribe() {
        statusPublisher.unsubscribe(this);
    }

    @Override
    public void onDrawPath(Bitmap mBufferBitmap, int inScaledWidth, int inScaledHeight, int left, int top, boolean drawPath) {
        BufferItem mBuffer = new BufferItem();
        mBuffer.setBufferBitmap(mBufferBitmap);
        mBuffer.setWidth(inScaledWidth);
        mBuffer.setHeight(inScaledHeight);
        mBuffer.setLeft(left);
        mBuffer.setTop(top);
        // Each drawn path also sets the show flag, so after RESOURCE_SELECTED clears the buffer
        // the next path brings the sketch back.
        VideoCapture.getInstance().setBufferSketchpad(mBuffer);
        VideoCapture.getInstance().setSketchpadShow(true);
    }

    @Override
    public void onStatusChanged(LiveSketchpadContract.Status status) {
        statusPublisher.updateRoomStatus(status);
    }

    @Override
    public void onScrollTo(int page) {
        // The page is stored before the status is published, because ContentPresenter calls
        // getPage when SKETCHPAD_PAGE_SELECTED arrives.
        statusPublisher.setPage(page);
        statusPublisher.updateRoomStatus(LiveSketchpadContract.Status.SKETCHPAD_PAGE_SELECTED);
    }

    @Override
    public void onRoomStatusUpdate(Object status) {
        if ( status instanceof LivePaletteContract.Status ) {
            switch ((LivePaletteContract.Status) (status)) {
                case PALETTE_UNDO: view.undo(); break;
                case PALETTE_REDO: view.redo(); break;
                case PALETTE_CLEAR: view.clear(); break;
                case PALETTE_OPEN:
                    sketchpadOpen = true;
                    view.openSketchpad(sketchpadOpen);
                    break;
                case PALETTE_CLOSE:
                    sketchpadOpen = false;
                    view.openSketchpad(sketchpadOpen);
                    break;
                case PALETTE_COLOR_CHANGED:
                    // The color comes from the publisher, where PalettePresenter.onColorChanged
                    // stored it.
                    view.changePenColor(statusPublisher.getColor());
                    break;
            }
        } else if ( status instanceof UserResourceContract.Status ) {
            switch ((UserResourceContract.Status)(status)) {
                case RESOURCE_SELECTED:
                    // one sketch page per selected resource; drop the old sketch buffer
                    int size = statusPublisher.getResources().size();
                    // For example, selecting three resources gives setPageNumber(3) and an empty
                    // sketch buffer.
                    view.setPageNumber(size);
                    VideoCapture.getInstance().setBufferSketchpad(null);
                    break;
            }
        } else if ( status instanceof LiveToolbarContract.Status ) {
            switch ((LiveToolbarContract.Status)(status)) {
                // Returning to full screen reopens the pad only if it was open before; small
                // screen closes it without touching sketchpadOpen, so open, shrink, restore leaves
                // it open again.
                case CONTENT_FULL_SCREEN: fullScreen = true; view.openSketchpad(sketchpadOpen); view.fullScreenMode(true); break;
                case CONTENT_SMALL_SCREEN: fullScreen = false; view.openSketchpad(false); view.fullScreenMode(false); break;
                case SMALL_SCREEN_SHOW: if ( !fullScreen ) { view.showSketchpadContent(true); } break;
                case SMALL_SCREEN_HIDE: if ( !fullScreen ) { view.showSketchpadContent(false); } break;
            }
        } else if ( status instanceof LiveRoomStatusPublisher.Status) {
            switch ((LiveRoomStatusPublisher.Status)(status)) {
                case SLIDE_PAGE_UPDATE:
                    // Jumps to position 1 only when at least two resources are loaded; with zero
                    // or one the position is left as is.
                    if ( statusPublisher.getResources().size() > 1 ) {
                        view.setPagePosition(1);
                    }
                    break;
            }
        }
    }
}
