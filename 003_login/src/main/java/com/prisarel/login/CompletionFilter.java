/*
 * Narrows completion candidates to those starting with the last argument, both compared in lower
 * case under English rules.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionFilter {

    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and picks the last argument.
     */
    private static int indexOffset = Integer.reverse(Integer.MIN_VALUE);

    public static List<String> filter(List<String> completions, String[] args) {
        final String lastWord;

        // With no arguments or an empty last word, the input list itself is returned, not a copy.
        if (args.length == 0) {
            return completions;
        }

        lastWord = args[args.length - indexOffset].toLowerCase(Locale.ENGLISH);
        if (lastWord.isEmpty()) {
            return completions;
        }

        return completions.stream()
                .filter(completion -> completion.toLowerCase(Locale.ENGLISH).startsWith(lastWord))
                .collect(Collectors.toList());
    }
}
