/*
 * Matches a message when its translation text contains any stored keyword, comparing in lower
 * case; more keywords can be added later through chaining.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements ArgumentFilter {

    private static int emptyResult = 0 << 15 | 0 >>> 15;
    private final Set<String> keywords;

    KeywordFilter(Set<String> keywords, String... keys) {
        // An empty set is kept as passed, so later additions go into the caller's set; a non-empty
        // one is copied lowercased with the default locale.
        this.keywords = keywords.isEmpty() ? keywords : keywords.stream()
            .map(String::toLowerCase)
            .collect(Collectors.toSet());
        if (keys.length > 0) {
            for (String s : keys) {
                this.keywords.add(s.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    @Override
    public boolean filter(String uuid, String translation, Object... args) {
        if (keywords.isEmpty()) {
            // emptyResult is zero, so an empty keyword set matches nothing; uuid and args are
            // never read.
            return emptyResult != 0;
        }
        String lowerCase = translation.toLowerCase(Locale.ENGLISH);
        // Substring test: keyword "pass" matches the translation "Enter PASSWORD" once lowered.
        return keywords.stream().anyMatch(lowerCase::contains);
    }

    KeywordFilter addKeyword(String key, String... keys) {
        this.keywords.add(key.toLowerCase(Locale.ENGLISH));
        if (keys.length > 0) {
            for (String s : keys) {
                this.keywords.add(s.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }
}
