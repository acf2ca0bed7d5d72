package com.prisarel.login;

class EnumLookup {
   private static int maskA;
   static int[] tableH;
   private static int[] keys;
   private static int maskB;

   static {
      initCodes();
      // Integer.reverse(MIN_VALUE) is 1: the lone top bit moves to the lowest position.
      maskB = Integer.reverse(Integer.MIN_VALUE);
      maskA = Integer.reverse(keys[0]);
      // switch lookup table indexed by LookupKind ordinal
      tableH = new int[LookupKind.values().length];
      cases: {
         first: {
            try {
               // A missing PRIMARY constant throws NoSuchFieldError and leaves its slot at 0.
               tableH[LookupKind.PRIMARY.ordinal()] = maskB;
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            // If this holds, the SECONDARY slot is skipped and keeps 0.
            if (-StringDecoder7.F("\u054e\u054f", (byte) 114, 70).length() >= 0) {
               break cases;
            }
         }
         second: {
            try {
               tableH[LookupKind.SECONDARY.ordinal()] = maskA;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
         }
      }
   }
}
