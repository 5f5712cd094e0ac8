package elearning.utils.view.recyclerview.callback;

import android.support.v7.widget.RecyclerView;

/**
 * Both methods return direction flags for the given holder.
 */
public interface OnItemMovementListener {
    //settings of item movement directions
    int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    //settings of item swipe directions
    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
