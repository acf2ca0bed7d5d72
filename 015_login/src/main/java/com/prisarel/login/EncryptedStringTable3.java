/*
 * Sets up a static string table and a cipher once, when the class first loads. The static block
 * fills a ten-entry integer table, derives two array sizes from it and allocates both arrays. It
 * then builds a key from a fixed seed, initializes a cipher with it and stores encoded strings
 * into one of the arrays. Every later step reads the integer table, so initConstants has to run
 * first. A separate bootstrap method links invokedynamic call sites to a static method of this
 * class, chosen by an encoded name and descriptor.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable3 extends PluginListenerBase<nLoginBungee> {
   /**
    * Allocated with tableSize entries in the static block.
    */
   private static String[] decryptedCache;
   private static long seedKeyB;
   private static int tableSize;
   private static long seedKeyA;
   /**
    * Allocated with cacheSize entries before initCipher runs, because initCipher writes into it
    * and expects the array to exist.
    */
   private static String[] encryptedStrings;
   private static int cacheSize;
   private static long tagKeyB;
   /**
    * Ten entries filled by initConstants; nearly every index, size and shift below is read from
    * here.
    */
   private static int[] constants;
   private static int tagIndex;
   private static int cancelValue;

   // Fills the constant table used by the static initializer and initCipher.
   private static void initConstants() {
      // Some entries are plain arithmetic, such as constants[7] = 4 ^ 0xc = 8 and constants[8] =
      // 0x42 ^ 0x7a = 56. Others depend on the length of a decoded string, so they are known only
      // at run time.
      constants = new int[10];
      constants[0] = (225 + 38 - 170 + 157 ^ 86 + 45 - 28 + 88) & (0x76 ^ 0x1b
            ^ (0x1e ^ 0x36) ^ -StringDecoder7.B("\u00c7", (byte)20, 66).length());
      constants[1] = (0x4b ^ 0x16) + (0x55 ^ 0xc) - (13 + 25 - -35 + 55) + (0x22 ^ 0x68);
      constants[2] = (0xef ^ 0xa9) + (71 + 24 - -28 + 30) - (75 + 53 - 53 + 107) + (83 + 108 - 137 + 136);
      constants[3] = -StringDecoder7.B("\u00c7", (byte)20, 66).length();
      constants[4] = -(~0x44c1 & 0x66df) & (~0x4142 & 0x735f);
      constants[5] = 25 + 0 - -124 + 87;
      constants[6] = StringDecoder7.D("\u0411", (byte)20, 68).length();
      constants[7] = 4 ^ 0xc;
      constants[8] = 0x42 ^ 0x7a;
      constants[9] = StringDecoder7.B("\u00c7\u00c8", (byte)20, 66).length();
   }

   // Links an invokedynamic call site to a static method of this class.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds the target by name and descriptor, and asType then adapts it to the call site's
         // type; a MutableCallSite allows the target to be replaced later.
         return new MutableCallSite(
            lookup.findStatic(
               EncryptedStringTable3.class,
               StringDecoder7.D("\u04cc\u04d6\u04da\u04d4\u04d4\u04d8\u04d8\u04dd\u04d9\u04df", (byte)78, 68),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.F("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a", (byte)78, 70),
                  EncryptedStringTable3.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure stops linking with a RuntimeException whose message
         // includes the requested name and type and keeps the cause.
         throw new RuntimeException(
            String.valueOf(
               new StringBuilder()
                  .append(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0874\u085a\u0879\u086c\u0866\u0874\u0856\u087a\u0861\u087b\u0879\u04f5", (byte)78, 67))
                  .append(name)
                  .append(StringDecoder7.C("\u04d9", (byte)78, 67))
                  .append(type.toString())
            ),
            e
         );
      }
   }

   private static void initCipher()
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      NoSuchAlgorithmException,
      InvalidKeySpecException,
      NoSuchPaddingException {
      seedKeyA = 2200266583462880895L;
      // The seed is fixed and XORed with a constant, so the same 64-bit key comes out on every
      // load.
      final long key = seedKeyA ^ 0x44a5dda477aee16cL;
      final Cipher cipher = Cipher.getInstance(
         StringDecoder7.A("\u0153\u0155\u0164\u0141\u0156\u0156\u0158\u0145\u0167\u0163\u015c\u016d\u0150\u016c\u017e\u0182\u0183\u0189\u018f\u0189", (byte)72, 65)
      );
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0153\u0155\u0164", (byte)72, 65));
      // With constants[7] = 8 and constants[8] = 56, the buffer holds 8 bytes, and the slot at
      // constants[0] gets the top byte of the key.
      final byte[] keyBytes = new byte[constants[7]];
      keyBytes[constants[0]] = (byte)((int)(key >>> constants[8]));
      int index = constants[6];

      while (index < constants[7]) {
         // Shifting left by index * 8 and then right by 56 picks byte number index, counted from
         // the top. For example, index 1 keeps bits 55 to 48 of the key.
         keyBytes[index] = (byte)((int)(key << index * constants[7] >>> constants[8]));
         index++;
         "".length();
         if (StringDecoder7.A("\u012f\u0130", (byte)72, 65).length() == 0) {
            return;
         }
      }

      // The key bytes pass through DESKeySpec and the key factory. The IV is a new array of
      // constants[7] bytes, and the cipher mode comes from constants[9].
      cipher.init(
         constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[7]])
      );
      final int count = constants[6];
      index = constants[0];

      // Each case writes to the same slot, constants[0], so a later case replaces what an earlier
      // one stored. Case 3 and any index outside 0 to 4 write nothing.
      while (index < count) {
         switch (index) {
            case 0:
               encryptedStrings[constants[0]] = StringDecoder7.A("\u0178\u0174\u015c\u0163\u017c\u014c\u016e\u0160\u018e\u017d\u0188\u0181\u016e\u0182\u014d\u0162\u014e\u0161\u0165\u0157\u0169\u018b\u0162\u0163", (byte)72, 65);
               "".length();
               if ((0xC1 ^ 0xC5) < 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constants[0]] = StringDecoder7.D("\u04f6\u04f2\u04da\u04e1\u04fa\u04ca\u04ec\u04de\u050c\u04fb\u0507\u04e1\u04e0\u04ef\u0507\u0515\u04e3\u050a\u0510\u0507\u04ee\u0509\u04e0\u04e1", (byte)72, 68);
               "".length();
               if ((0x6D ^ 0x69) <= 0) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constants[0]] = StringDecoder7.B(
                  "\u0170\u015b\u0187\u0168\u0182\u015b\u0158\u015a\u0160\u0190\u016a\u0165\u0152\u0195\u017e\u0177\u016c\u0172\u0152\u0164\u0170\u0175\u0162\u0163", (byte)72, 66
               );
               "".length();
               if (StringDecoder7.E("\u0524\u0525\u0526", (byte)72, 69).length() < 0) {
                  return;
               }
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.D("\u04f4\u04f2\u0507\u0503\u04e6\u0508\u04c8\u04e3\u04ed\u04dd\u04e3\u04e4\u04ce\u0503\u04ec\u04e0\u050a\u050e\u0504\u04e7\u0518\u0509\u04e0\u04e1", (byte)72, 68);
         }

         index++;
         "".length();
         if (-StringDecoder7.C("\u04ad", (byte)72, 67).length() == StringDecoder7.B("\u012f", (byte)72, 66).length()) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.A("\u012f\u0130", (byte)72, 65).length() == 0) {
         return;
      }
   }

   static {
      // Has to come first, because every line after it reads the constants table.
      initConstants();
      tagIndex = Integer.reverse(constants[0]);
      seedKeyB = Long.reverse(-115424071237824136L);
      tagKeyB = Long.reverse(-6917529027641081856L);
      // Bit-reversing Integer.MIN_VALUE, which has only its top bit set, gives 1.
      cancelValue = Integer.reverse(Integer.MIN_VALUE);
      // The shift pair rotates right by constants[2] mod 32. With constants[1] = 128 and
      // constants[2] = 231, the rotation is 231 mod 32 = 7, which turns 128 into 1 before the mask
      // by constants[3].
      tableSize = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
      cacheSize = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6]) & constants[3];
      // Both arrays are created before initCipher, which stores into encryptedStrings.
      decryptedCache = new String[tableSize];
      encryptedStrings = new String[cacheSize];
      // Checked key and cipher exceptions from initCipher are wrapped in a RuntimeException, so
      // class initialization fails instead of leaving the table half set up.
      try {
         initCipher();
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(e);
      }
   }
}
