/*
 * Encrypts and decrypts byte arrays and Base64 text with a key loaded from the classpath, and
 * parses X.509 and PKCS#8 key encodings. Callers either pass a Key or use the no-key overloads,
 * which fetch a cached public key through getPublicKey. Every path then ends in encryptBytes or
 * decryptBytes, which build a new Cipher for each call. Algorithm names, the resource name and
 * error messages come from decodeStringN calls, each linking a CallSite once and caching it in
 * CallSiteLinker. The static initializer must run first: it builds the constants table, derives
 * the index and salt fields from it, sizes the string arrays, runs initDesKey and then creates the
 * SecureRandom.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class holds no instance state, so every call shares the fields
 * filled once by the static initializer below.
 */
public class CryptoHelper3 {
   private static int encryptMode;
   private static int bitMaskA;
   private static int bitMaskB;
   private static int decryptCipherMask;
   private static int keyLoadErrorIndex;
   /**
    * This field is set only in getPublicKey, which encrypt, decrypt, encryptToBase64(byte[]) and
    * decryptBase64(String) call to load it.
    */
   private static PublicKey embeddedPublicKey;
   private static long encryptCipherSaltA;
   private static int zeroIndex;
   private static long encryptErrorSaltA;
   private static long resourceNameSaltB;
   private static long resourceNameSaltA;
   private static int decryptMode;
   private static int encryptCipherIndex;
   private static int decodedStringCount;
   private static int reversedKeyB;
   private static long encryptErrorSaltB;
   private static int publicKeyFactoryIndex;
   private static long decryptErrorSaltA;
   private static long desKeySeed;
   /**
    * Holds 32 integers built by initConstants; nearly every index, mask and array size below is
    * computed from it, so it must be filled before any of them.
    */
   private static int[] constants;
   private static long keyLoadErrorSaltA;
   /**
    * Has 8 slots (see stringCacheSize); initDesKey writes its entries by index.
    */
   private static String[] decodedStrings;
   private static int reversedKeyA;
   private static int reversedKeyC;
   private static long keyLoadErrorSaltB;
   private static long encryptCipherSaltB;
   private static int privateKeyFactoryIndex;
   private static int decryptErrorIndex;
   private static long publicKeyFactorySalt;
   private static int resourceNameIndex;
   private static int encryptErrorIndex;
   private static int publicKeyFactoryMask;
   private static int rotatedKeyA;
   private static long decryptCipherSalt;
   private static String[] stringCache;
   private static SecureRandom secureRandom;
   private static int nullCheckIndex;
   private static int stringCacheSize;
   private static long privateKeyFactorySaltA;
   private static long privateKeyFactorySaltB;
   private static int rotatedKeyB;
   private static long decryptErrorSaltB;
   private static int decryptCipherIndex;

