/*
 * Builds the StatusType switch table once, at class initialization, copying codes for SECOND and
 * THIRD from a shared lengths array.
 */
package com.prisarel.login;

class SwitchMapHolderA {
   private static int[] dpuKeys;
   static int[] codes;

   static {
      // Loads the lengths array first, because both table entries are copied from it.
      com.prisarel.login.bungee.EnumSwitchMap.initLengths();
      // switch table for StatusType; constants missing at runtime are skipped
      com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$StatusType = new int[StatusType.values().length];
      l1: {
         l2: {
            try {
               // Only SECOND and THIRD get entries; every other ordinal keeps the default zero.
               com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$StatusType[StatusType.SECOND.ordinal()] = com.prisarel.login.bungee.EnumSwitchMap.lengths[0];
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            // 0xa5 ^ 0xa0 is 5, so this test is false and control goes on to the THIRD entry.
            if((0xa5 ^ 0xa0) <= 0) {
               break l1;
            }
         }
         l3: {
            try {
               com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$StatusType[StatusType.THIRD.ordinal()] = com.prisarel.login.bungee.EnumSwitchMap.lengths[1];
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            // The branch body is empty, so the outcome never changes the flow.
            if(StringDecoderB.decodeBase("\u009f\u00a0", (byte)50, 65).length() < StringDecoder11.decodeOffset949Alt("\u03d5", (byte)50, 69).length()) {
               ;
            }
         }
      }
   }

}
