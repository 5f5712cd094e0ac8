/*
 * Callback that reports whether something was opened or closed.
 */
package elearning.qsjs.classlist.callback;

/**
 * 显示隐藏的Listener
 */

public interface ToggleListener {
    void onToggle(boolean isOpen);
}
