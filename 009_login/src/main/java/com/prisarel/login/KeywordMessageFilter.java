/*
 * Reports true for a log message that contains any stored keyword, compared case-insensitively by
 * lowercasing both the keywords and the message. More keywords can be added after construction
 * through addKeyword, which returns the filter so calls can be chained.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordMessageFilter implements MessageFilter {

    private final Set<String> keywords;

    KeywordMessageFilter(Set<String> keywords, String... customKeywords) {
        // An empty input set is kept as the very set passed in, so later additions go into the
        // caller's set; a non-empty one is copied into a new set of lowercased entries.
        this.keywords = keywords.isEmpty() ? keywords : keywords.stream().map(String::toLowerCase).collect(Collectors.toSet());
        if (customKeywords.length > 0) {
            for (String string : customKeywords) this.keywords.add(string.toLowerCase(Locale.ENGLISH));
        }
    }

    KeywordMessageFilter addKeyword(String string, String... customKeywords) {
        this.keywords.add(string.toLowerCase(Locale.ENGLISH));
        if (customKeywords.length > 0) {
            for (String string2 : customKeywords) this.keywords.add(string2.toLowerCase(Locale.ENGLISH));
        }
        return this;
    }

    @Override
    public boolean filter(String levelName, String message, Object... params) {
        if (!this.keywords.isEmpty()) {
            String messageLower = message.toLowerCase(Locale.ENGLISH);
            // Plain substring match: keyword "pass" matches "Login PASSWORD wrong" once both are
            // lowercased.
            return this.keywords.stream().anyMatch(messageLower::contains);
        }
        return false;
    }
}
