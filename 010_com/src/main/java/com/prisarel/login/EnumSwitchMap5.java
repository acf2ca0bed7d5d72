package com.prisarel.login;

class EnumSwitchMap5 {
   private static int[] indexes;

   static {
      initIndexes();
   }

   private static void initIndexes() {
      // Holds 1, 2 and 3 at positions 0 to 2.
      indexes = new int[3];
      indexes[0] = " ".length();
      indexes[1] = "  ".length();
      indexes[2] = "   ".length();
   }
}
