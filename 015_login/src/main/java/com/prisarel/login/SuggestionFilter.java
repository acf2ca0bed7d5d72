/*
 * Narrows suggestions to those that start with the last argument, ignoring case.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class SuggestionFilter {

    private static int lastArgIndex;
    static {
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1 and filterByPrefix reads
        // the last argument.
        SuggestionFilter.lastArgIndex = Integer.reverse(Integer.MIN_VALUE);
    }

    private static boolean matchesPrefix(String currentInput, String suggestion) {
        // Only the suggestion is lowercased here, so the caller must pass lowercased input.
        return suggestion.toLowerCase().startsWith(currentInput);
    }

    public static List<String> filterByPrefix(List<String> suggestions, String[] args) {
        if (args.length == 0) {
            // Returns the same list object given, not a copy.
            return suggestions;
        }
        // For args {"give","Ad"} this gives "ad", which keeps "Admin" and drops "user".
        String currentInput = args[args.length - lastArgIndex].toLowerCase();
        if (currentInput.isEmpty()) {
            return suggestions;
        }
        return suggestions.stream()
                .filter(suggestion -> SuggestionFilter.matchesPrefix(currentInput, suggestion))
                .collect(Collectors.toList());
    }

}
