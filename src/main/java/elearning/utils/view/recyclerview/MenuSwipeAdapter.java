/*
 * A RecyclerView adapter base that can wrap each row in a swipe layout with a menu. Subclasses
 * supply the row view and the holder through createItemView and createViewHolder. When a
 * WidthProvider is set and returns a non-zero layout id, the row goes into the swipe_content slot
 * of menu_swipe_view, and that layout is inflated into swipe_menu. Each bind hands the holder to
 * the menu, so clicks report the current position.
 */
package elearning.utils.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.www.qsjs.R;

import elearning.utils.view.recyclerview.callback.SwipeListener;
import elearning.utils.view.recyclerview.callback.WidthProvider;

import java.util.List;

public abstract class MenuSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private WidthProvider menuProvider;
    private SwipeListener menuClickListener;

    /**
     * Both setters affect only holders created after they are called.
     */
    public void setMenuProvider(WidthProvider menuProvider) {
        this.menuProvider = menuProvider;
    }

    public void setMenuClickListener(SwipeListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = createItemView(parent,viewType);
        View topView = contentView;
        if (menuProvider != null) {
            MenuSwipeLayout itemView = (MenuSwipeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_swipe_view,parent,false);
            topView = itemView;
            // The provider's getWidth value is used as a layout resource id. A value of 0 throws
            // away the inflated wrapper and keeps the plain row.
            int menuResId = menuProvider.getWidth();
            if (menuResId != 0) {
                MenuSwipeView menuView = (MenuSwipeView) itemView.findViewById(R.id.swipe_menu);
                menuView.inflateContent(menuResId);
                menuView.setListener(menuClickListener,itemView);
                ((ViewGroup)itemView.findViewById(R.id.swipe_content)).addView(contentView);
            } else {
                topView = contentView;
            }
        }
        return createViewHolder(topView, viewType);
    }
    public abstract View createItemView(ViewGroup parent, int viewType);
    public abstract VH createViewHolder(View topView, int viewType);

    @Override
    public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
        View itemView = holder.itemView;
        // Set again on every bind because holders are recycled across positions. Only direct
        // children are searched.
        if (itemView instanceof MenuSwipeLayout) {
            MenuSwipeLayout parent = (MenuSwipeLayout) itemView;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof MenuSwipeView) {
                    ((MenuSwipeView) child).setViewHolder(holder);
                }
            }
        }
        bindItem(holder, position);
    }

    /**
     * By default this forwards to the two-argument onBindViewHolder, so payloads are not passed
     * on.
     */
    public void bindItem(VH holder, int position) {
        onBindViewHolder(holder, position);
    }

}
