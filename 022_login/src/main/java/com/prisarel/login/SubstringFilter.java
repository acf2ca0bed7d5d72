package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Matches a message that contains any configured name, ignoring case.
 */
class SubstringFilter implements MessageFilter {

  private final Set<String> names;

  SubstringFilter addNames(String name, String... names) {
    this.names.add(name.toLowerCase(Locale.ENGLISH));
    if (names.length > 0) {
      for (String substring : names) {
        this.names.add(substring.toLowerCase(Locale.ENGLISH));
      }
    }
    return this;
  }

  @Override
  public boolean filter(String name, String message, Object... params) {
    // With no names the result is defaultResult != 0, which is false.
    if (!names.isEmpty()) {
      String lowercaseMessage = message.toLowerCase(Locale.ENGLISH);
      return names.stream().anyMatch(lowercaseMessage::contains);
    }
    return defaultResult != 0;
  }

  private static int defaultResult = 0;
  SubstringFilter(Set<String> names, String... additionalNames) {
    // An empty set is kept as given, so later additions land in the caller's set. A non-empty set
    // is copied, lowercased with the default locale.
    this.names = names.isEmpty() ? names : names.stream().map(String::toLowerCase).collect(Collectors.toSet());
    if (additionalNames.length > 0) {
      for (String substring : additionalNames) {
        this.names.add(substring.toLowerCase(Locale.ENGLISH));
      }
    }
  }
}
