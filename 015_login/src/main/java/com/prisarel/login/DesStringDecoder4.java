/*
 * Holds a small table of Base64 strings and turns each into text through a cipher keyed by an
 * 8-byte DES key built from a 64-bit value, caching every result by index. The static initializer
 * first fills an integer table, then sizes both string arrays from it, then fills the encrypted
 * table through initEncryptedStrings; decryptString relies on all three having run. decryptString
 * mixes a caller-supplied salt into a fixed constant to form its key. bootstrap links an
 * invokedynamic call site to a static method of this class found by name and descriptor.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecoder4 extends DecoderBase {
   /**
    * Filled once by initConstants before anything else reads it; entries 0, 6 and 7 work out to 0,
    * 8 and 56, used as the first key index, the key and IV length, and the shift that isolates the
    * top byte of a long.
    */
   private static int[] constants;
   private static long seed;
   private static int keyA;
   private static long keyB;
   private static long keyD;
   private static long keyE;
   private static int decryptedStringCount;
   /**
    * Cache indexed like encryptedStrings; a null slot means that entry has not been decoded yet.
    */
   private static String[] decryptedStrings;
   private static int keyF;
   /**
    * Base64 input for decryptString, sized from constants[5] and written here only by
    * initEncryptedStrings.
    */
   private static String[] encryptedStrings;
   private static int encryptedStringCount;
   private static long keyG;
   private static int keyH;
   private static long keyC;

   private static void initConstants() {
      constants = new int[9];
      // Both XORs give 0x46, so the result is 0x46 & ~0x46, which is 0.
      constants[0] = (0x1b ^ 0x5d) & ~(0xf3 ^ 0xb5);
      constants[1] = ~0x60fa & 0xe0fa;
      constants[2] = 0x5a ^ 0x74;
      constants[3] = -StringDecoder7.D("\u04ce", (byte) 83, 68).length();
      constants[4] = StringDecoder7.D("\u04ce", (byte) 83, 68).length();
      // Works out to 0xC0000000: 0x6e4e negated and masked with 0x40006e4d leaves 0x40000000,
      // which is then negated; Integer.reverse in the static block turns this into 3, the length
      // of both string arrays.
      constants[5] = -(-(~0x1111 & 0x7f5f) & (~0x1030 & 0x40007e7d));
      constants[6] = 0x27 ^ 0x2f;
      constants[7] = 0x96 ^ 0xae;
      constants[8] = StringDecoder7.D("\u04ce\u04cf", (byte) 83, 68).length();
   }

   /**
    * Sets seed and fills encryptedStrings; it needs constants and the allocated array, which the
    * static block provides by calling it last.
    */
   private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
         NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      seed = -6277506849768121023L;
      // This XOR result is the 64-bit value the key bytes are cut from below.
      long key = seed ^ 0x85270abae722ad6fL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0512\u0514\u0523\u0500\u0515\u0515\u0517\u0504\u0526\u0522\u051b\u052c\u050f\u052b\u053d\u0541\u0542\u0548\u054e\u0548", (byte) 18, 69));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u042f\u0431\u0440", (byte) 18, 67));
      // key bytes are taken from the seed, most significant byte first
      byte[] keyBytes = new byte[constants[6]];
      keyBytes[constants[0]] = (byte)((int)(key >>> constants[7]));

      int index = constants[4];
      while (index < constants[6]) {
         // Shifting left by index * 8 and then right by 56 keeps one byte; for index 1 that is
         // bits 55 to 48 of key.
         keyBytes[index] = (byte)((int)(key << index * constants[6] >>> constants[7]));
         index++;
         "".length();
         if (null != null) {
            return;
         }
      }

      // The IV is eight zero bytes, the same length as the DES key and block.
      cipher.init(constants[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[6]]));

      int count = constants[4];
      int step = constants[0];
      // step runs from 0 up to, but not including, constants[4]; the cases write slots
      // constants[0], constants[4] and constants[8], and later cases overwrite slot 0, so the last
      // case reached decides that slot's content.
      while (step < count) {
         switch (step) {
            case 0:
               {
                  encryptedStrings[constants[0]] = StringDecoder7.A("\u010e\u0116\u00fd\u00f8\u00f3\u0111\u010c\u00de\u0111\u00f6\u0119\u00ff\u0126\u0116\u011f\u0104\u00f6\u0100\u011e\u0106\u012e\u0109\u00f6\u00f7", (byte) 18, 65);
                  encryptedStrings[constants[4]] = StringDecoder7.C("\u042d\u041e\u041f\u043e\u0453\u0458\u0462\u041d\u043a\u0457\u043e\u0433", (byte) 18, 67);
                  encryptedStrings[constants[8]] = StringDecoder7.F("\u0531\u0508\u0549\u053a\u052a\u051c\u0540\u0548\u0549\u054f\u054b\u0516", (byte) 18, 70);
                  "".length();
                  if (StringDecoder7.C("\u040b\u040c\u040d", (byte) 18, 67).length()
                        != StringDecoder7.B("\u00c3\u00c4\u00c5", (byte) 18, 66).length()) {
                     return;
                  }
                  break;
               }
            case 1:
               {
                  encryptedStrings[constants[0]] = StringDecoder7.C("\u0456\u045e\u0445\u0440\u043b\u0459\u0454\u0426\u0459\u043e\u0460\u0462\u0471\u046b\u043e\u044e\u0461\u0431\u0444\u0456\u0458\u0451\u043e\u043f", (byte) 18, 67);
                  encryptedStrings[constants[4]] = StringDecoder7.B("\u0113\u00d7\u00f3\u00d7\u011d\u0113\u00ed\u00fb\u0102\u00f2\u00e5\u00f9\u011e\u0120\u0125\u011a\u00e6\u011e\u0124\u011a\u0125\u0109\u00f6\u00f7", (byte) 18, 66);
                  encryptedStrings[constants[8]] = StringDecoder7.D("\u0452\u0462\u043a\u043f\u0464\u0431\u0452\u0442\u0429\u0424\u0464\u0433", (byte) 18, 68);
                  "".length();
                  if (-(0x39 ^ 0x3d) >= 0) {
                     return;
                  }
                  break;
               }
            case 2:
               {
                  encryptedStrings[constants[0]] = StringDecoder7.D("\u044d\u0461\u0442\u0438\u0430\u0468\u0468\u0434\u0468\u043d\u0460\u0468\u0447\u045c\u043f\u042a\u043c\u0473\u046d\u0443\u0474\u0467\u043e\u043f", (byte) 18, 68);
                  "".length();
                  if ((0x36 ^ 0x32) <= StringDecoder7.D("\u040b\u040c", (byte) 18, 68).length()) {
                     return;
                  }
                  break;
               }
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.B("\u00f1\u011d\u00d8\u010e\u00fb\u00f5\u0100\u0113\u00ec\u00de\u0118\u00eb", (byte) 18, 66);
               break;
            default:
               break;
         }
         step++;
         "".length();
         if (-(0x37 ^ 0x20 ^ (3 ^ 0x10)) >= 0) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.A("\u00c3", (byte) 18, 65).length()
            == -StringDecoder7.C("\u040b", (byte) 18, 67).length()) {
         return;
      }
   }

   /**
    * Serves as an invokedynamic bootstrap: it looks up a static method of this class from a name
    * and descriptor resolved through StringDecoder7, adapts it to the call site's type with
    * asType, and wraps it in a MutableCallSite, whose target can be swapped later.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DesStringDecoder4.class, StringDecoder7.D("\u044b\u0450\u0454\u0457\u0454\u0457\u045d\u045a\u045d\u045a\u045b", (byte) 35, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0507\u0529\u052b\u050b\u052f\u054e\u0546\u055c\u0548\u0517\u0555\u054b\u0559\u0553\u051c\u0541\u0563\u0562\u055a\u0560\u055a\u052f", (byte) 35, 70), DesStringDecoder4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
         // type appended to the message.
         throw new RuntimeException(StringDecoder7.C("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07ee\u07d8\u07f5\u07ee\u07f5\u07ee\u07db\u07ee\u07ee\u07e1\u07eb\u07e3\u07e3\u07f3\u07f8\u0478", (byte) 35, 67) + name + StringDecoder7.C("\u0458", (byte) 35, 67) + type.toString(), e);
      }
   }

   /**
    * The key depends on salt, but only the first call for an index decodes; later calls return the
    * cached text whatever salt they pass, so every caller of one index should pass the same salt.
    */
   private static String decryptString(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // With salt equal to seed ^ 0x60 this gives the same key that initEncryptedStrings derives,
      // since seed ^ constant is that method's key.
      long key = salt ^ 0x60L ^ 0x85270abae722ad6fL;
      // decrypted strings are cached by index
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.D("\u0465\u0467\u0476\u0453\u0468\u0468\u046a\u0457\u0479\u0475\u046e\u047f\u0462\u047e\u0490\u0494\u0495\u049b\u04a1\u049b", (byte) 36, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0524\u0526\u0535", (byte) 36, 70));
         } catch (Exception e) {
            // Provider lookup failures become an unchecked exception, while key, IV and decoding
            // failures propagate as the checked exceptions declared above.
            throw new RuntimeException(StringDecoder7.B("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0497\u0481\u049e\u0497\u049e\u0497\u0484\u0497\u0497\u048a\u0494\u048c\u048c\u049c\u04a1", (byte) 36, 66));
         }

         "".length();
         if (-StringDecoder7.A("\u00e7", (byte) 36, 65).length() > 0) {
            return null;
         }

         byte[] keyBytes = new byte[constants[6]];
         keyBytes[constants[0]] = (byte)((int)(key >>> constants[7]));

         int byteIndex = constants[4];
         while (byteIndex < constants[6]) {
            // Same byte extraction as in initEncryptedStrings: byteIndex 2 shifts left by 16 and
            // keeps bits 47 to 40 of key.
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * constants[6] >>> constants[7]));
            byteIndex++;
            "".length();
            if (-StringDecoder7.D("\u0441\u0442\u0443", (byte) 36, 68).length() >= 0) {
               return null;
            }
         }

         cipher.init(constants[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[6]]));
         // The stored text is Base64-decoded, passed through the cipher in one doFinal call and
         // read as UTF-8 before being cached.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   static {
      // Must run first, because every key and array size below is derived from the constants
      // table.
      initConstants();
      // Reversing 0 still gives 0.
      keyA = Integer.reverse(constants[0]);
      keyB = Long.reverse(-9026693570617440491L);
      keyC = Long.reverse(432345564227567616L);
      // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1.
      keyF = Integer.reverse(Integer.MIN_VALUE);
      keyD = Long.reverse(-9026693570617440491L);
      keyE = Long.reverse(432345564227567616L);
      keyH = (constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[3]) + constants[4]) & constants[3];
      keyG = Long.reverse(-8882578382541584619L);
      decryptedStringCount = Integer.reverse(constants[5]);
      encryptedStringCount = Integer.reverse(constants[5]);
      // Both arrays get length 3 and must exist before initEncryptedStrings writes into
      // encryptedStrings.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // checked crypto failures surface as an initializer error
      try {
         initEncryptedStrings();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }
}
