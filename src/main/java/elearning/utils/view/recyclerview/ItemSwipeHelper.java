/*
 * Wraps a view whose width bounds a horizontal swipe, checks offsets against that width and starts
 * OverScroller animations toward either end. updateOffset writes into one shared ScrollOffset and
 * returns it on each call, so callers must copy any values they keep.
 */
package elearning.utils.view.recyclerview;

import android.view.View;
import android.widget.OverScroller;

public class ItemSwipeHelper {
    private View view;
    protected ScrollOffset offset;

    public ItemSwipeHelper(View view)
    {
        this.view = view;
        offset = new ScrollOffset();
    }

    public int getWidth() {
        return view.getWidth();
    }

    public View getView() {
        return view;
    }

    public boolean isBeyondWidth(int offset) {
        int w = getWidth();
        // A zero width, as before layout, never counts as beyond.
        return offset >= w && w != 0;
    }

    public void scrollToEnd(OverScroller scroller, int offset, int duration){
        scroller.startScroll(Math.abs(offset), 0, getWidth() - Math.abs(offset), 0, duration);
    }

    public void scrollToStart(OverScroller scroller, int offset, int duration) {
        scroller.startScroll(-Math.abs(offset), 0, Math.abs(offset), 0, duration);
    }

    /**
     * Clamps currOffset to 0..width, e.g. 350 with width 300 gives 300, while scrollY is stored as
     * limit without clamping.
     */
    public ScrollOffset updateOffset(int currOffset, int scrollY) {
        offset.limit = scrollY;
        offset.offset = currOffset;
        if (offset.offset < 0) offset.offset = 0;
        if (offset.offset > getWidth()) offset.offset = getWidth();
        return offset;
    }

    public boolean isBeyondLimit(int rowWidth, float x) {
        // Row width 100 and menu width 300 give a threshold of -200.
        return x < rowWidth - getWidth();
    }

    public static class ScrollOffset {
        public int offset;
        public int limit;
    }
}
