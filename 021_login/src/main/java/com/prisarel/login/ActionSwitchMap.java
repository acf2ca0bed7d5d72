/*
 * Builds a table from each Action ordinal to a small switch label, filled in the static block; a
 * constant missing at run time is skipped by its NoSuchFieldError catch and its slot stays 0.
 */
package com.prisarel.login;

class ActionSwitchMap {
   private static int secondaryCase;
   static final int[] $SwitchMap$com$prisarel$login$Action;
   private static int tertiaryCase;
   /**
    * Rotating 8388608 (2^23) right by 247 & 31 = 23 bits gives 1; the two constants below work the
    * same way and give 2 and 3.
    */
   private static int primaryCase = 8388608 >>> 247 | 8388608 << -247;

   static {
      secondaryCase = (2048 >>> 170 | 2048 << -170) & ~0;
      tertiaryCase = (786432 >>> 18 | 786432 << ~18 + 1) & ~0;
      $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
      try {
         $SwitchMap$com$prisarel$login$Action[Action.PRIMARY.ordinal()] = primaryCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Action[Action.SECONDARY.ordinal()] = secondaryCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Action[Action.TERTIARY.ordinal()] = tertiaryCase;
      } catch (NoSuchFieldError e) {}
   }
}
