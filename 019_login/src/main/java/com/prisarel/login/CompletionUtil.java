/*
 * Narrows tab-completion options to those that start with the last typed argument, comparing both
 * sides lowercased in the English locale.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionUtil {

    public static List<String> filterCompletions(List<String> options, String[] args) {
        if (args.length == 0) {
            return options;
        }

        String current = args[args.length - 1].toLowerCase(Locale.ENGLISH);
        // An empty last argument, as after a trailing space, keeps every option. For example, args
        // ["Ad"] keeps "admin" and drops "reload".
        if (current.isEmpty()) {
            return options;
        }

        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ENGLISH).startsWith(current))
                .collect(Collectors.toList());
    }
}
