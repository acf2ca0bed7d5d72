/*
 * Class initialization fills ServerVersionIndexMap's lookup array, mapping the ServerVersion
 * ordinals v1_11 through v1_17 to computed index values. ServerVersionIndexMap.initKeyTable runs
 * first because six of the seven indexes are derived from keyTable by bit reversal, rotation or
 * masking. Each write sits in its own labelled block, so a constant missing from the loaded enum
 * skips only that entry. A check that holds after an entry abandons all later ones, and skipped
 * ordinals stay 0. initConstants separately assigns keyTable a fresh 11-slot array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class VersionSwitchMap {
   static int[] codes;
   private static int key12;
   private static int[] constants;
   private static int key15;
   private static int key14;
   private static int key16;
   private static int key17;

   static {
      ServerVersionIndexMap.initKeyTable();
      // Reversing MIN_VALUE's lone top bit leaves only bit 0 set, so v1_11Index is 1.
      ServerVersionIndexMap.v1_11Index = Integer.reverse(Integer.MIN_VALUE);
      ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
      // This is a logical right shift. Java uses only the low five bits of an int shift count.
      int right13 = ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2];
      // Because + binds tighter than <<, the count here is (keyTable[2] ^ keyTable[3]) +
      // keyTable[4], again taken modulo 32. The next line ORs both halves and masks the result
      // with keyTable[3].
      int bits = ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4];
      ServerVersionIndexMap.v1_13Index = (right13 | bits) & ServerVersionIndexMap.keyTable[3];
      ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
      int right15 = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7];
      // A left shift by -k uses the count 32-k, so OR-ing it with x >>> k rotates x right by k, as
      // Integer.rotateRight does. For example, x=1 and k=1 give 0x80000000.
      int left15 = ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
      ServerVersionIndexMap.v1_15Index = right15 | left15;
      // bits is reused here for the same rotation, now of keyTable[8] by keyTable[9], masked with
      // keyTable[3] below.
      bits = ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9];
      int left16 = ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9];
      ServerVersionIndexMap.v1_16Index = (bits | left16) & ServerVersionIndexMap.keyTable[3];
      ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
      // Each entry is guarded because the constant may be missing from the loaded enum.
      populate: {
         entry11: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
            } catch (NoSuchFieldError e) {
               // Only this entry is skipped, and control continues with entry12.
               break entry11;
            }
            "".length();
            // If this length test holds, break populate leaves the block and v1_12 through v1_17
            // stay 0.
            if (StringDecoder7.F("\u054e\u054f\u0550", (byte)114, 70)
                  .length() < 0) {
               break populate;
            }
         }
         entry12: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
            } catch (NoSuchFieldError e) {
               break entry12;
            }
            "".length();
            // null != null is false, so control always passes on to entry13.
            if (null != null) {
               break populate;
            }
         }
         entry13: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
            } catch (NoSuchFieldError e) {
               break entry13;
            }
            "".length();
            // A negated length is >= 0 only for a zero-length result. In that case v1_14 through
            // v1_17 keep 0.
            if (-StringDecoder7.F("\u054e", (byte)114, 70).length() >= 0) {
               break populate;
            }
         }
         entry14: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
            } catch (NoSuchFieldError e) {
               break entry14;
            }
            "".length();
            // Equal lengths here end population, leaving v1_15 through v1_17 at 0.
            if (StringDecoder7.D("\u052b\u052c\u052d", (byte)114, 68).length()
                  == StringDecoder7.A("\u0183\u0184", (byte)114, 65).length()) {
               break populate;
            }
         }
         entry15: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
            } catch (NoSuchFieldError e) {
               break entry15;
            }
            "".length();
            // A shorter first result ends population before v1_16 and v1_17 are written.
            if (StringDecoder7.C("\u052b\u052c\u052d", (byte)114, 67)
                  .length() < StringDecoder7.E("\u054e\u054f", (byte)114, 69).length()) {
               break populate;
            }
         }
         entry16: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
            } catch (NoSuchFieldError e) {
               break entry16;
            }
            "".length();
            // Unequal lengths stop population before v1_17 is set.
            if (StringDecoder7.E("\u054e\u054f", (byte)114, 69).length()
                  != StringDecoder7.A("\u0183\u0184", (byte)114, 65).length()) {
               break populate;
            }
         }
         entry17: {
            try {
               ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
            } catch (NoSuchFieldError e) {
               break entry17;
            }
            "".length();
         }
      }
   }

   /**
    * Replaces ServerVersionIndexMap.keyTable with a new 11-element array and fills every slot.
    * Slot 3 is a negated string length and slot 4 a string length; the rest are constant
    * arithmetic.
    */
   private static void initConstants() {
      ServerVersionIndexMap.keyTable = new int[11];
      ServerVersionIndexMap.keyTable[0] = ~0x3901 & 0x40003901;
      ServerVersionIndexMap.keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
      ServerVersionIndexMap.keyTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
      // Being minus a length, slot 3 is zero or negative. The static block uses it as the AND mask
      // for v1_13Index and v1_16Index.
      ServerVersionIndexMap.keyTable[3] = -StringDecoder7.D(
            "\u03e7", (byte)6, 68
         )
         .length();
      ServerVersionIndexMap.keyTable[4] = StringDecoder7.F("\u04e2", (byte)6, 70)
         .length();
      ServerVersionIndexMap.keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
      ServerVersionIndexMap.keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
      // Slot 7 is the rotation count for v1_15, effective modulo 32. Slot 9 plays the same role
      // for v1_16.
      ServerVersionIndexMap.keyTable[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74);
      ServerVersionIndexMap.keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
      ServerVersionIndexMap.keyTable[9] = 63 + 221 - 139 + 82;
      ServerVersionIndexMap.keyTable[10] = -(~0x2f32 & 0x20002f32);
   }
}
