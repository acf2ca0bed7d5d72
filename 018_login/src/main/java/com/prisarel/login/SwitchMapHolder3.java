/*
 * Maps each Kind constant's ordinal to a switch case number once, when the class initializes; the
 * three index fields evaluate to 1, 2 and 3 and are set before the static block reads them.
 */
package com.prisarel.login;

class SwitchMapHolder3 {
   private static int firstIndex = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0;
   static final int[] $SwitchMap$com$prisarel$login$Kind;
   private static int secondIndex = (int)(134217728L >>> 26 | 134217728L << -26);
   private static int thirdIndex = Integer.reverse(-1073741824);

   static {
      // A Kind that lacks one of these constants makes that store throw NoSuchFieldError, which is
      // caught, and any slot never filled stays 0.
      $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
      try {
         $SwitchMap$com$prisarel$login$Kind[Kind.FIRST.ordinal()] = firstIndex;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Kind[Kind.SECOND.ordinal()] = secondIndex;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Kind[Kind.THIRD.ordinal()] = thirdIndex;
      } catch (NoSuchFieldError e) {}
   }
}
