/*
 * Builds a lookup array that maps each MappedEnum constant's ordinal to a case number read from
 * EnumSwitchMapHolder3.switchIndices. The static initializer walks five constants in order, FIRST
 * to FIFTH, writing one slot each, and a constant absent at runtime only loses its own slot.
 * initLengthTable is a separate routine that writes a five-entry switchIndices array.
 */
package com.prisarel.login;

class EnumSwitchMaps7 {
   static int[] indexTable;
   private static int[] valueTable;

   // Fills the switch map for MappedEnum; constants missing at runtime are skipped.
   static {
      // This call comes first because every assignment below reads
      // EnumSwitchMapHolder3.switchIndices.
      EnumSwitchMapHolder3.initSwitchIndices();
      // Sizing by values().length makes every ordinal a valid index, and slots that are not
      // written stay 0.
      EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum = new int[MappedEnum.values().length];

      // Breaking out of l1 abandons all remaining constants, while breaking an inner label skips
      // only that constant.
      l1:
      {
         l2:
         {
            try {
               EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FIRST.ordinal()] = EnumSwitchMapHolder3.switchIndices[0];
            } catch(NoSuchFieldError e) {
               break l2;
            }
            "".length();
            if(ByteProbeC.unshiftOffset127Alt("\u009f", (byte) 30, 65).length()
                  > StringShiftDecoder.decodeShifted("\u03d5\u03d6", (byte) 30, 69).length()) break l1;
         }

         l3:
         {
            try {
               EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.SECOND.ordinal()] = EnumSwitchMapHolder3.switchIndices[1];
            } catch(NoSuchFieldError e) {
               break l3;
            }
            "".length();
            if(ByteLengthHelper.decodeWithOffset949("\u03d5\u03d6", (byte) 30, 68).length()
                  > ByteStringDecoder.decryptWide("\u04dc\u04dd", (byte) 30, 70).length()) break l1;
         }

         l4:
         {
            try {
               EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.THIRD.ordinal()] = EnumSwitchMapHolder3.switchIndices[2];
            } catch(NoSuchFieldError e) {
               break l4;
            }
            "".length();
            // (0x4d ^ 0x57) and (0x58 ^ 0x42) are both 0x1a, so the right side is 0x1a & ~0x1a =
            // 0.
            if(-ByteArrayDecoder.decodeOffsetLarge("\u03d5", (byte) 30, 68).length()
                  >= ((0x4d ^ 0x57) & ~(0x58 ^ 0x42))) break l1;
         }

         l5:
         {
            try {
               EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FOURTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[3];
            } catch(NoSuchFieldError e) {
               break l5;
            }
            "".length();
            // 0x57 ^ 0x53 is 4, so this evaluates 4 <= 0 and control falls through to FIFTH.
            if((0x57 ^ 0x53) <= 0) break l1;
         }

         l6:
         {
            try {
               EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FIFTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[4];
            } catch(NoSuchFieldError e) {
               break l6;
            }
            "".length();
            if(ByteProbeJ.decodeOffset127("\u009f\u00a0\u00a1", (byte) 30, 65).length()
                  <= 0) {}
         }
      }
   }

   private static void initLengthTable() {
      // One slot per constant, matching the indices 0 to 4 read by the static initializer.
      EnumSwitchMapHolder3.switchIndices = new int[5];
      EnumSwitchMapHolder3.switchIndices[0] = ByteStringDecoder.decryptShift949("\u03d5", (byte) 45, 68).length();
      EnumSwitchMapHolder3.switchIndices[1] = ByteStringDecoder2.decodeOffset1212Alt("\u04dc\u04dd", (byte) 45, 70).length();
      EnumSwitchMapHolder3.switchIndices[2] = ByteProbeG.decodeOffset127Alt("\u009f\u00a0\u00a1", (byte) 45, 65).length();
      EnumSwitchMapHolder3.switchIndices[3] = 0 ^ 4;
      // 0xb3 ^ 0x83 = 0x30 and 0x57 ^ 0x62 = 0x35, so this stores 0x30 ^ 0x35 = 5.
      EnumSwitchMapHolder3.switchIndices[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
   }
}
