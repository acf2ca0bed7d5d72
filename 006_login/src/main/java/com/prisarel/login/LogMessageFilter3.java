/*
 * Case-insensitive keyword filter: a message passes when its lowercased text contains any stored
 * keyword, and the constructor and addKeyword both lowercase what they add. An empty keyword set
 * makes filter return false.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class LogMessageFilter3 implements LogFilter {

    private final Set<String> keywords;
    /**
     * Integer.reverse(0) is 0, so both loops start at index 0 and filter returns false when no
     * keywords are stored.
     */
    private static int startIndex, loopStart, emptyFilterResult;

    static {
        startIndex = 0; startIndex = Integer.reverse(startIndex);
        loopStart = 0; loopStart = Integer.reverse(loopStart);
        emptyFilterResult = 0; emptyFilterResult = Integer.reverse(emptyFilterResult);
    }

    LogMessageFilter3(Set<String> keywords, String... messagesPart) {
        // A non-empty set is replaced by a lowercased copy, but an empty set is kept as the
        // caller's own object, so keywords added later land in the caller's set.
        if (!keywords.isEmpty()) {
            keywords = keywords.stream().map(String::toLowerCase).collect(Collectors.toSet());
        }
        this.keywords = keywords;
        if (messagesPart.length > 0) {
            String[] array = messagesPart;
            for (int length = array.length, index = startIndex; index < length; ++index) {
                String message = array[index];
                this.keywords.add(message.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    /**
     * Returns this so calls can be chained; a duplicate keyword is absorbed by the set.
     */
    LogMessageFilter3 addKeyword(String keyword, String... filterStrings) {
        keywords.add(keyword.toLowerCase(Locale.ENGLISH));
        if (filterStrings.length > 0) {
            String[] array = filterStrings;
            for (int length = array.length, index = loopStart; index < length; ++index) {
                String element = array[index];
                keywords.add(element.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }

    @Override
    public boolean filter(String source, String message, Object... args) {
        // Example: keywords {"join"} and message "Player JOINED" gives "player joined", which
        // contains "join", so the result is true. The source and args are ignored.
        if (!keywords.isEmpty()) {
            message = message.toLowerCase(Locale.ENGLISH);
            return keywords.stream().anyMatch(message::contains);
        }
        return emptyFilterResult != 0;
    }
}
