/*
 * The static initializer runs KeyTable27.initKeys first, because the three derived values read
 * KeyTable27.keys entries 0 through 6. It then fills KeyTable27's SelectionMode switch map with
 * those values. Every write goes to KeyTable27's fields, not to the fields declared here.
 */
package com.prisarel.login;

class NumericKeys {
   private static int[] tableKeys;
   private static int keyMasked;
   private static int keyReversed;
   static int[] switchKeys;
   private static int keyRotated;

   static {
      KeyTable27.initKeys();
      // This is a shift-and-OR of keys[0]: keys[1] is the right shift, and (keys[1] ^ keys[2]) +
      // keys[3] is the left shift. Java uses only the low five bits of each int shift count.
      KeyTable27.keyRotated = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
      // Same shift pattern on keys[4] and keys[5], then masked with keys[2].
      KeyTable27.keyMasked = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
      KeyTable27.keyReversed = Integer.reverse(KeyTable27.keys[6]);
      // Switch table for SelectionMode; each entry tolerates a missing constant.
      KeyTable27.$SwitchMap$com$prisarel$login$SelectionMode = new int[SelectionMode.values().length];
      l1: {
         l2: {
            try {
               KeyTable27.$SwitchMap$com$prisarel$login$SelectionMode[SelectionMode.SECONDARY.ordinal()] = KeyTable27.keyRotated;
            } catch (NoSuchFieldError e) {
               // A NoSuchFieldError, raised when this enum constant is absent at runtime, skips
               // only this entry and moves on to the next block.
               break l2;
            }
            "".length();
            // 63 ^ 48 is 15 and 105 ^ 99 is 10, so the expression is 5. The break never happens,
            // and PRIMARY is always attempted next.
            if ((63 ^ 48 ^ (105 ^ 99)) == 0) {
               break l1;
            }
         }
         l3: {
            try {
               KeyTable27.$SwitchMap$com$prisarel$login$SelectionMode[SelectionMode.PRIMARY.ordinal()] = KeyTable27.keyMasked;
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            // The negated length is non-negative only when the returned string is empty, and only
            // then is the TERTIARY entry skipped.
            if (-StringDecoder7.E("\u04f4\u04f5\u04f6", (byte)24, 69).length() >= 0) {
               break l1;
            }
         }
         l4: {
            try {
               KeyTable27.$SwitchMap$com$prisarel$login$SelectionMode[SelectionMode.TERTIARY.ordinal()] = KeyTable27.keyReversed;
            } catch (NoSuchFieldError e) {
               break l4;
            }
            "".length();
            if (StringDecoder7.D("\u041d\u041e\u041f", (byte)24, 68).length() == 0) {}
         }
      }
   }
}
