/*
 * Builds a table, indexed by ConnectionMode ordinal, giving the case number a switch on
 * ConnectionMode jumps to; any constant without an entry keeps 0.
 */
package com.prisarel.login;

// Case numbers for switches over ConnectionMode
class ConnectionModeSwitchMap {
   private static int firstFlag = (1024 >>> 106 | 1024 << ~106 + 1) & ~0;
   static final int[] $SwitchMap$com$prisarel$login$ConnectionMode;
   private static int secondFlag = 512 >>> 72 | 512 << ~72 + 1;

   static {
      $SwitchMap$com$prisarel$login$ConnectionMode = new int[ConnectionMode.values().length];
      // Each write sits in its own try, so a constant missing from the loaded ConnectionMode
      // (NoSuchFieldError) leaves just that slot at 0 instead of failing class initialization.
      try {
         $SwitchMap$com$prisarel$login$ConnectionMode[ConnectionMode.PRIMARY.ordinal()] = firstFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$ConnectionMode[ConnectionMode.SECONDARY.ordinal()] = secondFlag;
      } catch (NoSuchFieldError e) {}
   }
}
