package com.prisarel.login;

/**
 * Maps LoginResult ordinals to case numbers 1 to 5: SUCCESS, FAILURE, PENDING, TIMEOUT and ERROR,
 * in that order.
 */
class ResultSwitchMap {

   private static int firstResultFlag = 1;
   private static int fourthResultFlag;
   private static int secondResultFlag = 2;
   private static int thirdResultFlag = 3;
   // Case indices for switches over LoginResult
   static final int[] $SwitchMap$com$prisarel$login$LoginResult;
   private static int fifthResultFlag;

   static {
      // Set here, after the field initializers and before the table is filled.
      fourthResultFlag = 4;
      fifthResultFlag = 5;
      $SwitchMap$com$prisarel$login$LoginResult = new int[LoginResult.values().length];
      // A constant missing at run time throws NoSuchFieldError, and its slot then stays 0, which
      // matches no case.
      try {
         $SwitchMap$com$prisarel$login$LoginResult[LoginResult.SUCCESS.ordinal()] = firstResultFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginResult[LoginResult.FAILURE.ordinal()] = secondResultFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginResult[LoginResult.PENDING.ordinal()] = thirdResultFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginResult[LoginResult.TIMEOUT.ordinal()] = fourthResultFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginResult[LoginResult.ERROR.ordinal()] = fifthResultFlag;
      } catch (NoSuchFieldError e) {}
   }
}
