/*
 * Builds two static int tables, indexed by the ordinals of StageKind and ModeKind, that map
 * selected constants of each enum to case numbers. The static block computes the case numbers
 * first and then fills the StageKind table, then the ModeKind table, from them.
 */
package com.prisarel.login;

class EnumSwitchMap7 {
   static final int[] $SwitchMap$com$prisarel$login$ModeKind;
   static final int[] $SwitchMap$com$prisarel$login$StageKind;
   /**
    * firstCase and secondCase are set here at declaration, which runs before the static block, so
    * both are ready when the tables are filled.
    */
   private static int firstCase = (65536 >>> 144 | 65536 << (~144 + 1)) & ~0;
   private static int baseCase;
   private static int fourthCase;
   private static int thirdCase;
   private static int secondCase = Integer.reverse(1073741824);
   private static int thirdBaseCase;
   private static int fourthBaseCase;

   static {
      // Each (x >>> n | x << (~n + 1)) rotates x right by n, since ~n + 1 is -n and int shifts use
      // only the low five bits; & ~0 changes nothing.
      baseCase = (1048576 >>> 116 | 1048576 << (~116 + 1)) & ~0;
      thirdBaseCase = Integer.reverse(1073741824);
      fourthBaseCase = Integer.reverse(-1073741824);
      thirdCase = (1536 >>> 41 | 1536 << (~41 + 1)) & ~0;
      fourthCase = (262144 >>> 208 | 262144 << (~208 + 1)) & ~0;
      // Each table is sized to its enum's constant count, so every ordinal is a valid index; an
      // entry not assigned below keeps 0, and a NoSuchFieldError for one constant is caught so the
      // remaining entries are still filled.
      $SwitchMap$com$prisarel$login$StageKind = new int[StageKind.values().length];
      try {
         $SwitchMap$com$prisarel$login$StageKind[StageKind.FIRST.ordinal()] = firstCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$StageKind[StageKind.SECOND.ordinal()] = secondCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$StageKind[StageKind.THIRD.ordinal()] = thirdCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$StageKind[StageKind.FOURTH.ordinal()] = fourthCase;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
      try {
         $SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECOND.ordinal()] = baseCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$ModeKind[ModeKind.THIRD.ordinal()] = thirdBaseCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$ModeKind[ModeKind.FOURTH.ordinal()] = fourthBaseCase;
      } catch (NoSuchFieldError e) {}
   }
}
