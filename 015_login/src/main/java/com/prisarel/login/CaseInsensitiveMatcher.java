/*
 * Holds a constant of one and a private prefix check that lowercases only the input, never the
 * prefix.
 */
package com.prisarel.login;

public class CaseInsensitiveMatcher {

    private static int constantOne;

    static {
        constantOne = Integer.reverse(Integer.MIN_VALUE);
    }

    private static boolean startsWithIgnoreCase(String prefix, String input) {
        return input.toLowerCase().startsWith(prefix);
    }
}
