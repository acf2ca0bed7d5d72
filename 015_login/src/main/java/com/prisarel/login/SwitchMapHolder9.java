/*
 * Class initialization builds AuthStateMapper's table from AuthState ordinals to two derived ints.
 * It loads the switch keys, derives stateA and stateB from them, and then writes one entry per
 * known enum constant.
 */
package com.prisarel.login;

class SwitchMapHolder9 {
   static int[] spareTable;
   private static int switchValueA;
   private static int[] mixConstants;
   private static int switchValueB;
   
   SwitchMapHolder9() {
      super();
   }
   
   static {
      AuthStateMapper.initSwitchKeys();
      // Shifting left by the negated count rotates switchKeys[0] right by switchKeys[1] bits,
      // because Java masks int shift counts to five bits.
      AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
      // The bit order of switchKeys[2] is reversed.
      AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
      // fills the enum switch table; the trailing checks never hold
      AuthStateMapper.authStateSwitchMap = new int[AuthState.values().length];
      switchMapInit: {
         firstCase: {
            try {
               AuthStateMapper.authStateSwitchMap[AuthState.PRIMARY.ordinal()] = AuthStateMapper.stateA;
            } catch (NoSuchFieldError e) {
               break firstCase;
            }
            "".length();
            if (((66 ^ 26) & ~(119 ^ 47)) != 0) {
               break switchMapInit;
            }
         }
         secondCase: {
            try {
               AuthStateMapper.authStateSwitchMap[AuthState.SECONDARY.ordinal()] = AuthStateMapper.stateB;
            } catch (NoSuchFieldError e) {
               break secondCase;
            }
            "".length();
            if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                  ^ -StringDecoder7.C("\u0501", (byte)100, 67).length())) != 0) {
            }
         }
      }
   }
   
   private static void initConstants() {
      // Writes the same switchKeys array the static block reads, but nothing in this class calls
      // this method.
      AuthStateMapper.switchKeys = new int[3];
      AuthStateMapper.switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
      AuthStateMapper.switchKeys[1] = (99 ^ 73) + (185 ^ 153) - (92 ^ 86) + (77 ^ 43);
      AuthStateMapper.switchKeys[2] = -(~5136 & 32063) & (~144 & 1073768894);
   }
}
