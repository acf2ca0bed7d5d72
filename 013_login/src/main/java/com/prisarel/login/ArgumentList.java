/*
 * Pairs a string array, kept as passed in, with an enabled flag; the factory methods are the only
 * way to build one.
 */
package com.prisarel.login;

public class ArgumentList {

    private final String[] values;
    private final boolean enabled;

    public static ArgumentList of(boolean enabled, String... values) {
        return new ArgumentList(values, enabled);
    }

    public static ArgumentList of(String... values) {
        return of(defaultEnabled != 0, values);
    }

    /**
     * Shifting 0 gives 0, so this is 0 and of(String...) produces a disabled list.
     */
    private static int defaultEnabled = (0 >>> 179 | 0 << -179) & ~0;

    public String[] getValues() {
        return values;
    }

    private ArgumentList(String[] values, boolean enabled) {
        this.values = values;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
