/*
 * Callback that reports the player's new full-screen state after each switch.
 */
package elearning.utils.player.state;

public interface FullScreenListener {
    void onFullScreenChanged(boolean isFullScreen);
}
