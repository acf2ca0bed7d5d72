/*
 * Narrows a list of strings to those that start, ignoring case, with one argument.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {

    public static List<String> filterByPrefix(List<String> collection, String[] args) {
        // With no arguments or an empty prefix, the same list instance comes back, not a copy.
        if (args.length == 0) {
            return collection;
        }

        // The prefix is the argument offsetFromEnd places from the end, lowercased with
        // Locale.ENGLISH so the match does not depend on the default locale.
        String prefix = args[args.length - offsetFromEnd].toLowerCase(Locale.ENGLISH);
        if (prefix.isEmpty()) {
            return collection;
        }

        return collection.stream()
                .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(prefix))
                .collect(Collectors.toList());
    }

    private static int offsetFromEnd = Integer.reverse(Integer.MIN_VALUE);

}
