/*
 * Narrows a list of candidate strings to those that start, ignoring case, with the last argument
 * given.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {

    private static int offset;

    static {
        // ~(-1) is 0 and 1 >>> 0 is 1, so offset is 1 and filterByPrefix reads args[args.length -
        // 1], the last argument.
        offset = 0x1 >>> ~(-1);
    }

    public static List<String> filterByPrefix(List<String> list, String[] args) {
        if (args.length == 0) return list;
        String last = args[args.length - offset]
                .toLowerCase(Locale.ENGLISH);
        // An empty last argument matches everything, so the list comes back unfiltered.
        if (last.isEmpty()) return list;
        return list.stream()
                .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(last))
                .collect(Collectors.toList());
    }
}
