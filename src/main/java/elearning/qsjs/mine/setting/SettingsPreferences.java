/*
 * Stores two user flags through UserPrefs under fixed keys. Fodder sync defaults to true and
 * mobile-data use defaults to false when the flag has never been set.
 */
package elearning.qsjs.mine.setting;

import android.content.Context;

import elearning.utils.prefs.UserPrefs;

public class SettingsPreferences {

    private static String fodderSyncKey = "fodder_auto_sync_in_wifi";
    private static String flowKey = "can_do_at_flow";
    private static SettingsPreferences instance;

    /**
     * Lazily creates a single shared instance; the constructor keeps nothing from the context, so
     * which context is passed does not matter.
     */
    public static SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreferences(context);
        }
        return instance;
    }

    public SettingsPreferences(Context context) {
    }


    public boolean isFodderSyncEnabled() {
        return UserPrefs.getFlagOr(fodderSyncKey, true);
    }

    public void setFodderSyncEnabled(boolean enabled) {
        UserPrefs.setFlag(fodderSyncKey, enabled);
    }

    public void setFlowAllowed(boolean isAllowed) {
        UserPrefs.setFlag(flowKey, isAllowed);
    }

    public boolean isFlowAllowed() {
        return UserPrefs.getFlagOr(flowKey, false);
    }
}
