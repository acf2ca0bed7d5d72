/*
 * Flags a log line when it contains any configured keyword, ignoring case. Keywords are lowercased
 * with Locale.ENGLISH when stored and each line is lowercased the same way before matching;
 * addKeyword adds more and returns the filter for chaining.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordLogFilter implements LogFilterBase {

    private final Set<String> keywords;

    KeywordLogFilter(Set<String> keywords, String... args) {
        // A non-empty set is copied into a new lowercased set; an empty one is kept itself, so the
        // constructor's args and later addKeyword calls write into the caller's set, which must
        // then accept additions.
        if (!keywords.isEmpty()) {
            keywords = keywords.stream().map(keyword -> keyword.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        }
        this.keywords = keywords;

        if (args.length > 0) {
            for (String arg : args) {
                this.keywords.add(arg.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    @Override
    public boolean filter(String credential, String line, Object... arguments) {
        // Matching is a substring test, so keyword "Password" matches "User PASSWORD reset";
        // credential and arguments are not consulted.
        if (keywords.isEmpty()) return false;

        String lc = line.toLowerCase(Locale.ENGLISH);
        return keywords.stream().anyMatch(lc::contains);
    }

    KeywordLogFilter addKeyword(String keyword, String... keywords) {
        this.keywords.add(keyword.toLowerCase(Locale.ENGLISH));
        if (keywords.length > 0) {
            for (String key : keywords) {
                this.keywords.add(key.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }
}
