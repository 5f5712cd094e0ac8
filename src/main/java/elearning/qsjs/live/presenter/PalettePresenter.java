/*
 * Presenter for the drawing palette, holding no state of its own. It publishes palette statuses
 * and the chosen color to the shared publisher and mirrors sketchpad undo and redo availability
 * and the content screen mode in its view.
 */
package elearning.qsjs.live.presenter;

import com.obrario.liblive.contract.LivePaletteContract;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.contract.LiveToolbarContract;

import elearning.qsjs.live.model.LiveRoomStatusPublisher;

public class PalettePresenter implements LivePaletteContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {
    private final LivePaletteContract.View view;
    private final LiveRoomStatusPublisher statusPublisher;

    public PalettePresenter(LivePaletteContract.View view) {
        statusPublisher = LiveRoomStatusPublisher.getInstance();

        this.view = view;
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
    public void onStatusChanged(LivePaletteContract.Status status) {
        statusPublisher.updateRoomStatus(status);
    }

    @Override
    public void onColorChanged(int color) {
        // Only stores the color; SketchpadPresenter reads it when PALETTE_COLOR_CHANGED arrives,
        // so the color must be stored before that status goes out through onStatusChanged.
        statusPublisher.setColor(color);
    }

    @Override
    public void onRoomStatusUpdate(Object status) {
        if ( status instanceof LiveSketchpadContract.Status) {
            switch ((LiveSketchpadContract.Status) (status)) {
                // Undo and redo buttons follow the sketchpad's reported history state.
                case SKETCHPAD_UNDO_ENABLE: view.enableUndo(true); break;
                case SKETCHPAD_UNDO_DISABLE: view.enableUndo(false); break;
                case SKETCHPAD_REDO_ENABLE: view.enableRedo(true); break;
                case SKETCHPAD_REDO_DISABLE: view.enableRedo(false); break;
            }
        } else if ( status instanceof LiveToolbarContract.Status) {
            switch ((LiveToolbarContract.Status) (status)) {
                // The palette is visible only while content is full screen; small content hides
                // it.
                case CONTENT_FULL_SCREEN:
                    view.showPalette(true);
                    break;
                case CONTENT_SMALL_SCREEN:
                    view.showPalette(false);
                    break;
            }
        }
    }
}
