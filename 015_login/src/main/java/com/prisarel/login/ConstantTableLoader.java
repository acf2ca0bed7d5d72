/*
 * Fills the shared CipherTables.constants array with eighteen integers. Each one is built from
 * bitwise masks, XORs, sums or the lengths of strings returned by StringDecoder7. All of the work
 * happens in the private static method file, which does not touch the class's own static fields or
 * lookupTable.
 */
package com.prisarel.login;

class ConstantTableLoader {
   private static int cachedKey;
   private static int tableKey;
   private static int indexKey;
   static int[] lookupTable;
   private static int offsetKey;
   private static int charName;
   private static int family;
   private static int savedList;
   private static int oldRoom;
   private static int spareKey;

   // Fills the shared constant table
   private static void file() {
      // A new array is allocated on every call, so code still holding the previous array keeps its
      // old values. Indices 0 to 17 are all assigned below.
      CipherTables.constants = new int[18];
      CipherTables.constants[0] = -(~0x3460 & 0x7dff) & (~0x1401 & 0x45d9f);
      CipherTables.constants[1] = 170 ^ 152;
      // This uses the same decoder call and arguments as entry 9, negated, so the two entries are
      // opposites whenever StringDecoder7.B returns the same string for the same input.
      CipherTables.constants[2] = -StringDecoder7.B("\u0165", (byte)99, 66).length();
      CipherTables.constants[3] = -(~0x204 & 0x3e77) & (~0x28d & 0x40003eff);
      CipherTables.constants[4] = -(~0x180a & 0x4000180a);
      CipherTables.constants[5] = ~0x2044 & 0x20002044;
      CipherTables.constants[6] = -(~0x5197 & 0x60005197);
      CipherTables.constants[7] = -(~2048 & 11253) & (~1024 & 16372);
      // Fixed XOR terms are mixed with a decoded string length, so this entry depends on
      // StringDecoder7.A when the table is filled.
      CipherTables.constants[8] = (0x29 ^ 0x2f) + (0x8a ^ 0xc5) - -(0x79 ^ 0x4a)
            + StringDecoder7.A("\u0165\u0166", (byte)99, 65).length();
      CipherTables.constants[9] = StringDecoder7.B("\u0165", (byte)99, 66).length();
      CipherTables.constants[10] = -(-(~0x249 & 0x765f) & (~0x82 & 0x20007497));
      CipherTables.constants[11] = -(~0x816 & 0x7f5f) & (~0x83 & 0x100077cb);
      CipherTables.constants[12] = -(-(~0x5c56 & 0x7f5f) & (~0x1825 & 0x70003b2d));
      CipherTables.constants[13] = -(~0x800 & 0x7ff9) & (~3 & 0xa077fb);
      CipherTables.constants[14] = 136 + 137 - 183 + 122;
      CipherTables.constants[15] = -(~0xdcd & 0x30000dcd);
      CipherTables.constants[16] = 4 + 137 - 16 + 38 + (0x72 ^ 0x13) - (0xc2 ^ 0xb0) + (0x48 ^ 0x66);
      CipherTables.constants[17] = 0xcd ^ 0xbd ^ (0x4a ^ 0x3e);
   }
}
