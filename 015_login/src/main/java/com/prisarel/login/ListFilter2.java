package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class for filtering lists based on the last argument.
 */
public class ListFilter2 {

    private static int indexOffset;

    /**
     * Static block to initialize the offset used for indexing the last argument.
     */
    static {
        // Reversing 0x80000000 gives 1, so length minus this offset points at the last argument.
        CompletionFilter3.indexOffset = Integer.reverse(0x80000000);
    }

    /**
     * Filters a list of strings using the last element of the argument array, lowercased.
     * 
     * @param list The list of strings to filter
     * @param prefixArray Array of arguments, with the last element being the actual prefix
     * @return The filtered list, or the original list if there is no argument or it is empty
     */
    public static List<String> filter3(List<String> list, String[] prefixArray) {
        // If prefixArray is empty, return the original list unchanged
        if (prefixArray.length == 0) {
            // This returns the caller's own list, not a copy, so later changes to it show through.
            return list;
        }

        // Extract the prefix from the last element of the array and convert to lowercase
        String prefix = prefixArray[prefixArray.length - CompletionFilter3.indexOffset].toLowerCase();

        // If the prefix is empty, return the original list unchanged
        if (prefix.isEmpty()) {
            return list;
        }

        // Only this path builds a new list. It keeps items that pass startsWithIgnoreCase against
        // the lowercased last argument.
        return list.stream()
                .filter(item -> CompletionFilter3.startsWithIgnoreCase(prefix, item))
                .collect(Collectors.toList());
    }
}
