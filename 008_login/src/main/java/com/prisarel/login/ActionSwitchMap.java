package com.prisarel.login;

class ActionSwitchMap {
   private static int caseB;
   // Maps each Action constant's ordinal to its switch case number.
   static final int[] $SwitchMap$com$prisarel$login$Action;
   private static int caseA = Integer.reverse(Integer.MIN_VALUE);

   static {
      caseB = Integer.reverse(1073741824);
      $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
      try {
         $SwitchMap$com$prisarel$login$Action[Action.PRIMARY.ordinal()] = caseA;
      } catch (NoSuchFieldError e) {
         // Constant missing at runtime; leave its case unmapped.
      }
      try {
         $SwitchMap$com$prisarel$login$Action[Action.SECONDARY.ordinal()] = caseB;
      } catch (NoSuchFieldError e) {
         // Constant missing at runtime; leave its case unmapped.
      }
   }
}
