package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Analytics' hit builders: an event hit is a map of its fields.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        /**
         * Plain key names are used here, while Analytics uses its own hit parameter keys.
         */
        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder set(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
