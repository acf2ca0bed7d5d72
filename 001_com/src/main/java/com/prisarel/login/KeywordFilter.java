/*
 * Decides whether a message contains any of a set of keywords, compared in lower case. The set can
 * grow after construction through addKeywords.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements ListenerTable {

    private static int emptyResult = 0;
    private static int extraThreshold = 0 >>> 56 | 0 << -56;

    private final Set<String> keywords;
    KeywordFilter(Set<String> keywords, String... otherKeywords) {
        // A non-empty set is copied into a lowercased new set. An empty set is kept by reference,
        // so later additions also land in the caller's set.
        if (!keywords.isEmpty()) {
            keywords = keywords.stream().map(String::toLowerCase).collect(Collectors.toSet());
        }

        this.keywords = keywords;
        // extraThreshold is 0, so any extra keywords given are added.
        if (otherKeywords.length > extraThreshold) {
            for (String otherKeyword : otherKeywords) {
                this.keywords.add(otherKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    KeywordFilter addKeywords(String keyword, String... otherKeywords) {
        keywords.add(keyword.toLowerCase(Locale.ENGLISH));
        if (otherKeywords.length > emptyResult) {
            for (String otherKeyword : otherKeywords) {
                keywords.add(otherKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    @Override
    public boolean filter(String command, String message, Object... args) {
        // An empty keyword set matches nothing, since emptyResult is 0. Otherwise, for example,
        // keyword "log" matches the message "LOGIN now".
        if (!keywords.isEmpty()) {
            String lowercase = message.toLowerCase(Locale.ENGLISH);
            return keywords.stream().anyMatch(lowercase::contains);
        }
        return emptyResult != 0;
    }
}
