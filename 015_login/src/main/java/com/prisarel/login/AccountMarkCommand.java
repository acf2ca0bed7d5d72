/*
 * Implements a command that reads a player name from its arguments and looks up that player's
 * login session. When the session is logged in and passes verifyAgainstSession, it sets the stored
 * account's state to AuthFlag.MARKED, replies to the sender and writes a log line. The command's
 * fixed text comes from an encrypted string table. The static initializer first builds the numeric
 * constants and then fills the table with Base64 ciphertexts. Each decryptSite method links once,
 * through a bootstrap method and a MutableCallSite, to a static (int, long) to String method of
 * this class. Linked call sites and linking errors are kept in the shared CallSiteLinkage.cells
 * array, one slot per method, so only the first call does the linking.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A command built on AuthCommand5. The inherited plugin field and isLoggedIn() are used by
 * execute, and getName() is used to build the usage text.
 */
public class AccountMarkCommand extends AuthCommand5 {
   /**
    * The int and long fields below are each set once in the static initializer, from constants45
    * entries and from bit-reversed long literals. execute, the constructor and initialNames read
    * them as array sizes, array indexes, boolean flags, and the (site, key) pairs passed to the
    * decryptSite methods.
    */
   static long long1;
   static int int1;
   static long long2;
   static int int2;
   static int int3;
   static int int4;
   static int int5;
   static int int6;
   static long long3;
   static long long4;
   static int int7;
   static int int8;
   static int int9;
   static int int10;
   static int int11;
   static int int12;
   static int int13;
   static int int14;
   static long long5;
   static int int15;
   /**
    * Cache of plain strings, indexed like encryptedStrings. A null slot means that entry has not
    * been decrypted yet.
    */
   static String[] decryptedStrings;
   static int int16;
   static int int17;
   static long long6;
   static int int18;
   static long long7;
   static long long8;
   static long long9;
   static int int19;
   static long long10;
   static int int20;
   static long long11;
   static int int21;
   static int int22;
   static int int23;
   static long long12;
   static int int24;
   static long long13;
   static long long14;
   static long long15;
   static int int25;
   static int int26;
   static long long16;
   static long long17;
   static int int27;
   static int int28;
   static int int29;
   static int int30;
   static long long18;
   static int int31;
   static long long19;
   static int int32;
   /**
    * Table of 53 ints built by initConstants50. The static initializer, initEncryptedStrings and
    * decryptString read it for shift amounts, masks, array lengths and table indexes, so it must
    * be filled before any of them run.
    */
   static int[] constants45;
   static long long20;
   static long long21;
   static long long22;
   static int int33;
   static int int34;
   static long long23;
   static long long24;
   static long long25;
   static int int35;
   static int int36;
   /**
    * Base64 ciphertexts written by initEncryptedStrings. decryptString decodes and decrypts them
    * on first use.
    */
   static String[] encryptedStrings;
   static long long26;
   static long long27;
   /**
    * Input to the key for the table cipher. It is XORed with a fixed mask inside
    * initEncryptedStrings before the key bytes are cut from it.
    */
   static long cipherSeed;

