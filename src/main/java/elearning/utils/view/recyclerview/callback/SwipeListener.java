/*
 * Callback given the swiped Swipeable, its position and direction.
 */
package elearning.utils.view.recyclerview.callback;

public interface SwipeListener {
    void onSwiped(Swipeable view, int pos, int dir);
}
