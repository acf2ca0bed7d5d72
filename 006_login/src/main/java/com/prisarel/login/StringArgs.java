/*
 * Holds a string array together with a boolean flag. create sets the flag explicitly; of derives
 * it from defaultFlagBits, which Integer.reverse(0) makes 0, so of gives false.
 */
package com.prisarel.login;

public class StringArgs {

    private final boolean flag;
    /**
     * Stores the caller's array reference, so later changes by the caller show through getValues.
     */
    private final String[] values;
    private static int defaultFlagBits = Integer.reverse(0);

    private StringArgs(String[] values, boolean flag) {
        this.values = values;
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public static StringArgs of(String... values) {
        return create(defaultFlagBits != 0, values);
    }

    public static StringArgs create(boolean flag, String... values) {
        return new StringArgs(values, flag);
    }

    public String[] getValues() {
        return values;
    }
}
