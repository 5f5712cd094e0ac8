// Stand-in for FBReader's options (org.geometerplus.zlibrary.core.options): a named string setting, kept for the process instead of in the config service.
package org.geometerplus.zlibrary.core.options;

import java.util.HashMap;
import java.util.Map;

public class ZLStringOption {
    private static final Map<String, String> ourValues = new HashMap<>();

    private final String myKey;
    private final String myDefaultValue;

    public ZLStringOption(String group, String optionName, String defaultValue) {
        myKey = group + ":" + optionName;
        myDefaultValue = defaultValue;
    }

    public String getValue() {
        synchronized (ourValues) {
            return ourValues.containsKey(myKey) ? ourValues.get(myKey) : myDefaultValue;
        }
    }

    public void setValue(String value) {
        synchronized (ourValues) {
            ourValues.put(myKey, value);
        }
    }
}
