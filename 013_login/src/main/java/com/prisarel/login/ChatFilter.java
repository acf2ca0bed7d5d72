/*
 * Decides whether a chat message contains any stored keyword, matching case-insensitively by
 * lowercasing both keywords and message with the English locale. The constructor and addKeyword
 * build the keyword set that filter later reads.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class ChatFilter implements Filter2 {

    private final Set<String> keywords;

    private static int FLAG_A = 0 >>> 56 | 0 << -56 & ~0;
    private static int FLAG_B = 0 >>> 205 | 0 << -205;
    private static int FLAG_C = 0 >>> 195 | 0 << -195;

    @Override
    public boolean filter(String playerName, String message, Object... messageArgs) {
        if (!keywords.isEmpty()) {
            message = message.toLowerCase(Locale.ENGLISH);
            // Substring match, so keyword "ban" also matches "banana".
            return keywords.stream().anyMatch(message::contains);
        }

        // FLAG_C is initialised to zero because shifting zero always yields zero, so with no
        // keywords nothing matches.
        return FLAG_C != 0;
    }

    ChatFilter(Set<String> keywords, String... extraKeywords) {
        if (!keywords.isEmpty()) {
            // Lowercases into a new set; an empty set is kept as passed.
            keywords = keywords.stream().map(k -> k.toLowerCase(Locale.ENGLISH)).collect(Collectors.toSet());
        }

        this.keywords = keywords;

        if (extraKeywords.length > 0) {
            for (String extraKeyword : extraKeywords) {
                this.keywords.add(extraKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    ChatFilter addKeyword(String first, String... extra) {
        keywords.add(first.toLowerCase(Locale.ENGLISH));
        // FLAG_B starts at zero, so any extra keywords are added.
        if (extra.length > FLAG_B) {
            for (String extraKeyword : extra) {
                keywords.add(extraKeyword.toLowerCase(Locale.ENGLISH));
            }
        }
        return this;
    }
}
