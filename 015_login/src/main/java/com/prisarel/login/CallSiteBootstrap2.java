/*
 * Sets up two pieces of shared state: a 51-entry int table stored in DecryptTables.keyTable, and
 * invokedynamic call sites. initKeys builds each table entry from integer constants, and a few
 * entries from the length of strings returned by StringDecoder7. bootstrap finds a static method
 * in DecryptTables by a name and descriptor decoded through StringDecoder7. It wraps that method
 * in a MutableCallSite whose type matches the requesting call site. The many static fields
 * declared here are not read or written by the methods shown.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Set;

public class CallSiteBootstrap2 {
   private static int intSeed01;
   public static Set<String> pendingNames;
   private static long longSeed01;
   private static int spareInt6;
   private static int spareInt21;
   private static String[] stringSeeds01;
   private static int spareInt22;
   private static long spareLong6;
   private static int spareInt3;
   private static int spareInt10;
   private static int spareInt16;
   private static long spareLong3;
   private static int spareInt2;
   private static long spareLong4;
   private static long spareLong14;
   private static int spareInt14;
   private static int spareInt19;
   private static int spareInt25;
   private static int spareInt9;
   private static long spareLong5;
   private static long spareLong1;
   private static long spareLong11;
   private static long spareLong10;
   private static int spareInt15;
   private static int spareInt1;
   private static long spareLong7;
   private static long spareLong2;
   private static int spareInt26;
   private static int spareInt7;
   private static int spareInt12;
   private static String[] stringSeeds02;
   private static int spareInt18;
   private static long spareLong9;
   private static int spareInt11;
   private static int spareInt8;
   private static long spareLong13;
   public static String bannerLine;
   private static long spareLong8;
   private static int spareInt23;
   private static long keyMaterialLong;
   private static int spareInt13;
   private static int spareInt27;
   private static int spareInt28;
   private static long spareLong16;
   private static int spareInt17;
   private static int spareInt24;
   private static int spareInt29;
   private static int spareInt5;
   public static Set<String> knownNames;
   private static int[] keys;

   // Fills the shared key table with obfuscated constant expressions.
   private static void initKeys() {
      // A new 51-slot array replaces any earlier one, so only indices 0 to 50 are valid, and a
      // second call discards values written by the first.
      DecryptTables.keyTable = new int[51];
      DecryptTables.keyTable[0] = -(~0x5c56 & 0x5ffe) & (~0x4010 & 0x73b7);
      DecryptTables.keyTable[1] = 33 + 150 - (32 + 3 - 0 + 155) + (81 + 50 - 2 + 22) - -8 + 33 + (188 ^ 141);
      // Entries 2, 3, 8, 42 and 43 depend on the length of the string StringDecoder7 returns at
      // runtime, so they are not compile-time constants; entry 2 is that length negated.
      DecryptTables.keyTable[2] = -StringDecoder7.E("\u0503", (byte)39, 69).length();
      DecryptTables.keyTable[3] = StringDecoder7.D("\u044a", (byte)39, 68).length();
      DecryptTables.keyTable[4] = -(~0x1010 & 0x39f7) & (~0x5019 & 0x1879ff);
      // Plain arithmetic entry, for example 90 + 17 + 59 + 11 gives 177.
      DecryptTables.keyTable[5] = 90 + 17 - -59 + 11;
      DecryptTables.keyTable[6] = ~0x71b5 & 0x30071b5;
      DecryptTables.keyTable[7] = 13 ^ 39 ^ 175 ^ 163;
      DecryptTables.keyTable[8] = (124 ^ 50 ^ 242 ^ 162) & (78 ^ 6 ^ 53 ^ 99 ^ -StringDecoder7.E("\u0503", (byte)39, 69).length());
      DecryptTables.keyTable[9] = ~0x2f4d & 0x102f4d;
      DecryptTables.keyTable[10] = 190 + 118 - 111 + 3 + (34 + 117 - 92 + 89) - (152 + 0 - 5 + 39) + (70 ^ 20);
      DecryptTables.keyTable[11] = -(~0x250 & 0x7fff) & (~1 & 0x40007daf);
      DecryptTables.keyTable[12] = ~0xc0 & 0x600c0;
      DecryptTables.keyTable[13] = 224 ^ 177;
      DecryptTables.keyTable[14] = -(~0x706a & 0x4000706a);
      DecryptTables.keyTable[15] = ~0x459e & 0x2000459e;
      DecryptTables.keyTable[16] = ~0x3626 & 0x3e26;
      DecryptTables.keyTable[17] = 35 + 113 - 54 + 36 + (126 ^ 21) - (96 ^ 15) + (126 ^ 117);
      DecryptTables.keyTable[18] = -(~0x4042 & 0x60004042);
      DecryptTables.keyTable[19] = ~0x4e95 & 0x4fd5;
      DecryptTables.keyTable[20] = 90 ^ 60;
      DecryptTables.keyTable[21] = 202 ^ 179;
      DecryptTables.keyTable[22] = ~0x6d98 & 0x60006d98;
      DecryptTables.keyTable[23] = -(~0x1140 & 0x5fd8) & (~0x2000 & 0xe6e97);
      DecryptTables.keyTable[24] = (17 ^ 64) + (71 + 139 - 200 + 138) - (139 + 153 - 81 + 11) + (48 + 190 - 64 + 60);
      DecryptTables.keyTable[25] = -(~0x81 & 0x7dc7) & (~0xa2 & 0x77de7);
      DecryptTables.keyTable[26] = 109 + 134 - 139 + 38 + (103 ^ 122) - (69 ^ 116) + (184 ^ 142);
      DecryptTables.keyTable[27] = ~0xc5e & 0x2c5e;
      DecryptTables.keyTable[28] = 123 + 41 - -3 + 3;
      DecryptTables.keyTable[29] = -(~0x4908 & 0x5bfb) & (~0x405 & 0x100016f7);
      DecryptTables.keyTable[30] = -(~0x427f & 0x7000427f);
      DecryptTables.keyTable[31] = -(~0x416 & 0x6e3f) & (~0x441 & 0x4ee69);
      DecryptTables.keyTable[32] = 74 ^ 64 ^ 100 ^ 97;
      DecryptTables.keyTable[33] = -(~0x4193 & 0x5bb7) & (~0x2418 & 0x50003e3b);
      DecryptTables.keyTable[34] = -(~0xa0 & 0x30f7) & (~0x4500 & 0x507556);
      DecryptTables.keyTable[35] = 153 + 186 - 196 + 62 + (5 + 186 - 45 + 91) - (~0x6280 & 0x63e5) + (90 + 99 - 160 + 129);
      DecryptTables.keyTable[36] = -(~0x12a & 0x7d3e) & (~0x104 & 0x7fd7);
      DecryptTables.keyTable[37] = ~0x4e52 & 0x60004e53;
      DecryptTables.keyTable[38] = 71 + 23 - -55 + 8;
      DecryptTables.keyTable[39] = (220 ^ 168) + (16 + 119 - 19 + 23) - (99 ^ 24) + (209 ^ 151);
      // Addition binds tighter than XOR here, so this is (83 + 18 + 21 + 28) ^ (147 + 46 - 56 +
      // 21), which is 150 ^ 158, giving 8.
      DecryptTables.keyTable[40] = 83 + 18 - -21 + 28 ^ 147 + 46 - 56 + 21;
      DecryptTables.keyTable[41] = 82 ^ 62 ^ 93 ^ 9;
      DecryptTables.keyTable[42] = StringDecoder7.E("\u0503\u0504", (byte)39, 69).length();
      DecryptTables.keyTable[43] = StringDecoder7.D("\u044a\u044b\u044c", (byte)39, 68).length();
      DecryptTables.keyTable[44] = 155 ^ 159;
      DecryptTables.keyTable[45] = 30 ^ 48 ^ 19 ^ 56;
      DecryptTables.keyTable[46] = 63 ^ 87 ^ 240 ^ 158;
      DecryptTables.keyTable[47] = 175 ^ 168;
      DecryptTables.keyTable[48] = 22 ^ 37 ^ 37 ^ 31;
      DecryptTables.keyTable[49] = 167 ^ 173;
      DecryptTables.keyTable[50] = 193 ^ 189 ^ 242 ^ 133;
   }

   // Bootstrap for invokedynamic call sites; resolves the static target in DecryptTables.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Any exception from the lookup, the descriptor parsing or the type adaptation is caught
      // below and rethrown as a RuntimeException, so the invokedynamic link fails instead of
      // returning null.
      try {
         // findStatic performs access checks against the caller's lookup. The descriptor's class
         // names resolve through DecryptTables' class loader, and asType adapts the handle to the
         // call site's type, throwing if the types cannot be converted. A MutableCallSite lets the
         // target be replaced after linking.
         return new MutableCallSite(lookup.findStatic(DecryptTables.class, StringDecoder7.D("\u04df\u04e8\u04e7\u04e4\u04ea\u04ec\u04e8\u04e6\u04e7", (byte)83, 68), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175", (byte)83, 66), DecryptTables.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message joins a decoded prefix, the requested name, a decoded separator and the
         // call-site type, and keeps the original exception as the cause.
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0879\u087e\u0886\u0856\u088a\u087d\u088a\u088e\u085a\u0502", (byte)83, 67)).append(name).append(StringDecoder7.C("\u04e8", (byte)83, 67)).append(type.toString())), e);
      }
   }
}