   // Derives the masked constants and fills the encrypted string table.
   static {
      // This call must come first, because every derivation below reads constants45.
      initConstants50();
      // Integer.reverse mirrors the bit order, so bit 0 moves to bit 31 and so on. The same input
      // always gives the same field value, which is why int8, int9, int11 and int22 all equal
      // int29.
      int29 = Integer.reverse(constants45[0]);
      // Long.reverse is its own inverse. All fields built from the same literal hold equal values:
      // long1, long5, long6, long13, long20, long21 and long24 here, and likewise for the two
      // other literals used below.
      long1 = Long.reverse(-7234290348432780401L);
      // (x >>> n | x << -n) is a right rotation of x by n bits, because Java keeps only the low
      // five bits of an int shift count, so << -n acts as << (32 - n) for n from 1 to 31. For
      // example, x = 1 and n = 1 gives Integer.MIN_VALUE. The result is then masked with
      // constants45[3].
      int32 = (constants45[1] >>> constants45[2] | constants45[1] << -constants45[2]) & constants45[3];
      long16 = Long.reverse(-5793138467674221681L);
      long23 = Long.reverse(3746994889972252672L);
      int14 = Integer.reverse(constants45[4]);
      int10 = (constants45[0] >>> constants45[5] | constants45[0] << -constants45[5]) & constants45[3];
      int23 = Integer.reverse(constants45[4]);
      // The left shift count here is (n ^ constants45[3]) + constants45[7] instead of -n. Like
      // every int shift, Java uses only its low five bits.
      int5 = constants45[3] >>> constants45[6]
            | constants45[3] << (constants45[6] ^ constants45[3]) + constants45[7];
      long21 = Long.reverse(-7234290348432780401L);
      int20 = constants45[4] >>> constants45[8] | constants45[4] << -constants45[8];
      int21 = constants45[9] >>> constants45[10] | constants45[9] << -constants45[10];
      long3 = Long.reverse(-5793138467674221681L);
      long19 = Long.reverse(3746994889972252672L);
      int15 = (constants45[11] >>> constants45[12]
            | constants45[11] << (constants45[12] ^ constants45[3]) + constants45[7]) & constants45[3];
      int8 = Integer.reverse(constants45[0]);
      int36 = Integer.reverse(constants45[4]);
      int30 = Integer.reverse(constants45[13]);
      long10 = Long.reverse(-5793138467674221681L);
      long9 = Long.reverse(3746994889972252672L);
      int27 = Integer.reverse(constants45[14]);
      long24 = Long.reverse(-7234290348432780401L);
      // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1. int35 is therefore 1,
      // and the usage message in execute gets a one-slot argument array.
      int35 = Integer.reverse(Integer.MIN_VALUE);
      int9 = Integer.reverse(constants45[0]);
      int13 = constants45[15] >>> constants45[7]
            | constants45[15] << (constants45[7] ^ constants45[3]) + constants45[7];
      int33 = constants45[3] >>> constants45[16]
            | constants45[3] << (constants45[16] ^ constants45[3]) + constants45[7];
      long5 = Long.reverse(-7234290348432780401L);
      // Also 1, so execute reads the target player's name from args[1].
      int2 = Integer.reverse(Integer.MIN_VALUE);
      int22 = Integer.reverse(constants45[0]);
      int11 = Integer.reverse(constants45[0]);
      int19 = (constants45[0] >>> constants45[17] | constants45[0] << -constants45[17]) & constants45[3];
      int7 = (constants45[0] >>> constants45[18]
            | constants45[0] << (constants45[18] ^ constants45[3]) + constants45[7]) & constants45[3];
      int3 = constants45[19] >>> constants45[20] | constants45[19] << -constants45[20];
      long13 = Long.reverse(-7234290348432780401L);
      int24 = Integer.reverse(constants45[21]);
      long14 = Long.reverse(-5793138467674221681L);
      long18 = Long.reverse(3746994889972252672L);
      int26 = Integer.reverse(constants45[22]);
      long2 = Long.reverse(-5793138467674221681L);
      long7 = Long.reverse(3746994889972252672L);
      int18 = Integer.reverse(constants45[23]);
      int12 = constants45[3] >>> constants45[24]
            | constants45[3] << (constants45[24] ^ constants45[3]) + constants45[7];
      long20 = Long.reverse(-7234290348432780401L);
      int16 = constants45[25] >>> constants45[26]
            | constants45[25] << (constants45[26] ^ constants45[3]) + constants45[7];
      long11 = Long.reverse(-5793138467674221681L);
      long12 = Long.reverse(3746994889972252672L);
      int4 = Integer.reverse(constants45[27]);
      long4 = Long.reverse(-5793138467674221681L);
      long26 = Long.reverse(3746994889972252672L);
      int28 = Integer.reverse(constants45[28]);
      int17 = (constants45[3] >>> constants45[29]
            | constants45[3] << (constants45[29] ^ constants45[3]) + constants45[7]) & constants45[3];
      long6 = Long.reverse(-7234290348432780401L);
      int25 = Integer.reverse(constants45[30]);
      long25 = Long.reverse(-5793138467674221681L);
      long27 = Long.reverse(3746994889972252672L);
      int34 = constants45[31] >>> constants45[32] | constants45[31] << -constants45[32];
      long8 = Long.reverse(-5793138467674221681L);
      long22 = Long.reverse(3746994889972252672L);
      int1 = constants45[33] >>> constants45[34]
            | constants45[33] << (constants45[34] ^ constants45[3]) + constants45[7];
      long15 = Long.reverse(-5793138467674221681L);
      long17 = Long.reverse(3746994889972252672L);
      int31 = Integer.reverse(constants45[35]);
      int6 = constants45[36] >>> constants45[37] | constants45[36] << -constants45[37];
      // The two tables are sized from separate derived values. decryptString indexes both with the
      // same index, so a maintainer changing one size must keep the other in step.
      decryptedStrings = new String[int31];
      encryptedStrings = new String[int6];
      // Must run last: it writes into encryptedStrings, which has to be allocated by the line
      // above.
      initEncryptedStrings();
   }

   static void initConstants50() {
      // Fixed size of 53. Any new entry needs a larger array, or the store will throw
      // ArrayIndexOutOfBoundsException.
      constants45 = new int[53];
      // Each entry is folded from literal arithmetic and XOR, and some also use the length of a
      // string returned by StringDecoder7, so the value is only known at run time.
      constants45[0] = (0x32 ^ 0x3E ^ (2 ^ 0x27))
            & (64 + 45 - 26 + 53 ^ 34 + 78 - 89 + 138
                  ^ -StringDecoder7.E("\u04E5", (byte) 9, 69).length());
      constants45[1] = -(~4 & 0xACF) & (~0x5034 & 0x205AFE);
      constants45[2] = 0x68 ^ 9 ^ (0x31 ^ 0x25);
      // Negated string length. The static initializer uses this as an AND mask on several rotated
      // values and as an operand in shift counts.
      constants45[3] = -StringDecoder7.C("\u03F0", (byte) 9, 67).length();
      constants45[4] = -(~0x4500 & 0x6F3F) & (~0x5541 & 0x40007F7F);
      constants45[5] = 0x67 ^ 0x74;
      constants45[6] = 149 + 215 - 348 + 229;
      // A string length used as the starting index in the key-byte loops and as the loop bound
      // variantCount in initEncryptedStrings.
      constants45[7] = StringDecoder7.A("\u00B1", (byte) 9, 65).length();
      constants45[8] = 0x69 ^ 0x17;
      constants45[9] = 0x4F ^ 0x7F;
      constants45[10] = StringDecoder7.B("\u00B1\u00B2", (byte) 9, 66).length() ^ (0xC2 ^ 0x84);
      constants45[11] = ~0x924 & 0x2000924;
      constants45[12] = 0x39 ^ 0x40;
      constants45[13] = ~0x329B & 0x2000329B;
      constants45[14] = -(~0x32AC & 0x600032AC);
      constants45[15] = 0x58 ^ 0x51 ^ (0x33 ^ 0x36);
      constants45[16] = 0xE5 ^ 0xB7 ^ (0xE9 ^ 0x93);
      constants45[17] = 45 + 137 - 173 + 129 + (87 + 80 - 39 + 3) - (125 + 27 - -11 + 54) + (26 + 85 - 107 + 146);
      constants45[18] = 76 + 105 - 129 + 110 ^ 90 + 96 - 78 + 27;
      constants45[19] = -(~0x2828 & 0x7B7B) & (~0x2428 & 0x3F77A);
      constants45[20] = (0x45 ^ 0x54) + (0x7B ^ 0x71) - -(0x2F ^ 0x5C) + (0x55 ^ 0x14);
      constants45[21] = ~0x652E & 0x1000652E;
      constants45[22] = -(-(~0x5021 & 0x7D6F) & (~0x30 & 0x70002D7D));
      constants45[23] = ~0x6596 & 0x50006596;
      constants45[24] = 0xCB ^ 0xBB;
      constants45[25] = -(~0x22E0 & 0x3FFD) & (~0xE2 & 0x17DFE);
      constants45[26] = 0xAE ^ 0x83;
      constants45[27] = ~0x7AC & 0x300007AC;
      constants45[28] = -(-(~0x4010 & 0x7A1C) & (~0x144 & 0x50003B4F));
      constants45[29] = 15 + 84 - 44 + 79;
      constants45[30] = -(~0x2AC6 & 0x6BEF) & (~0x2282 & 0x700063AA);
      constants45[31] = 88 + 95 - 125 + 129 ^ 124 + 149 - 249 + 141;
      constants45[32] = 174 + 135 - 154 + 38;
      constants45[33] = ~0x2F5D & 0x82F5D;
      constants45[34] = 115 + 103 - 77 + 2;
      constants45[35] = -(~0x2D03 & 0x78002D03);
      constants45[36] = ~0x32E & 0x2200032E;
      constants45[37] = 200 + 54 - 38 + 33;
      constants45[38] = 0xA1 ^ 0xA9;
      constants45[39] = 0xA0 ^ 0x87 ^ (0xB3 ^ 0xAC);
      // Also used as the Cipher.init mode argument in both initEncryptedStrings and decryptString.
      constants45[40] = StringDecoder7.B("\u00B1\u00B2", (byte) 9, 66).length();
      constants45[41] = StringDecoder7.F("\u04E5\u04E6\u04E7", (byte) 9, 70).length();
      constants45[42] = 0x41 ^ 0x2D ^ (0xC6 ^ 0xAE);
      constants45[43] = 0x7A ^ 0x50 ^ (0xBC ^ 0x93);
      constants45[44] = 0x83 ^ 0x9D ^ (0x60 ^ 0x78);
      constants45[45] = 0x74 ^ 0x27 ^ (0x4A ^ 0x1E);
      constants45[46] = 0x2B ^ 0x37 ^ (0x59 ^ 0x4C);
      constants45[47] = 0x40 ^ 0x4A;
      constants45[48] = 0x76 ^ 0x7D;
      constants45[49] = 0xE ^ 3;
      constants45[50] = 0xD6 ^ 0x95 ^ (0xF3 ^ 0xBE);
      constants45[51] = 0x57 ^ 0x30 ^ (0xFC ^ 0x94);
      constants45[52] = 26 + 9 - -44 + 80 ^ 59 + 59 - 0 + 25;
   }

