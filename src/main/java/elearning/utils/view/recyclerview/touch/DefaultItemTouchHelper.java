package elearning.utils.view.recyclerview.touch;

import android.support.v7.widget.helper.CompatItemTouchHelper;

import elearning.utils.view.recyclerview.callback.OnItemMoveListener;
import elearning.utils.view.recyclerview.callback.OnItemMovementListener;

/**
 * Default ItemTouchHelper to enable drag&drop or swiping on a RecyclerView.
 */
public class DefaultItemTouchHelper extends CompatItemTouchHelper {

    private DefaultItemTouchHelperCallback callback;

    /**
     * Builds its own callback, so every setter below always has a target.
     */
    public DefaultItemTouchHelper() {
        this(new DefaultItemTouchHelperCallback());
    }

    private DefaultItemTouchHelper(DefaultItemTouchHelperCallback defaultItemTouchHelperCallback) {
        super(defaultItemTouchHelperCallback);
        // The cast always holds, because the only constructor passes a
        // DefaultItemTouchHelperCallback. The field is the same object the superclass uses.
        callback = (DefaultItemTouchHelperCallback) getCallback();
    }

    /**
     * @param onItemMoveListener to listen manual item movement.
     */
    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        // Every setter only forwards to the shared callback.
        callback.setOnItemMoveListener(onItemMoveListener);
    }

    /**
     * @param onItemMovementListener to provide directions for manual movement and swipe.
     */
    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        callback.setOnItemMovementListener(onItemMovementListener);
    }

    /**
     * @param isSwipe true if you want to enable swiping.
     */
    public void setSwipeEnabled(boolean isSwipe) {
        callback.setSwipeEnabled(isSwipe);
    }

    /**
     * @param isLongPress true if you want to enable long-press dragging.
     */
    public void setLongPressEnabled(boolean isLongPress) {
        callback.setLongPressEnabled(isLongPress);
    }
}
