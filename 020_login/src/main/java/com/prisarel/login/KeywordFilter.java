/*
 * Flags a message when any stored keyword occurs in it as a substring, ignoring case through
 * Locale.ENGLISH lowercasing; cmd and values are ignored.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements HandlerFilter {

    private final Set<String> keywords;

    KeywordFilter(Set<String> keywords, String... after) {
        // An empty set is kept as the caller's own object, so later additions go into it.
        this.keywords = keywords.isEmpty() ? keywords : keywords.stream().map(keyword -> keyword.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        if (after.length > 0) {
            for (String other : after) {
                this.keywords.add(other.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    @Override
    public boolean filter(String cmd, String msg, Object... values) {
        // With no keywords the result is always false.
        return !keywords.isEmpty() && keywords.stream().anyMatch(msg.toLowerCase(Locale.ENGLISH)::contains);
    }

    KeywordFilter addKeyword(String keyword, String... other) {
        keywords.add(keyword.toLowerCase(Locale.ENGLISH));
        if (other.length > 0) {
            for (String str : other) {
                keywords.add(str.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

}
