package elearning.utils.view.recyclerview.callback;

/**
 * Listener for manual item movement.
 */
public interface OnItemMoveListener {
    /**
     * Gets the source and target positions of the moved item.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemSelected(int position);
}
