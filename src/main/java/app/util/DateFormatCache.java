/*
 * Gives each thread its own map from pattern to SimpleDateFormat; initialValue creates an empty
 * HashMap the first time a thread calls get.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DateFormatCache {
    // Per-thread date formats, keyed by pattern
    public static final ThreadLocal<Map<String, SimpleDateFormat>> formatCache = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        public Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };
}
