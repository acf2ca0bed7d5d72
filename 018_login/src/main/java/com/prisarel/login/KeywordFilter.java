package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements ArgumentFilter {

    private final Set<String> keywords;

    KeywordFilter(Set<String> keywords, String... additionalKeywords) {
        if (!keywords.isEmpty()) {
            keywords = keywords.stream().map(keyword -> keyword.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        }

        this.keywords = keywords;
        if (additionalKeywords.length > 0) {
            for (String keyword : additionalKeywords) {
                this.keywords.add(keyword.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    KeywordFilter addKeyword(String keyword, String... otherKeywords) {
        keywords.add(keyword.toLowerCase(Locale.ENGLISH));
        if (otherKeywords.length > 0) {
            for (String otherKeyword : otherKeywords) {
                keywords.add(otherKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    @Override
    public boolean filter(String localizedMessage, String plainMessage, Object... objs) {
        if (!keywords.isEmpty()) {
            String fixedMessage = plainMessage.toLowerCase(Locale.ENGLISH);
            return keywords.stream().anyMatch(fixedMessage::contains);
        }
        return false;
    }
}