   /**
    * Builds a cipher keyed from cipherSeed, then stores the Base64 ciphertexts into
    * encryptedStrings at the indexes listed in constants45. Any Throwable, checked or not, is
    * rethrown unchanged through rethrow.
    */
   private static void initEncryptedStrings() {
      try {
         cipherSeed = -1024281034259867147L;
         // The real key material is the XOR of cipherSeed with a fixed mask. decryptString applies
         // the same mask to its own key argument.
         long seed = cipherSeed ^ 0xBB128D1A89EA1346L;
         // Transformation and algorithm names come from StringDecoder7. An unknown name raises an
         // exception that the catch below rethrows.
         Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u04e6\u04e8\u04f7\u04d4\u04e9\u04e9\u04eb\u04d8\u04fa\u04f6\u04ef\u0500\u04e3\u04ff\u0511\u0515\u0516\u051c\u0522\u051c", (byte) 79, 68));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory
               .getInstance(StringDecoder7.F("\u054f\u0551\u0560", (byte) 79, 70));
         // The length constants45[38] serves as the key byte count, the per-byte shift step and
         // the IV length.
         byte[] seedBytes = new byte[constants45[38]];
         // The first key byte comes from a plain right shift of the seed. The cast to byte keeps
         // only the low eight bits.
         seedBytes[constants45[0]] = (byte) (int) (seed >>> constants45[39]);

         // Each later byte first shifts the seed left by index times the array length, dropping
         // the higher bytes, then shifts right by constants45[39]. This cuts successive slices of
         // the 64-bit seed into the array.
         for (int index = constants45[7]; index < constants45[38]; ++index) {
            seedBytes[index] = (byte) (int) (seed << index * constants45[38] >>> constants45[39]);
            "".length();
            if (((6 ^ 0x2E ^ (0x48 ^ 0x70)) & (137 + 20 - 129 + 123 ^ 32 + 65 - -17 + 21
                  ^ -StringDecoder7.C("\u04C2", (byte) 79, 67).length()))
                  > StringDecoder7.A("\u013D\u013E\u013F", (byte) 79, 65).length()) {
               return;
            }
         }

         // DESKeySpec reads the first eight bytes of seedBytes. The IV is a freshly allocated
         // array of the same length, and Java fills a new array with zeros.
         cipher.init(constants45[40], secretKeyFactory.generateSecret(new DESKeySpec(seedBytes)),
               new IvParameterSpec(new byte[constants45[38]]));
         // The loop runs variant from constants45[0] up to, but not including, constants45[7].
         // Case labels that are never reached leave the table untouched.
         int variantCount = constants45[7];
         int variant = constants45[0];

         // Each case writes table entries. When a later case writes to an index an earlier case
         // already filled, it overwrites that entry, so the last case reached decides the stored
         // ciphertext.
         while (variant < variantCount) {
            switch (variant) {
               case 0:
                  // All entries are written through constants45 indexes instead of literals.
                  // Changing a constants45 value moves where a ciphertext lands, and decryptString
                  // and the decryptSite callers must then agree on the new index.
                  encryptedStrings[constants45[0]] = StringDecoder7.C("\u04f2\u04eb\u04e6\u0515\u0516\u04f4\u04e9\u04eb\u051a\u04da\u051e\u04df\u04ff\u04f5\u04f2\u0504\u0521\u052b\u0524\u051d\u04f9\u052e\u04f5\u04f6", (byte) 79, 67);
                  encryptedStrings[constants45[7]] = StringDecoder7.D("\u04f6\u0514\u051a\u04d6\u0514\u04e0\u04eb\u0518\u04dc\u04fa\u051c\u04f7\u04ef\u0516\u0526\u04e9\u04ff\u0522\u0502\u04ea\u0525\u052e\u04f5\u04f6", (byte) 79, 68);
                  encryptedStrings[constants45[40]] = StringDecoder7.A("\u0156\u0191\u0153\u0161\u0172\u016b\u0166\u0156\u0197\u018b\u019d\u0171\u0162\u0159\u0161\u0161\u0164\u0185\u017e\u0199\u01a4\u0199\u0170\u0171", (byte) 79, 65);
                  encryptedStrings[constants45[41]] = StringDecoder7.B("\u016b\u0161\u0181\u0199\u018c\u0198\u014e\u0196\u015e\u017d\u019e\u0165", (byte) 79, 66);
                  encryptedStrings[constants45[42]] = StringDecoder7.A("\u0171\u018f\u0199\u0193\u018a\u0190\u015c\u018c\u0159\u019c\u0196\u016a\u0178\u017e\u019c\u019b\u01a6\u017a\u019b\u0165\u01a7\u0173\u0170\u0171", (byte) 79, 65);
                  encryptedStrings[constants45[43]] = StringDecoder7.E("\u0582\u0556\u0579\u0554\u055b\u0577\u058a\u054b\u057a\u0546\u055d\u0562\u0570\u0560\u0584\u0561\u0582\u0571\u0594\u0598\u0562\u0587\u055e\u055f", (byte) 79, 69);
                  encryptedStrings[constants45[44]] = StringDecoder7.B("\u016f\u016b\u018f\u0176\u0162\u0175\u0169\u018e\u0174\u0171\u0192\u0165", (byte) 79, 66);
                  encryptedStrings[constants45[45]] = StringDecoder7.C("\u0515\u0509\u0512\u04d9\u0513\u04e8\u0520\u04f9\u0519\u0513\u04de\u051c\u04fa\u0528\u0508\u04e4\u0523\u04e7\u0522\u0516\u051d\u04fe\u0529\u04e4\u0501\u0506\u0531\u0526\u0501\u0537\u050b\u0528\u04f2\u0532\u050e\u0508\u052e\u051c\u04ff\u0537\u051f\u051d\u0517\u052f\u0528\u051c\u051f\u0544\u0534\u053c\u0507\u0549\u053f\u0528\u0515\u0516", (byte) 79, 67);
                  encryptedStrings[constants45[38]] = StringDecoder7.C("\u04d3\u04eb\u04f6\u04ed\u0507\u04f9\u04df\u050d\u051c\u050e\u0517\u04ef\u04f8\u0503\u04df\u0524\u051c\u0507\u04fe\u0528\u04e7\u052a\u050f\u051d\u051d\u0507\u050c\u04f1\u04f0\u04f5\u0528\u0525", (byte) 79, 67);
                  encryptedStrings[constants45[46]] = StringDecoder7.B("\u0156\u016c\u0151\u0161\u0186\u0174\u0166\u0175\u0159\u0178\u018c\u0192\u0179\u0179\u01a2\u017f\u019a\u0188\u019d\u0182\u01a5\u0179\u0179\u0165\u0199\u0165\u01a7\u016a\u01b1\u0171\u0189\u01b4\u018f\u01a6\u0197\u01b2\u01a3\u0188\u0196\u01b1\u0176\u01b0\u019c\u0191\u01ad\u019e\u017d\u0193\u01c6\u01c0\u01b7\u01a7\u019c\u01b3\u01bc\u01a2\u019e\u01c0\u01c0\u01ce\u01cd\u01ab\u019d\u01bf\u01b3\u01ad\u01cd\u01b8\u01c3\u018d\u01b7\u01d7\u0199\u01dd\u01c0\u01a5", (byte) 79, 66);
                  encryptedStrings[constants45[47]] = StringDecoder7.A("\u0170\u016d\u0199\u0190\u0178\u017b\u019d\u019d\u018b\u0196\u015f\u0165", (byte) 79, 65);
                  encryptedStrings[constants45[48]] = StringDecoder7.A("\u018d\u0193\u0171\u0168\u0157\u0184\u018f\u017e\u019f\u0189\u0196\u016c\u017c\u015c\u018f\u0164\u018f\u0160\u0180\u0163\u0175\u0199\u0170\u0171", (byte) 79, 65);
                  encryptedStrings[constants45[15]] = StringDecoder7.D("\u04f7\u04d2\u04f5\u04ee\u04f3\u0508\u04fc\u0519\u04f7\u04f3\u04dc\u04ef\u0519\u04e8\u052a\u0519\u0517\u04e2\u0506\u04fb\u051d\u052a\u0504\u050f\u04fb\u0526\u04f5\u0526\u0535\u0533\u050d\u04ec\u0518\u052d\u053a\u0529\u053b\u052c\u050a\u0518\u0540\u050f\u0520\u0545\u0518\u0508\u054a\u0527\u0538\u0536\u0542\u0527\u0526\u0528\u0515\u0516", (byte) 79, 68);
                  encryptedStrings[constants45[49]] = StringDecoder7.B("\u018e\u0188\u018e\u018a\u016b\u0194\u0159\u0187\u015b\u015d\u015f\u0165", (byte) 79, 66);
                  encryptedStrings[constants45[50]] = StringDecoder7.B("\u0172\u0184\u0187\u0187\u0183\u016c\u014e\u0187\u015c\u0196\u015f\u0165", (byte) 79, 66);
                  encryptedStrings[constants45[51]] = StringDecoder7.C("\u0504\u051b\u04d9\u04da\u04d6\u0510\u051f\u04f7\u04fb\u0502\u0501\u04e0\u0521\u04e5\u0523\u04f6\u04dd\u0525\u050c\u052d\u04fc\u050f\u04e3\u0501\u050d\u04fc\u0531\u050d\u0513\u0523\u052b\u0537\u0505\u04fc\u050f\u052a\u053d\u0531\u051a\u050f\u051f\u053e\u04f7\u0532\u0544\u0515\u0517\u053d\u0507\u0519\u0508\u054c\u0508\u051d\u051b\u053a\u052c\u0511\u0547\u0534\u0521\u052f\u0531\u0523", (byte) 79, 67);
                  encryptedStrings[constants45[52]] = StringDecoder7.E("\u057c\u0576\u057c\u0578\u0559\u0582\u0547\u0575\u0549\u054b\u054d\u0553", (byte) 79, 69);
                  "".length();
                  if ((0xA4 ^ 0xA0) == 0) {
                     return;
                  }
                  break;
               case 1:
                  // Fills the same indexes as case 0 with different ciphertexts, replacing what
                  // case 0 stored whenever both cases run.
                  encryptedStrings[constants45[0]] = StringDecoder7.F("\u055b\u0554\u054f\u057e\u057f\u055d\u0552\u0554\u0583\u0543\u0584\u058a\u055a\u055f\u0565\u058c\u0592\u0590\u0567\u058a\u0596\u0587\u055e\u055f", (byte) 79, 70);
                  encryptedStrings[constants45[7]] = StringDecoder7.C("\u04f6\u0514\u051a\u04d6\u0514\u04e0\u04eb\u0518\u04dc\u04fa\u051b\u0522\u04e6\u0503\u0518\u0517\u0500\u04fc\u052a\u04f7\u050d\u050f\u0529\u04f1\u04f2\u052b\u0523\u050c\u04f7\u0522\u0502\u0531", (byte) 79, 67);
                  encryptedStrings[constants45[40]] = StringDecoder7.D("\u04db\u0516\u04d8\u04e6\u04f7\u04f0\u04eb\u04db\u051c\u0510\u0521\u04f2\u0522\u0513\u051e\u051a\u0518\u0505\u0500\u0507\u0526\u0508\u04f5\u04f6", (byte) 79, 68);
                  encryptedStrings[constants45[41]] = StringDecoder7.C("\u04f3\u04ea\u04f8\u04fc\u04f1\u04f6\u04f8\u0512\u051c\u050d\u051d\u0502\u04f7\u04f2\u0507\u04dc\u04e4\u050d\u04fb\u04fe\u050d\u0508\u04f5\u04f6", (byte) 79, 67);
                  encryptedStrings[constants45[42]] = StringDecoder7.C("\u04f6\u0514\u051e\u0518\u050f\u0515\u04e1\u0511\u04de\u0521\u051c\u04ef\u04e5\u0528\u04f4\u0521\u0517\u0505\u04e4\u04f6\u052c\u051e\u04f5\u04f6", (byte) 79, 67);
                  encryptedStrings[constants45[43]] = StringDecoder7.D("\u0519\u04ed\u0510\u04eb\u04f2\u050e\u0521\u04e2\u0511\u04dd\u04f4\u0500\u04e4\u0508\u0529\u04f9\u051c\u04e3\u052a\u04ec\u051c\u04f8\u04f5\u04f6", (byte) 79, 68);
                  encryptedStrings[constants45[44]] = StringDecoder7.F("\u0558\u0563\u0543\u056f\u0583\u0542\u057f\u058a\u055b\u0566\u0545\u0553", (byte) 79, 70);
                  encryptedStrings[constants45[45]] = StringDecoder7.A("\u0190\u0184\u018d\u0154\u018e\u0163\u019b\u0174\u0194\u018e\u0159\u0197\u0175\u01a3\u0183\u015f\u019e\u0162\u019d\u0191\u0198\u0179\u01a4\u015f\u017c\u0181\u01ac\u01a1\u017c\u01b2\u0186\u01a3\u016d\u01ad\u0189\u0183\u01a9\u0197\u017a\u01b2\u019a\u0198\u0190\u01b9\u01b5\u01b9\u01a4\u01b7\u017f\u018f\u01bf\u019a\u019d\u01c9\u0190\u0191", (byte) 79, 65);
                  encryptedStrings[constants45[38]] = StringDecoder7.B("\u014e\u0166\u0171\u0168\u0182\u0174\u015a\u0188\u0197\u0189\u0192\u016a\u0173\u017e\u015a\u019f\u0197\u0182\u0179\u01a3\u0162\u01a1\u0176\u0176\u01a0\u01a6\u0188\u017c\u01b2\u0186\u018c\u01a4", (byte) 79, 66);
                  encryptedStrings[constants45[46]] = StringDecoder7.F("\u0544\u055a\u053f\u054f\u0574\u0562\u0554\u0563\u0547\u0566\u057a\u0580\u0567\u0567\u0590\u056d\u0588\u0576\u058b\u0570\u0593\u0567\u0567\u0553\u0587\u0553\u0595\u0558\u059f\u055f\u0577\u05a2\u057d\u0594\u0585\u05a0\u0591\u0576\u0584\u059f\u0564\u059e\u058a\u057f\u059b\u058c\u056b\u0581\u05b4\u05ae\u05a5\u0595\u058a\u05a1\u05aa\u0590\u058c\u05ae\u05ae\u05bc\u05bb\u0599\u058b\u05ad\u0581\u05c6\u05b5\u0592\u05a5\u05b3\u0582\u0597\u05a8\u058a\u05ae\u05bc\u05bf\u05bd\u05a1\u0589\u059c\u05a2\u0588\u05cc\u0597\u05b1\u059e\u059f", (byte) 79, 70);
                  encryptedStrings[constants45[47]] = StringDecoder7.E("\u053a\u0577\u0543\u0568\u0557\u0558\u0574\u0588\u055f\u053f\u0561\u056d\u055b\u054f\u057b\u0588\u056f\u0569\u0591\u0595\u0555\u0561\u055e\u055f", (byte) 79, 69);
                  encryptedStrings[constants45[48]] = StringDecoder7.A("\u018d\u0193\u0171\u0168\u0157\u0184\u018f\u017e\u019f\u0189\u0199\u019e\u0199\u0160\u015d\u0170\u017c\u0164\u0195\u017a\u01a5\u01a9\u0170\u0171", (byte) 79, 65);
                  encryptedStrings[constants45[15]] = StringDecoder7.D("\u04f7\u04d2\u04f5\u04ee\u04f3\u0508\u04fc\u0519\u04f7\u04f3\u04dc\u04ef\u0519\u04e8\u052a\u0519\u0517\u04e2\u0506\u04fb\u051d\u052a\u0504\u050f\u04fb\u0526\u04f5\u0526\u0535\u0533\u050d\u04ec\u0518\u052d\u053a\u0529\u053b\u052c\u050a\u0518\u0540\u050f\u051f\u0527\u0503\u0530\u0532\u0508\u0541\u054c\u053b\u051d\u0519\u0528\u0515\u0516", (byte) 79, 68);
                  encryptedStrings[constants45[49]] = StringDecoder7.B("\u014d\u018b\u0171\u0167\u0191\u0176\u0170\u0187\u0198\u015d\u019a\u0165", (byte) 79, 66);
                  encryptedStrings[constants45[50]] = StringDecoder7.C("\u04ec\u04fc\u04e5\u04f6\u04fc\u0516\u04f7\u04ff\u04da\u0505\u04f9\u04ea", (byte) 79, 67);
                  encryptedStrings[constants45[51]] = StringDecoder7.C("\u0504\u051b\u04d9\u04da\u04d6\u0510\u051f\u04f7\u04fb\u0502\u0501\u04e0\u0521\u04e5\u0523\u04f6\u04dd\u0525\u050c\u052d\u04fc\u050f\u04e3\u0501\u050d\u04fc\u0531\u050d\u0513\u0523\u052b\u0537\u0505\u04fc\u050f\u052a\u053d\u0531\u051a\u050f\u051f\u053e\u04f7\u0532\u0544\u0515\u0517\u053d\u0507\u0519\u0508\u054c\u0508\u0523\u052c\u053d\u050c\u051d\u0512\u054f\u0530\u0513\u0559\u0512", (byte) 79, 67);
                  encryptedStrings[constants45[52]] = StringDecoder7.D("\u04e3\u04f3\u0510\u051d\u04d5\u04eb\u0520\u0514\u0504\u04ed\u04dc\u04ea", (byte) 79, 68);
                  "".length();
                  if (StringDecoder7.A("\u013d\u013e\u013f", (byte) 79, 65).length()
                        < StringDecoder7.F("\u052b", (byte) 79, 70).length()) {
                     return;
                  }
                  break;
               case 2:
                  // Rewrites only the entry at constants45[0].
                  encryptedStrings[constants45[0]] = StringDecoder7.D("\u0506\u0512\u051c\u04d8\u050f\u051c\u04d8\u04da\u0501\u0513\u04fb\u04e2\u04fe\u04fd\u04f3\u0522\u0502\u0506\u0502\u04ed\u050a\u04ee\u052a\u0512\u051b\u0532\u0505\u052f\u050e\u0511\u0533\u0526", (byte) 79, 68);
                  "".length();
                  if (StringDecoder7.B("\u013d\u013e\u013f", (byte) 79, 66).length()
                        <= StringDecoder7.C("\u04c2", (byte) 79, 67).length()) {
                     return;
                  }
                  break;
               case 4:
                  // Also rewrites only the entry at constants45[0].
                  encryptedStrings[constants45[0]] = StringDecoder7.D("\u0511\u050e\u04d9\u04dd\u04df\u050a\u04f9\u04ed\u04f6\u050f\u0510\u0527\u04e7\u04e4\u04e4\u04f8\u04e8\u04fe\u04ea\u0519\u0504\u04e6\u04fc\u04ec\u0508\u04f4\u052c\u0511\u0518\u04ee\u0535\u0524", (byte) 79, 68);
                  break;
               default:
                  break;
            }

            ++variant;
            "".length();
            if (StringDecoder7.D("\u04c2\u04c3\u04c4", (byte) 79, 68).length() < 0) {
               return;
            }
         }

         "".length();
         if (StringDecoder7.D("\u04c2\u04c3\u04c4", (byte) 79, 68).length() <= 0) {
            return;
         }
      } catch (Throwable thrown) {
         // rethrow is declared to return RuntimeException, so "throw rethrow(...)" lets the
         // compiler see that this path ends. The original Throwable propagates unchanged.
         throw rethrow(thrown);
      }
   }

