/*
 * Callbacks from the player for share, share dismissal, a clip at a position and playback end.
 */
package elearning.utils;

/**
 * 回放播放器的分享、截取片段和播放结束事件
 */
public interface ShareListener {

    void onShareRequested();

    void onShareDismissed();

    void onClipRequested(long curPosition);

    void onPlaybackCompleted(long duration);
}
