/*
 * Matches log entries against a set of lower-cased keywords: the constructor and addKeyword fill
 * the set, and filter returns true when its lower-cased second argument contains any keyword as a
 * substring, or false when the set is empty.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordMessageFilter implements MessageFilter {

  private final Set<String> keywords;

  /**
   * A non-empty set is replaced by a lower-cased copy, but an empty set is stored as passed, and
   * the extra words are then added into whichever set is stored, so that set must accept
   * additions.
   */
  KeywordMessageFilter(Set<String> keywords, String... of) {
    if (!keywords.isEmpty()) {
      keywords =
          keywords.stream()
              .map(keyword -> keyword.toLowerCase(Locale.ENGLISH))
              .collect(Collectors.toSet());
    }

    this.keywords = keywords;
    if (of.length > 0) {
      String[] extra = of;
      int count = of.length;

      for (int i = 0; i < count; ++i) {
        String keyword = extra[i];
        this.keywords.add(keyword.toLowerCase(Locale.ENGLISH));
      }
    }
  }

  KeywordMessageFilter addKeyword(String keyword, String... alias) {
    this.keywords.add(keyword.toLowerCase(Locale.ENGLISH));
    if (alias.length > 0) {
      String[] aliases = alias;
      int count = alias.length;

      for (int i = 0; i < count; ++i) {
        String word = aliases[i];
        this.keywords.add(word.toLowerCase(Locale.ENGLISH));
      }
    }

    return this;
  }

  @Override
  public boolean filter(String logger, String level, Object... exceptions) {
    if (!this.keywords.isEmpty()) {
      String message = level.toLowerCase(Locale.ENGLISH);
      // Both sides are lower-cased with the English locale, so for the keyword "warn" a level of
      // "WARNING" matches.
      return this.keywords.stream().anyMatch(message::contains);
    } else {
      return false;
    }
  }
}