   static {
      // Runs first because each assignment below reads constants; reading them before this call
      // would throw NullPointerException.
      initConstants();
      // Uses the idiom a >>> n | a << -n, a right rotation by n, since Java uses only the low five
      // bits of an int shift distance. Because constants[0] is 0, the result is 0 whatever the
      // distance.
      resourceNameIndex = constants[0] >>> constants[1] | constants[0] << -constants[1];
      // The six XOR-ed salt pairs (resource name, key-load error, private key factory, encrypt
      // error, encrypt cipher, decrypt error) all reverse the same two literals, so each pair
      // yields one identical XOR value.
      resourceNameSaltA = Long.reverse(7002910265330832441L);
      resourceNameSaltB = Long.reverse(-6917529027641081856L);
      // Rotating constants[0], which is 0, gives 0, so zeroIndex and nullCheckIndex are both 0,
      // the only index Collections.singletonList(...).get accepts in getPublicKey.
      zeroIndex = constants[0] >>> constants[2] | constants[0] << -constants[2];
      nullCheckIndex = constants[0] >>> constants[3] | constants[0] << (constants[3] ^ constants[4]) + constants[5];
      keyLoadErrorIndex = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[4]) + constants[5];
      keyLoadErrorSaltA = Long.reverse(7002910265330832441L);
      keyLoadErrorSaltB = Long.reverse(-6917529027641081856L);
      publicKeyFactoryIndex = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[4];
      publicKeyFactoryMask = Integer.reverse(constants[4]);
      publicKeyFactorySalt = Long.reverse(-4526304780737637319L);
      privateKeyFactoryIndex = Integer.reverse(constants[10]);
      privateKeyFactorySaltA = Long.reverse(7002910265330832441L);
      privateKeyFactorySaltB = Long.reverse(-6917529027641081856L);
      encryptErrorIndex = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[4]) + constants[5];
      encryptErrorSaltA = Long.reverse(7002910265330832441L);
      encryptErrorSaltB = Long.reverse(-6917529027641081856L);
      rotatedKeyA = constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[4]) + constants[5];
      reversedKeyA = Integer.reverse(constants[15]);
      rotatedKeyB = constants[0] >>> constants[16] | constants[0] << -constants[16];
      bitMaskA = (constants[0] >>> constants[17] | constants[0] << -constants[17]) & constants[4];
      bitMaskB = (constants[0] >>> constants[18] | constants[0] << (constants[18] ^ constants[4]) + constants[5]) & constants[4];
      reversedKeyB = Integer.reverse(constants[15]);
      encryptCipherIndex = Integer.reverse(constants[19]);
      encryptCipherSaltA = Long.reverse(7002910265330832441L);
      encryptCipherSaltB = Long.reverse(-6917529027641081856L);
      // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0, giving 1,
      // the value of Cipher.ENCRYPT_MODE.
      encryptMode = Integer.reverse(Integer.MIN_VALUE);
      decryptErrorIndex = Integer.reverse(constants[20]);
      decryptErrorSaltA = Long.reverse(7002910265330832441L);
      decryptErrorSaltB = Long.reverse(-6917529027641081856L);
      reversedKeyC = Integer.reverse(constants[15]);
      decryptCipherIndex = (constants[21] >>> constants[22] | constants[21] << (constants[22] ^ constants[4]) + constants[5]) & constants[4];
      decryptCipherMask = Integer.reverse(constants[4]);
      decryptCipherSalt = Long.reverse(-4526304780737637319L);
      decryptMode = (constants[23] >>> constants[24] | constants[23] << -constants[24]) & constants[4];
      // constants[25] is ~27116 & 268462572, which leaves only bit 28 (268435456); reversing it
      // gives 1 << 3, so both string arrays have 8 slots.
      stringCacheSize = Integer.reverse(constants[25]);
      decodedStringCount = Integer.reverse(constants[25]);
      // The arrays are allocated before initDesKey, which writes into decodedStrings; reversing
      // these two steps would raise NullPointerException during class initialization.
      stringCache = new String[stringCacheSize];
      decodedStrings = new String[decodedStringCount];
      // checked exceptions from class initialization surface as an initializer error
      try {
         // Any GeneralSecurityException here becomes ExceptionInInitializerError, and from then on
         // every use of the class fails with NoClassDefFoundError.
         initDesKey();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
      // Created last, after the key setup, so a failure in initDesKey leaves it unset.
      secureRandom = new SecureRandom();
   }

   /**
    * Loads or reuses the embedded public key and encrypts with it; a GeneralSecurityException
    * reaches the caller only as a RuntimeException from encryptUnchecked.
    */
   public static byte[] encrypt(byte[] data) {
      return encryptUnchecked(data, getPublicKey());
   }

   /**
    * Expects an X.509 SubjectPublicKeyInfo encoding. The algorithm name passed to KeyFactory is
    * decoded from the masked index and single salt; bad bytes raise InvalidKeySpecException.
    */
   public static PublicKey parsePublicKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
      return KeyFactory.getInstance(decodeString0(publicKeyFactoryIndex & publicKeyFactoryMask, publicKeyFactorySalt)).generatePublic(new X509EncodedKeySpec(encoded));
   }

   /**
    * Each call builds and initializes its own Cipher and runs one doFinal, so concurrent callers
    * share no cipher state. The transformation string is resolved on every call through
    * decodeString1.
    */
   public static byte[] encryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance(decodeString1(encryptCipherIndex, encryptCipherSaltA ^ encryptCipherSaltB));
      // encryptMode is 1, so the cipher is set up to encrypt with the given key; a key that does
      // not fit the transformation raises InvalidKeyException.
      cipher.init(encryptMode, key);
      return cipher.doFinal(data);
   }

   /**
    * Decrypts with the same embedded public key that encrypt uses, not with a private key, so it
    * only accepts data whose cipher setup fits that key.
    */
   public static byte[] decrypt(byte[] data) {
      return decryptUnchecked(data, getPublicKey());
   }

   /**
    * Output is standard Base64 with padding and no line breaks, as Base64.getEncoder produces.
    */
   public static String encryptToBase64(byte[] data) {
      return encryptToBase64(data, getPublicKey());
   }

   /**
    * Expects a PKCS#8 encoding; the KeyFactory algorithm name comes from decodeString2 with the
    * shared XOR salt.
    */
   public static PrivateKey parsePrivateKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
      return KeyFactory.getInstance(decodeString2(privateKeyFactoryIndex, privateKeyFactorySaltA ^ privateKeyFactorySaltB)).generatePrivate(new PKCS8EncodedKeySpec(encoded));
   }

   public static String encryptToBase64(byte[] data, Key key) {
      return Base64.getEncoder().encodeToString(encryptUnchecked(data, key));
   }

   /**
    * Base64.getDecoder rejects malformed text with IllegalArgumentException before any decryption,
    * and that exception is not wrapped; a null string raises NullPointerException.
    */
   public static byte[] decryptBase64(String data, Key key) {
      return decryptUnchecked(Base64.getDecoder().decode(data), key);
   }

   public static byte[] decryptBase64(String data) {
      return decryptBase64(data, getPublicKey());
   }

   /**
    * Fills 32 slots from arithmetic and from lengths of StringDecoder7 results. Some values trace
    * directly: constants[0] is 11 & ~11 = 0, constants[8] is 191 ^ 183 = 8 and constants[26] is
    * 185 ^ 129 = 56.
    */
   private static void initConstants() {
      constants = new int[32];
      constants[0] = (110 ^ 101) & ~(202 ^ 193);
      constants[1] = 52 ^ 33;
      constants[2] = 166 + 12 - 32 + 33 + (24 ^ 74) - (59 + 116 - 8 + 55) + (95 + 159 - 146 + 61);
      constants[3] = 68 ^ 54;
      constants[4] = -StringDecoder7.E("\u0528", (byte) 76, 69).length();
      constants[5] = StringDecoder7.F("\u0528", (byte) 76, 70).length();
      constants[6] = ~2713 & 2969;
      constants[7] = 136 ^ 160;
      constants[8] = 154 + 107 - 162 + 92 ^ 21 + 84 - -56 + 22;
      constants[9] = StringDecoder7.A("\u0137\u0138", (byte) 76, 65).length();
      constants[10] = -(-(~417 & 32767) & (~130 & 1073774303));
      constants[11] = ~17534 & 83070;
      constants[12] = 138 ^ 157 ^ 228 ^ 189;
      constants[13] = -(~816 & 24503) & (~601 & 32479);
      constants[14] = 83 + 6 - 8 + 158 ^ 74 + 95 - 20 + 15;
      constants[15] = -(~16408 & 22590) & (~18 & 536877111);
      constants[16] = 182 ^ 161;
      constants[17] = (29 ^ 36) + (57 + 31 - 86 + 159) - (80 + 135 - 75 + 28) + (89 + 192 - 180 + 94);
      constants[18] = 187 ^ 167;
      constants[19] = -(~25936 & 1610638672);
      constants[20] = -(~17048 & 22201) & (~10781 & 1610628669);
      constants[21] = -(~12946 & 31483) & (~5121 & 24553);
      constants[22] = 186 + 116 - 208 + 120 ^ 25 + 171 - 194 + 175;
      constants[23] = ~6069 & 530357;
      constants[24] = 68 + 120 - 114 + 99 + (72 + 121 - 143 + 140) - (209 + 55 - 111 + 78) + (116 ^ 26);
      // ~27116 & 268462572 clears the low bits that 27116 shares with 268462572, leaving 268435456
      // (bit 28), which sizes both string arrays through Integer.reverse.
      constants[25] = ~27116 & 268462572;
      constants[26] = 142 + 107 - 123 + 59 ^ 119 + 105 - 129 + 34;
      constants[27] = StringDecoder7.F("\u0528\u0529\u052a", (byte) 76, 70).length();
      constants[28] = 182 + 61 - 191 + 136 ^ 156 + 74 - 157 + 111;
      constants[29] = 81 + 30 - 80 + 141 ^ 157 + 34 - 56 + 34;
      constants[30] = 146 ^ 148;
      constants[31] = 55 ^ 31 ^ 78 ^ 97;
   }

   /**
    * Turns the checked GeneralSecurityException subtypes into RuntimeException and keeps the
    * original as the cause; the message text comes from decodeString3.
    */
   public static byte[] encryptUnchecked(byte[] data, Key key) {
      try {
         return encryptBytes(data, key);
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(decodeString3(encryptErrorIndex, encryptErrorSaltA ^ encryptErrorSaltB), e);
      }
   }

   /**
    * Mirrors encryptBytes with its own cipher string and mode, both derived from the constants
    * table with masks, so its transformation can differ from the encrypt side.
    */
   public static byte[] decryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance(decodeString4(decryptCipherIndex & decryptCipherMask, decryptCipherSalt));
      cipher.init(decryptMode, key);
      return cipher.doFinal(data);
   }

   /**
    * Same wrapping as encryptUnchecked, with a separate decoded message, so callers see only
    * unchecked exceptions.
    */
   public static byte[] decryptUnchecked(byte[] data, Key key) {
      try {
         return decryptBytes(data, key);
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(decodeString5(decryptErrorIndex, decryptErrorSaltA ^ decryptErrorSaltB), e);
      }
   }

   // Loads the bundled public key once and caches it.
   public static PublicKey getPublicKey() {
      // The null check is not synchronized, so two threads may both load and parse the resource;
      // the later assignment wins, and both keys come from the same bytes.
      if (embeddedPublicKey == null) {
         try {
            // resourceNameIndex is 0 (a rotation of constants[0]), so the resource name depends
            // only on the shared XOR salt.
            InputStream stream = EmbeddedResources.openClasspathResource(decodeString6(resourceNameIndex, resourceNameSaltA ^ resourceNameSaltB));

            try {
               // Reads the whole stream into memory before parsing, because X509EncodedKeySpec
               // needs the full encoding in one array.
               byte[] bytes = EmbeddedResources.readAllBytes(stream);
               embeddedPublicKey = parsePublicKey(bytes);
            } catch (Throwable e) {
               // On any failure, singletonList(stream).get(0) returns the stream itself, so it is
               // closed only when not null. Rethrowing e still compiles because the try block can
               // only throw IOException, GeneralSecurityException or unchecked types.
               if (Collections.singletonList(stream).get(nullCheckIndex) != null) {
                  stream.close();
               }

               throw e;
            }

            // The success path closes the stream only after the key has been parsed from the bytes
            // already read.
            if (Collections.singletonList(stream).get(zeroIndex) != null) {
               stream.close();
               "".length();
               if ((99 ^ 103) <= StringDecoder7.D("\u0402\u0403", (byte) 15, 68).length()) {
                  return null;
               }
            }
         } catch (GeneralSecurityException | IOException e) {
            // Covers failures from opening, reading and parsing the resource and turns them into
            // one RuntimeException, so callers of getPublicKey need not handle checked exceptions.
            throw new RuntimeException(decodeString7(keyLoadErrorIndex, keyLoadErrorSaltA ^ keyLoadErrorSaltB), e);
         }

         "".length();
         if ((131 ^ 137 ^ 115 ^ 125) <= StringDecoder7.D("\u0402", (byte) 15, 68).length()) {
            return null;
         }
      }

      return embeddedPublicKey;
   }

   /**
    * Builds an 8-byte DES key from a long and sets up a cipher with an all-zero IV, then fills
    * decodedStrings through StringDecoder7. Its checked exceptions reach the static initializer,
    * which wraps them.
    */
   private static void initDesKey() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      desKeySeed = -7194254796689574778L;
      // The key material is the XOR of the stored seed with a fixed long; changing either value
      // changes every derived key byte.
      long key = desKeySeed ^ 0x321910bb76f06353L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0450\u0452\u0461\u043e\u0453\u0453\u0455\u0442\u0464\u0460\u0459\u046a\u044d\u0469\u047b\u047f\u0480\u0486\u048c\u0486", (byte) 29, 67));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0450\u0452\u0461", (byte) 29, 68));
      // constants[8] is 8, the length DESKeySpec reads and the IV length used below.
      byte[] keyBytes = new byte[constants[8]];
      // constants[0] is 0 and constants[26] is 56, so byte 0 is the top 8 bits of the long.
      keyBytes[constants[0]] = (byte)((int)(key >>> constants[26]));

      // Shifting left by 8 * i and then right by 56 picks byte i in big-endian order; for i = 1 it
      // takes bits 55..48.
      for (int i = constants[5]; i < constants[8]; ++i) {
         keyBytes[i] = (byte)((int)(key << i * constants[8] >>> constants[26]));
         "".length();
         if (StringDecoder7.B("\u00d9\u00da\u00db", (byte) 29, 66).length() == 0) {
            return;
         }
      }

      // The IV is 8 zero bytes. The mode is constants[9], which is the length of a StringDecoder7
      // result, so it must match a valid Cipher mode or init throws.
      cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
      int limit = constants[5];

      // Each switch case writes fixed slots of decodedStrings; later cases overwrite the slots
      // written by earlier ones, so the last case that runs decides what is stored. No case exists
      // for index 3.
      for (int index = constants[0]; index < limit; ++index) {
         switch (index) {
            case 0:
               // Writes slots 0, constants[5], constants[9], constants[27] and then 4, 5, 6 and 7;
               // for example constants[28] is 188 ^ 184 = 4 and constants[31] is 55 ^ 31 ^ 78 ^ 97
               // = 7.
               decodedStrings[constants[0]] = StringDecoder7.E(
                  "\u0543\u053b\u0553\u0510\u0526\u0541\u0512\u0548\u052e\u0536\u0559\u0550\u051d\u0553\u0537\u0549\u055c\u0556\u0558\u053e\u0559\u052f\u052c\u052d", (byte) 29, 69
               );
               decodedStrings[constants[5]] = StringDecoder7.A(
                  "\u012d\u00fd\u0110\u010c\u012a\u00ef\u012f\u012e\u010f\u0126\u013b\u0116\u012c\u013a\u013f\u011c\u00f8\u010e\u0120\u0130\u010e\u0132\u011f\u011b\u011e\u0142\u0127\u014c\u0129\u0150\u0143\u0144\u013d\u013d\u0124\u010c\u0142\u0146\u0145\u0132\u015a\u0133\u015a\u0121",
                  (byte) 29,
                  65
               );
               decodedStrings[constants[9]] = StringDecoder7.E("\u0531\u0540\u0527\u0542\u0513\u0536\u0558\u0556\u0543\u050d\u055a\u0521", (byte) 29, 69);
               decodedStrings[constants[27]] = StringDecoder7.C("\u0464\u0473\u045a\u0475\u0446\u0469\u048b\u0489\u0476\u0440\u048d\u0454", (byte) 29, 67);
               decodedStrings[constants[28]] = StringDecoder7.A(
                  "\u012d\u00fd\u0110\u010c\u012a\u00ef\u012f\u012e\u010f\u0126\u013d\u0111\u00f9\u0134\u011f\u00fb\u0132\u0131\u00fb\u013f\u0137\u013b\u0143\u0115\u011b\u012b\u0145\u013a\u0107\u010f\u0106\u013d\u0149\u0147\u011f\u0146\u0115\u0147\u0159\u0117\u0159\u014b\u014e\u0121",
                  (byte) 29,
                  65
               );
               decodedStrings[constants[29]] = StringDecoder7.C("\u0464\u0473\u045a\u0475\u0446\u0469\u048b\u0489\u0476\u0440\u048d\u0454", (byte) 29, 67);
               decodedStrings[constants[30]] = StringDecoder7.E(
                  "\u054d\u051d\u0530\u052c\u054a\u050f\u054f\u054e\u052f\u0546\u055c\u051a\u0535\u052d\u0557\u053d\u055e\u051b\u054f\u0520\u0540\u053b\u0539\u0520\u055b\u053f\u0554\u051f\u0558\u0544\u0564\u053d\u053d\u055b\u0566\u054c\u0572\u056c\u0560\u0556\u0562\u0534\u0576\u0541",
                  (byte) 29,
                  69
               );
               decodedStrings[constants[31]] = StringDecoder7.F("\u0531\u0540\u0527\u0542\u0513\u0536\u0558\u0556\u0543\u050d\u055a\u0521", (byte) 29, 70);
               "".length();
               if ((14 ^ 10) == 0) {
                  return;
               }
               break;
            case 1:
               // Writes the same slots as case 0 with different inputs, replacing any values case
               // 0 stored.
               decodedStrings[constants[0]] = StringDecoder7.E(
                  "\u0543\u053b\u0553\u0510\u0526\u0541\u0512\u0548\u052e\u0536\u0559\u054a\u0539\u0515\u051a\u051c\u055a\u054f\u0539\u0542\u0524\u053f\u052c\u052d", (byte) 29, 69
               );
               decodedStrings[constants[5]] = StringDecoder7.E(
                  "\u054d\u051d\u0530\u052c\u054a\u050f\u054f\u054e\u052f\u0546\u055b\u0536\u054c\u055a\u055f\u053c\u0518\u052e\u0540\u0550\u052e\u0552\u053f\u053b\u053e\u0562\u0547\u056c\u0549\u0570\u0563\u0564\u0548\u0565\u0530\u055e\u0566\u052e\u054e\u0546\u0548\u0563\u0566\u0541",
                  (byte) 29,
                  69
               );
               decodedStrings[constants[9]] = StringDecoder7.F("\u0525\u0540\u0529\u0507\u0555\u0529\u0557\u054a\u0556\u0517\u052c\u0521", (byte) 29, 70);
               decodedStrings[constants[27]] = StringDecoder7.E("\u054f\u0513\u0506\u0545\u052c\u050e\u0529\u0555\u0513\u0547\u051b\u0521", (byte) 29, 69);
               decodedStrings[constants[28]] = StringDecoder7.D(
                  "\u0480\u0450\u0463\u045f\u047d\u0442\u0482\u0481\u0462\u0479\u0490\u0464\u044c\u0487\u0472\u044e\u0485\u0484\u044e\u0492\u048a\u048e\u0496\u0468\u046e\u047e\u0498\u048d\u045a\u0462\u0459\u0490\u0465\u049a\u0499\u04a9\u04a7\u049d\u0461\u0477\u048c\u0468\u0499\u0474",
                  (byte) 29,
                  68
               );
               decodedStrings[constants[29]] = StringDecoder7.F("\u050b\u052b\u0526\u0520\u0514\u0511\u054f\u0512\u0543\u0526\u0530\u0521", (byte) 29, 70);
               decodedStrings[constants[30]] = StringDecoder7.E(
                  "\u054d\u051d\u0530\u052c\u054a\u050f\u054f\u054e\u052f\u0546\u055c\u051a\u0535\u052d\u0557\u053d\u055e\u051b\u054f\u0520\u0540\u053b\u0539\u0520\u055b\u053f\u0554\u051f\u0558\u0544\u0564\u053d\u0561\u054a\u0570\u0547\u0577\u0575\u0542\u0546\u0539\u0564\u0533\u0541",
                  (byte) 29,
                  69
               );
               decodedStrings[constants[31]] = StringDecoder7.E("\u054c\u0552\u0511\u050b\u0521\u0535\u0559\u0522\u0510\u055c\u0530\u0521", (byte) 29, 69);
               "".length();
               if (((150 + 141 - 130 + 27 ^ 33 + 82 - 55 + 96) & (47 ^ 107 ^ (97 ^ 5) ^ -StringDecoder7.B("\u00d9", (byte) 29, 66).length())) != 0) {
                  return;
               }
               break;
            case 2:
               decodedStrings[constants[0]] = StringDecoder7.E(
                  "\u0547\u0530\u0546\u0530\u0526\u052b\u052e\u0531\u0546\u051b\u0513\u054f\u051e\u0549\u0536\u054c\u0522\u052e\u053d\u055b\u0561\u0555\u052c\u052d",
                  (byte) 29,
                  69
               );
               "".length();
               if ((
                     StringDecoder7.A("\u00d9", (byte) 29, 65).length()
                        & (StringDecoder7.F("\u04f9", (byte) 29, 70).length() ^ -StringDecoder7.D("\u042c", (byte) 29, 68).length())
                  )
                  < 0) {
                  return;
               }
               break;
            case 4:
               decodedStrings[constants[0]] = StringDecoder7.B(
                  "\u0107\u012f\u0109\u0102\u012f\u0135\u0106\u012d\u0133\u0117\u00fc\u0136\u00f0\u0137\u0129\u012c\u0130\u0136\u0115\u0102\u011b\u011f\u0111\u0120\u0100\u013f\u0140\u0146\u0140\u0137\u0110\u014f",
                  (byte) 29,
                  66
               );
         }

         "".length();
         if (StringDecoder7.F("\u04f9\u04fa", (byte) 29, 70).length() >= (14 ^ 70 ^ (80 ^ 28))) {
            return;
         }
      }

      "".length();
      if (((109 ^ 37) & ~(249 ^ 177)) != 0) {
         return;
      }
   }

   /**
    * Links its call site on first use through the handle from bootstrapHandle, passing its own
    * name string and the (int, long) -> String type, and stores it in cell 0. Later calls reuse
    * the cached site.
    */
   private static String decodeString0(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // If linking fails, the LinkageError is stored instead, and get() rethrows it on this
            // and every later call, so a failure is never retried.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1124062329", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call to match (int, long) -> String exactly; the String cast and
         // the int and long arguments are required, or WrongMethodTypeException follows.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         // Passes any Throwable from the target through unchanged, without wrapping, even checked
         // ones.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the static bootstrap method, shared by all eight decodeString
    * methods. A failed lookup is turned into a LinkageError and cached the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(CryptoHelper3.class, "_1667292957", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the usual bootstrap signature (Lookup, String, MethodType) -> Object that findStatic
    * requires; any other declared type fails the lookup with NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decode site must have; CallSiteLinker.site compares the target's type against
    * it.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decodeString0 but with cell 2 and its own name; the eight decode
    * methods use cells 0 and 2 to 8, with cell 1 for the bootstrap handle.
    */
   private static String decodeString1(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1778379949", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString2(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1178740446", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString3(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-402249295", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString4(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1890328980", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString5(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1871619335", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString6(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1448296950", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString7(int index, long salt) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "610203008", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Stores either a linked value or the LinkageError from linking it, one object per slot of the
    * nine-cell array.
    */
   private static final class CallSiteLinker {
      /**
       * Nine slots: cell 1 for the bootstrap handle and cells 0 and 2 to 8 for the eight decode
       * call sites.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(9);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only replaces null, so when threads race, the first stored result wins and
       * every caller gets that same object back from cells.get.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored LinkageError instead of returning, so a failed link behaves the same
       * on every use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target type
       * equals arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is Lookup and that has at least two
       * parameters; otherwise it throws BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // Passing the result through an identity handle for the class in arguments[2]
               // converts it to that type, so a result of the wrong type fails as
               // ClassCastException, which is then wrapped.
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Returns the cause directly if it is already a LinkageError. Otherwise it picks
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, with
       * IncompatibleClassChangeError as the default.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

            // Uses the original exception as the cause when it has none of its own, so the stack
            // trace is kept either way.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The generic cast is erased at runtime, so a checked Throwable is thrown without wrapping.
       * The RuntimeException return type lets callers write throw pass(...), though the method
       * never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
