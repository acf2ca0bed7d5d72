/*
 * Builds, at class load, lookup arrays that map ModeKind and StateKind ordinals to int keys. The
 * static block first fills a nine-entry constant table, then derives four keys from it by shifting
 * and combining entries. It then writes one key per enum constant into arrays sized to each enum.
 * Each write sits in its own labelled block, so a missing enum constant skips only that entry.
 */
package com.prisarel.login;

class ConstantTable5 {

   private static int constA;
   private static int constB;
   private static int constC;
   private static int constD;
   static int[] values;
   private static int[] constants;

   static {
      // The keys below read the constant table, so it has to exist before any of them are
      // computed.
      EnumSwitchMaps.initConstants();
      EnumSwitchMaps.keyA = (EnumSwitchMaps.constants[0] >>> EnumSwitchMaps.constants[1] | EnumSwitchMaps.constants[0] << (EnumSwitchMaps.constants[1] ^ EnumSwitchMaps.constants[2]) + EnumSwitchMaps.constants[3]) & EnumSwitchMaps.constants[2];
      EnumSwitchMaps.keyC = Integer.reverse(EnumSwitchMaps.constants[4]);
      EnumSwitchMaps.keyD = EnumSwitchMaps.constants[5] >>> EnumSwitchMaps.constants[6] | EnumSwitchMaps.constants[5] << -EnumSwitchMaps.constants[6];
      EnumSwitchMaps.keyB = EnumSwitchMaps.constants[7] >>> EnumSwitchMaps.constants[8] | EnumSwitchMaps.constants[7] << (EnumSwitchMaps.constants[8] ^ EnumSwitchMaps.constants[2]) + EnumSwitchMaps.constants[3];
      // The array is sized from values() so every ordinal has a slot, and any slot not written
      // stays 0.
      EnumSwitchMaps.$SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
      switchMaps: {
         modePrimary: {
            try {
               EnumSwitchMaps.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.PRIMARY.ordinal()] = EnumSwitchMaps.keyA;
            } catch (NoSuchFieldError ignored) {
               break modePrimary;
            }
            "".length();
            // The condition is always false, so control falls through to the SECONDARY entry.
            if (null != null) {
               break switchMaps;
            }
         }
         modeSecondary: {
            try {
               EnumSwitchMaps.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECONDARY.ordinal()] = EnumSwitchMaps.keyC;
            } catch (NoSuchFieldError ignored) {
               break modeSecondary;
            }
            "".length();
            // If this comparison holds, the outer block is left early, so the StateKind array
            // below is never created and its field stays unassigned.
            if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33) == StringDecoder7.B("\u0125\u0126\u0127", (byte)67, 66).length()) {
               break switchMaps;
            }
         }
         // This array is created inside the outer block, so it is built only when none of the
         // earlier checks broke out.
         EnumSwitchMaps.$SwitchMap$com$prisarel$login$StateKind = new int[StateKind.values().length];
         statePrimary: {
            try {
               EnumSwitchMaps.$SwitchMap$com$prisarel$login$StateKind[StateKind.PRIMARY.ordinal()] = EnumSwitchMaps.keyD;
            } catch (NoSuchFieldError ignored) {
               break statePrimary;
            }
            "".length();
            // A true result here leaves out the StateKind SECONDARY entry, which keeps 0.
            if (StringDecoder7.E("\u051f\u0520\u0521", (byte)67, 69).length() < StringDecoder7.D("\u049e", (byte)67, 68).length()) {
               break switchMaps;
            }
         }
         stateSecondary: {
            try {
               EnumSwitchMaps.$SwitchMap$com$prisarel$login$StateKind[StateKind.SECONDARY.ordinal()] = EnumSwitchMaps.keyB;
            } catch (NoSuchFieldError ignored) {
               break stateSecondary;
            }
            "".length();
            if (StringDecoder7.C("\u049e\u049f", (byte)67, 67).length() < 0) {}
         }
      }
   }

   /**
    * Fills indexes 0 to 8, matching every index the static block reads. Indexes 2 and 3 take their
    * values from string lengths returned by StringDecoder7.
    */
   private static void initConstants() {
      EnumSwitchMaps.constants = new int[9];
      EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
      EnumSwitchMaps.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xe ^ 0x62) + (0x7a ^ 0x36);
      EnumSwitchMaps.constants[2] = -StringDecoder7.E("\u050c", (byte)48, 69).length();
      EnumSwitchMaps.constants[3] = StringDecoder7.F("\u050c", (byte)48, 70).length();
      EnumSwitchMaps.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
      EnumSwitchMaps.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
      EnumSwitchMaps.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
      EnumSwitchMaps.constants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
      EnumSwitchMaps.constants[8] = 47 + 48 - -25 + 10;
   }
}
