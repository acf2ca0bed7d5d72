package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class PrefixFilter2 {
    private static int lastArgIndex;

    /**
     * Lowercases only prefix before testing it against input, so input must already be lower case
     * to match.
     */
    private static boolean startsWithIgnoreCase(String input, String prefix) {
        return prefix.toLowerCase().startsWith(input);
    }

    public static List<String> filterByPrefix(List<String> options, String[] args) {
        String arg;
        // With no args or an empty last argument, the same list is returned; otherwise a new
        // filtered list is built.
        if (args.length == 0) return options;
        if ((arg = args[args.length - CompletionFilter3.indexOffset].toLowerCase()).isEmpty()) {
            return options;
        }
        return options.stream().filter(val -> CompletionFilter3.startsWithIgnoreCase(arg, val)).collect(Collectors.toList());
    }
}
