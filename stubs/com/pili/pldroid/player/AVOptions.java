// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): options of a player.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    /** Milliseconds a source may take to open before the player reports an error. */
    public static final String KEY_PREPARE_TIMEOUT = "timeout";

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }
}
