/*
 * Builds int lookup arrays indexed by the ordinals of OptionType and StateType. The static
 * initializer fills a constants table and derives four values from it with shift-or combinations
 * and Integer.reverse. It then stores one value per enum constant. Each store is wrapped so that a
 * NoSuchFieldError for an absent enum constant skips only that entry, which leaves 0 in its slot.
 * The arrays and constants it writes are fields of LoginSwitchMaps.
 */
package com.prisarel.login;

class CipherKeys8 {

   private static int seedC = 0;
   static int[] codesE;
   private static int seedB = 0;
   static int[] codesF;
   private static final int[] keyTable = new int[8];

   private static void initKeyTable() {
      LoginSwitchMaps.constants = new int[8];
      LoginSwitchMaps.constants[0] = StringDecoder7.F(
         "\u0549",
      (byte)109, 70).length();
      LoginSwitchMaps.constants[1] = 24 + 68 - -117 + 15;
      LoginSwitchMaps.constants[2] = -StringDecoder7.F(
         "\u0549",
      (byte)109, 70).length();
      LoginSwitchMaps.constants[3] = ~0x24af & 0x400024af;
      LoginSwitchMaps.constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
      LoginSwitchMaps.constants[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
      LoginSwitchMaps.constants[6] = ~0x6cf0 & 0x20006cf0;
      LoginSwitchMaps.constants[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
   }

   static {
      // This must run before the four derived values below, since each of them reads the constants
      // table.
      LoginSwitchMaps.initConstants();
      LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0] >>> LoginSwitchMaps.constants[1] | LoginSwitchMaps.constants[0] << (LoginSwitchMaps.constants[1] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
      // Reverses the bit order of constants[3], so bit 0 becomes bit 31 and so on.
      LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
      LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4] >>> LoginSwitchMaps.constants[5] | LoginSwitchMaps.constants[4] << (LoginSwitchMaps.constants[5] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
      // Because a negative shift count works modulo 32, this rotates constants[6] right by
      // constants[7] places, the same as Integer.rotateRight.
      LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6] >>> LoginSwitchMaps.constants[7] | LoginSwitchMaps.constants[6] << -LoginSwitchMaps.constants[7];
      // Fills the enum switch maps; constants missing at runtime are skipped.
      LoginSwitchMaps.$SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
      // Breaking out of switchMaps skips every remaining entry. If that happens before the
      // StateType array is created, that field is left unassigned here.
      switchMaps: {
         optionPrimary: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$OptionType[OptionType.PRIMARY.ordinal()] = LoginSwitchMaps.rotatedA;
            } catch (NoSuchFieldError missing) {
               // An absent constant only leaves this labeled block, so filling continues with the
               // next entry.
               break optionPrimary;
            }
            "".length();
            // The condition evaluates to 0x54 ^ 0x51 = 5, which is never 0, so this break is not
            // taken.
            if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
               break switchMaps;
            }
         }
         optionSecondary: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$OptionType[OptionType.SECONDARY.ordinal()] = LoginSwitchMaps.reversedB;
            } catch (NoSuchFieldError missing) {
               break optionSecondary;
            }
            "".length();
            if (StringDecoder7.E(
                  "\u04ef\u04f0",
               (byte)19, 69).length() >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
               // This exit depends on the length of a StringDecoder7 result, so whether the
               // StateType entries get filled rests on that decoder.
               break switchMaps;
            }
         }
         // The array is sized by StateType.values().length, so every ordinal has a slot and
         // unfilled slots stay 0.
         LoginSwitchMaps.$SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
         statePrimary: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$StateType[StateType.PRIMARY.ordinal()] = LoginSwitchMaps.rotatedC;
            } catch (NoSuchFieldError missing) {
               break statePrimary;
            }
            "".length();
            // The left side is 0x44 & ~0x44, which is 0, so this break happens only when the
            // decoder returns an empty string.
            if (((4 ^ 0x40) & ~(0x46 ^ 2)) == StringDecoder7.B(
                  "\u00c5",
               (byte)19, 66).length()) {
               break switchMaps;
            }
         }
         stateSecondary: {
            try {
               // This is the last entry. Even if the enum constant is absent, the initializer
               // completes normally.
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$StateType[StateType.SECONDARY.ordinal()] = LoginSwitchMaps.rotatedD;
            } catch (NoSuchFieldError missing) {
               break stateSecondary;
            }
            "".length();
            if (StringDecoder7.B("\u00c5\u00c6\u00c7",
               (byte)19, 66).length() == 0) {
            }
         }
      }
   }
}
