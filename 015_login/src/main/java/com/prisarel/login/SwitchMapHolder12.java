/*
 * Static holder that derives two flags from a one-entry codes table and stores them in an array
 * indexed by BranchKind ordinals. initCodes must run before secondFlag reads codes[0], and the
 * array is sized from BranchKind.values().
 */
package com.prisarel.login;

class SwitchMapHolder12 {
   static int[] codes;
   static final int[] $SwitchMap$com$prisarel$login$BranchKind;
   static int secondFlag;
   static int firstFlag;

   static {
      initCodes();
      // Integer.reverse(Integer.MIN_VALUE) is 1, so PRIMARY maps to 1 when it exists.
      firstFlag = Integer.reverse(Integer.MIN_VALUE);
      secondFlag = Integer.reverse(codes[0]);
      // maps enum ordinals to switch case indices
      $SwitchMap$com$prisarel$login$BranchKind = new int[BranchKind.values().length];
      l1: {
         l2: {
            try {
               $SwitchMap$com$prisarel$login$BranchKind[BranchKind.PRIMARY.ordinal()] = firstFlag;
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            if (-StringDecoder7.F("\u0552\u0553", (byte)118, 70).length() >= 0) {
               break l1;
            }
         }
         l3: {
            try {
               $SwitchMap$com$prisarel$login$BranchKind[BranchKind.SECONDARY.ordinal()] = secondFlag;
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
         }
      }
   }

   /**
    * Allocates a one-entry codes array on each call and computes its value from bitwise AND and
    * complement expressions.
    */
   static void initCodes() {
      codes = new int[1];
      codes[0] = -(~18961 & 24477) & (~2160 & 1073749499);
   }
}
