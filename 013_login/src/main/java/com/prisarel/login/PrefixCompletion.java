/*
 * Keeps only the candidate strings that start with the last command argument, lowercasing both
 * sides under the English locale.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixCompletion {

    // Evaluates to 1, the offset of the last argument.
    private static int lastIndex = 64 >>> 166 | 64 << -166;

    public static List<String> filterByPrefix(List<String> list, String[] args) {
        if (args.length == 0) {
            return list;
        } else {
            String prefix = args[args.length - lastIndex].toLowerCase(Locale.ENGLISH);
            // An empty last argument returns the input list itself, just as having no arguments
            // does; otherwise the result is a new list.
            if (prefix.isEmpty()) {
                return list;
            } else {
                return list.stream().filter(entry -> entry.toLowerCase(Locale.ENGLISH).startsWith(prefix)).collect(Collectors.toList());
            }
        }
    }

}
