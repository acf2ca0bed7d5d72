/*
 * Counts per-instance steps against class-wide constants so a caller can act on only some calls to
 * advance. Each call adds stepIncrement, and reaching stepLimit exactly resets the counter to
 * stepReset.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {
   private static int stepReset;
   private static int finishedResult;
   private static int stepLimit;
   private static int continueResult;
   private static int initialStep = Integer.reverse(-1073741824);
   private static int stepIncrement;
   private int step;

   // Returns true when the step counter reaches the limit, then resets it.
   public boolean advance() {
      // Only exact equality with stepLimit resets the counter. The two result fields become the
      // boolean by comparison with zero.
      step += stepIncrement;
      if(step == stepLimit) {
         step = stepReset;
         return finishedResult != 0;
      } else {
         return continueResult != 0;
      }
   }

   static {
      stepIncrement = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
      stepLimit = Integer.reverse(536870912);
      stepReset = (0 >>> 97 | 0 << ~97 + 1) & ~0;
      finishedResult = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
      continueResult = 0 >>> 164 | 0 << -164;
   }

   public LoginMainQueueTask$Cycle() {
      this.step = initialStep;
   }
}
