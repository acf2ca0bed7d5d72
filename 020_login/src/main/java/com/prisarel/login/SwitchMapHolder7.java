/*
 * Maps each Option constant's ordinal to a case number for switch statements on Option, filled
 * once when the class initializes from bit-rotation expressions. Each entry is written in its own
 * try block, so a constant missing at run time leaves its slot 0 instead of failing
 * initialization.
 */
package com.prisarel.login;

class SwitchMapHolder7 {
   private static int secondCase;
   static final int[] $SwitchMap$com$prisarel$login$Option;
   private static int fourthCase;
   private static int fifthCase;
   private static int thirdCase;
   private static int firstCase = 4194304 >>> 214 | 4194304 << -214;

   static {
      secondCase = (16384 >>> 45 | 16384 << ~45 + 1) & ~0;
      thirdCase = 6144 >>> 75 | 6144 << -75;
      fourthCase = (67108864 >>> 248 | 67108864 << ~248 + 1) & ~0;
      fifthCase = -1610612736 >>> 157 | -1610612736 << ~157 + 1;
      // Sized from values() so every ordinal present at run time has a slot; any slot not written
      // below stays 0.
      $SwitchMap$com$prisarel$login$Option = new int[Option.values().length];
      try {
         // The case values must be assigned above before these stores run.
         $SwitchMap$com$prisarel$login$Option[Option.FIRST.ordinal()] = firstCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Option[Option.SECOND.ordinal()] = secondCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Option[Option.THIRD.ordinal()] = thirdCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Option[Option.FOURTH.ordinal()] = fourthCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$Option[Option.FIFTH.ordinal()] = fifthCase;
      } catch (NoSuchFieldError e) {}
   }
}
