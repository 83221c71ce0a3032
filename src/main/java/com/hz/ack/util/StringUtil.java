package com.hz.ack.util;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        // trim() removes only characters up to U+0020, so a non-breaking or ideographic space
        // still counts as content.
        return s == null || s.trim().length() == 0;
    }

    /**
     * True when the text is one or more digits 0-9 (no sign, no decimal point).
     */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII digits pass; full-width digits are rejected. The length is not limited,
            // so the number may overflow when parsed.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
