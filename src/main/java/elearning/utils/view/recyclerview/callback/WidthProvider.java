/*
 * Single-method interface for anything that can report an int width.
 */
package elearning.utils.view.recyclerview.callback;

public interface WidthProvider {
    int getWidth();
}
