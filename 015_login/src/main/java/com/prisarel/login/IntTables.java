/*
 * Declares static int tables and scalar fields, none of which gets a value in this class.
 */
package com.prisarel.login;

class IntTables {
   private static int shift;
   private static int[] cTable;
   static int[] eTable;
   private static int count;
   private static int mask;
   private static int seed;
   static int[] fTable;
}
