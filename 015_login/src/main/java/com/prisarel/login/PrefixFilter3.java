/*
 * Narrows a list of strings to those whose lowercase form starts with the last argument, also
 * lowercased.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class PrefixFilter3 {

    private static int one;

    static {
        // Bit-reversing MIN_VALUE gives 1, so the index below is the last argument.
        one = Integer.reverse(Integer.MIN_VALUE);
    }

    public static List<String> filterByPrefix(List<String> list, String[] args) {
        if (args.length == 0) {
            // Returns the caller's own list, not a copy.
            return list;
        }
        String arg = args[args.length - one].toLowerCase();
        if (arg.isEmpty()) {
            return list;
        }
        // For args ["tp","Al"] and ["alice","Bob","ALBERT"], the result is ["alice","ALBERT"].
        return list.stream().filter(element -> startsWithIgnoreCase(arg, element)).collect(Collectors.toList());
    }

    private static boolean startsWithIgnoreCase(String prefix, String value) {
        return value.toLowerCase().startsWith(prefix);
    }
}
