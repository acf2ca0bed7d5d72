package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class CompletionFilter3 {

    /**
     * Reversing only the top bit gives 1, so the last argument is used.
     */
    static int indexOffset = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Only the candidate is lowercased, so the prefix must already be lowercase.
     */
    static boolean startsWithIgnoreCase(String prefix, String candidate) {
        return candidate.toLowerCase().startsWith(prefix);
    }

    public static List<String> filterByPrefix(List<String> suggestions, String[] args) {
        final String prefix;
        // With no arguments or an empty last one, the same list instance comes back unfiltered.
        if (args.length == 0) {
            return suggestions;
        }
        prefix = args[args.length - indexOffset].toLowerCase();
        if (prefix.isEmpty()) {
            return suggestions;
        }
        return suggestions.stream().filter(candidate -> startsWithIgnoreCase(prefix, candidate)).collect(Collectors.toList());
    }
}
