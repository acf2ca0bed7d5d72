/*
 * Narrows tab-completion candidates to those that start, ignoring case, with the last typed
 * argument. It returns the input list itself when there are no arguments or the last one is empty.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrefixCompletionFilter {

    public static List<String> filter(List<String> commandCompletions, String[] args) {
        if (args.length == 0) {
            return commandCompletions;
        } else {
            // Integer.reverse(Integer.MIN_VALUE) is 1, so this reads the last argument;
            // lowercasing both sides with Locale.ENGLISH keeps matching independent of the default
            // locale.
            String lastArgs = args[args.length
                    - (Integer.reverse(Integer.MIN_VALUE))].toLowerCase(Locale.ENGLISH);
            if (lastArgs.isEmpty()) {
                return commandCompletions;
            } else {
                Stream<String> stream = commandCompletions.stream();
                Predicate<String> predicate = (completion) -> completion.toLowerCase(Locale.ENGLISH).startsWith(lastArgs);
                stream = stream.filter(predicate);
                return stream.collect(Collectors.toList());
            }
        }
    }
}
