/*
 * Builds the ActionType switch table at class initialization, copying codes for FIRST and SECOND
 * from a two-entry lengths array. A private method can fill that array from the lengths of decoded
 * strings.
 */
package com.prisarel.login;

class SwitchMapHolderB {
   static int[] codes2;
   private static int[] tokens;

   static {
      // Runs before the table is built so the lengths array exists when it is read.
      SwitchCodeTable.initLengths();
      // switch table for ActionType; constants missing at runtime are skipped
      SwitchCodeTable.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
      l1: {
         l2: {
            try {
               // Slots are found by ordinal, so reordering ActionType constants moves slots but
               // keeps the mapping.
               SwitchCodeTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.FIRST.ordinal()] = SwitchCodeTable.lengths[0];
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            // The right side works out to 4: 0xd1 ^ 0xb3 is 0x62, 0xdb ^ 0xbd is 0x66, and 0x62 ^
            // 0x66 is 4. When the decoded length is 4 or more, the whole block is left and SECOND
            // gets no entry.
            if(StringDecoder19.shiftBack1212("\u04dc\u04dd", (byte)73, 70).length() >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
               break l1;
            }
         }
         l3: {
            try {
               SwitchCodeTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.SECOND.ordinal()] = SwitchCodeTable.lengths[1];
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            // The branch body is empty, so the result of this comparison never changes the flow.
            if(StringDecoder19.shiftBack949Alt("\u03d5\u03d6", (byte)73, 69).length() == ((0x5b ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12 ^ -LookupStringDecoder.shiftBack1212Alt("\u04dc", (byte)73, 71).length()))) {
               ;
            }
         }
      }
   }

   private static void initSwitchCodes() {
      // Two entries, one for each mapped constant: index 0 feeds FIRST and index 1 feeds SECOND.
      SwitchCodeTable.lengths = new int[2];
      SwitchCodeTable.lengths[0] = StringDecoder15.decodeWithOffset1212Alt("\u04dc", (byte)43, 71).length();
      SwitchCodeTable.lengths[1] = StringDecoder21.decodeShiftedMidAlt("\u03d5\u03d6", (byte)43, 69).length();
   }
}
