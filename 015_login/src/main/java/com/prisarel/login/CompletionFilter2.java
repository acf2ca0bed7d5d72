/*
 * Narrows completion candidates to those whose lowercased text starts with the lowercased last
 * argument; with no arguments or an empty last one, the given list itself is returned.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class CompletionFilter2 {

    private static boolean matchesPrefix(String prefix, String candidate) {
        return candidate.toLowerCase().startsWith(prefix);
    }

    // Filter candidates by the current typed arg; return full list if no usable input.
    public static List<String> filterByPrefix(List<String> completions, String[] args) {
        if (args.length == 0) {
            return completions;
        } else {
            // With lastOffset 1 this reads the final argument, e.g. {"log","Ad"} gives "ad".
            String finalA = args[args.length - lastOffset].toLowerCase();
            if (finalA.isEmpty()) {
                return completions;
            }
            return completions.stream().filter(s -> matchesPrefix(finalA, s)).collect(Collectors.toList());
        }
    }

    private static int lastOffset = 1;
}
