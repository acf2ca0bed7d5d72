package com.prisarel.login;

/**
 * Wraps a String array with a boolean flag. The array is stored and returned as the same
 * reference, so changes made through getValues are visible to every holder. of gives a false flag,
 * because defaultFlag is 0.
 */
public class StringList {

    private final String[] values;
    private final boolean enabled;
    private static int defaultFlag = 0;

    private StringList(String[] values, boolean flag) {
        this.values = values;
        this.enabled = flag;
    }

    public static StringList of(String... values) {
        boolean flag = defaultFlag != 0;
        return withFlag(flag, values);
    }

    public static StringList withFlag(boolean enabled, String... values) {
        return new StringList(values, enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String[] getValues() {
        return values;
    }
}
