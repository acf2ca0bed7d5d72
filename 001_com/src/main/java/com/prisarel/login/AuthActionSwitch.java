/*
 * Builds a table from each AuthAction constant's ordinal to a switch case number, so a switch can
 * branch on the table entry rather than on the ordinal itself. The case numbers are computed once
 * in the static initializer by bit reversal, then copied into the table.
 */
package com.prisarel.login;

// Case indices used when switching over AuthAction
class AuthActionSwitch {
   private static int cancelNoSessionFlag = Integer.reverse(-2147483648);
   private static int cipherKey;
   private static int cancelNoResultFlag;
   private static int encryptedStrings = Integer.reverse(1073741824);
   static final int[] $SwitchMap$com$prisarel$login$AuthAction;

   static {
      cipherKey = Integer.reverse(-1073741824);
      cancelNoResultFlag = Integer.reverse(536870912);
      // Sized from values() so every constant has a slot, and any slot not assigned below keeps 0.
      $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
      try {
         // Each assignment has its own try, so a constant missing at run time raises
         // NoSuchFieldError and skips only its own entry.
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.NO_SESSION.ordinal()] = cancelNoSessionFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.SUCCESS.ordinal()] = encryptedStrings;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.FAILURE.ordinal()] = cipherKey;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.NO_RESULT.ordinal()] = cancelNoResultFlag;
      } catch (NoSuchFieldError e) {}
   }
}
