/*
 * Narrows tab-completion suggestions to those that start with the last typed argument, ignoring
 * case.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionFilter {

    /**
     * 4096 >>> 12 is 1, and 4096 << -12 shifts by 20, which overflows to 0. The offset is
     * therefore 1, so the last argument is picked.
     */
    private static int lastArgOffset = (4096 >>> 12 | 4096 << -12) & ~0;

    public CompletionFilter() {
    }

    public static List<String> filterByPrefix(List<String> suggestions, String[] args) {
        // With no arguments or an empty prefix, the input list itself is returned, not a filtered
        // copy.
        if (args.length == 0) {
            return suggestions;
        } else {
            String prefix = args[args.length - lastArgOffset].toLowerCase(Locale.ENGLISH);
            return prefix.isEmpty() ? suggestions : (List)suggestions.stream().filter((s) -> {
                return s.toLowerCase(Locale.ENGLISH).startsWith(prefix);
            }).collect(Collectors.toList());
        }
    }
}
