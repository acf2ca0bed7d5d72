/*
 * Narrows completion options to those starting, case-insensitively, with the last argument; an
 * empty args array or empty last argument returns the list unchanged.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionFilter {

  /**
   * Reversing the bits of Integer.MIN_VALUE yields 1.
   */
  private static int one = Integer.reverse(Integer.MIN_VALUE);

  public static List<String> filterByPrefix(List<String> options, String[] args) {
    if (args.length == 0) {
      return options;
    }

    String prefix = args[args.length - one].toLowerCase(Locale.ENGLISH);
    if (prefix.isEmpty()) {
      return options;
    }

    return options.stream().filter(option -> option.toLowerCase(Locale.ENGLISH).startsWith(prefix))
      .collect(Collectors.toList());
  }
}
