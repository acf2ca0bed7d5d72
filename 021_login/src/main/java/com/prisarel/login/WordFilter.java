/*
 * Flags text containing any stored word as a substring, ignoring case; words are lowercased on
 * entry and can be added at construction or through chained addWords calls.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class WordFilter implements ChannelTable {
    private static int emptyResult = Integer.reverse(0);

    private final Set<String> words;

    /**
     * An empty set is kept as passed, so later adds write into the caller's set; a non-empty one
     * is replaced by a lowercased copy.
     */
    WordFilter(Set<String> words, String... initWords) {
        if (!words.isEmpty()) {
            words = words.stream().map(word -> word.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        }
        this.words = words;
        if (initWords.length > 0) {
            for (String word : initWords) {
                this.words.add(word.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    @Override
    public boolean filter(String blockInfo, String text, Object... fields) {
        // No words gives false; words {"spam"} match text "SpamBot" because it is lowercased
        // first.
        return this.words.isEmpty() ? emptyResult != 0 : this.words.stream().anyMatch(text.toLowerCase(Locale.ENGLISH)::contains);
    }

    WordFilter addWords(String word, String... words) {
        this.words.add(word.toLowerCase(Locale.ENGLISH));
        if (words.length > 0) {
            for (String extra : words) {
                this.words.add(extra.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }
}
