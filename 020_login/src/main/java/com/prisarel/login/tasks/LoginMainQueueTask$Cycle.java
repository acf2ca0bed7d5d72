/*
 * Counts calls for one owner: each tick adds a shared step to this instance's counter, and a tick
 * that lands exactly on the shared limit resets it and returns true.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {
   private static int wrapLimit;
   private static int flagOtherwise;
   private int counter = startValue;
   private static int flagOnWrap;
   private static int stepSize;
   private static int resetValue;
   private static int startValue = Integer.reverse(-1073741824);

   static {
      stepSize = 524288 >>> 179 | 524288 << -179;
      wrapLimit = Integer.reverse(536870912);
      resetValue = 0 >>> 203 | 0 << ~203 + 1;
      flagOnWrap = 32 >>> 101 | 32 << -101;
      flagOtherwise = Integer.reverse(0);
   }

   // Advances the counter and reports whether it wrapped around on this call
   public boolean tick() {
      this.counter += stepSize;
      // Other ticks return false, since flagOtherwise is Integer.reverse(0), and resetValue is a
      // rotation of 0.
      if (this.counter == wrapLimit) {
         this.counter = resetValue;
         return flagOnWrap != 0;
      } else {
         return flagOtherwise != 0;
      }
   }
}
