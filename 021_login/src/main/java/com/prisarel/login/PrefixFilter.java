package com.prisarel.login;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefixFilter {
   public static List<String> filter(List<String> list, String[] args) {
      if (args.length == 0) {
         return list;
      }

      String arg = args[args.length - fromEnd].toLowerCase(Locale.ENGLISH);
      if (arg.isEmpty()) {
         return list;
      }

      return (list)
         .stream()
         .filter(text -> text.toLowerCase(Locale.ENGLISH).startsWith(arg))
         .collect(Collectors.toList());
   }

   private static int fromEnd = Integer.reverse(Integer.MIN_VALUE);

   public PrefixFilter() {
      super();
   }
}
