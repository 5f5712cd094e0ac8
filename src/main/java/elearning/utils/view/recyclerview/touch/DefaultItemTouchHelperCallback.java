/*
 * ItemTouchHelper asks this callback which gestures are on, which directions each row allows,
 * whether a drag over another row counts as a move, and when a row is picked up. The two boolean
 * fields answer the gesture questions. The movement listener supplies drag and swipe directions
 * per row. The move listener decides each move and hears of each picked row. Either listener may
 * stay null, and then that part is simply inactive.
 */
package elearning.utils.view.recyclerview.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import elearning.utils.view.recyclerview.callback.OnItemMoveListener;
import elearning.utils.view.recyclerview.callback.OnItemMovementListener;

/**
 * Drag and swipe callback of DefaultItemTouchHelper: directions come from the movement listener,
 * moves and the picked item go to the move listener. Both gestures start disabled.
 */
public class DefaultItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener onItemMoveListener;
    private OnItemMovementListener onItemMovementListener;
    /**
     * Both start false, so ItemTouchHelper neither starts a drag on long press nor allows a swipe
     * until the setters turn them on.
     */
    private boolean swipeEnabled = false;
    private boolean longPressEnabled = false;

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        this.onItemMovementListener = onItemMovementListener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    /**
     * Without a movement listener nothing can be dragged or swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (onItemMovementListener == null) {
            return makeMovementFlags(0, 0);
        }
        // makeMovementFlags takes drag directions first and swipe directions second. The
        // listener's getMovementFlags supplies the drag part.
        return makeMovementFlags(onItemMovementListener.getMovementFlags(recyclerView, viewHolder),
                onItemMovementListener.getSwipeFlags(recyclerView, viewHolder));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With no move listener this returns false, so the helper does not treat the drag as a
        // move. Both positions are adapter positions.
        return onItemMoveListener != null
                && onItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * A completed swipe does nothing here, so the row is not removed by this callback.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The view holder is null when a gesture ends, so the move listener hears only of rows
        // being picked up, by adapter position.
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && onItemMoveListener != null) {
            onItemMoveListener.onItemSelected(viewHolder.getAdapterPosition());
        }
    }
}
