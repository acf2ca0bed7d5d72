/*
 * Narrows candidate strings to those that start, ignoring case, with the last argument; with no
 * arguments or an empty last one, the input list itself is returned.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionFilter {

    /**
     * Shifts by 228 and by -228 reduce mod 32 to 4 and 28: 16>>>4 is 1 and 16<<28 overflows to 0,
     * so lastOffset is 1 and selects the last argument.
     */
    private static int lastOffset = (16 >>> 228 | 16 << ~228 + 1) & ~0;

    public static List<String> filterByLastArgument(List<String> items, String[] args) {
        if (args.length == 0) {
            return items;
        }

        String last = args[args.length - lastOffset].toLowerCase(Locale.ENGLISH);
        if (last.isEmpty()) {
            return items;
        }

        return items.stream()
                .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(last))
                .collect(Collectors.toList());
    }
}
