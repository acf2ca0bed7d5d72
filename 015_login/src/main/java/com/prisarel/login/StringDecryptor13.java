/*
 * Decrypts Base64-encoded DES strings kept in static tables, caches the results, and builds call
 * sites for invokedynamic. initConstants fills constantTable, whose entries the other methods use
 * as array sizes, indexes, shift counts and the cipher mode. initKeys writes into
 * encryptedStrings, and decryptString reads an entry, decrypts it with a key derived from its seed
 * argument and stores the text in decryptedStrings. Both string arrays must be allocated before
 * either of those methods runs.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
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

/**
 * With no constants the enum is never instantiated; it serves only as a holder for static state
 * and methods.
 */
public enum StringDecryptor13 {
   ;

   private static StringDecryptor13[] enumCache = null;
   private static int[] constantTable = null;
   private static String[] decryptedStrings = null;
   private static String[] encryptedStrings = null;
   private static long keySeed;
   private static int seedInt1;
   private static int seedInt2;
   private static int seedInt3;
   private static int seedInt4;
   private static int seedInt5;
   private static int seedInt6;
   private static long altSeed;
   private static int seedInt7;
   private static int seedInt8;
   private static int seedInt9;
   private static int seedInt10;

   // Sets up a DES cipher from the seed and fills the encrypted string table
   private static void initKeys()
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      // Records the seed, then XORs it with a fixed mask to get the 64-bit value whose bytes form
      // the DES key.
      keySeed = -3515451698018484508L;
      long key = keySeed ^ 0x53d4e8185466d5d3L;
      // The transformation and key-factory algorithm names come from StringDecoder7, so an unknown
      // name surfaces as one of the declared checked exceptions.
      var cipher = Cipher.getInstance(StringDecoder7.F("", (byte)3, 70));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)3, 66));
      byte[] keyBytes = new byte[constantTable[9]];
      // The first key byte is key shifted right by constantTable[14]. Each later byte first shifts
      // key left by i times constantTable[9], so successive bytes take successively lower bits of
      // the long.
      keyBytes[constantTable[5]] = (byte)((int)(key >>> constantTable[14]));

      for (int i = constantTable[4]; i < constantTable[9]; i++) {
         keyBytes[i] = (byte)((int)(key << i * constantTable[9] >>> constantTable[14]));
         "".length();
         if (StringDecoder7.F("", (byte)3, 70).length() <= -StringDecoder7.C("", (byte)3, 67).length()) {
            return;
         }
      }

      // The cipher mode comes from constantTable[15], and the IV is a new array the same length as
      // the key.
      cipher.init(constantTable[15], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[9]]));
      var count = constantTable[4];
      var index = constantTable[5];

      // Index runs from constantTable[5] up to constantTable[4], and each pass writes
      // StringDecoder7 results into encryptedStrings according to its case. An index with no case
      // reaches default and writes nothing.
      while (index < count) {
         switch (index) {
            case 0:
               encryptedStrings[constantTable[5]] = StringDecoder7.F("", (byte)3, 70);
               encryptedStrings[constantTable[4]] = StringDecoder7.B("", (byte)3, 66);
               "".length();
               if (-StringDecoder7.D("", (byte)3, 68).length() < -StringDecoder7.D("", (byte)3, 68).length()) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constantTable[5]] = StringDecoder7.F("", (byte)3, 70);
               encryptedStrings[constantTable[4]] = StringDecoder7.B("", (byte)3, 66);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constantTable[5]] = StringDecoder7.C("", (byte)3, 67);
               "".length();
               if (-StringDecoder7.A("", (byte)3, 65).length() > 0) {
                  return;
               }
               break;
            default:
               break;
            case 4:
               encryptedStrings[constantTable[5]] = StringDecoder7.D("", (byte)3, 68);
               break;
         }

         index++;
         "".length();
         if ((0x91 ^ 0x95) == -StringDecoder7.B("", (byte)3, 66).length()) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.F("", (byte)3, 70).length() > StringDecoder7.A("", (byte)3, 65).length()) {
         return;
      }
   }

   /**
    * Finds a static method of this class whose name and descriptor both come from
    * StringDecoder7.E. It adapts that method to the requested type with asType and wraps it in a
    * MutableCallSite, so the call site's target can be replaced later.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor13.class, StringDecoder7.E("", (byte)110, 69), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)110, 69), StringDecryptor13.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // A lookup or adaptation failure is rethrown unchecked, with the call name and type in
         // the message and the original exception kept as the cause.
         throw new RuntimeException(
            String.valueOf(
                  new StringBuilder()
                     .append(StringDecoder7.E("", (byte)110, 69))
                     .append(name)
                     .append(StringDecoder7.B("", (byte)110, 66))
                     .append(type.toString())
            ),
            e
         );
      }
   }

   /**
    * Each call allocates a new 16-slot table, replacing any earlier one. Every slot comes from
    * constant arithmetic or from the length of a StringDecoder7 result. initKeys and decryptString
    * both index this table, so they throw NullPointerException if called before it has run.
    */
   private static void initConstants() {
      constantTable = new int[16];
      constantTable[0] = -(~0x611c & 0x7bdc) & (~0x2540 & 0x40003fff);
      constantTable[1] = 103 + 41 - 130 + 126 ^ 144 + 43 - 145 + 114;
      constantTable[2] = (0xfc ^ 0xba) + (0x6c ^ 0x5c) - (0x52 ^ 0x47) + (0x79 ^ 0x5b);
      constantTable[3] = -StringDecoder7.A("", (byte)84, 65).length();
      constantTable[4] = StringDecoder7.B("", (byte)84, 66).length();
      constantTable[5] = (0x54 ^ 0x71 ^ (0x65 ^ 0x7e)) & (0xec ^ 0x94 ^ (0x75 ^ 0x33) ^ -StringDecoder7.C("", (byte)84, 67).length());
      constantTable[6] = 71 + 26 - -48 + 47 + (0x2a ^ 0x43) - (173 + 158 - 146 + 28) + (103 + 79 - 59 + 20);
      constantTable[7] = -(~0x245c & 0x7ffd) & (~0x204c & 0x407bec);
      constantTable[8] = 92 + 166 - 31 + 2 ^ 92 + 54 - 63 + 96;
      constantTable[9] = 0xa3 ^ 0xab;
      constantTable[10] = 141 + 60 - 194 + 155;
      constantTable[11] = 229 + 129 - 147 + 42;
      constantTable[12] = ~0x3994 & 0xb994;
      constantTable[13] = 0xa8 ^ 0xb1 ^ (0x69 ^ 0x3f);
      constantTable[14] = 0xf8 ^ 0xc0;
      constantTable[15] = StringDecoder7.F("", (byte)84, 70).length();
   }

   // Decrypts the string at the given index once and caches the result
   private static String decryptString(int index, long seed)
         throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the seed with 13 and with the same mask initKeys uses; the result is only needed on
      // a cache miss.
      long key = seed ^ 13L ^ 0x53d4e8185466d5d3L;
      // On a cache hit the stored text is returned without creating a cipher, so repeated calls
      // for the same index decrypt only once.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte)82, 66));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)82, 69));
         } catch (Exception e) {
            // A lookup failure is rethrown unchecked, and the original exception is not attached
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)82, 67));
         }

         "".length();
         if (StringDecoder7.C("", (byte)82, 67).length() <= 0) {
            return null;
         }

         // Builds the key bytes from key with the same shift scheme as initKeys, so the two stay
         // compatible only while both use the same constantTable entries.
         byte[] keyBytes = new byte[constantTable[9]];
         keyBytes[constantTable[5]] = (byte)((int)(key >>> constantTable[14]));

         for (int i = constantTable[4]; i < constantTable[9]; i++) {
            keyBytes[i] = (byte)((int)(key << i * constantTable[9] >>> constantTable[14]));
            "".length();
            if (((0x63 ^ 0x34) & ~(0x3f ^ 0x68)) != 0) {
               return null;
            }
         }

         cipher.init(constantTable[15], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[9]]));
         // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A null entry
         // or a decryption failure throws before the assignment, leaving the cache slot null so a
         // later call tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }
}
