/*
 * Matches log messages against keywords without regard to case: keywords are lowercased with the
 * English locale when stored, and filter lowercases each message the same way. Keywords come from
 * the constructor or later addKeyword calls, which return this for chaining.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A keyword {@link ArgumentFilter} implementation.
 */
class KeywordFilter implements ArgumentFilter {

    private final Set<String> lowerCaseKeywords;

    @Override
    public boolean filter(String logger, String msg, Object... params) {
        // With no keywords, every message yields false.
        if (!lowerCaseKeywords.isEmpty()) {
            msg = msg.toLowerCase(Locale.ENGLISH);
            for (String keyword : lowerCaseKeywords) {
                // Substring match, so keyword "err" matches "Error: disk".
                if (msg.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
        return 0 != 0;
    }

    KeywordFilter addKeyword(String keyword1, String... moreKeywords) {
        lowerCaseKeywords.add(keyword1.toLowerCase(Locale.ENGLISH));
        if (moreKeywords.length > 0) {
            for (String moreKeyword : moreKeywords) {
                lowerCaseKeywords.add(moreKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    KeywordFilter(Set<String> keywords, String... moreKeywords) {
        // An empty set is stored as given, so later additions go into the caller's set; a
        // non-empty set is replaced by a lowercased copy.
        if (!keywords.isEmpty()) {
            keywords = keywords.stream()
                    .map(k -> k.toLowerCase(Locale.ENGLISH))
                    .collect(Collectors.toSet());
        }
        this.lowerCaseKeywords = keywords;
        if (moreKeywords.length > 0) {
            for (String moreKeyword : moreKeywords) {
                this.lowerCaseKeywords.add(moreKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
    }

}
