/*
 * Decides whether a log message matches a set of words by lower-casing the message and checking
 * whether any stored word occurs in it as a substring. The constructor and addWords lower-case
 * each word they store, so matching ignores English letter case. When no words are stored, the
 * result comes from the static zeroB instead.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class MessageFilter implements LogFilter {

  private static int zeroA;
  private static int zeroB;
  private final Set<String> words;
  private static int startIndex = 0 >>> 0 | 0 << -0;

  static {
    MessageFilter.zeroA = Integer.reverse(0);
    MessageFilter.zeroB = 0 >>> 54 | 0 << -54;
  }

  /**
   * A non-empty set is replaced by a new lower-cased copy; an empty set is kept as passed in, and
   * the constant words are added to it directly.
   */
  MessageFilter(Set<String> words, String... constantWords) {
    if (!words.isEmpty()) {
      words = words.stream().map(String::toLowerCase).collect(Collectors.toSet());
    }

    this.words = words;
    if (constantWords.length > 0) {
      for (String word : constantWords) {
        this.words.add(word.toLowerCase(Locale.ENGLISH));
      }
    }
  }

  MessageFilter addWords(String word, String... otherWords) {
    words.add(word.toLowerCase(Locale.ENGLISH));
    if (otherWords.length > 0) {
      for (String other : otherWords) {
        words.add(other.toLowerCase(Locale.ENGLISH));
      }
    }
    return this;
  }

  @Override
  public boolean filter(String s, String message, Object... params) {
    if (!words.isEmpty()) {
      String lowerCase = message.toLowerCase(Locale.ENGLISH);
      return words.stream().anyMatch(lowerCase::contains);
    }
    return zeroB != 0;
  }
}
