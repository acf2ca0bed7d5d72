/*
 * Narrows a list of candidates to those that start with the last argument, ignoring case, as for
 * command completion.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class PrefixFilter {

    private static int indexOffset = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Only value is lowered here, so the caller must pass prefix in lower case already.
     */
    private static boolean startsWithIgnoreCase(String prefix, String value) {
        return value.toLowerCase().startsWith(prefix);
    }

    public static List<String> filterByPrefix(List<String> candidates, String[] args) {
        if (args.length == 0) {
            return candidates;
        }
        // indexOffset is Integer.reverse(MIN_VALUE), which is 1, so this reads the last argument;
        // args {"reg","Ad"} gives "ad", which keeps "Admin" and drops "bob".
        String lastArg = args[args.length - indexOffset].toLowerCase();
        if (lastArg.isEmpty()) {
            return candidates;
        }
        return candidates.stream().filter(candidate -> startsWithIgnoreCase(lastArg, candidate)).collect(Collectors.toList());
    }
}
