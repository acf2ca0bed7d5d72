package com.prisarel.login;

/**
 * Ordinal-to-case table for switches on LoginState; a slot left at 0 falls to the default branch.
 */
class LoginStateSwitchMap {

   private static final int valueC;
   private static final int valueB;
   private static final int valueA = Integer.reverse(Integer.MIN_VALUE);
   static final int[] $SwitchMap$com$prisarel$login$LoginState;

   static {
      // Case labels: AUTHENTICATED is 1, REGISTERING is 2, and LOGGING_IN is 3 (1536 rotated right
      // by 9).
      valueB = Integer.reverse(1073741824);
      valueC = 1536 >>> 201 | 1536 << ~201 + 1;
      $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
      try {
         $SwitchMap$com$prisarel$login$LoginState[LoginState.AUTHENTICATED.ordinal()] = valueA;
      } catch (NoSuchFieldError e) {
         // constant absent at runtime; leave it unmapped
      }
      try {
         $SwitchMap$com$prisarel$login$LoginState[LoginState.REGISTERING.ordinal()] = valueB;
      } catch (NoSuchFieldError e) {
         // constant absent at runtime; leave it unmapped
      }
      try {
         $SwitchMap$com$prisarel$login$LoginState[LoginState.LOGGING_IN.ordinal()] = valueC;
      } catch (NoSuchFieldError e) {
         // constant absent at runtime; leave it unmapped
      }
   }
}
