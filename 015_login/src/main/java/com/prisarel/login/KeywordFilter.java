/*
 * Filters log lines by keyword: keywords are stored lowercased, and a line matches when its
 * lowercased text contains any stored keyword. The static initializer sets the indexes where the
 * keyword-adding loops start.
 */
package com.prisarel.login;

import java.util.Set;
import java.util.stream.Collectors;

class KeywordFilter implements LogLineFilter {
   static int[] MASK_TABLE;
   static int zeroIndex;
   static int startIndex;
   final Set<String> keywords;

   static void initMask() {
      MASK_TABLE = new int[1];
      MASK_TABLE[0] = (0x75 ^ 0x17 ^ (0x36 ^ 0x50)) & (0xf6 ^ 0xa1 ^ (0xc2 ^ 0x91)
              ^ -StringDecoder7.A("\u0145", (byte) 83, 65).length());
   }

   /**
    * Only the line is lowercased, so this relies on the keyword already being lowercase; e.g.
    * "Disk ERROR" matches "error".
    */
   static boolean containsIgnoreCase(String string, String contains) {
      return string.toLowerCase().contains(contains);
   }

   @Override
   public boolean filter(String string) {
      // With no keywords, anyMatch yields false, so every line is rejected.
      return this.keywords.stream().anyMatch(keyword -> KeywordFilter.containsIgnoreCase(string, keyword));
   }

   /**
    * Returns this so calls can be chained; the set drops duplicates after lowercasing.
    */
   KeywordFilter addKeyword(String keyword, String ... extraKeywords) {
      this.keywords.add(keyword.toLowerCase());
      "".length();
      if (extraKeywords.length > 0) {
         String[] stringArray = extraKeywords;
         int n = stringArray.length;
         int n2 = zeroIndex;
         while (n2 < n) {
            String extraKeyword = stringArray[n2];
            this.keywords.add(extraKeyword.toLowerCase());
            "".length();
            ++n2;
            if (null == null) continue;
            return null;
         }
      }
      return this;
   }

   KeywordFilter(Set<String> allowedKeywords, String ... additionalKeywords) {
      // An empty set is kept as the caller's own object, so the additions below go into that set.
      if (!allowedKeywords.isEmpty()) {
         allowedKeywords = allowedKeywords.stream().map(String::toLowerCase).collect(Collectors.toSet());
      }
      this.keywords = allowedKeywords;
      if (additionalKeywords.length > 0) {
         String[] stringArray = additionalKeywords;
         int n = additionalKeywords.length;
         int n2 = startIndex;
         while (n2 < n) {
            String additionalKeyword = stringArray[n2];
            this.keywords.add(additionalKeyword.toLowerCase());
            "".length();
            ++n2;
            if (-StringDecoder7.C("\u047d", (byte) 56, 67).length()
                    == (87 + 130 - 132 + 76 ^ 156 + 9 - 65 + 65)) {
               throw null;
            }
         }
      }
   }

   static {
      // Must run before the reads below, which take MASK_TABLE[0]; both indexes get the same
      // value.
      KeywordFilter.initMask();
      startIndex = Integer.reverse(MASK_TABLE[0]);
      zeroIndex = Integer.reverse(MASK_TABLE[0]);
   }
}
