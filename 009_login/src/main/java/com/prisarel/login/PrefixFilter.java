/*
 * Keeps only the strings in input that start with the last token, ignoring case, or returns input
 * itself when there is no usable prefix.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {

    private static final int lastOffset = 1;

    public static List<String> filterByPrefix(List<String> input, String[] tokens) {
        if (tokens.length == 0) return input;
        // Example: tokens {"x", "Ab"} give prefix "ab", which keeps "abc" and "ABX" but drops
        // "xab".
        String prefix = tokens[tokens.length - lastOffset].toLowerCase(Locale.ENGLISH);
        if (prefix.isEmpty()) return input;
        return input.stream().filter(s2 -> s2.toLowerCase(Locale.ENGLISH).startsWith(prefix)).collect(Collectors.toList());
    }
}
