/*
 * Holds a small table of Base64 texts encrypted with DES and turns each into a string on demand,
 * caching the result. The static initializer fills an integer constant table first, derives the
 * table sizes and other values from it, then runs initCipher, which writes the encrypted table.
 * decodeStringPrivate6 builds an 8-byte DES key from a long, decrypts one table entry with a zero
 * IV and stores the UTF-8 text in a parallel cache. bootstrap13 is shaped as an invokedynamic
 * bootstrap that binds a call site to a static method of this class.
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

public class StringDecoder7 extends PasswordLogin {
   private static long reversedSeedLong;
   private static int reversedFirstConstant;
   private static long seed;
   private static String[] encryptedStrings21;
   private static long reversedKeyLongCopy;
   private static int[] constants42;
   private static int encryptedTableSize;
   private static int reversedMinInt;
   /**
    * Parallel to encryptedStrings21 by index; a null slot means that entry has not been decrypted
    * yet.
    */
   private static String[] decryptedStrings12;
   private static long reversedKeyLong;
   private static long reversedMaskLongCopy;
   private static long reversedMaskLong;
   private static int rotatedConstant;
   private static int decryptedCacheSize;

   static {
      // Must run first, because every later line in this block and both cipher routines index into
      // constants42.
      initConstants37();
      reversedFirstConstant = Integer.reverse(constants42[0]);
      reversedKeyLong = Long.reverse(-9026693570617440491L);
      reversedMaskLong = Long.reverse(432345564227567616L);
      // Reversing the bits of Integer.MIN_VALUE (only the top bit set) gives 1.
      reversedMinInt = Integer.reverse(Integer.MIN_VALUE);
      reversedKeyLongCopy = Long.reverse(-9026693570617440491L);
      reversedMaskLongCopy = Long.reverse(432345564227567616L);
      // constants42[1] is ~24826 & 57594 = 32768 and constants42[2] is 90 ^ 116 = 46. Java masks
      // int shift counts to their low five bits, so the right shift by 46 acts as a shift by 14,
      // giving 32768 >>> 14 = 2 for that half.
      rotatedConstant = (constants42[1] >>> constants42[2] | constants42[1] << (constants42[2] ^ constants42[3]) + constants42[4]) & constants42[3];
      reversedSeedLong = Long.reverse(-8882578382541584619L);
      // constants42[5] evaluates to 0xC0000000, whose bit reversal is 3, so both tables get three
      // slots and share one size.
      decryptedCacheSize = Integer.reverse(constants42[5]);
      encryptedTableSize = Integer.reverse(constants42[5]);
      decryptedStrings12 = new String[decryptedCacheSize];
      encryptedStrings21 = new String[encryptedTableSize];
      try {
         // Runs after both arrays exist because it writes into encryptedStrings21; a checked
         // crypto failure becomes ExceptionInInitializerError and the class fails to load.
         initCipher();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   // Decrypts the table entry at the given index once and caches the plain text.
   private static String decodeStringPrivate6(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Any key long is first XORed with fixed masks; the same bits always yield the same DES key.
      long keyBits = key ^ 0x60L ^ 0x85270abae722ad6fL;
      // Later calls for an index already decrypted return the cached text and ignore the key
      // argument.
      if (decryptedStrings12[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte)97, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)97, 66));
         } catch (Exception e) {
            // A missing cipher or key-factory algorithm is rethrown unchecked, without the
            // original cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)97, 70));
         }

         "".length();
         if (-StringDecoder7.D("", (byte)97, 68).length() > 0) {
            return null;
         }

         // DES key bytes are taken from the key bits, highest byte first
         byte[] keyBytes = new byte[constants42[6]];
         // The array has 39 ^ 47 = 8 bytes, the length DESKeySpec reads. Byte 0 is the top byte of
         // keyBits (shift by 150 ^ 174 = 56).
         keyBytes[constants42[0]] = (byte)((int)(keyBits >>> constants42[7]));

         int byteIndex = constants42[4];
         while (byteIndex < constants42[6]) {
            // Shifting left by index * 8 and then right by 56 extracts byte number index of
            // keyBits in big-endian order; for index 1 that is bits 48 to 55.
            keyBytes[byteIndex] = (byte)((int)(keyBits << byteIndex * constants42[6] >>> constants42[7]));
            byteIndex++;
            "".length();
            if (-StringDecoder7.A("", (byte)97, 65).length() >= 0) {
               return null;
            }
         }

         // The IV is eight zero bytes, and the cipher mode comes from constants42[8].
         cipher.init(constants42[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants42[6]]));
         // The stored entry is Base64-decoded, run through the cipher, and the bytes are read as
         // UTF-8 before caching.
         decryptedStrings12[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings21[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings12[index];
   }

   private static void initConstants37() {
      constants42 = new int[9];
      // Both XOR terms equal 70, so 70 & ~70 leaves 0, the first index.
      constants42[0] = (27 ^ 93) & ~(243 ^ 181);
      constants42[1] = ~24826 & 57594;
      constants42[2] = 90 ^ 116;
      constants42[3] = -StringDecoder7.D("", (byte)112, 68).length();
      constants42[4] = StringDecoder7.E("", (byte)112, 69).length();
      constants42[5] = -(-(~4369 & 32607) & (~4144 & 1073774205));
      constants42[6] = 39 ^ 47;
      constants42[7] = 150 ^ 174;
      constants42[8] = StringDecoder7.F("", (byte)112, 70).length();
   }

   /**
    * Matches the (Lookup, String, MethodType) bootstrap signature; the requested name is used only
    * in the error message.
    */
   private static Object bootstrap13(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The target is located by a fixed name and descriptor, then asType adapts it to the
         // call-site type, so a descriptor that cannot be adapted fails here.
         return new MutableCallSite(lookup.findStatic(StringDecoder7.class, StringDecoder7.A("", (byte)122, 65), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)122, 69), StringDecoder7.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)122, 65) + name + StringDecoder7.B("", (byte)122, 66) + type.toString(), e);
      }
   }

   private static void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      seed = -6277506849768121023L;
      // Key derivation mirrors decodeStringPrivate6 but uses the fixed seed with a single mask.
      long keyBits = seed ^ 0x85270abae722ad6fL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte)53, 65));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)53, 67));
      byte[] keyBytes = new byte[constants42[6]];
      keyBytes[constants42[0]] = (byte)((int)(keyBits >>> constants42[7]));

      int byteIndex = constants42[4];
      while (byteIndex < constants42[6]) {
         keyBytes[byteIndex] = (byte)((int)(keyBits << byteIndex * constants42[6] >>> constants42[7]));
         byteIndex++;
         "".length();
         if (null != null) {
            return;
         }
      }

      cipher.init(constants42[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants42[6]]));

      // Fills the encrypted string table
      int stepCount = constants42[4];
      int step = constants42[0];
      while (step < stepCount) {
         switch (step) {
            case 0: {
               encryptedStrings21[constants42[0]] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings21[constants42[4]] = StringDecoder7.F("", (byte)53, 70);
               encryptedStrings21[constants42[8]] = StringDecoder7.F("", (byte)53, 70);
               "".length();
               if (StringDecoder7.F("", (byte)53, 70).length() != StringDecoder7.F("", (byte)53, 70).length()) {
                  return;
               }
               break;
            }
            case 1: {
               encryptedStrings21[constants42[0]] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings21[constants42[4]] = StringDecoder7.B("", (byte)53, 66);
               encryptedStrings21[constants42[8]] = StringDecoder7.C("", (byte)53, 67);
               "".length();
               if (-(57 ^ 61) >= 0) {
                  return;
               }
               break;
            }
            case 2: {
               encryptedStrings21[constants42[0]] = StringDecoder7.C("", (byte)53, 67);
               "".length();
               if ((54 ^ 50) <= StringDecoder7.E("", (byte)53, 69).length()) {
                  return;
               }
               break;
            }
            // Reached only when stepCount, taken from constants42[4], is larger than 4.
            case 4:
               encryptedStrings21[constants42[0]] = StringDecoder7.F("", (byte)53, 70);
               break;
            default:
               break;
         }
         step++;
         "".length();
         if (-(55 ^ 32 ^ (3 ^ 16)) >= 0) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.B("", (byte)53, 66).length() == -StringDecoder7.E("", (byte)53, 69).length()) {
         return;
      }
   }
}
