/*
 * Decrypts strings on demand and links call sites to static methods through lookups whose names
 * come from StringDecoder7. loadConstants fills the shared integer table that every other method
 * indexes, so it must run before them. loadEncryptedStrings sets the key seed and fills the
 * encrypted-string slots. decryptString then turns a slot into plain text on first request and
 * caches it. The enum has no members and serves only as a holder for this static state.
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

enum AuthState3 {
   ;

   private static AuthState3[] valuesCache;
   /**
    * Cache parallel to encryptedStrings; a non-null slot means that index has already been
    * decrypted and is returned as is.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts indexed like decryptedStrings; written by loadEncryptedStrings and read by
    * decryptString.
    */
   private static String[] encryptedStrings;
   private static long keySeed;
   private static int stringIndex;
   private static int cacheIndex;
   private static long stringKey;
   private static long cacheKey;
   private static int slotIndex;
   private static long slotKey;
   private static int offsetIndex;
   private static long offsetKey;
   private static long tableKey;
   private static int tableIndex;
   /**
    * Shared integer table; indexing it before loadConstants runs throws NullPointerException.
    */
   private static int[] constants;

   // Binds an invokedynamic call site to a static method of this class.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found method is adapted with asType to the call site's type, so a descriptor whose
         // types cannot be converted fails here and is reported through the catch below.
         return new MutableCallSite(
            lookup.findStatic(
               AuthState3.class, StringDecoder7.E("", (byte)104, 69), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)104, 68), AuthState3.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         // The message carries the requested name and type, and the original exception is kept as
         // the cause.
         throw new RuntimeException(StringDecoder7.D("", (byte)104, 68) + name + StringDecoder7.A("", (byte)104, 65) + type.toString(), e);
      }
   }

   // Derives a DES key from the seed and lazily decrypts the string at the given index.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed only matters on the first call for an index; later calls return the cached text
      // whatever seed is passed.
      long key = seed ^ 0x4bL ^ 0x3c4a4d6af9bc2b15L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("", (byte)18, 70));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)18, 67));
         } catch (Exception e) {
            // The lookup failure is rethrown without its cause, so the original algorithm error is
            // lost.
            throw new RuntimeException(StringDecoder7.A("", (byte)18, 65));
         }

         "".length();
         if (-(0x46 ^ 0x3d ^ (0x15 ^ 0x6b)) >= 0) {
            return null;
         }

         // The key array length and the shift amounts all come from the constants table, so
         // loadConstants must have run.
         byte[] keyBytes = new byte[constants[15]];
         keyBytes[constants[6]] = (byte)((int)(key >>> constants[16]));

         for (int i = constants[5]; i < constants[15]; i++) {
            // Byte i takes the key shifted left by i times the array length and then right by
            // constants[16], so successive bytes take successive slices of the long from its high
            // end downward.
            keyBytes[i] = (byte)((int)(key << i * constants[15] >>> constants[16]));
            "".length();
            if (null != null) {
               return null;
            }
         }

         cipher.init(constants[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[15]]));
         // Base64 decoding, decryption and UTF-8 conversion happen in that order; a padding or
         // block-size error propagates to the caller and leaves the slot null, so a later call
         // retries.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Prepares the cipher and fills the table of encrypted strings.
   private static void loadEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      // The seed is stored in a static field so that other code can read it after this method
      // runs.
      keySeed = -179023148115141931L;
      long key = keySeed ^ 0x3c4a4d6af9bc2b15L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)20, 70));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)20, 67));
      byte[] keyBytes = new byte[constants[15]];
      keyBytes[constants[6]] = (byte)((int)(key >>> constants[16]));

      for (int i = constants[5]; i < constants[15]; i++) {
         // This builds the same per-byte slicing of the key as decryptString does.
         keyBytes[i] = (byte)((int)(key << i * constants[15] >>> constants[16]));
         "".length();
         if (StringDecoder7.C("", (byte)20, 67).length() < StringDecoder7.B("", (byte)20, 66).length()) {
            return;
         }
      }

      cipher.init(constants[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[15]]));
      // The loop runs step from constants[6] while it is below constants[5], so the number of
      // passes depends on those two table entries.
      int count = constants[5];
      int step = constants[6];
      while (step < count) {
         switch (step) {
            case 0: {
               // Each case writes into the same slots, so a later pass overwrites what an earlier
               // one stored and the last pass decides the final contents.
               encryptedStrings[constants[6]] = StringDecoder7.C("", (byte)20, 67);
               encryptedStrings[constants[5]] = StringDecoder7.D("", (byte)20, 68);
               encryptedStrings[constants[17]] = StringDecoder7.E("", (byte)20, 69);
               "".length();
               if (-(0xd0 ^ 0xb6 ^ (0xd0 ^ 0xb3)) >= 0) {
                  return;
               }
               break;
            }
            case 1: {
               encryptedStrings[constants[6]] = StringDecoder7.D("", (byte)20, 68);
               encryptedStrings[constants[5]] = StringDecoder7.A("", (byte)20, 65);
               encryptedStrings[constants[17]] = StringDecoder7.E("", (byte)20, 69);
               "".length();
               if (StringDecoder7.F("", (byte)20, 70).length() <= StringDecoder7.E("", (byte)20, 69).length()) {
                  return;
               }
               break;
            }
            case 2: {
               encryptedStrings[constants[6]] = StringDecoder7.A("", (byte)20, 65);
               "".length();
               if (((0xd0 ^ 0xa1 ^ (0x60 ^ 0x22)) & (75 + 70 - 21 + 51 ^ 11 + 29 - -38 + 78 ^ -StringDecoder7.C("", (byte)20, 67).length())) != 0) {
                  return;
               }
               break;
            }
            case 4:
               // This case runs only when the loop bound exceeds four; step value three falls
               // through to default and writes nothing.
               encryptedStrings[constants[6]] = StringDecoder7.A("", (byte)20, 65);
               break;
            default:
               break;
         }
         step++;
         "".length();
         if (null != null) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.D("", (byte)20, 68).length() < 0) {
         return;
      }
   }

   // Fills the table of integer constants used by the methods above.
   private static void loadConstants() {
      constants = new int[18];
      constants[0] = -(~0x2146 & 0x7bfe) & (~0x540 & 0x185ff7);
      constants[1] = 0x68 ^ 0x34 ^ (0xfd ^ 0x92);
      constants[2] = -(~0x1080 & 0x5faf) & (~0x1040 & 0xc005f6e);
      constants[3] = 41 + 39 - 21 + 71 + (0x7c ^ 0x61) - (0x3b ^ 0x1f) + (0x69 ^ 0x56);
      // Several entries here are derived from the lengths of StringDecoder7 results, so their
      // values depend on that class.
      constants[4] = -StringDecoder7.B("", (byte)19, 66).length();
      constants[5] = StringDecoder7.A("", (byte)19, 65).length();
      constants[6] = (110 + 67 - 142 + 92 ^ (0x83 ^ 0xbf)) & (76 + 13 - 49 + 157 ^ 12 + 16 - -61 + 45 ^ -StringDecoder7.A("", (byte)19, 65).length());
      constants[7] = 0x63 ^ 0x5b ^ (0x66 ^ 0x79);
      constants[8] = 44 + 208 - 129 + 110;
      constants[9] = (0x6a ^ 0x1f) + (0xac ^ 0xbe) - (0x43 ^ 0x55) + (0x87 ^ 0x89);
      constants[10] = 0x3e ^ 0x3a;
      constants[11] = 0x70 ^ 0x31;
      constants[12] = -(-(~0x2483 & 0x7fff) & (~0x2400 & 0x40007f7b));
      constants[13] = ~0x1888 & 0x201888;
      constants[14] = 89 + 154 - 133 + 61 + StringDecoder7.E("", (byte)19, 69).length() - (0x11 ^ 0x5d) + (0xee ^ 0x9c);
      // This entry sets the key array length and the shift step in both key builders, so changing
      // it changes every derived key.
      constants[15] = 119 + 68 - 124 + 107 ^ 32 + 5 - 16 + 141;
      constants[16] = 64 + 123 - 61 + 18 ^ 133 + 12 - 138 + 161;
      // This entry is passed as the mode to both cipher.init calls and also serves as a slot index
      // in loadEncryptedStrings.
      constants[17] = StringDecoder7.E("", (byte)19, 69).length();
   }
}
