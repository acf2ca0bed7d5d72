/*
 * Provides key helpers for the login module: key pair generation, private-key decryption, signing
 * and verifying over several byte arrays, digest fingerprints, MIME Base64 text wrapping of keys
 * between a header and a footer, and one public key loaded from a classpath resource when the
 * class initializes. The fixed strings the class picks itself, such as algorithm names, headers,
 * footers, separators, the resource path and error messages, come from stringSite methods. Each of
 * these links once through CallSiteLinkage to method a, which decrypts an entry of
 * encryptedStrings and caches the text in decryptedStringCache. The static block must therefore
 * fill those arrays before any stringSite call. It then builds the shared constants, the encoder,
 * the KeyFactory and finally the public key, because parsePublicKey reads keyFactory. Linked call
 * sites live in one 28-slot array shared by all callers, and the first entry stored in a slot,
 * call site or LinkageError, stays there.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RsaKeyUtil {
   /**
    * Each string the class needs is reached through an index field and a seed, and for many also a
    * salt. Callers pass the index with seed ^ salt, or with the seed alone where no salt exists,
    * as the key argument of a stringSite method. These first two fields are set by their
    * initializers; the static block sets the rest.
    */
   private static int verifyNoDataIndex = Integer.reverse(0);
   private static long verifyNoDataSeed = Long.reverse(5817993972593158029L);
   private static long verifyNoDataSalt;
   private static int verifyLoopStart;
   private static int verifyErrorIndex;
   private static long verifyErrorSeed;
   private static long verifyErrorSalt;
   private static int signNoDataIndex;
   private static long signNoDataSeed;
   private static long signNoDataSalt;
   private static int signLoopStart;
   private static int signErrorIndex;
   private static long signErrorSeed;
   private static long signErrorSalt;
   /**
    * Sizes the buffer in longsToBytes. ByteBuffer.putLong always writes eight bytes, so this
    * product must allow eight bytes per value or putLong overflows.
    */
   private static int bytesPerLong;
   private static int longsLoopStart;
   private static int missingHeaderIndex;
   private static long missingHeaderSeed;
   private static long missingHeaderSalt;
   /**
    * Added to the footer's indexOf result in extractBase64Field to fix where the Base64 slice
    * ends. A missing footer gives -1 plus this offset, which that method tests against zero.
    */
   private static int footerEndOffset;
   private static int missingFooterIndex;
   private static long missingFooterSeed;
   private static int nullKeyIndex;
   private static long nullKeySeed;
   private static int unsupportedKeyIndex;
   private static long unsupportedKeySeed;
   private static long unsupportedKeySalt;
   private static int headerSeparatorIndex;
   private static int headerSeparatorMask;
   private static long headerSeparatorSeed;
   private static int footerSeparatorIndex;
   private static long footerSeparatorSeed;
   private static int keyTextEndIndex;
   private static long keyTextEndSeed;
   private static int invalidKeySpecIndex;
   private static long invalidKeySpecSeed;
   private static long invalidKeySpecSalt;
   private static int keyPairAlgorithmIndex;
   private static long keyPairAlgorithmSeed;
   private static long keyPairAlgorithmSalt;
   private static int keyPairErrorIndex;
   private static long keyPairErrorSeed;
   private static long keyPairErrorSalt;
   /**
    * Radix handed to BigInteger.toString in toHexString. BigInteger falls back to radix 10 when
    * the value lies outside Character.MIN_RADIX to Character.MAX_RADIX.
    */
   private static int digestRadix;
   private static int cipherAlgorithmIndex;
   private static long cipherAlgorithmSeed;
   private static long cipherAlgorithmSalt;
   /**
    * Opmode for Cipher.init in decryptWithPrivateKey, where Cipher defines 1 as encrypt and 2 as
    * decrypt.
    */
   private static int cipherMode;
   private static int digestAlgorithmIndex;
   private static long digestAlgorithmSeed;
   /**
    * Sizes decryptedStringCache, and encryptedStringCount sizes encryptedStrings. Every index
    * passed to a must be below both sizes. initEncodedStrings writes slots 0 to 26, so
    * encryptedStrings needs at least 27 entries.
    */
   private static int decryptedCacheSize;
   private static int encryptedStringCount;
   private static int sharedStringAIndex;
   private static long sharedStringASeed;
   private static long sharedStringASalt;
   private static int sharedStringBIndex;
   private static long sharedStringBSeed;
   private static long sharedStringBSalt;
   private static int publicHeaderIndex;
   private static long publicHeaderSeed;
   private static long publicHeaderSalt;
   private static int publicFooterIndex;
   private static long publicFooterSeed;
   private static long publicFooterSalt;
   private static int privateHeaderIndex;
   private static long privateHeaderSeed;
   private static int privateFooterIndex;
   private static long privateFooterSeed;
   private static long privateFooterSalt;
   private static int sharedErrorIndex;
   private static long sharedErrorSeed;
   private static long sharedErrorSalt;
   private static int generalErrorIndex;
   private static int generalErrorMask;
   private static long generalErrorSeed;
   private static int emptyBytesLength;
   /**
    * Line length for the MIME encoder. Base64.getMimeEncoder rounds it down to a multiple of four,
    * and a result of zero or less means no line breaks.
    */
   private static int base64LineLength;
   private static int lineSeparatorIndex;
   private static int lineSeparatorMask;
   private static long lineSeparatorSeed;
   private static int keyFactoryAlgorithmIndex;
   private static long keyFactoryAlgorithmSeed;
   private static long keyFactoryAlgorithmSalt;
   private static int publicKeyResourceIndex;
   private static long publicKeyResourceSeed;
   private static long publicKeyResourceSalt;
   /**
    * Set at the start of initEncodedStrings and XORed there with a fixed constant to form the
    * 64-bit DES key material.
    */
   private static long stringKeySeed;
   /**
    * Per-index memo filled lazily by a. A null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedStringCache;
   /**
    * Base64 ciphertexts stored by initEncodedStrings. Method a decodes and decrypts one slot per
    * index on first use.
    */
   private static String[] encryptedStrings;
   /**
    * Public constants produced once during class initialization, so the first read of any of them
    * runs the whole static block.
    */
   public static final String sharedStringA;
   public static final String sharedStringB;
   /**
    * Header and footer pair that keyToString uses for public keys. It has the same shape as the
    * format argument of extractBase64Field.
    */
   public static final Pair<String, String> publicKeyFormat;
   public static final Pair<String, String> privateKeyFormat;
   /**
    * Created once at class initialization. Each throw of these shares one stack trace, captured
    * when the static block built them.
    */
   public static final GeneralSecurityException sharedSecurityError;
   public static final GeneralSecurityException generalSecurityError;
   public static final byte[] emptyBytes;
   /**
    * MIME encoder shared by toBase64. Its line length and separator are fixed when the class
    * initializes.
    */
   private static final Base64.Encoder base64Encoder;
   /**
    * Shared by parsePublicKey. The static block assigns it before loading publicKey.
    */
   private static final KeyFactory keyFactory;
   private static final PublicKey publicKey;

   /**
    * Returns the KeyFactory algorithm name by linking slot 10 on first call. bootstrapHandle
    * supplies the bootstrap, link runs it with this class's lookup and the (int,long)String type,
    * and keep stores the resulting call site or the LinkageError. Later calls reuse the slot and
    * go straight to invokeExact with index and key.
    */
   private static String stringSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int,long)String shape, which the String cast and the int
         // and long parameters supply. Changing either one makes the call throw
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, checked or not, without wrapping, so a failure
         // inside a reaches the caller unchanged.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Builds a fresh Cipher for each call from the algorithm named in slot 12. It initializes the
    * Cipher with cipherMode and the pair's private key and processes data in one doFinal. No
    * Cipher state is shared between calls, and crypto failures surface as the declared checked
    * exceptions.
    */
   public static byte[] decryptWithPrivateKey(KeyPair pair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance(stringSite11(cipherAlgorithmIndex, cipherAlgorithmSeed ^ cipherAlgorithmSalt));
      cipher.init(cipherMode, pair.getPrivate());
      return cipher.doFinal(data);
   }

   /**
    * Bootstrap that link runs. It finds the static method a of this class with a descriptor from
    * StringDecoder7, adapts it with asType to the requested type, and wraps it in a
    * MutableCallSite. Any reflective failure becomes a RuntimeException naming the requested name
    * and type, which link then wraps in BootstrapMethodError.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(RsaKeyUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)14, 66), RsaKeyUtil.class.getClassLoader()));
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)14, 66) + name + StringDecoder7.E("", (byte)14, 69) + type.toString(), e);
      }
   }

   /**
    * Slot 14: the message thrown by extractBase64Field when no footer follows the header.
    */
   private static String stringSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Creates a generator for the algorithm named in slot 16, sizes it with keySize, and returns a
    * new pair on each call. Only NoSuchAlgorithmException is caught, and it is wrapped with the
    * slot 17 message. An unsupported keySize surfaces from initialize as the unchecked
    * InvalidParameterException.
    */
   public static KeyPair generateKeyPair(int keySize) {
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance(stringSite15(keyPairAlgorithmIndex, keyPairAlgorithmSeed ^ keyPairAlgorithmSalt));
         generator.initialize(keySize);
         return generator.generateKeyPair();
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(stringSite16(keyPairErrorIndex, keyPairErrorSeed ^ keyPairErrorSalt), e);
      }
   }

   /**
    * Returns the bytes between the first occurrence of the header and the next footer after it,
    * decoded by fromBase64. The footer search starts past the header's end, so the footer text
    * occurring inside the header is not matched. For example, with the header at 0 and one
    * character long and the footer at 6, the slice is substring(1, 6 + footerEndOffset).
    */
   public static byte[] extractBase64Field(String text, Pair<String, String> format) {
      int headerIndex = text.indexOf(format.getFirst());
      if (headerIndex < 0) {
         // Without the header there is nothing to slice, so the method fails with the slot 13
         // message.
         throw new IllegalArgumentException(stringSite12(missingHeaderIndex, missingHeaderSeed ^ missingHeaderSalt));
      } else {
         int headerLength = format.getFirst().length();
         // indexOf yields -1 when no footer follows the header. Adding footerEndOffset gives the
         // end index, and the test below treats any end at or below zero as a missing footer.
         int end = text.indexOf(format.getSecond(), headerIndex + headerLength) + footerEndOffset;
         if (end <= 0) {
            throw new IllegalArgumentException(stringSite13(missingFooterIndex, missingFooterSeed));
         } else {
            // The MIME decoder ignores characters outside the Base64 alphabet in the slice, such
            // as the line separators base64Encoder inserts. Text past the end index is never read.
            return fromBase64(text.substring(headerIndex + headerLength, end));
         }
      }
   }

   /**
    * Wraps a key's encoded bytes as MIME Base64 between the header and footer of the public or
    * private format. PublicKey is tested first, so a key implementing both interfaces gets the
    * public format. Any other Key type is rejected with the slot 22 message.
    */
   public static String keyToString(Key key) {
      if (key == null) {
         throw new IllegalArgumentException(stringSite20(nullKeyIndex, nullKeySeed));
      } else {
         Pair<String, String> format;
         if (key instanceof PublicKey) {
            format = publicKeyFormat;
         } else {
            if (!(key instanceof PrivateKey)) {
               throw new IllegalArgumentException(stringSite21(unsupportedKeyIndex, unsupportedKeySeed ^ unsupportedKeySalt));
            }

            format = privateKeyFormat;
         }

         // Pieces are joined in this order: header, separator, wrapped Base64 body, separator,
         // footer, trailing text. getEncoded returns null for keys without an encoding, and
         // encodeToString then throws NullPointerException.
         return format.getFirst() + stringSite22(headerSeparatorIndex & headerSeparatorMask, headerSeparatorSeed) + toBase64(key.getEncoded()) + stringSite23(footerSeparatorIndex, footerSeparatorSeed) + format.getSecond() + stringSite24(keyTextEndIndex, keyTextEndSeed);
      }
   }

   /**
    * Slot 8: the message of generalSecurityError, fetched once by the static block.
    */
   private static String stringSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 17: the message used when generateKeyPair cannot find its algorithm.
    */
   private static String stringSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Resolved by name from bootstrapCallSite, so the name must stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Folds the key argument with two constants into 64 bits of DES key material. It is computed
      // on every call but used only when the slot is still empty.
      long desKey = key ^ 0x10L ^ 0xc2f8411b1a7d8d06L;
      // The cache is keyed by index alone, so a later call with the same index returns the stored
      // text whatever key it passes. Two threads racing on an empty slot may both decrypt, and the
      // last write stays.
      if (decryptedStringCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to create either object ends in a RuntimeException whose message comes from
            // StringDecoder7, and the original cause is not attached.
            throw new RuntimeException(StringDecoder7.C("", (byte)80, 67));
         }

         // Splits desKey into eight big-endian bytes, where byte i is (desKey << 8i) >>> 56. For
         // example, 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
         // ciphertext always yield the same text.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot is Base64-decoded, decrypted and read as UTF-8. An index outside either array
         // throws ArrayIndexOutOfBoundsException.
         decryptedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStringCache[index];
   }

   /**
    * Slot 15: the digest algorithm name used by hashFingerprint.
    */
   private static String stringSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Feeds every data part, in argument order, to a fresh Signature and checks signature against
    * key. Parts are streamed, so ("ab","c") and ("a","bc") verify alike. A well-formed but wrong
    * signature returns false. A bad algorithm name, unusable key or malformed signature raises
    * GeneralSecurityException, which becomes IllegalArgumentException with the slot 27 message and
    * no cause.
    */
   public static boolean verifySignature(String algorithm, PublicKey key, byte[] signature, byte[]... data) {
      // At least one part is required, and an empty varargs call fails before any Signature is
      // created.
      if (data.length == 0) {
         throw new IllegalArgumentException(stringSite25(verifyNoDataIndex, verifyNoDataSeed ^ verifyNoDataSalt));
      } else {
         try {
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);

            for(byte[] part : data) {
               verifier.update(part);
            }

            return verifier.verify(signature);
         } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(stringSite26(verifyErrorIndex, verifyErrorSeed ^ verifyErrorSalt));
         }
      }
   }

   /**
    * Slot 20: the message used when signData hits a GeneralSecurityException.
    */
   private static String stringSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Signs the concatenation of all parts, in order, with a fresh Signature for the given
    * algorithm. verifySignature accepts the result when given the same algorithm, the matching
    * public key and parts with the same bytes. Zero parts are rejected up front. Any
    * GeneralSecurityException becomes IllegalArgumentException with the slot 20 message, and the
    * cause is dropped.
    */
   public static byte[] signData(String algorithm, PrivateKey key, byte[]... data) {
      if (data.length == 0) {
         throw new IllegalArgumentException(stringSite18(signNoDataIndex, signNoDataSeed ^ signNoDataSalt));
      } else {
         try {
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);

            for(byte[] part : data) {
               signer.update(part);
            }

            return signer.sign();
         } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(stringSite19(signErrorIndex, signErrorSeed ^ signErrorSalt));
         }
      }
   }

   /**
    * Slot 13: the message thrown by extractBase64Field when the header is absent.
    */
   private static String stringSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 26: the message thrown by verifySignature when no data parts are given.
    */
   private static String stringSite25(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Packs the values in order as big-endian longs. putLong writes eight bytes each, so
    * longsToBytes(1L, 2L) writes 00 00 00 00 00 00 00 01 followed by the eight bytes of 2L. No
    * values gives an empty array.
    */
   public static byte[] longsToBytes(long... values) {
      ByteBuffer buffer = ByteBuffer.allocate(bytesPerLong * values.length).order(ByteOrder.BIG_ENDIAN);

      for(long value : values) {
         buffer.putLong(value);
      }

      // array returns the whole backing array, including any bytes past the last putLong.
      return buffer.array();
   }

   /**
    * The MIME decoder skips line separators and other characters outside the Base64 alphabet, so
    * wrapped text from toBase64 decodes directly. Bad padding still throws
    * IllegalArgumentException.
    */
   public static byte[] fromBase64(String text) {
      return Base64.getMimeDecoder().decode(text);
   }

   /**
    * Decodes X.509 SubjectPublicKeyInfo bytes with the shared keyFactory, so the key algorithm is
    * whatever slot 10 named. Unparseable bytes become IllegalArgumentException with the slot 18
    * message and no cause. The static block calls this method too, which is why keyFactory is
    * assigned first.
    */
   public static PublicKey parsePublicKey(byte[] encoded) {
      try {
         return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
      } catch (InvalidKeySpecException e) {
         throw new IllegalArgumentException(stringSite17(invalidKeySpecIndex, invalidKeySpecSeed ^ invalidKeySpecSalt));
      }
   }

   /**
    * Slot 27: the message thrown by verifySignature after a GeneralSecurityException.
    */
   private static String stringSite26(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Output longer than base64LineLength is split with the slot 9 separator. The MIME encoder adds
    * no separator after the last line.
    */
   public static String toBase64(byte[] data) {
      return base64Encoder.encodeToString(data);
   }

   static {
      // The int fields below are bit rotations: x >>> n | x << -n, with ~n + 1 equal to -n,
      // rotates x right by n mod 32, and & ~0 leaves the result unchanged. The seeds and salts are
      // Long.reverse of their literals.
      verifyNoDataSalt = Long.reverse(576460752303423488L);
      verifyLoopStart = (0 >>> 176 | 0 << -176) & ~0;
      verifyErrorIndex = Integer.reverse(Integer.MIN_VALUE);
      verifyErrorSeed = Long.reverse(5817993972593158029L);
      verifyErrorSalt = Long.reverse(576460752303423488L);
      signNoDataIndex = Integer.reverse(1073741824);
      signNoDataSeed = Long.reverse(5817993972593158029L);
      signNoDataSalt = Long.reverse(576460752303423488L);
      signLoopStart = 0 >>> 191 | 0 << ~191 + 1;
      signErrorIndex = (786432 >>> 178 | 786432 << ~178 + 1) & ~0;
      signErrorSeed = Long.reverse(5817993972593158029L);
      signErrorSalt = Long.reverse(576460752303423488L);
      bytesPerLong = Integer.reverse(268435456);
      longsLoopStart = 0 >>> 247 | 0 << -247;
      missingHeaderIndex = 512 >>> 103 | 512 << -103;
      missingHeaderSeed = Long.reverse(5817993972593158029L);
      missingHeaderSalt = Long.reverse(576460752303423488L);
      footerEndOffset = Integer.reverse(Integer.MIN_VALUE);
      missingFooterIndex = (671088640 >>> 91 | 671088640 << ~91 + 1) & ~0;
      missingFooterSeed = Long.reverse(6394454724896581517L);
      nullKeyIndex = (24 >>> 34 | 24 << ~34 + 1) & ~0;
      nullKeySeed = Long.reverse(6394454724896581517L);
      unsupportedKeyIndex = Integer.reverse(-536870912);
      unsupportedKeySeed = Long.reverse(5817993972593158029L);
      unsupportedKeySalt = Long.reverse(576460752303423488L);
      headerSeparatorIndex = Integer.reverse(268435456);
      headerSeparatorMask = -1 >>> 171 | -1 << -171;
      headerSeparatorSeed = Long.reverse(6394454724896581517L);
      footerSeparatorIndex = (4718592 >>> 51 | 4718592 << ~51 + 1) & ~0;
      footerSeparatorSeed = Long.reverse(6394454724896581517L);
      keyTextEndIndex = Integer.reverse(1342177280);
      keyTextEndSeed = Long.reverse(6394454724896581517L);
      invalidKeySpecIndex = 1610612737 >>> 157 | 1610612737 << -157;
      invalidKeySpecSeed = Long.reverse(5817993972593158029L);
      invalidKeySpecSalt = Long.reverse(576460752303423488L);
      keyPairAlgorithmIndex = Integer.reverse(805306368);
      keyPairAlgorithmSeed = Long.reverse(5817993972593158029L);
      keyPairAlgorithmSalt = Long.reverse(576460752303423488L);
      keyPairErrorIndex = Integer.reverse(-1342177280);
      keyPairErrorSeed = Long.reverse(5817993972593158029L);
      keyPairErrorSalt = Long.reverse(576460752303423488L);
      digestRadix = Integer.reverse(134217728);
      cipherAlgorithmIndex = 448 >>> 133 | 448 << -133;
      cipherAlgorithmSeed = Long.reverse(5817993972593158029L);
      cipherAlgorithmSalt = Long.reverse(576460752303423488L);
      cipherMode = (1 >>> 223 | 1 << -223) & ~0;
      digestAlgorithmIndex = 491520 >>> 79 | 491520 << -79;
      digestAlgorithmSeed = Long.reverse(6394454724896581517L);
      decryptedCacheSize = Integer.reverse(-671088640);
      encryptedStringCount = (-1073741818 >>> 94 | -1073741818 << -94) & ~0;
      sharedStringAIndex = (8388608 >>> 179 | 8388608 << ~179 + 1) & ~0;
      sharedStringASeed = Long.reverse(5817993972593158029L);
      sharedStringASalt = Long.reverse(576460752303423488L);
      sharedStringBIndex = (272 >>> 132 | 272 << ~132 + 1) & ~0;
      sharedStringBSeed = Long.reverse(5817993972593158029L);
      sharedStringBSalt = Long.reverse(576460752303423488L);
      publicHeaderIndex = Integer.reverse(1207959552);
      publicHeaderSeed = Long.reverse(5817993972593158029L);
      publicHeaderSalt = Long.reverse(576460752303423488L);
      publicFooterIndex = 79691776 >>> 86 | 79691776 << ~86 + 1;
      publicFooterSeed = Long.reverse(5817993972593158029L);
      publicFooterSalt = Long.reverse(576460752303423488L);
      privateHeaderIndex = 2621440 >>> 177 | 2621440 << -177;
      privateHeaderSeed = Long.reverse(6394454724896581517L);
      privateFooterIndex = Integer.reverse(-1476395008);
      privateFooterSeed = Long.reverse(5817993972593158029L);
      privateFooterSalt = Long.reverse(576460752303423488L);
      sharedErrorIndex = (11264 >>> 137 | 11264 << -137) & ~0;
      sharedErrorSeed = Long.reverse(5817993972593158029L);
      sharedErrorSalt = Long.reverse(576460752303423488L);
      generalErrorIndex = Integer.reverse(-402653184);
      generalErrorMask = Integer.reverse(-1);
      generalErrorSeed = Long.reverse(6394454724896581517L);
      emptyBytesLength = Integer.reverse(0);
      base64LineLength = (152 >>> 225 | 152 << -225) & ~0;
      lineSeparatorIndex = Integer.reverse(402653184);
      lineSeparatorMask = Integer.reverse(-1);
      lineSeparatorSeed = Long.reverse(6394454724896581517L);
      keyFactoryAlgorithmIndex = Integer.reverse(-1744830464);
      keyFactoryAlgorithmSeed = Long.reverse(5817993972593158029L);
      keyFactoryAlgorithmSalt = Long.reverse(576460752303423488L);
      publicKeyResourceIndex = (851968 >>> 15 | 851968 << -15) & ~0;
      publicKeyResourceSeed = Long.reverse(5817993972593158029L);
      publicKeyResourceSalt = Long.reverse(576460752303423488L);
      // Both arrays must exist and be filled before the first stringSite call below, because a
      // reads encryptedStrings and writes decryptedStringCache.
      decryptedStringCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      // Any exception other than an Error escaping this block ends class initialization with
      // ExceptionInInitializerError. Later uses of the class then fail with NoClassDefFoundError.
      initEncodedStrings();
      // This first stringSite call also links the bootstrap handle into slot 1.
      sharedStringA = stringSite0(sharedStringAIndex, sharedStringASeed ^ sharedStringASalt);
      sharedStringB = stringSite1(sharedStringBIndex, sharedStringBSeed ^ sharedStringBSalt);
      publicKeyFormat = Pair.of(stringSite2(publicHeaderIndex, publicHeaderSeed ^ publicHeaderSalt), stringSite3(publicFooterIndex, publicFooterSeed ^ publicFooterSalt));
      privateKeyFormat = Pair.of(stringSite4(privateHeaderIndex, privateHeaderSeed), stringSite5(privateFooterIndex, privateFooterSeed ^ privateFooterSalt));
      sharedSecurityError = new GeneralSecurityException(stringSite6(sharedErrorIndex, sharedErrorSeed ^ sharedErrorSalt));
      // The index is masked before use, whereas sharedErrorIndex above is passed as is.
      generalSecurityError = new GeneralSecurityException(stringSite7(generalErrorIndex & generalErrorMask, generalErrorSeed));
      emptyBytes = new byte[emptyBytesLength];
      // The separator is encoded as UTF-8. getMimeEncoder throws IllegalArgumentException if the
      // separator contains Base64 alphabet characters.
      base64Encoder = Base64.getMimeEncoder(base64LineLength, stringSite8(lineSeparatorIndex & lineSeparatorMask, lineSeparatorSeed).getBytes(StandardCharsets.UTF_8));
      try {
         // Must be set before the parsePublicKey call below, because that method reads keyFactory.
         keyFactory = KeyFactory.getInstance(stringSite9(keyFactoryAlgorithmIndex, keyFactoryAlgorithmSeed ^ keyFactoryAlgorithmSalt));
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
      try {
         // The resource path comes from slot 11. StreamUtils reads the whole resource, and
         // IOException or NullPointerException is wrapped so class initialization fails.
         publicKey = parsePublicKey(StreamUtils.readAllBytes(StreamUtils.getResourceStream(stringSite10(publicKeyResourceIndex, publicKeyResourceSeed ^ publicKeyResourceSalt))));
      } catch (IOException | NullPointerException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Returns the one instance loaded during class initialization, the same object on every call.
    */
   public static PublicKey getPublicKey() {
      return publicKey;
   }

   /**
    * Matches bootstrapCallSite's (Lookup, String, MethodType) parameters and Object return.
    * findStatic requires this exact type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Slot 23: the text keyToString places between the header and the Base64 body.
    */
   private static String stringSite22(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 0: the value of sharedStringA. Slot 1 is not used by any stringSite method because it
    * belongs to bootstrapHandle.
    */
   private static String stringSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 25: the text keyToString appends after the footer.
    */
   private static String stringSite24(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 21: the message keyToString throws for a null key.
    */
   private static String stringSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 2: the value of sharedStringB.
    */
   private static String stringSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap method once and keeps it in slot 1, shared by every stringSite method.
    * A reflective failure is turned into the matching LinkageError by failure and stored. Every
    * later call then rethrows that same error from get instead of retrying the lookup.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RsaKeyUtil.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The type each call site must have: (int,long) returning String, matching a. link compares the
    * target type against this value.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 22: the message keyToString throws for a key that is neither public nor private.
    */
   private static String stringSite21(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 3: the header of publicKeyFormat.
    */
   private static String stringSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 7: the message of sharedSecurityError.
    */
   private static String stringSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 24: the text keyToString places between the Base64 body and the footer.
    */
   private static String stringSite23(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Digests the UTF-8 bytes of text, then data, then the key's encoded form, using the algorithm
    * named in slot 15, and renders the digest with toHexString. Because the parts are streamed,
    * moving bytes between text and data can give the same fingerprint. A missing algorithm is
    * raised as AssertionError rather than as a checked exception.
    */
   public static String hashFingerprint(String text, byte[] data, PublicKey key) {
      try {
         MessageDigest digest = MessageDigest.getInstance(stringSite14(digestAlgorithmIndex, digestAlgorithmSeed));
         digest.update(text.getBytes(StandardCharsets.UTF_8));
         digest.update(data);
         digest.update(key.getEncoded());
         return toHexString(digest.digest());
      } catch (NoSuchAlgorithmException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Slot 18: the message parsePublicKey throws for an invalid key spec.
    */
   private static String stringSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 16: the algorithm name used by generateKeyPair.
    */
   private static String stringSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 4: the footer of publicKeyFormat.
    */
   private static String stringSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * BigInteger reads the bytes as a signed two's-complement number and drops leading zeros.
    * {0x00, 0x01} gives "1", and {0xff} gives "-1" in any radix, so the output length and sign
    * vary with the digest.
    */
   public static String toHexString(byte[] data) {
      return (new BigInteger(data)).toString(digestRadix);
   }

   /**
    * Slot 9: the line separator used by base64Encoder.
    */
   private static String stringSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 11: the classpath resource path that holds the public key.
    */
   private static String stringSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 6: the footer of privateKeyFormat.
    */
   private static String stringSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 12: the cipher algorithm name used by decryptWithPrivateKey.
    */
   private static String stringSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 5: the header of privateKeyFormat.
    */
   private static String stringSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Stores one Base64 ciphertext per slot of encryptedStrings, each produced by a StringDecoder7
    * helper. The static block calls it once, before any stringSite call. It also derives DES key
    * bytes from stringKeySeed, the same way a does, and initializes a decrypting Cipher with them.
    * Any throwable leaves unchanged through rethrow.
    */
   private static void initEncodedStrings() {
      try {
         stringKeySeed = -5627560448597050102L;
         long desKey = stringKeySeed ^ 0xc2f8411b1a7d8d06L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes set to 1, the loop runs pass 0 only, and that pass writes slots 0 through
         // 26.
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[1] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[2] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)50, 66);
               encryptedStrings[4] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[6] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[7] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[8] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[9] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[10] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[11] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[12] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[13] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[14] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[15] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[16] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[17] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[18] = StringDecoder7.B("", (byte)50, 66);
               encryptedStrings[19] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[20] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[21] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[22] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[23] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[24] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[25] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[26] = StringDecoder7.C("", (byte)50, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[1] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[3] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[4] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[5] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[6] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[7] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[8] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[9] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[10] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[11] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[12] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[13] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[14] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[15] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[16] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[17] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[18] = StringDecoder7.B("", (byte)50, 66);
               encryptedStrings[19] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[20] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[21] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[22] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[23] = StringDecoder7.B("", (byte)50, 66);
               encryptedStrings[24] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[25] = StringDecoder7.D("", (byte)50, 68);
               encryptedStrings[26] = StringDecoder7.C("", (byte)50, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)50, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)50, 67);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Slot 19: the message signData throws when no data parts are given.
    */
   private static String stringSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Rethrows any throwable without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so it never fails, and the throwable leaves unchanged even when
      // it is checked. The RuntimeException return type lets callers write throw rethrow(x) so the
      // compiler sees the path end.
      throw (T) thrown;
   }

   // Caches linked call sites and the bootstrap handle, one slot each.
   private static final class CallSiteLinkage {
      /**
       * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 27 hold the call sites of
       * stringSite0 to stringSite26. Nothing in this class clears a slot once it is set.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);
      /**
       * Callers here set either value or error, never both, and get decides by error alone.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty slot, and the slot is then re-read. When two
       * threads link at once, both get the first stored entry and the other result is dropped.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown as the same instance on every call, so its stack trace is that
       * of the first failure.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs bootstrap with (lookup, name, type) and accepts the result only if it is a CallSite
       * whose target type equals arguments[2]. Other results raise ClassCastException or
       * WrongMethodTypeException, which the outer catch wraps in BootstrapMethodError. Errors pass
       * through as they are, so a stringSite method caches only those that are LinkageErrors.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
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
       * Requires a bootstrap with at least two parameters whose first is Lookup, and takes
       * arguments[2] as the expected Class. The result is passed through MethodHandles.identity of
       * that class so it is cast or unboxed to it. A bootstrap of any other shape fails with
       * BootstrapMethodError, Errors pass through, and other throwables are wrapped.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Class<?> type = (Class<?>)arguments[2];
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity(type).invoke(result);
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
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
       * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
       * becomes IncompatibleClassChangeError.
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

            // The new error's cause is the exception's own cause when present, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as rethrow. The stringSite methods use it to let anything the
       * target throws escape unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