   @Override
   public void execute(Nameable sender, String[] args) {
      // The argument count must equal int36 exactly. Any other count, zero included, sends the
      // usage text back to the sender and nothing else happens.
      if (args.length != int36) {
         // The usage line is built as a decrypted prefix, the command's own name and a decrypted
         // suffix.
         String usage = String
               .valueOf(new StringBuilder().append(decryptSite1(int30, long10 ^ long9)).append(this.getName())
                     .append(decryptSite0(int27, long24)));
         MessageKey usageKey = MessageKey.USAGE;
         Object[] usageArgs = new Object[int35];
         usageArgs[int9] = usage;
         // The formatted USAGE message has the text returned by decryptSite2 replaced by the usage
         // line. That usage line is also passed as the single format argument.
         sender.add(MessageFormatter2.format(usageKey, usageArgs).replace(decryptSite2(int13 & int33, long5), usage));
      } else {
         // The target name is args[1], so args[0] is not read here.
         LoginSession session = LoginSession.forPlayer(args[int2]);
         // The checks run in order: no session, then not logged in, then failed verification. The
         // first failing check sends its message and stops, so the account is only changed when
         // all three pass.
         if (session == null) {
            // Message arguments are new arrays sized from fields, so every element passed to the
            // formatter is null.
            sender.add(MessageKey.PLAYER_NOT_FOUND.format(new Object[int22]));
         } else if (!session.isLoggedIn()) {
            sender.add(MessageFormatter2.format(MessageKey.NOT_LOGGED_IN, new Object[int11]));
         } else if (!session.verifyAgainstSession()) {
            // A session that fails verifyAgainstSession gets the same PLAYER_NOT_FOUND reply as a
            // missing session.
            sender.add(MessageFormatter2.format(MessageKey.PLAYER_NOT_FOUND, new Object[int19]));
         } else {
            // The account is looked up and marked by the session's username. This happens before
            // the player lookup, so the state change does not depend on the player being found.
            String name = session.getUsername();
            AccountManager.getAccount(name).setState(AuthFlag.MARKED);
            AccountView player = this.plugin.getPlayerProvider().getPlayer(name);
            // When the player provider knows the name, the reply and the log use that player's own
            // name instead of the session username. The formatted TARGET_NOTICE message is passed
            // to setIp.
            if (player != null) {
               name = player.getName();
               player.setIp(MessageFormatter2.format(MessageKey.TARGET_NOTICE, new Object[int7]));
            }

            String reply;
            // isLoggedIn() here is the command's own inherited method, not the session's. It
            // selects which pair of decrypted texts surrounds the name in the reply.
            if (this.isLoggedIn()) {
               reply = String.valueOf(new StringBuilder().append(decryptSite4(int3, long13)).append(name)
                     .append(decryptSite3(int24, long14 ^ long18)));
               "".length();
               if ((0x9C ^ 0x98) == 0) {
                  return;
               }
            } else {
               reply = String.valueOf(new StringBuilder().append(decryptSite6(int26, long2 ^ long7)).append(name)
                     .append(decryptSite5(int18 & int12, long20)));
            }

            // The sender gets the reply before the log line is built.
            sender.add(reply);
            String logLine;
            // Debug mode only changes the decrypted fragments in the log line. Both forms contain
            // the target name and the sender's name, in that order.
            if (MessageFormatter2.isDebug()) {
               logLine = String.valueOf(new StringBuilder().append(decryptSite9(int16, long11 ^ long12)).append(name)
                     .append(decryptSite8(int4, long4 ^ long26)).append(sender.getName())
                     .append(decryptSite7(int28 & int17, long6)));
               "".length();
               if (StringDecoder7.B("\u013D\u013E\u013F", (byte) 79, 66).length()
                     == StringDecoder7.C("\u04C2\u04C3", (byte) 79, 67).length()) {
                  return;
               }
            } else {
               logLine = String.valueOf(
                     new StringBuilder().append(decryptSite12(int25, long25 ^ long27)).append(name)
                           .append(decryptSite11(int34, long8 ^ long22))
                           .append(sender.getName()).append(decryptSite10(int1, long15 ^ long17)));
            }

            // The log line is written on every successful mark, in both debug and normal mode.
            LoginLogger.logMessage(logLine);
         }
      }
   }

