/*
 * Builds a lookup from StageType constants to int values at class load, for use by switch
 * statements over StageType. initTable fills a two-entry table, and the static block stores the
 * bit-reversed entries, plus the reverse of Integer.MIN_VALUE, under each constant's ordinal.
 */
package com.prisarel.login;

class IntTables2 {
   private static int reversedA;
   private static int reversedB;
   private static int reversedMin;
   private static int[] iTable;
   static int[] kTable;
   // Maps each StageType constant to its switch case index
   static int[] stageSwitchMap;
   static {
      // initTable must run first, because reversedA and reversedB read iTable.
      initTable();
      reversedMin = Integer.reverse(Integer.MIN_VALUE);
      reversedA = Integer.reverse(iTable[0]);
      reversedB = Integer.reverse(iTable[1]);
      // The array is sized by the StageType constants present at run time, so every ordinal is in
      // range.
      stageSwitchMap = new int[StageType.values().length];
      outer: {
         fourth: {
            // If the enum lacks this constant at run time, the NoSuchFieldError leaves its slot at
            // zero and control moves on to the next constant.
            try {
               stageSwitchMap[StageType.FOURTH.ordinal()] = reversedMin;
            } catch (NoSuchFieldError e) {
               break fourth;
            }
            "".length();
            // When this length test holds, control leaves the outer block, and the remaining
            // constants keep the default of zero.
            if (StringDecoder7.D("\u050d\u050e", (byte) 104, 68)
                  .length() > StringDecoder7.B("\u016f\u0170\u0171",
                  (byte) 104, 66).length()) {
               break outer;
            }
         }
         third: {
            try {
               stageSwitchMap[StageType.THIRD.ordinal()] = reversedA;
            } catch (NoSuchFieldError e) {
               break third;
            }
            "".length();
            if (StringDecoder7.E("\u0544\u0545", (byte) 104, 69)
                  .length() < StringDecoder7.A("\u016f\u0170",
                  (byte) 104, 65).length()) {
               break outer;
            }
         }
         second: {
            try {
               stageSwitchMap[StageType.SECOND.ordinal()] = reversedB;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if (StringDecoder7.A("\u016f", (byte) 104, 65).length()
                  > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
         }
      }
   }

   private static void initTable() {
      iTable = new int[2];
      iTable[0] = ~0x7d60 & 0x40007d60;
      iTable[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
   }
}
