/*
 * Keeps only choices that start, ignoring case, with the last string. It returns the original list
 * when there are no strings or the last one is empty.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {

    private static int lastOffset = Integer.reverse(Integer.MIN_VALUE);

    public static List<String> filterByPrefix(List<String> choices, String[] strings) {
        if (strings.length == 0) {
            return choices;
        }

        // Integer.reverse moves the sign bit to bit 0, so lastOffset is 1 and the last element is
        // read.
        String last = strings[strings.length - lastOffset].toLowerCase(Locale.ENGLISH);
        if (last.isEmpty()) {
            return choices;
        }

        return choices.stream().filter(choice -> choice.toLowerCase(Locale.ENGLISH).startsWith(last)).collect(Collectors.toList());
    }
}
