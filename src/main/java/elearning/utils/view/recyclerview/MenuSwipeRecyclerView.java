package elearning.utils.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import elearning.utils.view.recyclerview.callback.SwipeListener;
import elearning.utils.view.recyclerview.callback.WidthProvider;

/**
 * RecyclerView whose rows get a swipe-left menu: the menu creator and the menu click listener set
 * here are handed to a MenuSwipeAdapter when it is set, so they must be set before setAdapter.
 */
public class MenuSwipeRecyclerView extends RecyclerView {

    private WidthProvider menuCreator;
    private SwipeListener menuItemClickListener;

    public MenuSwipeRecyclerView(Context context) {
        super(context);
    }

    public MenuSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuSwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(WidthProvider menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setMenuItemClickListener(SwipeListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof MenuSwipeAdapter) {
            ((MenuSwipeAdapter) adapter).setMenuProvider(menuCreator);
            ((MenuSwipeAdapter) adapter).setMenuClickListener(menuItemClickListener);
        }
        super.setAdapter(adapter);
    }
}
