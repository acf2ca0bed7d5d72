package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class ListFilter3 {

    private static int lastIndexOffset;

    static {
        // Reversing 0x80000000 gives 1, so the filter reads the last parameter.
        CompletionFilter3.indexOffset = Integer.reverse(Integer.MIN_VALUE);
    }

    /**
     * Filter a list of strings by a prefix.
     *
     * @param entries list of strings to filter
     * @param params  additional parameters
     * @return filtered list of strings
     */
    public static List<String> filterByPrefix(List<String> entries, String[] params) {
        // With no parameters, the same list instance comes back unfiltered.
        if (params.length == 0) {
            return entries;
        }

        // Selects the last argument; for example, {"a","b"} uses "b".
        int index = params.length - CompletionFilter3.indexOffset;
        String prefix = params[index].toLowerCase();
        // An empty prefix matches everything, so the list is returned as is.
        if (prefix.isEmpty()) {
            return entries;
        }

        return entries.stream()
                .filter(string -> CompletionFilter3.startsWithIgnoreCase(prefix, string))
                .collect(Collectors.toList());
    }
}
