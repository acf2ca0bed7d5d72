package com.prisarel.login;

// Maps the enum's ordinals to the case indices of a switch.
class MappedEnumSwitchMap {
   static int[] switchConstants;

   static {
      // ordinalValues must be filled first, because the entries below copy from it.
      SwitchMaps.initOrdinalValues();
      // One slot per constant, indexed by ordinal, so the lookup follows the runtime order of the
      // enum.
      SwitchMaps.$SwitchMap$com$prisarel$login$MappedEnum = new int[MappedEnum.values().length];
      mapping: {
         firstEntry: {
            // Catching NoSuchFieldError means a constant missing at runtime leaves its slot 0
            // instead of failing class loading.
            try {
               SwitchMaps.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FIRST.ordinal()] = SwitchMaps.ordinalValues[0];
            } catch (NoSuchFieldError e) {
               break firstEntry;
            }
            "".length();
            if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
               break mapping;
            }
         }
         secondEntry: {
            try {
               SwitchMaps.$SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.SECOND.ordinal()] = SwitchMaps.ordinalValues[1];
            } catch (NoSuchFieldError e) {
               break secondEntry;
            }
            "".length();
            if ((0xc0 ^ 0xc4)
               <= PaddedStringDecoder.decodePadded("\u04dc\u04dd", (byte)57, 71).length()) {
            }
         }
      }
   }

   private static void initOrdinalValues() {
      SwitchMaps.ordinalValues = new int[2];
      SwitchMaps.ordinalValues[0] = ByteShiftDecoder.decodeHigh("\u03d5", (byte)120, 68).length();
      SwitchMaps.ordinalValues[1] = KeyedStringDecoder.decodeKeyed("\u04dc\u04dd", (byte)120, 71).length();
   }
}
