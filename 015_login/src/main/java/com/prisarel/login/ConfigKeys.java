/*
 * Fills a lookup table at class load that gives each AuthState ordinal an int code for switch
 * statements over AuthState. initSwitchKeys must run first, because both codes are derived from
 * the switch-key array. Each slot is written in its own try block, so a constant missing from the
 * runtime AuthState raises NoSuchFieldError and leaves only that slot zero.
 */
package com.prisarel.login;

class ConfigKeys {
   private static int stateB;
   private static int[] switchKeys;
   static int[] keys;
   private static int stateA;

   static {
      AuthStateMapper.initSwitchKeys();
      // The first key is rotated right by the second key: in Java only the low five bits of a
      // shift count are used, so -n acts as 32 - n.
      AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
      AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
      // Maps each AuthState ordinal to its code; constants missing at runtime are skipped
      AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
      table: {
         primary: {
            try {
               AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.PRIMARY.ordinal()] = AuthStateMapper.stateA;
            } catch (NoSuchFieldError e) {
               break primary;
            }
            "".length();
            if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
               break table;
            }
         }
         secondary: {
            try {
               AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.SECONDARY.ordinal()] = AuthStateMapper.stateB;
            } catch (NoSuchFieldError e) {
               break secondary;
            }
            "".length();
            if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                  ^ -StringDecoder7.B("\u010f", (byte)56, 66).length())) != 0) {
            }
         }
      }
   }
}
