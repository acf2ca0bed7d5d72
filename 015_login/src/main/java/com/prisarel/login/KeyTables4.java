package com.prisarel.login;

/**
 * Builds two switch tables, for ModeType and StateType, each mapping an ordinal to a case index.
 */
class KeyTables4 {
   private static int[] keyTable;
   private static int valueA;
   static int[] primaryTable;
   private static int valueC;
   static int[] secondaryTable;
   private static int valueB;

   static {
      // The constants array must be filled before the derived indices below read it.
      LoginSwitchMaps.initConstants();
      // Java uses only the low five bits of a shift count: constants[1] is 24 + 68 + 117 + 15 =
      // 224, and 224 & 31 = 0, so the right shift leaves the value unchanged.
      LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0]
            >>> LoginSwitchMaps.constants[1]
            | LoginSwitchMaps.constants[0]
            << (LoginSwitchMaps.constants[1]
            ^ LoginSwitchMaps.constants[2])
            + LoginSwitchMaps.constants[0];
      LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
      LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4]
            >>> LoginSwitchMaps.constants[5]
            | LoginSwitchMaps.constants[4]
            << (LoginSwitchMaps.constants[5]
            ^ LoginSwitchMaps.constants[2])
            + LoginSwitchMaps.constants[0];
      // x >>> n | x << -n is a right rotation of x by n bits.
      LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6]
            >>> LoginSwitchMaps.constants[7]
            | LoginSwitchMaps.constants[6]
            << -LoginSwitchMaps.constants[7];
      // One slot per ModeType constant; ordinals never assigned read as 0.
      LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c7u3bau3b9u39bu3c6u393u3bau3bau3c1u3bbu3b8u3bbu3c8u3bf = new int[ModeType.values().length];
      // constants missing at runtime are skipped
      outer: {
         modeFirst: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c7u3bau3b9u39bu3c6u393u3bau3bau3c1u3bbu3b8u3bbu3c8u3bf[ModeType.FIRST.ordinal()] = LoginSwitchMaps.rotatedA;
            } catch (NoSuchFieldError ignored) {
               break modeFirst;
            }
            "".length();
            if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
               break outer;
            }
         }
         modeSecond: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c7u3bau3b9u39bu3c6u393u3bau3bau3c1u3bbu3b8u3bbu3c8u3bf[ModeType.SECOND.ordinal()] = LoginSwitchMaps.reversedB;
            } catch (NoSuchFieldError ignored) {
               break modeSecond;
            }
            "".length();
            if (StringDecoder7.A("\u016b\u016c", (byte)102, 65).length()
                  >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
               break outer;
            }
         }
         // Allocated inside the outer block, so leaving that block early skips this allocation.
         LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c1u3a3u3bdu3bcu3c7u3b3u3a8u3bfu394u3a6 = new int[StateType.values().length];
         stateFirst: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c1u3a3u3bdu3bcu3c7u3b3u3a8u3bfu394u3a6[StateType.FIRST.ordinal()] = LoginSwitchMaps.rotatedC;
            } catch (NoSuchFieldError ignored) {
               break stateFirst;
            }
            "".length();
            if (((4 ^ 0x40) & ~(0x46 ^ 2))
                  == StringDecoder7.D("\u0507", (byte)102, 68).length()) {
               break outer;
            }
         }
         stateSecond: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$u3c1u3a3u3bdu3bcu3c7u3b3u3a8u3bfu394u3a6[StateType.SECOND.ordinal()] = LoginSwitchMaps.rotatedD;
            } catch (NoSuchFieldError ignored) {
               break stateSecond;
            }
            "".length();
            if (StringDecoder7.B("\u016b\u016c\u016d", (byte)102, 66).length()
                  == 0) {}
         }
      }
   }

   private static void initKeyTable() {
      // Eight slots; the static initializer reads indices 0 to 7.
      LoginSwitchMaps.constants = new int[8];
      LoginSwitchMaps.constants[0] = StringDecoder7.B("\u0189", (byte)117, 66).length();
      LoginSwitchMaps.constants[1] = 24 + 68 - -117 + 15;
      LoginSwitchMaps.constants[2] = -StringDecoder7.A("\u0189", (byte)117, 65).length();
      LoginSwitchMaps.constants[3] = ~0x24af & 0x400024af;
      LoginSwitchMaps.constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
      LoginSwitchMaps.constants[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
      LoginSwitchMaps.constants[6] = ~0x6cf0 & 0x20006cf0;
      LoginSwitchMaps.constants[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
   }
}