   // Bootstrap for the string call sites; looked up by name in bootstrapHandle().
   static Object _1392453372(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(
               AccountMarkCommand.class, StringDecoder7.E("\u054B\u0553\u0550\u0554\u0558\u0554\u0559\u055C\u055D\u055F", (byte) 98, 69),
               MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("\u016B\u018D\u018F\u016F\u0193\u01B2\u01AA\u01C0\u01AC\u017B\u01B9\u01AF\u01BD\u01B7\u0180\u01A5\u01C7\u01C6\u01BE\u01C4\u01BE\u0193", (byte) 98, 65),
                     AccountMarkCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any failure during lookup or type conversion becomes a RuntimeException. Its message
         // carries the requested name and type, and the original exception is attached as the
         // cause.
         throw new RuntimeException(
               StringDecoder7.B("\u01A6\u01B3\u01B2\u0175\u01B5\u01B1\u01AC\u01B5\u01C0\u01AF\u017C\u01BA\u01BE\u01B7\u01BA\u01C0\u0182\u0515\u050A\u050B\u0513\u04FB\u0522\u0523\u0523\u0196", (byte) 98, 66)
                     + name + StringDecoder7.C("\u0515", (byte) 98, 67) + type.toString(),
               e);
      }
   }

   /**
    * Passes two decrypted strings, the list from initialNames and two flags to AuthCommand5. Each
    * flag is true exactly when its field is non-zero.
    */
   public AccountMarkCommand(nLogin login) {
      // decryptSite13 and decryptSite14 are linked here. The static initializer has already
      // finished when the constructor runs, so the tables they rely on are filled.
      super(login, decryptSite13(int29, long1), decryptSite14(int32, long16 ^ long23),
            Arrays.asList(initialNames()), int15 != 0, int8 != 0);
   }

