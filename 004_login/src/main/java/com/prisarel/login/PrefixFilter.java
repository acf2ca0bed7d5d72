/*
 * Narrows a list of strings to those that start, ignoring case, with the last element of an
 * argument array, compared in English lower case.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {
    public static List<String> filterByPrefix(List<String> strings, String[] args) {
        String string;
        if (args.length == 0) {
            return strings;
        } else if ((string = args[args.length - lastOffset].toLowerCase(Locale.ENGLISH)).isEmpty()) {
            return strings;
        } else {
            return strings.stream().filter((candidate) -> {
                return candidate.toLowerCase(Locale.ENGLISH).startsWith(string);
            }).collect(Collectors.toList());
        }
    }

    private static int lastOffset;

    static {
        // Integer.reverse moves the minimum int's lone high bit to bit 0, giving 1, so the index
        // picks the last argument.
        lastOffset = Integer.reverse(-2147483648);
    }
}
