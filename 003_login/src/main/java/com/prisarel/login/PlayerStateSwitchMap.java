/*
 * Maps each PlayerState ordinal to a case number for switch statements; the array is sized to
 * PlayerState.values().length, so ordinals left unmapped stay 0.
 */
package com.prisarel.login;

class PlayerStateSwitchMap {

   private static final int valueA = Integer.reverse(Integer.MIN_VALUE);
   static final int[] $SwitchMap$com$prisarel$login$PlayerState;
   /**
    * Rotates 512 right by 8 bits (shift counts 40 and -40 are taken mod 32), giving 2, so OFFLINE
    * gets case 2 and ONLINE case 1.
    */
   private static final int valueB = (512 >>> 40 | 512 << -40) & ~0;

   static {
      $SwitchMap$com$prisarel$login$PlayerState = new int[PlayerState.values().length];
      try {
         $SwitchMap$com$prisarel$login$PlayerState[PlayerState.ONLINE.ordinal()] = valueA;
      } catch (NoSuchFieldError e) {
         // constant absent at runtime; leave it unmapped
      }
      try {
         $SwitchMap$com$prisarel$login$PlayerState[PlayerState.OFFLINE.ordinal()] = valueB;
      } catch (NoSuchFieldError e) {
         // constant absent at runtime; leave it unmapped
      }
   }
}
