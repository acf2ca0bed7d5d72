package com.prisarel.login;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements MessageFilter {

   private final Set<String> keywords;

   @Override
   public boolean filter(String context, String message, Object... params) {
      // With no keywords nothing can match, so lowercasing is skipped.
      if (keywords.isEmpty()) {
         return false;
      }
      // Both sides use Locale.ENGLISH so matching ignores the default locale. A keyword matches
      // anywhere in the text, so "pass" matches "Password".
      String lowerMessage = message.toLowerCase(Locale.ENGLISH);
      return keywords.stream().anyMatch(lowerMessage::contains);
   }

   KeywordFilter addKeyword(String keyword, String... aliases) {
      this.keywords.add(keyword.toLowerCase(Locale.ENGLISH));
      if (aliases.length > 0) {
         for (String alias : aliases) {
            keywords.add(alias.toLowerCase(Locale.ENGLISH));
         }
      }
      return this;
   }

   /**
    * An empty set is kept as given and receives the extra keywords. A nonempty set is replaced by
    * a lowercased copy.
    */
   KeywordFilter(Set<String> keywords, String ... extraKeywords) {
      this.keywords = keywords.isEmpty() ? keywords : keywords.stream()
              .map(keyword -> keyword.toLowerCase(Locale.ENGLISH))
              .collect(Collectors.toSet());
      if (extraKeywords.length > 0) {
         for (String alias : extraKeywords) {
            this.keywords.add(alias.toLowerCase(Locale.ENGLISH));
         }
      }
   }
}
