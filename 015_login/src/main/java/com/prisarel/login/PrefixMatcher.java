/*
 * Tests whether text starts with prefix after lowercasing only the text.
 */
package com.prisarel.login;

public class PrefixMatcher {

    private static int cacheSeed;

    private static boolean startsWithIgnoreCase(String prefix, String text) {
        // The prefix is not lowercased, so an uppercase prefix never matches, and null text throws
        // NullPointerException.
        text = text.toLowerCase();
        return text.startsWith(prefix);
    }

}