   /**
    * Builds an array of int14 slots and fills two of them, at indexes int10 and int20, with
    * decrypted text. Arrays.asList in the constructor wraps it as a fixed-size list.
    */
   private static String[] initialNames() {
      String[] names = new String[int14];
      names[int10] = decryptSite15(int23 & int5, long21);
      names[int20] = decryptSite16(int21, long3 ^ long19);
      return names;
   }

   // Decrypts and caches the entry of the string table at the given index.
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
         InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived from the caller's key through two XORs. Callers pass either a single
      // field or the XOR of two fields, such as long10 ^ long9.
      long derivedKey = key ^ 0x2CL ^ 0xBB128D1A89EA1346L;
      // Decryption work only happens on the first request for an index; later calls return the
      // cached string. Two threads racing here may both decrypt, but both store the same text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;

         try {
            // A fresh Cipher and SecretKeyFactory are created on each cache miss. Failing to get
            // either one becomes a RuntimeException with no cause attached.
            cipher = Cipher.getInstance(StringDecoder7.C("\u04DD\u04DF\u04EE\u04CB\u04E0\u04E0\u04E2\u04CF\u04F1\u04ED\u04E6\u04F7\u04DA\u04F6\u0508\u050C\u050D\u0513\u0519\u0513", (byte) 76, 67));
            secretKeyFactory = SecretKeyFactory
                  .getInstance(StringDecoder7.C("\u04DD\u04DF\u04EE", (byte) 76, 67));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u017A\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018E\u0192\u018B\u018E\u0194\u0156\u04E9\u04DE\u04DF\u04E7\u04CF\u04F6\u04F7\u04F7", (byte) 76, 66));
         }

