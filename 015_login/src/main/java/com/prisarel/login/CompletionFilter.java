/*
 * Narrows completion candidates to those that start with the last typed argument, ignoring case.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class CompletionFilter {

    public static List<String> filter(List<String> args, String[] input) {
        if (input.length == 0) return args;

        // Only the last argument counts, and an empty one, as after a trailing space, keeps every
        // candidate.
        String realInput = input[input.length - 1].toLowerCase();
        if (realInput.isEmpty()) return args;

        return args.stream().filter(it -> startsWithIgnoreCase(realInput, it)).collect(Collectors.toList());
    }

    /**
     * The prefix comes first and is not lowercased here, so callers must pass it lowercase
     * already.
     */
    private static boolean startsWithIgnoreCase(String s, String str) {
        return str.toLowerCase().startsWith(s);
    }
}
