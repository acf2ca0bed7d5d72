package com.prisarel.login;

import lombok.RequiredArgsConstructor;

/**
 * Constructor takes label, then slot; tally is not a parameter.
 */
@RequiredArgsConstructor
public class NamedCounter {

   /**
    * Reversing all set bits still gives -1, so tallies start at -1.
    */
   private static int defaultTally = Integer.reverse(-1);

   final String label;
   final int slot;
   int tally = defaultTally;

   public int getSlot() {
      return slot;
   }

   public String getLabel() {
      return label;
   }

   public int getTally() {
      return tally;
   }
}
