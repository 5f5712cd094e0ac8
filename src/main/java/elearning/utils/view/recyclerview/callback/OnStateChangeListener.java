/*
 * Callback interface that is handed a new state as an int.
 */
package elearning.utils.view.recyclerview.callback;

public interface OnStateChangeListener {
    void onStateChanged(int state);
}
