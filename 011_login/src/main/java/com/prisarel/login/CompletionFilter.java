/*
 * Narrows a list of completion candidates to those beginning with the last argument typed,
 * comparing both sides lowercased in the English locale.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CompletionFilter {
   private static int offset = 16777216 >>> 88 | 16777216 << -88;

   public static List<String> filterByPrefix(List<String> all, String[] args) {
      if (args.length == 0) {
         return all;
      } else {
         // the last argument is the one being completed
         int index = args.length - offset;
         String value = args[index].toLowerCase(Locale.ENGLISH);
         // When there are no arguments or the last one is empty, the caller's own list is returned
         // as is rather than a filtered copy.
         return value.isEmpty() ? all : all.stream()
            .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(value))
            .collect(Collectors.toList());
      }
   }
}