         "".length();
         if (((0x51 ^ 0x4D) & ~(0x96 ^ 0x8A)) != 0) {
            return null;
         }

         // Key bytes are cut from derivedKey the same way initEncryptedStrings cuts them from its
         // seed: one shift for the first byte, then a shift-left, shift-right pair for each later
         // position.
         byte[] keyBytes = new byte[constants45[38]];
         keyBytes[constants45[0]] = (byte) (int) (derivedKey >>> constants45[39]);

         for (int position = constants45[7]; position < constants45[38]; ++position) {
            keyBytes[position] = (byte) (int) (derivedKey << position * constants45[38] >>> constants45[39]);
            "".length();
            if (StringDecoder7.D("\u04B9\u04BA", (byte) 76, 68).length() < 0) {
               return null;
            }
         }

         // Uses the same mode argument and the same IV length as initEncryptedStrings.
         cipher.init(constants45[40], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[constants45[38]]));
         // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8. A bad key
         // or corrupted text throws BadPaddingException or IllegalBlockSizeException, leaving the
         // cache slot null so the next call tries again.
         decryptedStrings[index] = new String(
               cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Throws any Throwable without the compiler requiring checked exceptions to be declared. The
    * cast to T is unchecked and erased, so nothing is checked at run time. The method never
    * returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Supplies the suffix of the usage line in execute. It uses linkage slot 0.
    */
   private static String decryptSite0(int site, long key) {
      // The cells slot is read first, so only the first call, or a call racing with it, goes
      // through linking.
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
      if (callSiteLinkage == null) {
         try {
            // Links by calling the bootstrap with a lookup on this class, a numeric name and the
            // (int, long) to String type. CallSiteLinkage.site rejects any result that is not a
            // CallSite of that exact type.
            callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "977016829", stringCallType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the slot instead of being thrown. Every later call then
            // gets the same error from get(), and linking is not retried.
            callSiteLinkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to match the target exactly: an int and a long
         // in, String out. This is why the cast to String and the argument types matter.
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         // Any Throwable from the target, including checked exceptions from the decrypting method,
         // propagates unchanged through pass.
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Shares slot 1 among all decryptSite methods, so the bootstrap method is looked up only once.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
      if (callSiteLinkage == null) {
         try {
            // findStatic needs the exact name and the (Lookup, String, MethodType) to Object type
            // from bootstrapType(). Renaming the bootstrap method breaks every call site.
            callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                  .findStatic(AccountMarkCommand.class, "_1392453372", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError subclass, so get() has
            // a single error type to rethrow.
            callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the stored error if the lookup failed.
      return (MethodHandle) callSiteLinkage.get();
   }

   /**
    * Matches the parameter list of the bootstrap method: a lookup, a call-site name and the
    * requested type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type that every decryptSite call site must have, with an int site and a long key
    * returning a String. CallSiteLinkage.site compares the target's type against it.
    */
   private static MethodType stringCallType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Supplies the prefix of the usage line in execute. It uses slot 2.
    */
   private static String decryptSite1(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-600650123", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the text that execute replaces in the formatted USAGE message. It uses slot 3.
    */
   private static String decryptSite2(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "338563377", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the text after the name in the reply sent when the command reports as logged in. It
    * uses slot 4.
    */
   private static String decryptSite3(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "1484676061", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the text before the name in that same logged-in reply. It uses slot 5.
    */
   private static String decryptSite4(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "580062085", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the text after the name in the other reply. Its site value is int18 & int12. It uses
    * slot 6.
    */
   private static String decryptSite5(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "1990403331", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the text before the name in the reply used when isLoggedIn() is false. It uses slot
    * 7.
    */
   private static String decryptSite6(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "1957665759", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the end of the debug log line, after the sender's name. It uses slot 8.
    */
   private static String decryptSite7(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "108789189", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the debug log text between the target name and the sender's name. It uses slot 9.
    */
   private static String decryptSite8(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-1627800527", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the start of the debug log line, before the target name. It uses slot 10.
    */
   private static String decryptSite9(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-1709152599", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the end of the normal log line. It uses slot 11.
    */
   private static String decryptSite10(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "467593327", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the normal log text between the target name and the sender's name. It uses slot 12.
    */
   private static String decryptSite11(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-337977780", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the start of the normal log line. It uses slot 13.
    */
   private static String decryptSite12(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "559571848", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the first string passed to AuthCommand5 by the constructor. It uses slot 14.
    */
   private static String decryptSite13(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "995488270", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the second string passed to AuthCommand5 by the constructor. It uses slot 15.
    */
   private static String decryptSite14(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-837120052", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the name stored at index int10 by initialNames. It uses slot 16.
    */
   private static String decryptSite15(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "-1193174162", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Supplies the name stored at index int20 by initialNames. It uses slot 17, the last of the 18
    * cells.
    */
   private static String decryptSite16(int site, long key) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "931244238", stringCallType()), null);
         } catch (LinkageError error) {
            callSiteLinkage = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(site, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   // Lazily linked values (call sites or handles) with the error that occurred while linking them.
   private static final class CallSiteLinkage {
      /**
       * One cell per linked value: slot 0 and slots 2 to 17 for the decryptSite methods, and slot
       * 1 for the bootstrap handle. The length must grow with any new slot, or get() will throw
       * IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
      /**
       * The linked CallSite or MethodHandle, or null when linking failed.
       */
      final Object value;
      /**
       * The failure seen while linking. get() rethrows it instead of returning value.
       */
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only installs the record if the slot is still empty, so when threads race
       * the first record wins. Reading the slot back makes every caller use that same record, even
       * if its own record lost the race.
       */
      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return cells.get(slot);
      }

      /**
       * Each call rethrows the same stored error object, so callers see one consistent failure for
       * a slot.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments holds (lookup, name, type), so arguments[2] is the requested MethodType. The
       * check makes sure the new target matches the type that invokeExact will use.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors such as LinkageError pass through as they are. Any other Throwable from the
            // bootstrap is wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Calls the bootstrap only when it takes at least two parameters and the first one is a
       * Lookup. The result then goes through an identity handle for the class in arguments[2],
       * which converts or rejects it for that type. Failures follow the same Error-or-wrap rule as
       * site.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns the cause itself when it is already a LinkageError. Otherwise it maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
       * counterparts and uses IncompatibleClassChangeError for anything else.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself, so the underlying reason is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same rule as rethrow in the outer class: any Throwable is rethrown without being declared.
       * It can be written as "throw pass(t)" so the compiler knows the path ends.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
