package com.prisarel.login;

class SwitchMapHolder15 {
   private static int[] cachedIndexes;
   // Ordinal-to-case table for a switch over TwoFactorProvider.
   static final int[] switchMap;

   static {
      initIndexes();
      switchMap = new int[TwoFactorProvider.values().length];
      mapping: {
         first: {
            try {
               // Sized to the enum's constant count so any ordinal indexes it; unfilled entries
               // stay 0, which matches no case.
               switchMap[TwoFactorProvider.PRIMARY.ordinal()] = cachedIndexes[0];
            } catch (NoSuchFieldError e) {
               // A constant missing at runtime leaves its entry 0, and the next constant is still
               // mapped.
               break first;
            }
            "".length();
            if (ByteArrayWrapper4.decodeHigh("\u009f", (byte)89, 65).length()
                  < -FastStringDecoder.decodeHigh127("\u04dc", (byte)89, 70).length()) {
               break mapping;
            }
         }

         second: {
            try {
               switchMap[TwoFactorProvider.SECONDARY.ordinal()] = cachedIndexes[1];
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if (ForwardStringDecoderAlt.convertOffset127("\u03d5", (byte)89, 69).length() <= 0) {
               break mapping;
            }
         }

         third: {
            try {
               switchMap[TwoFactorProvider.TERTIARY.ordinal()] = cachedIndexes[2];
            } catch (NoSuchFieldError e) {
               break third;
            }
            "".length();
            if (ObjectStringDecoderAlt.decodeShift949("\u03d5\u03d6", (byte)89, 68).length() <= 0) {
            }
         }
      }

   }

   /**
    * Case numbers start at 1 because 0 is the array default for unmapped entries.
    */
   private static void initIndexes() {
      cachedIndexes = new int[3];
      cachedIndexes[0] = 1;
      cachedIndexes[1] = 2;
      cachedIndexes[2] = 3;
   }
}
