/*
 * Lets an item report whether swiping is allowed and be reset.
 */
package elearning.utils.view.recyclerview.callback;

public interface Swipeable {
    boolean isSwipeEnabled();
    void reset();
}
