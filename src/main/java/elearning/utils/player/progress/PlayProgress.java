/*
 * Reads, stores and removes per-video playback positions in user preferences, keyed by a string. A
 * null or empty key makes every method do nothing, and reads then return 0.
 */
package elearning.utils.player.progress;

import android.text.TextUtils;

import elearning.utils.prefs.UserPrefs;

/**
 * 播放进度存储
 */
public class PlayProgress {
	public static final int getProgress(String key) {
		int progress = 0;
		if (!TextUtils.isEmpty(key)) {
			progress = UserPrefs.getInt(key);
			if (progress < 0) {
				progress = 0;
			}
		}
		return progress;
	}

	public static final void saveProgress(String key, int progress) {
		// Positions of 0 or less are never written, so an earlier saved value is kept rather than
		// reset to zero.
		if (progress > 0 && !TextUtils.isEmpty(key)) {
			UserPrefs.setInt(key, progress);
		}
	}
    
    public static final void clearProgress(String key) {
    	if (!TextUtils.isEmpty(key)) {
	        UserPrefs.remove(key);
    	}
    }
}
