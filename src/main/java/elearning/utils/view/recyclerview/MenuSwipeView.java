/*
 * Holds a row's menu buttons. inflateContent loads a menu layout into it and attaches one click
 * listener to the container itself. A click is reported to the SwipeListener with the Swipeable,
 * the holder's adapter position and the clicked view's id, but only while that Swipeable reports
 * swiping as enabled.
 */
package elearning.utils.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import elearning.utils.view.recyclerview.callback.SwipeListener;
import elearning.utils.view.recyclerview.callback.Swipeable;

public class MenuSwipeView extends LinearLayout  {
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs setListener and setViewHolder to have been called first. MenuSwipeAdapter does
            // both, and sets the holder again on each bind.
            if (clickListener != null && swipeItem != null && swipeItem.isSwipeEnabled()) {
                clickListener.onSwiped(swipeItem,viewHolder.getAdapterPosition(),v.getId());
            }
        }
    };
    private RecyclerView.ViewHolder viewHolder;
    private SwipeListener clickListener;
    private Swipeable swipeItem;
    private Context context;

    public MenuSwipeView(Context context) {
        this(context,null);
    }

    public MenuSwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void inflateContent(int menuResId) {
        LayoutInflater.from(context).inflate(menuResId,this);
        // The listener is set on this layout, not on the inflated children, so the click reaches
        // it as the view passed to onClick.
        setOnClickListener(clickHandler);
    }

    public void setListener(SwipeListener clickListener,Swipeable swipeable) {
        this.clickListener = clickListener;
        this.swipeItem = swipeable;
    }
    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
