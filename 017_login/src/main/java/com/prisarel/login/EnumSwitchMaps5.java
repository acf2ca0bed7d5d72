/*
 * Builds a table indexed by MappedType ordinal once, when the class loads. The PRIMARY slot gets
 * SwitchMapHolder.caseValues[0] and the SECONDARY slot gets caseValues[1], and each assignment is
 * attempted separately so that one failing does not stop the other.
 */
package com.prisarel.login;

class EnumSwitchMaps5 {

   static int[] codes;
   private static int[] cachedCodes;


   static {
      // The case values are prepared first, before the table is allocated and filled from them.
      SwitchMapHolder.initCaseValues();
      // The table is sized by the current constant count, so every ordinal indexes inside it, and
      // any slot left unassigned stays 0.
      SwitchMapHolder.$SwitchMap$com$prisarel$login$MappedType = new int[MappedType.values().length];
      // fills the switch map; a constant missing at runtime is skipped
      outer: {
         first: {
            try {
               SwitchMapHolder.$SwitchMap$com$prisarel$login$MappedType[MappedType.PRIMARY.ordinal()] = SwitchMapHolder.caseValues[0];
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            if (StringDecoder12.decodeKey("\u04dc", (byte) 38, 70).length() == 0) {
               break outer;
            }
         }
         second: {
            try {
               SwitchMapHolder.$SwitchMap$com$prisarel$login$MappedType[MappedType.SECONDARY.ordinal()] = SwitchMapHolder.caseValues[1];
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                  == KeyDecoder.decodeKey("\u04dc", (byte) 38, 70).length()) {}
         }
      }
   }
}
