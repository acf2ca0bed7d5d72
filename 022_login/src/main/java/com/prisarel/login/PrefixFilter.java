/*
 * Narrows a list of candidate strings to those starting, case-insensitively, with one word of an
 * argument array, using a stream filter.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {
    private static int offset = Integer.reverse(Integer.MIN_VALUE);

    public static List<String> filterByPrefix(List<String> list, String[] args) {
        if (args.length == 0) {
            return list;
        } else {
            // The token is the one offset positions from the end of args; Locale.ENGLISH keeps
            // lowercasing independent of the server's default locale.
            String toComplete = args[args.length - offset].toLowerCase(Locale.ENGLISH);
            if (toComplete.isEmpty()) {
                // Both early returns hand back the caller's own list, not a copy; only the
                // filtered path builds a new list.
                return list;
            } else {
                // For example, list ["Alpha", "beta"] with token "AL" lowercases to "al" and keeps
                // only "Alpha".
                return list.stream()
                        .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(toComplete))
                        .collect(Collectors.toList());
            }
        }
    }
}
