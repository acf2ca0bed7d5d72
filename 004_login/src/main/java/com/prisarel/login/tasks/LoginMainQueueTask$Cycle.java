/*
 * Counts calls to advance() per instance and reports, as a boolean, whether this call made the
 * counter reach limit and wrap back to start. All instances share the static step, limit and
 * result constants, which are set once in the static block.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {

   private static int initialValue;
   private static int step;
   private static int limit;
   private static int start;
   private static int wrapTrue;
   private static int wrapFalse;

   /**
    * Each new instance starts at initialValue, independent of other instances.
    */
   private int counter = initialValue;

   // Returns true once every four calls, starting with the first.
   public boolean advance() {
      counter += step;
      // The wrap test is equality, so the counter wraps only when adding step lands exactly on
      // limit.
      if (counter == limit) {
         counter = start;
         return wrapTrue != 0;
      } else {
         return wrapFalse != 0;
      }
   }
   
   static {
      initialValue = 6291456 >>> 21 | 6291456 << ~21 + 1;
      step = Integer.reverse(Integer.MIN_VALUE);
      limit = Integer.reverse(536870912);
      start = Integer.reverse(0);
      wrapTrue = Integer.reverse(Integer.MIN_VALUE);
      wrapFalse = Integer.reverse(0);
   }
}
