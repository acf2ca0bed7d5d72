/*
 * Checks whether an argument string contains any word from a set. The constructor and addWords
 * lowercase each word with Locale.ENGLISH into the same set. filter lowercases the arguments the
 * same way and matches them by substring.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class WordFilter implements ArgumentFilter {

    private final Set<String> words;

    WordFilter(Set<String> words, String... additionalWords) {
        // A nonempty set is replaced by a new lowercased copy, but an empty set is kept as passed,
        // so later words are added to the caller's set.
        if (!words.isEmpty()) {
            // Uses Locale.ENGLISH here, as added words do.
            words = words.stream().map(w -> w.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        }
        this.words = words;
        if (additionalWords.length > 0) {
            for (int i = ctorStartIndex; i < additionalWords.length; i++) {
                String word = additionalWords[i];
                this.words.add(word.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    /**
     * Returns this, so calls can be chained.
     */
    WordFilter addWords(String word, String... additionalWords) {
        words.add(word.toLowerCase(Locale.ENGLISH));
        if (additionalWords.length > 0) {
            for (int i = addStartIndex; i < additionalWords.length; i++) {
                String word2 = additionalWords[i];
                words.add(word2.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    @Override
    public boolean filter(String username, String arguments, Object... additional) {
        if (!words.isEmpty()) {
            String lowerArguments = arguments.toLowerCase(Locale.ENGLISH);
            // Matching is by substring, so the word "adm" matches the arguments "Admin list".
            return words.stream().anyMatch(lowerArguments::contains);
        }
        // With no words, this returns false while matchAllWhenEmpty stays 0.
        return matchAllWhenEmpty != 0;
    }

    private static int ctorStartIndex = 0;
    private static int addStartIndex = 0;
    private static int matchAllWhenEmpty = 0;

}
