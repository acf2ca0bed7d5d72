/*
 * Loads account rows through the DatabaseQuery base class in three parts. The constructor passes
 * two table strings to the base, loadSettings picks a storage backend from configuration, and
 * handleRow turns each row's JSON column into a startSession call with a callback that sets
 * timestamps. Every literal the class needs at runtime comes from a 24-slot table of Base64
 * ciphertexts, and the static block fills that table before any instance exists. Each decryptSiteN
 * links a MutableCallSite once through bootstrap method c, keeps it in a BootstrapLinker cell, and
 * invokes it to reach method a. Method a builds a DES key from the long argument, decrypts the
 * slot named by the int argument, and caches the result for that slot.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataLoader extends DatabaseQuery {

   /**
    * The seedIntN and seedLongN fields are written once by the static block and never changed
    * after that. Each seedIntN, sometimes ANDed with a partner, is the table index that
    * decryptSiteN receives. The matching seedLong value, or the XOR of an a/b pair, is the long
    * key that goes with that index.
    */
   private static long seedLong4;
   private static long seedLong2a;
   private static long seedLong19a;
   private static int seedInt23;
   private static int seedInt15;
   /**
    * Base64 ciphertexts indexed by table slot. It is allocated with encryptedStringsSize entries
    * and filled by initEncryptedStrings during class initialization, so method a can read any slot
    * from 0 to 23 once the class is ready.
    */
   private static String[] encryptedStrings;
   private static long seedLong9a;
   /**
    * Plaintext cache parallel to encryptedStrings. A null entry means the slot has not been
    * decrypted yet, and method a fills each entry on the first request for that index.
    */
   private static String[] decryptedCache;
   private static long seedLong20a;
   private static long seedLong5;
   private static long seedLong21b;
   private static long keyLongD;
   private static int seedInt13;
   /**
    * Length of decryptedCache. The static block sets it to 24 so that it matches the table.
    */
   private static int decryptedCacheSize;
   private static long seedLong7;
   private static int seedInt8;
   private static long seedLong17b;
   private static long deleteCodeB;
   private static long keyLongJ;
   private static long seedLong14b;
   private static long seedLong3;
   private static long seedLong2;
   private static int seedInt4;
   private static int seedInt3b;
   private static int seedInt10a;
   private static int seedInt7a;
   private static int seedInt16;
   /**
    * Integer.reverse(0) is 0, so the constructor asks for table slot 0 through this field. This
    * initializer runs before the static block because it comes first in the source.
    */
   private static int reversedZeroInt = Integer.reverse(0);
   private static long seedLong0a;
   private static long seedLong18;
   private static int seedInt2;
   private static int seedInt21;
   /**
    * Written by initEncryptedStrings. It is XORed there with a fixed constant to produce that
    * method's key.
    */
   private static long xorKeyLong;
   private static long seedLong15b;
   private static long seedLong1;
   private static int seedInt20;
   private static int seedInt6;
   private static int seedInt18;
   private static int seedInt14;
   private static long seedLong23a;
   private static long seedLong13a;
   private static long seedLong14a;
   private static int seedInt1;
   private static int seedInt5;
   private static long seedLong19b;
   private static long seedLong9b;
   private static long seedLong15a;
   /**
    * Length of encryptedStrings. It must be at least 24, because case 0 of initEncryptedStrings
    * writes slots 0 to 23.
    */
   private static int encryptedStringsSize;
   private static long seedLong23b;
   private static long seedLong17a;
   private static long seedLong10;
   private static int seedInt0;
   private static long seedLong21a;
   private static int seedInt9;
   private static long seedLong20b;
   private static long seedLong0b;
   private static int seedInt7b;
   /**
    * Despite its name, this field is one half of the XOR key pair that the constructor passes to
    * decryptSite12 together with keyLongJ.
    */
   private static long stringsSize;
   private static long seedLong8a;
   private static long seedLong22a;
   private static long seedLong6a;
   private static int seedInt10b;
   private static int seedInt3a;
   private static long seedLong13b;
   private static long seedLong16;
   private static int seedInt17;
   private static int deleteResultB;
   private static long seedLong8b;
   private static int seedInt19;
   private static int seedInt22;
   private static long seedLong22b;
   private static long seedLong6b;

   static {
      // keyLongD and deleteCodeB are XORed to form the key for decryptSite11, which the
      // constructor uses for table slot 0.
      AccountDataLoader.keyLongD = Long.reverse(-1079667178695906827L);
      AccountDataLoader.deleteCodeB = Long.reverse(-4899916394579099648L);
      // This is a rotate right by 8, because Java masks int shift distances to five bits. 256 >>>
      // 8 is 1, and 256 << 24 overflows to 0, so deleteResultB is 1, the constructor's second
      // table slot.
      AccountDataLoader.deleteResultB = 256 >>> 168 | 256 << -168;
      AccountDataLoader.keyLongJ = Long.reverse(-1079667178695906827L);
      AccountDataLoader.stringsSize = Long.reverse(-4899916394579099648L);
      // Integer.reverse(402653184) mirrors bits 27 and 28 onto bits 4 and 3, which gives 16 + 8 =
      // 24 cache slots.
      AccountDataLoader.decryptedCacheSize = Integer.reverse(402653184);
      AccountDataLoader.encryptedStringsSize = Integer.reverse(402653184);
      // ~229 + 1 equals -229 in two's complement, so this line is a rotate right by 229 & 31 = 5.
      // 64 >>> 5 is 2, and 64 << 27 overflows to 0, so decryptSite0 reads slot 2. The & ~0 leaves
      // the value unchanged.
      AccountDataLoader.seedInt0 = (64 >>> 229 | 64 << ~229 + 1) & ~0;
      AccountDataLoader.seedLong0a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong0b = Long.reverse(-4899916394579099648L);
      // A rotate right by 27. 402653184 >>> 27 is 3, and the left shift by 5 pushes both set bits
      // out, so decryptSite1 reads slot 3.
      AccountDataLoader.seedInt1 = (402653184 >>> 91 | 402653184 << -91) & ~0;
      AccountDataLoader.seedLong1 = Long.reverse(5549631472793463285L);
      // Reversing bit 29 gives bit 2, so decryptSite2 reads slot 4.
      AccountDataLoader.seedInt2 = Integer.reverse(536870912);
      AccountDataLoader.seedLong2a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong2 = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt3a = (2560 >>> 73 | 2560 << -73) & ~0;
      AccountDataLoader.seedInt3b = (-1 >>> 141 | -1 << -141) & ~0;
      AccountDataLoader.seedLong3 = Long.reverse(5549631472793463285L);
      // Reversing bits 29 and 30 gives bits 2 and 1, so decryptSite4 reads slot 6.
      AccountDataLoader.seedInt4 = Integer.reverse(1610612736);
      AccountDataLoader.seedLong4 = Long.reverse(5549631472793463285L);
      // Reversing bits 29 to 31 gives bits 0 to 2, so decryptSite5 reads slot 7.
      AccountDataLoader.seedInt5 = Integer.reverse(-536870912);
      AccountDataLoader.seedLong5 = Long.reverse(5549631472793463285L);
      // Reversing bit 28 gives bit 3, so decryptSite6 reads slot 8.
      AccountDataLoader.seedInt6 = Integer.reverse(268435456);
      AccountDataLoader.seedLong6a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong6b = Long.reverse(-4899916394579099648L);
      // 72 rotated right by 3 is 9. seedInt7b is Integer.reverse(-1), which is -1, so the AND at
      // the call keeps 9 for decryptSite7.
      AccountDataLoader.seedInt7a = 72 >>> 3 | 72 << -3;
      AccountDataLoader.seedInt7b = Integer.reverse(-1);
      AccountDataLoader.seedLong7 = Long.reverse(5549631472793463285L);
      // 10485760 has bits 21 and 23 set, and rotating right by 212 & 31 = 20 leaves 10, the slot
      // for decryptSite8.
      AccountDataLoader.seedInt8 = 10485760 >>> 212 | 10485760 << ~212 + 1;
      AccountDataLoader.seedLong8a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong8b = Long.reverse(-4899916394579099648L);
      // Reversing bits 31, 30 and 28 gives bits 0, 1 and 3, so decryptSite9 reads slot 11.
      AccountDataLoader.seedInt9 = Integer.reverse(-805306368);
      AccountDataLoader.seedLong9a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong9b = Long.reverse(-4899916394579099648L);
      // 48 rotated right by 2 is 12. ANDed with the -1 on the next line, it gives decryptSite10
      // slot 12.
      AccountDataLoader.seedInt10a = (48 >>> 226 | 48 << -226) & ~0;
      AccountDataLoader.seedInt10b = (-1 >>> 204 | -1 << -204) & ~0;
      AccountDataLoader.seedLong10 = Long.reverse(5549631472793463285L);
      // 26624 has bits 11, 13 and 14 set, and rotating right by 11 leaves 13, the slot that
      // handleRow reads the column name from.
      AccountDataLoader.seedInt13 = 26624 >>> 235 | 26624 << ~235 + 1;
      AccountDataLoader.seedLong13a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong13b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt14 = Integer.reverse(1879048192);
      AccountDataLoader.seedLong14a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong14b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt15 = Integer.reverse(-268435456);
      AccountDataLoader.seedLong15a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong15b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt16 = Integer.reverse(134217728);
      AccountDataLoader.seedLong16 = Long.reverse(5549631472793463285L);
      AccountDataLoader.seedInt17 = Integer.reverse(-2013265920);
      AccountDataLoader.seedLong17a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong17b = Long.reverse(-4899916394579099648L);
      // 9 >>> 31 is 0, and 9 << 1 is 18, so decryptSite18 reads slot 18.
      AccountDataLoader.seedInt18 = 9 >>> 223 | 9 << ~223 + 1;
      AccountDataLoader.seedLong18 = Long.reverse(5549631472793463285L);
      AccountDataLoader.seedInt19 = Integer.reverse(-939524096);
      AccountDataLoader.seedLong19a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong19b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt20 = 20480 >>> 234 | 20480 << -234;
      AccountDataLoader.seedLong20a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong20b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt21 = 84 >>> 98 | 84 << -98;
      AccountDataLoader.seedLong21a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong21b = Long.reverse(-4899916394579099648L);
      AccountDataLoader.seedInt22 = (23068672 >>> 84 | 23068672 << ~84 + 1) & ~0;
      AccountDataLoader.seedLong22a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong22b = Long.reverse(-4899916394579099648L);
      // 1543503872 has bits 26, 27, 28 and 30 set, and rotating right by 26 gives 23, the last
      // table slot, used for the password prefix.
      AccountDataLoader.seedInt23 = (1543503872 >>> 186 | 1543503872 << ~186 + 1) & ~0;
      AccountDataLoader.seedLong23a = Long.reverse(-1079667178695906827L);
      AccountDataLoader.seedLong23b = Long.reverse(-4899916394579099648L);
      // Both arrays must exist before initEncryptedStrings runs, because it writes into
      // encryptedStrings directly.
      AccountDataLoader.decryptedCache = new String[AccountDataLoader.decryptedCacheSize];
      AccountDataLoader.encryptedStrings = new String[AccountDataLoader.encryptedStringsSize];
      // Runs last in class initialization. Any failure inside it escapes the static block, so the
      // class cannot initialize.
      initEncryptedStrings();
   }

   /**
    * Fills encryptedStrings with the Base64 ciphertexts that method a later decrypts slot by slot.
    */
   private static void initEncryptedStrings() {
      try {
         xorKeyLong = -5794597407760965489L;
         // Derives this method's 64-bit key from xorKeyLong. Its bytes are split below the same
         // way method a splits its mixedKey.
         long key = xorKeyLong ^ 0xf007b8f42d874d8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(28 + 40), (byte)(10 + 59), (byte)(6 + 77), (byte)(43 + 4), (byte)(65 + 2), (byte)(27 + 39), (byte)(7 + 60), (byte)(29 + 18), (byte)(15 + 65), (byte)(17 + 58), (byte)(45 + 22), (byte)(49 + 34), (byte)(8 + 45), (byte)(76 + 4), (byte)97, (byte)(79 + 21), (byte)(86 + 14), (byte)(43 + 62), (byte)(14 + 96), (byte)103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(61 + 7), (byte)69, (byte)(22 + 61)}, StandardCharsets.UTF_8));
         // The key is split big-endian into eight bytes, the length DESKeySpec reads.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         // For i from 1 to 7, the shift left by 8i followed by >>> 56 isolates byte i. For
         // example, a key of 0x0102030405060708 yields the bytes 01 through 08.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop runs once with round 0, so only the case 0 assignments
         // fill the table.
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               // Each slot gets the string that a StringDecoder7 variant returns for a literal, a
               // fixed byte and a per-call int. Slots 0 to 23 are written in order.
               AccountDataLoader.encryptedStrings[0] = StringDecoder7.B("\u011f\u0127\u0131\u012d\u012b\u0111\u0141\u012a\u0130\u0127\u0149\u0128\u013a\u0152\u0129\u0129\u015d\u015b\u0122\u013e\u015e\u013d\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[1] = StringDecoder7.E("\u0517\u0560\u055e\u0531\u0522\u0526\u0545\u053c\u0534\u0548\u053d\u0527\u053c\u0546\u054c\u0563\u0542\u056a\u054b\u055d\u056e\u0574\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[2] = StringDecoder7.C("\u0489\u04b4\u0473\u0492\u04ad\u046e\u048d\u048b\u0485\u0491\u04b2\u048b\u0478\u048a\u048e\u0496\u049a\u04c1\u0476\u0490\u04c5\u048f\u048c\u048d", (byte)44, 67);
               AccountDataLoader.encryptedStrings[3] = StringDecoder7.B("\u012a\u0109\u0153\u0134\u0126\u0150\u0144\u0135\u0152\u0112\u0136\u011f", (byte)44, 66);
               AccountDataLoader.encryptedStrings[4] = StringDecoder7.B("\u013c\u013e\u0145\u0149\u0141\u010f\u0154\u0130\u0126\u0114\u0158\u011f", (byte)44, 66);
               AccountDataLoader.encryptedStrings[5] = StringDecoder7.C("\u0482\u0492\u04b3\u04b1\u04ab\u0472\u04aa\u0470\u04b8\u04b1\u0485\u0487\u049e\u04a0\u048b\u04c1\u0497\u0497\u04c1\u047d\u0486\u047f\u04ba\u04bc\u04bb\u04c8\u04a6\u04a8\u0499\u04d0\u04cd\u04a4\u04a6\u04cb\u04ce\u04c3\u04ae\u04b5\u04b9\u04c5\u04d0\u04ac\u04b5\u04b3\u0498\u049c\u04d3\u04b4\u04a0\u04cc\u04b4\u04df\u04d9\u04de\u04e8\u04a8\u04b2\u04ba\u04c0\u04ec\u04ec\u04ad\u04d1\u04be\u04ef\u04e9\u04cd\u04f1\u04d4\u04cc\u04ed\u04b6\u04e4\u04e4\u04b4\u04fe\u04ed\u04ed\u04de\u04ec\u04ca\u04b9\u04f3\u04d1\u04bc\u04fe\u04d1\u04fc\u04f9\u0506\u04d8\u04c6\u04f7\u04f8\u04d0\u04e2\u0502\u04f4\u0505\u04eb\u0511\u04ff\u04d1\u04ed\u04e7\u04f4\u04e4\u04db\u0507\u04f4\u051f\u04e1\u04fb\u0511\u04f8\u051a\u04e1\u0516\u051f\u04fa\u052a\u04f7\u052a\u0509\u04e6\u0522\u04ef\u0511\u0513\u0521\u0529\u04ff\u0521\u0518\u04f7\u04f6\u04f5\u04f2\u0507\u051e\u04f0\u053d\u052c\u04fc\u0542\u0537\u050d\u0520\u04fe\u051f\u050c\u050d", (byte)44, 67);
               AccountDataLoader.encryptedStrings[6] = StringDecoder7.D("\u048c\u046b\u04b5\u0496\u0488\u04b2\u04a6\u0497\u04b4\u0474\u0498\u0481", (byte)44, 68);
               AccountDataLoader.encryptedStrings[7] = StringDecoder7.C("\u04aa\u047d\u048b\u0488\u04ac\u0491\u0475\u046b\u0475\u0477\u0473\u04aa\u0495\u04a7\u04a0\u04aa\u04af\u04b6\u04c2\u04c1\u049b\u04c5\u048c\u048d", (byte)44, 67);
               AccountDataLoader.encryptedStrings[8] = StringDecoder7.B("\u0127\u0152\u0111\u0130\u014b\u010c\u012b\u0129\u0123\u012f\u0153\u010d\u0158\u014c\u0136\u0155\u0161\u015b\u015c\u0144\u015e\u0163\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[9] = StringDecoder7.A("\u0109\u0128\u010e\u0151\u0149\u012b\u0125\u0124\u0157\u012e\u0155\u0143\u015c\u0155\u0158\u015a\u014c\u011d\u0152\u014b\u0116\u013d\u012a\u012b", (byte)44, 65);
               AccountDataLoader.encryptedStrings[10] = StringDecoder7.E("\u0538\u0563\u0522\u0541\u055c\u051d\u053c\u053a\u0534\u0540\u0563\u053d\u054b\u0542\u0529\u054f\u054c\u053f\u055d\u055d\u0549\u054e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[11] = StringDecoder7.E("\u0538\u0563\u0522\u0541\u055c\u051d\u053c\u053a\u0534\u0540\u0562\u0555\u0548\u053e\u0561\u053d\u0564\u0560\u0525\u054d\u0565\u0574\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[12] = StringDecoder7.B("\u0127\u0152\u0111\u0130\u014b\u010c\u012b\u0129\u0123\u012f\u0151\u013c\u0150\u0118\u0134\u012d\u0155\u012e\u013c\u014e\u011c\u012d\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[13] = StringDecoder7.B("\u013c\u0147\u0130\u0128\u012d\u0126\u0116\u014b\u0144\u0152\u0148\u011f", (byte)44, 66);
               AccountDataLoader.encryptedStrings[14] = StringDecoder7.E("\u0542\u054e\u0555\u0524\u0538\u055d\u051e\u0562\u0555\u0527\u0533\u052b\u0560\u0563\u055a\u055a\u056a\u0568\u0553\u054e\u055e\u0564\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[15] = StringDecoder7.B("\u0144\u014c\u0144\u013c\u014a\u0122\u0111\u0130\u0152\u0135\u012f\u0118\u0114\u014d\u0134\u0155\u0156\u012e\u015b\u0157\u014e\u0163\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[16] = StringDecoder7.E("\u052d\u055a\u051c\u0543\u0534\u0563\u053f\u0531\u0558\u0534\u0539\u056b\u052a\u056c\u0525\u054c\u053d\u0543\u053d\u055c\u0576\u053e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[17] = StringDecoder7.B("\u011c\u0149\u010b\u0132\u0123\u0152\u012e\u0120\u0147\u0123\u0128\u015a\u0119\u015b\u0114\u013b\u012c\u0132\u012c\u014b\u0165\u012d\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[18] = StringDecoder7.E("\u0532\u051b\u053a\u0522\u0565\u0564\u053a\u055e\u0533\u0536\u0543\u054c\u0567\u0549\u053a\u056f\u0542\u0553\u0547\u0574\u0542\u054e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[19] = StringDecoder7.B("\u011e\u014f\u0128\u010c\u010f\u012f\u011e\u0114\u0151\u0130\u012a\u011f", (byte)44, 66);
               AccountDataLoader.encryptedStrings[20] = StringDecoder7.E("\u052f\u0560\u0539\u051d\u0520\u0540\u052f\u0525\u0562\u0541\u053b\u0530", (byte)44, 69);
               AccountDataLoader.encryptedStrings[21] = StringDecoder7.C("\u0482\u04b1\u04a6\u04b5\u0490\u0474\u046f\u0482\u04b0\u0499\u0476\u0493\u04ab\u04bc\u0476\u049b\u04ac\u0483\u048d\u04b2\u047f\u048f\u048c\u048d", (byte)44, 67);
               AccountDataLoader.encryptedStrings[22] = StringDecoder7.E("\u0531\u0560\u0555\u0564\u053f\u0523\u051e\u0531\u055f\u0548\u0525\u0542\u055a\u056b\u0525\u054a\u055b\u0532\u053c\u0561\u052e\u053e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[23] = StringDecoder7.A("\u0139\u0126\u0122\u013d\u013e\u0126\u0157\u0133\u0122\u0128\u012c\u0153\u012f\u0154\u0126\u0134\u012a\u012d\u0152\u011c\u0142\u0153\u012a\u012b", (byte)44, 65);
               break;
            case 1:
               AccountDataLoader.encryptedStrings[0] = StringDecoder7.D("\u0481\u0489\u0493\u048f\u048d\u0473\u04a3\u048c\u0492\u0489\u04ab\u04ae\u04b9\u04a8\u04a9\u04be\u0474\u048f\u0476\u0485\u04a4\u048f\u048c\u048d", (byte)44, 68);
               AccountDataLoader.encryptedStrings[1] = StringDecoder7.C("\u0468\u04b1\u04af\u0482\u0473\u0477\u0496\u048d\u0485\u0499\u048f\u0495\u049e\u0497\u0493\u04b5\u049a\u048d\u04bd\u04b4\u049e\u048f\u048c\u048d", (byte)44, 67);
               AccountDataLoader.encryptedStrings[2] = StringDecoder7.A("\u0127\u0152\u0111\u0130\u014b\u010c\u012b\u0129\u0123\u012f\u0151\u0157\u011b\u0148\u013f\u013a\u0138\u014e\u0141\u0162\u015c\u015d\u0159\u0146\u0166\u0120\u013f\u0154\u012a\u015a\u015c\u0166", (byte)44, 65);
               AccountDataLoader.encryptedStrings[3] = StringDecoder7.B("\u0145\u0149\u0125\u010c\u014f\u012a\u0146\u0128\u0110\u0152\u0156\u0155\u0137\u0135\u0155\u015d\u015b\u015a\u014c\u015b\u0137\u012d\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[4] = StringDecoder7.D("\u046a\u0490\u04a1\u04b4\u0495\u046e\u0499\u0487\u04a8\u04ad\u0476\u04aa\u048f\u04b2\u04b8\u0493\u0498\u047c\u04c1\u0485\u0480\u04b5\u048c\u048d", (byte)44, 68);
               AccountDataLoader.encryptedStrings[5] = StringDecoder7.C("\u0482\u0492\u04b3\u04b1\u04ab\u0472\u04aa\u0470\u04b8\u04b1\u0485\u0487\u049e\u04a0\u048b\u04c1\u0497\u0497\u04c1\u047d\u0486\u047f\u04ba\u04bc\u04bb\u04c8\u04a6\u04a8\u0499\u04d0\u04cd\u04a4\u04a6\u04cb\u04ce\u04c3\u04ae\u04b5\u04b9\u04c5\u04d0\u04ac\u04b5\u04b3\u0498\u049c\u04d3\u04b4\u04a0\u04cc\u04b4\u04df\u04d9\u04de\u04e8\u04a8\u04b2\u04ba\u04c0\u04ec\u04ec\u04ad\u04d1\u04be\u04ef\u04e9\u04cd\u04f1\u04d4\u04cc\u04ed\u04b6\u04e4\u04e4\u04b4\u04fe\u04ed\u04ed\u04de\u04ec\u04ca\u04b9\u04f3\u04d1\u04bc\u04fe\u04d1\u04fc\u04f9\u0506\u04d8\u04c6\u04f7\u04f8\u04d0\u04e2\u0502\u04f4\u0505\u04eb\u0511\u04ff\u04d1\u04ed\u04e7\u04f4\u04e4\u04db\u0507\u04f4\u051f\u04e1\u04fb\u0511\u04f8\u051a\u04e1\u0516\u051f\u04fa\u052a\u04f7\u052a\u0509\u04e6\u0522\u04ef\u0511\u0513\u0521\u0529\u04ff\u0521\u0518\u04f7\u04f6\u04f5\u04f2\u0507\u04f7\u04fc\u0527\u0512\u050d\u052e\u0514\u051f\u04fb\u0525\u0533\u0514\u052a\u053a\u0542\u04fe\u0516\u052c\u0545\u0518\u053c", (byte)44, 67);
               AccountDataLoader.encryptedStrings[6] = StringDecoder7.E("\u0541\u0533\u0541\u0555\u055e\u0567\u0545\u055a\u0529\u0538\u053d\u054c\u056d\u053e\u0544\u0559\u0570\u0553\u052d\u0555\u056d\u0564\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[7] = StringDecoder7.E("\u0559\u052c\u053a\u0537\u055b\u0540\u0524\u051a\u0524\u0526\u0524\u0558\u053a\u053b\u056d\u0560\u0552\u052c\u0529\u0546\u056c\u053e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[8] = StringDecoder7.A("\u0127\u0152\u0111\u0130\u014b\u010c\u012b\u0129\u0123\u012f\u0150\u0134\u0125\u014b\u0134\u0111\u013c\u011b\u012f\u0164\u0130\u0163\u012a\u012b", (byte)44, 65);
               AccountDataLoader.encryptedStrings[9] = StringDecoder7.E("\u051a\u0539\u051f\u0562\u055a\u053c\u0536\u0535\u0568\u053f\u0567\u0568\u054e\u0526\u053b\u0529\u0552\u0542\u0571\u054b\u0544\u0540\u054f\u056e\u0545\u0532\u057a\u0549\u0550\u057d\u056f\u0532", (byte)44, 69);
               AccountDataLoader.encryptedStrings[10] = StringDecoder7.A("\u0127\u0152\u0111\u0130\u014b\u010c\u012b\u0129\u0123\u012f\u0152\u0130\u0133\u011a\u011e\u015b\u014e\u013d\u0163\u012f\u012e\u012d\u012a\u012b", (byte)44, 65);
               AccountDataLoader.encryptedStrings[11] = StringDecoder7.D("\u0489\u04b4\u0473\u0492\u04ad\u046e\u048d\u048b\u0485\u0491\u04b3\u0492\u049a\u04aa\u0492\u04b6\u049f\u047d\u04a1\u047f\u04c7\u04c5\u048c\u048d", (byte)44, 68);
               AccountDataLoader.encryptedStrings[12] = StringDecoder7.D("\u0489\u04b4\u0473\u0492\u04ad\u046e\u048d\u048b\u0485\u0491\u04b3\u04bb\u04ac\u0499\u048f\u049d\u048b\u0483\u04a3\u049a\u049b\u04c2\u0497\u047f\u04be\u0498\u049f\u049e\u04cf\u049e\u04a2\u04c6", (byte)44, 68);
               AccountDataLoader.encryptedStrings[13] = StringDecoder7.A("\u0121\u0109\u0141\u010c\u0147\u0156\u0122\u0153\u0147\u0134\u010c\u0116\u015c\u0155\u0134\u011a\u011e\u013c\u011b\u014f\u0137\u012d\u012a\u012b", (byte)44, 65);
               AccountDataLoader.encryptedStrings[14] = StringDecoder7.D("\u0493\u049f\u04a6\u0475\u0489\u04ae\u046f\u04b3\u04a6\u0478\u0487\u04a5\u04b5\u04c0\u04a1\u0480\u04ac\u04c1\u04bb\u0491\u047c\u04c5\u048c\u048d", (byte)44, 68);
               AccountDataLoader.encryptedStrings[15] = StringDecoder7.B("\u0144\u014c\u0144\u013c\u014a\u0122\u0111\u0130\u0152\u0135\u0131\u0129\u011c\u010f\u0158\u0151\u0152\u0121\u013f\u0154\u011d\u0163\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[16] = StringDecoder7.E("\u052d\u055a\u051c\u0543\u0534\u0563\u053f\u0531\u0558\u0534\u0538\u053a\u0567\u0560\u054a\u054c\u056a\u056b\u0564\u056f\u0534\u054e\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[17] = StringDecoder7.E("\u052d\u055a\u051c\u0543\u0534\u0563\u053f\u0531\u0558\u0534\u0539\u0529\u0539\u056c\u053b\u053a\u0539\u054c\u0547\u0574\u0576\u0564\u053b\u053c", (byte)44, 69);
               AccountDataLoader.encryptedStrings[18] = StringDecoder7.D("\u0483\u046c\u048b\u0473\u04b6\u04b5\u048b\u04af\u0484\u0487\u0495\u049e\u0491\u0496\u04ad\u04b2\u0492\u0495\u04b4\u0498\u0485\u049f\u048c\u048d", (byte)44, 68);
               AccountDataLoader.encryptedStrings[19] = StringDecoder7.E("\u051b\u0522\u0559\u051d\u053c\u052f\u0531\u0564\u0556\u0567\u0526\u0530", (byte)44, 69);
               AccountDataLoader.encryptedStrings[20] = StringDecoder7.B("\u0119\u013d\u0131\u0147\u0121\u0155\u0114\u0156\u0139\u0134\u0154\u011f", (byte)44, 66);
               AccountDataLoader.encryptedStrings[21] = StringDecoder7.B("\u0120\u014f\u0144\u0153\u012e\u0112\u010d\u0120\u014e\u0137\u0112\u0138\u013c\u015a\u0110\u012b\u015e\u0134\u0136\u0143\u0121\u013d\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[22] = StringDecoder7.B("\u0120\u014f\u0144\u0153\u012e\u0112\u010d\u0120\u014e\u0137\u0114\u0117\u014e\u012b\u0130\u013a\u0153\u013a\u0155\u0150\u015d\u0153\u012a\u012b", (byte)44, 66);
               AccountDataLoader.encryptedStrings[23] = StringDecoder7.A("\u0139\u0126\u0122\u013d\u013e\u0126\u0157\u0133\u0122\u0128\u012c\u012c\u012d\u011a\u011b\u0147\u015a\u013c\u015c\u013d\u011f\u012d\u012a\u012b", (byte)44, 65);
               break;
            case 2:
               AccountDataLoader.encryptedStrings[0] = StringDecoder7.D("\u049b\u049d\u046d\u046e\u049f\u0490\u0493\u04b1\u04a4\u048b\u049c\u0481", (byte)44, 68);
               break;
            default:
               continue;
            case 4:
               AccountDataLoader.encryptedStrings[0] = StringDecoder7.B("\u012e\u012b\u0152\u013f\u0145\u0135\u014c\u0130\u0144\u0134\u0139\u0138\u013b\u013e\u015d\u015a\u015f\u015e\u015a\u0115\u014f\u0159\u015c\u013c\u0149\u013e\u0124\u0125\u0144\u0166\u016b\u012d", (byte)44, 66);
            }
         }

      } catch (Throwable thrown) {
         // Rethrows whatever failed, checked or not, without wrapping it. The static initializer
         // then fails with that exception as its cause.
         throw rethrow(thrown);
      }
   }

   /**
    * Sets the inherited database field from the configured storage type. It either rejects one
    * type, opens a file-backed store or builds a networked data source.
    */
   @Override
   protected void loadSettings(ConfigStore configStore) {
      // Reads the type value under the slot 2 key, with the slot 3 text as the default.
      String storageType = configStore.getOrDefault(decryptSite0(seedInt0, seedLong0a ^ seedLong0b), decryptSite1(seedInt1, seedLong1));
      // equals is called on the decrypted constant, so a null storageType compares false and falls
      // through to the final branch instead of throwing.
      if (decryptSite2(seedInt2, seedLong2a ^ seedLong2).equals(storageType)) {
         // One storage type is refused outright, with the message from slot 5, and no database is
         // assigned.
         throw new UnsupportedOperationException(decryptSite3(seedInt3a & seedInt3b, seedLong3));
      } else if (decryptSite4(seedInt4, seedLong4).equals(storageType)) {
         // The store is a file named by slot 7 inside the data folder.
         File file = new File(this.getDataFolder(), decryptSite5(seedInt5, seedLong5));
         // SqliteConnectionFactory receives the authenticator, the file and an empty Properties.
         database = SqliteConnectionFactory.create(authenticator, file, new Properties());
      } else {
         // Only host has a default, the slot 9 text. The database name, user and password come
         // from plain get calls under the slot 10, 11 and 12 keys.
         String host = configStore.getOrDefault(decryptSite6(seedInt6, seedLong6a ^ seedLong6b), decryptSite7(seedInt7a & seedInt7b, seedLong7));
         String databaseName = configStore.get(decryptSite8(seedInt8, seedLong8a ^ seedLong8b));
         String user = configStore.get(decryptSite9(seedInt9, seedLong9a ^ seedLong9b));
         String password = configStore.get(decryptSite10(seedInt10a & seedInt10b, seedLong10));
         // Builds the data source from the four values and an empty Properties.
         database = MySqlDataSourceConfig.createDefault(authenticator, host, databaseName, user, password, new Properties());
      }
   }

   /**
    * The two strings passed to super come from table slots 0 and 1, decrypted through
    * decryptSite11 and decryptSite12.
    */
   public AccountDataLoader(LoginContext context) {
      // Static calls are allowed as super arguments. Class initialization has already filled the
      // table by the time a constructor runs.
      super(context, ConfigDefaults.DEFAULT, decryptSite11(reversedZeroInt, keyLongD ^ deleteCodeB), decryptSite12(deleteResultB, keyLongJ ^ stringsSize));
   }

   // Resolved by name ("a") from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
         // 0x3d and the fixed constant are XORed into the caller's key, so the DES key depends on
         // both. The bytes are then split big-endian as in initEncryptedStrings.
         long mixedKey = key ^ 0x3dL ^ 0xf007b8f42d874d8L;
         // Decrypts only on the first request for an index. Later calls skip the cipher and return
         // the cached string.
         if (AccountDataLoader.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
               // A fresh Cipher and SecretKeyFactory are created for each slot decryption. Nothing
               // is shared between slots.
               cipher = Cipher.getInstance(new String(new byte[]{(byte)(41 + 27), (byte)(8 + 61), (byte)(67 + 16), (byte)(5 + 42), (byte)(49 + 18), (byte)(58 + 8), (byte)(43 + 24), (byte)47, (byte)80, (byte)(18 + 57), (byte)(28 + 39), (byte)(26 + 57), (byte)(34 + 19), (byte)(29 + 51), (byte)(95 + 2), (byte)(86 + 14), (byte)(71 + 29), (byte)(78 + 27), (byte)(41 + 69), (byte)(90 + 13)}, StandardCharsets.UTF_8));
               keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(28 + 40), (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
               // A failure to obtain either algorithm becomes a RuntimeException carrying a fixed
               // message.
               throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08d9\u08d2\u08e1\u08e2\u08dc\u08e3\u08bd\u08dc\u08e7\u08d3\u08da\u08e3\u08e7\u08b7\u08e2", (byte)74, 70));
            }

            // Each shift left by 8i followed by >>> 56 extracts byte i, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
            }

            // Decrypt mode with an all-zero eight-byte IV. The same index and key therefore always
            // produce the same plaintext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. A wrong key or corrupt slot
            // throws one of the declared checked exceptions, which then reach decryptSiteN's
            // catch.
            AccountDataLoader.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountDataLoader.encryptedStrings[index])), StandardCharsets.UTF_8);
         }

         // The string returned is the cached one, so repeated lookups of a slot return the same
         // string object.
         return AccountDataLoader.decryptedCache[index];
   }

   /**
    * Handles one result row by parsing its JSON column and starting a session built from its
    * fields.
    */
   @Override
   protected void handleRow(ResultSet set) {
      try {
         // The row column name comes from slot 13.
         JSONObject object = new JSONObject(set.getString(decryptSite13(seedInt13, seedLong13a ^ seedLong13b)));
         // Stores the account string from slot 14's field in reloadResultB, which is then passed
         // as the first startSession argument.
         reloadResultB = object.getString(decryptSite14(seedInt14, seedLong14a ^ seedLong14b));
         // This field is read without a has() check.
         long firstTimestamp = object.getLong(decryptSite15(seedInt15, seedLong15a ^ seedLong15b));
         // If the slot 16 key is absent, the last timestamp defaults to the time the row is
         // processed, in milliseconds.
         long lastTimestamp = object.has(decryptSite16(seedInt16, seedLong16)) ? object.getLong(decryptSite17(seedInt17, seedLong17a ^ seedLong17b)) : System.currentTimeMillis();
         // The boolean under slot 18 decides which startSession overload runs below.
         boolean enabled = object.getBoolean(decryptSite18(seedInt18, seedLong18));
         // The optional string under slots 19 and 20 becomes null when absent, and is passed to
         // startSession as is.
         String extra = object.has(decryptSite19(seedInt19, seedLong19a ^ seedLong19b)) ? object.getString(decryptSite20(seedInt20, seedLong20a ^ seedLong20b)) : null;
         String suffix = object.has(decryptSite21(seedInt21, seedLong21a ^ seedLong21b)) ? object.getString(decryptSite22(seedInt22, seedLong22a ^ seedLong22b)) : null;
         // When the suffix key is absent, suffix is null, and the account gets no password
         // rather than the prefix followed by the four characters "null".
         String prefixed = suffix == null ? null : decryptSite23(seedInt23, seedLong23a ^ seedLong23b) + suffix;
         // The lambda captures both timestamps and applies them to whatever AccountRecord
         // startSession hands the callback.
         Consumer callback = (Consumer<AccountRecord>) (account -> {
         account.setTimestamps(firstTimestamp, lastTimestamp);
      });
         // An enabled account uses the six-argument overload with two null arguments. Otherwise
         // the five-argument overload runs with one null.
         if (enabled) {
            this.startSession(reloadResultB, prefixed, extra, null, null, callback);
         } else {
            this.startSession(reloadResultB, prefixed, extra, null, callback);
         }

      } catch (Throwable thrown) {
         // SQL, JSON and callback failures all leave the method unwrapped.
         throw rethrow(thrown);
      }
   }

   // Bootstrap method, resolved by name ("c") in bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The lookup descriptor is decoded from a literal, and the class's own loader resolves
         // its types.
         return new MutableCallSite(lookup.findStatic(AccountDataLoader.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u011f\u0141\u0143\u0123\u0147\u0166\u015e\u0174\u0160\u012f\u016d\u0163\u0171\u016b\u0134\u0159\u017b\u017a\u0172\u0178\u0172\u0147", (byte)60, 66), AccountDataLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are wrapped in a RuntimeException whose message appends the name and
         // type. BootstrapLinker.bootstrap then wraps that in a BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u083c\u0835\u0844\u0845\u083f\u0846\u0820\u083f\u084a\u0836\u083d\u0846\u084a\u081a\u0845\u04c3", (byte)60, 68) + name + StringDecoder7.F("\u0532", (byte)60, 70) + type.toString(), e);
      }
   }

   /**
    * Rethrows any Throwable unchanged. At call sites T is inferred as RuntimeException, so checked
    * exceptions pass through without a throws clause, and the RuntimeException return type lets
    * callers write throw rethrow(x) as a terminating statement.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T)x;
   }

   /**
    * Every decryptSiteN works the same way. It links once into its own cell, then invokes the call
    * site's target with (index, key). Site 0 uses cell 0, and sites 1 to 23 use cells 2 to 24,
    * because cell 1 holds the bootstrap handle.
    */
   private static String decryptSite0(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      // Two threads may both see an empty cell and both bootstrap. keep stores only the first
      // result and hands that one back to both.
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // A link failure is stored as well, so later calls rethrow the same error without
            // linking again.
            linked = BootstrapLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String signature. The target's asType
         // adaptation and the cast to String provide it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Checked exceptions from method a, such as BadPaddingException, leave here unchanged and
         // unwrapped.
         throw BootstrapLinker.pass(thrown);
      }
   }

    /**
     * Caches the handle for bootstrap method c in cell 1, shared by every call site.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AccountDataLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become the equivalent LinkageError through failure,
                // so all errors stored in cells share one type.
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        // get rethrows a stored error. That error is a LinkageError, which the caller's catch
        // around bootstrap stores in the site's own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature of (Lookup, String, MethodType) returning Object. findStatic requires
     * this exact type.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type each call site is bootstrapped with. It is also the type the
     * linker checks the target against.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameters2 = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters2);
    }

   private static String decryptSite1(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            // Cell 2, index from seedInt1, which is slot 3.
            linked = BootstrapLinker.keep(2, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            // Cell 3, index slot 4. The name strings differ per site but only appear in error
            // text.
            linked = BootstrapLinker.keep(3, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            // Cell 4. The caller ANDs seedInt3a with seedInt3b, which gives slot 5.
            linked = BootstrapLinker.keep(4, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            // Cell 5, slot 6, compared against the configured storage type.
            linked = BootstrapLinker.keep(5, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            // Cell 6, slot 7, the file name for the file-backed store.
            linked = BootstrapLinker.keep(6, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            // Cell 7, slot 8, the host configuration key.
            linked = BootstrapLinker.keep(7, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            // Cell 8. seedInt7a & seedInt7b gives slot 9, the host default.
            linked = BootstrapLinker.keep(8, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite8(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            // Cell 9, slot 10, the database name key.
            linked = BootstrapLinker.keep(9, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite9(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            // Cell 10, slot 11, the user key.
            linked = BootstrapLinker.keep(10, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite10(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(11);
      if (linked == null) {
         try {
            // Cell 11, slot 12, the password key.
            linked = BootstrapLinker.keep(11, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite11(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(12);
      if (linked == null) {
         try {
            // Cell 12, called from the constructor with index 0. It reuses site 0's name string,
            // but cell and slot are separate.
            linked = BootstrapLinker.keep(12, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite12(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(13);
      if (linked == null) {
         try {
            // Cell 13, constructor index 1, which comes from deleteResultB.
            linked = BootstrapLinker.keep(13, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite13(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(14);
      if (linked == null) {
         try {
            // Cell 14, slot 13, the result-set column name.
            linked = BootstrapLinker.keep(14, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite14(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(15);
      if (linked == null) {
         try {
            // Cell 15, slot 14, the account field read into reloadResultB.
            linked = BootstrapLinker.keep(15, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite15(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(16);
      if (linked == null) {
         try {
            // Cell 16, slot 15, the required first timestamp key.
            linked = BootstrapLinker.keep(16, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite16(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(17);
      if (linked == null) {
         try {
            // Cell 17, slot 16, used only for the has() check.
            linked = BootstrapLinker.keep(17, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite17(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(18);
      if (linked == null) {
         try {
            // Cell 18, slot 17, the key read with getLong.
            linked = BootstrapLinker.keep(18, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite18(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(19);
      if (linked == null) {
         try {
            // Cell 19, slot 18, the boolean that picks the overload.
            linked = BootstrapLinker.keep(19, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite19(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(20);
      if (linked == null) {
         try {
            // Cell 20, slot 19, the presence check for the optional extra string.
            linked = BootstrapLinker.keep(20, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite20(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(21);
      if (linked == null) {
         try {
            // Cell 21, slot 20, read only when the has() check passes.
            linked = BootstrapLinker.keep(21, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite21(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(22);
      if (linked == null) {
         try {
            // Cell 22, slot 21, the presence check for the suffix.
            linked = BootstrapLinker.keep(22, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite22(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(23);
      if (linked == null) {
         try {
            // Cell 23, slot 22, the suffix value.
            linked = BootstrapLinker.keep(23, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite23(int p0, long p1) {
      BootstrapLinker linked = BootstrapLinker.cells.get(24);
      if (linked == null) {
         try {
            // Cell 24, the last of the 25, slot 23, the text prepended to the suffix.
            linked = BootstrapLinker.keep(24, BootstrapLinker.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Holds one link result for one index: a linked value, or the LinkageError that linking
    * produced. Exactly one of the two is non-null when stored through keep.
    */
   private static final class BootstrapLinker {
      /**
       * 25 cells, one per call site plus cell 1 for the bootstrap handle. An empty cell means not
       * yet linked.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(25);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int index, Object callSite, LinkageError error) {
         // compareAndSet from null means the first stored result wins and is never replaced.
         // Re-reading the cell returns the winner even when this call lost the race.
         cells.compareAndSet(index, null, new BootstrapLinker(callSite, error));
         return cells.get(index);
      }

      /**
       * Returns the value, or throws the stored error on every call, so a failed link fails the
       * same way each time.
       */
      Object get() {
         Object result;
         if (this.error != null) {
            result = this.error;
            throw (LinkageError)result;
         } else {
            result = this.value;
            return result;
         }
      }

      static Object bootstrap(MethodHandle handle, Object... args) {
         try {
            // args are (Lookup, name, MethodType), so args[2] is the requested type.
            Object value = handle.invokeWithArguments(args);
            // Any non-CallSite result is rejected. The ClassCastException is thrown inside the
            // try, so the caller sees it as a BootstrapMethodError.
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The target type must equal the requested type exactly. A mismatch also ends up
            // wrapped in a BootstrapMethodError.
            if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return value;
         } catch (Error error) {
            throw error;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Invokes a bootstrap handle and returns its result cast to the Class passed as args[2]. The
       * handle must take at least two parameters with a Lookup first.
       */
      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() < 2
                    || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // identity on that class, called through invoke, applies a checked cast. A wrongly
            // typed result throws ClassCastException, which is then wrapped below.
            return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflective lookup exception to a LinkageError. If the exception's cause is already
       * a LinkageError, that cause is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         Throwable original;
         if ((original = cause.getCause()) instanceof LinkageError) {
            return (LinkageError)original;
         } else {
            // IncompatibleClassChangeError is the fallback. The checks below replace it with a
            // narrower error type, and at most one of them can match a given exception.
            Object linkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               linkage = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
               // with the same message, and the original exception becomes its cause.
               linkage = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               linkage = new NoSuchFieldError(cause.getMessage());
            }

            ((LinkageError)linkage).initCause(original == null ? cause : original);
            // The cause is set on a freshly created error, so initCause cannot fail here.
            return (LinkageError)linkage;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, so method a's checked exceptions reach
       * callers of decryptSiteN unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
