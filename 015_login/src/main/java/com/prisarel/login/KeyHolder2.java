package com.prisarel.login;

/**
 * Static setup fills KeyTable27's derived keys and the ordinal table for SwitchTarget when this
 * class is first loaded.
 */
class KeyHolder2 {
   private static int seedA;
   private static int seedB;
   private static int seedC;
   private static int[] keys;
   static int[] values;

   static {
      // The key array must be filled before the three derived keys below read its entries.
      KeyTable27.initKeys();
      KeyTable27.keyRotated = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
      KeyTable27.keyMasked = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
      KeyTable27.keyReversed = Integer.reverse(KeyTable27.keys[6]);
      // ordinal lookup table for switches over SwitchTarget
      KeyTable27.$SwitchMap$com$prisarel$login$SwitchTarget = new int[SwitchTarget.values().length];

      // Each slot is set in its own try, so a SwitchTarget constant missing at runtime leaves only
      // that slot at 0.
      try {
         KeyTable27.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.SECOND.ordinal()] = KeyTable27.keyRotated;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         KeyTable27.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.FIRST.ordinal()] = KeyTable27.keyMasked;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         KeyTable27.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.THIRD.ordinal()] = KeyTable27.keyReversed;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
