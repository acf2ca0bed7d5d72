package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class PrefixFilter {
   private static int indexOffset;

   /**
    * With no arguments or an empty last argument the same list comes back; otherwise a new list
    * holds only the matches.
    */
   public static List<String> filterByPrefix(List<String> completions, String[] args) {
      if (args.length == 0) {
         return completions;
      } else {
         String lastArg = args[args.length - CompletionFilter3.indexOffset].toLowerCase();
         return lastArg.isEmpty()
            ? completions
            : completions.stream().filter(part -> CompletionFilter3.startsWithIgnoreCase(lastArg, part)).collect(Collectors.toList());
      }
   }

   /**
    * Only the candidate is lowercased here, because arg arrives already lowercased.
    */
   private static boolean startsWithIgnoreCase(String arg, String part) {
      return part.toLowerCase().startsWith(arg);
   }
}
