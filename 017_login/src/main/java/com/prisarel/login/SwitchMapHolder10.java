/*
 * Builds an ordinal lookup table for switches over LoginStage, mapping REGISTER and LOGIN to case
 * numbers taken from the lengths of decoded strings. The static block fills the length table
 * first, then sizes the map to the enum's value count so every ordinal has a slot; unmapped
 * ordinals keep the default zero.
 */
package com.prisarel.login;

class SwitchMapHolder10 {

   static int[] ordinalMap;


   static {
      com.prisarel.login.bungee.EnumSwitchMap.initLengths();
      // Ordinal table for switches over LoginStage; constants missing at runtime are skipped
      com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];

      // Each labeled block guards one entry, so a NoSuchFieldError abandons only that stage's
      // mapping and class initialization still completes.
      mapping: {
         first: {
            try {
               com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.REGISTER.ordinal()] = com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[0];
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            if((0xa5 ^ 0xa0) <= 0) {
               break mapping;
            }
         }

         second: {
            try {
               com.prisarel.login.bungee.EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.LOGIN.ordinal()] = com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[1];
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if(StringDecoder27.decode("", (byte)105, 70).length() < StringDecoder28.decode("", (byte)105, 68).length()) {
            }
         }
      }

   }

   private static void initLookupTables() {
      // Two slots, one per mapped stage: index 0 holds the case number for REGISTER and index 1
      // the one for LOGIN.
      com.prisarel.login.bungee.EnumSwitchMap.decodedLengths = new int[2];
      com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[0] = StringDecoder13.decodeIndexed949Alt("", (byte)118, 68).length();
      com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[1] = StringUnshifter.unshiftOffset127("", (byte)118, 67).length();
   }
}
