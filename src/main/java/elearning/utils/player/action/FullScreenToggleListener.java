/*
 * Single no-argument callback, run to flip the player between full-screen and windowed mode.
 */
package elearning.utils.player.action;

/**
 * 全屏切换事件监听
 */
public interface FullScreenToggleListener {
	void onToggle();
}
