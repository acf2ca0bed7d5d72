/*
 * Supplies the package's public-key and cipher operations. loadPublicKey reads a key from a
 * resource once and caches it in a static field, and the encrypt helpers use that cached key or a
 * key the caller passes, returning raw bytes or Base64 text. Algorithm names, resource names and
 * error messages come from resolver methods, which each link a call site once through the nested
 * CallSiteLinker and then invoke it with an index and a key. A second source of text is a
 * DES-decrypted string table that initEncryptedStrings fills and decryptCachedString reads. Both
 * of those read sizes, indices and shift counts from intConstants, so initIntConstants must run
 * before either.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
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

public class CryptoHelper {
   private static long resourceNameKey;
   private static int publicKeyErrorIndex;
   private static int cipherMode;
   private static int spareIndex;
   private static int spareOffset;
   private static long spareSeed;
   private static int spareMode;
   private static int encryptErrorIndex;
   /**
    * Holds plaintext by slot, filled lazily by decryptCachedString; a null slot means that entry
    * has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int spareMask;
   private static int closeOnFailureIndex;
   private static long cipherNameKey;
   private static int resourceNameIndex;
   private static long encryptErrorMask;
   private static int spareFlag;
   private static int spareLimit;
   /**
    * Cached key set only by loadPublicKey; the methods that encrypt with the default key pass
    * whatever this holds, so it stays null until loadPublicKey succeeds.
    */
   private static PublicKey publicKey;
   private static long spareKey;
   private static int spareShift;
   private static long resourceNameMask;
   private static long keySeed;
   /**
    * Table of small ints used as array sizes, indices, shift counts and the cipher mode; it is
    * allocated and filled by initIntConstants, so it is null before that runs.
    */
   private static int[] intConstants;
   private static long publicKeyErrorMask;
   private static int spareStep;
   private static long publicKeyErrorKey;
   private static long spareBits;
   /**
    * Holds Base64 ciphertext by slot, parallel to decryptedStrings, so both arrays must be at
    * least as long as any index passed to decryptCachedString.
    */
   private static String[] encryptedStrings;
   private static long spareWord;
   private static int spareCount;
   private static int cipherNameMask;
   private static int cipherNameBits;

   /**
    * Returns the plaintext for slot index, decrypting and caching it on first use; later calls
    * with the same index return the cached string without touching the cipher or the seed.
    */
   private static String decryptCachedString(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with two fixed values before its bytes become key material, so two calls
      // with different seeds build different DES keys.
      long keyBits = seed ^ 5L ^ 0x321910bb76f06353L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte)125, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)125, 70));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory surfaces as an unchecked
            // RuntimeException, not one of the checked exceptions this method declares.
            throw new RuntimeException(StringDecoder7.B("", (byte)125, 66));
         }

         "".length();
         if ((0xe0 ^ 0x9a ^ (0x47 ^ 0x39)) < 0) {
            return null;
         }

         // DES key bytes are taken from the seed, most significant byte first
         byte[] keyBytes = new byte[intConstants[8]];
         keyBytes[intConstants[0]] = (byte)((int)(keyBits >>> intConstants[26]));

         for(int i = intConstants[5]; i < intConstants[8]; ++i) {
            // Each slot shifts out i times intConstants[8] high bits, then the unsigned shift by
            // intConstants[26] and the byte cast keep the low eight bits of what remains.
            keyBytes[i] = (byte)((int)(keyBits << i * intConstants[8] >>> intConstants[26]));
            "".length();
            if (null != null) {
               return null;
            }
         }

         // The IV is a fresh array of the same length as the key, and the mode comes from
         // intConstants[9], so both depend on initIntConstants having run.
         cipher.init(
            intConstants[9],
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[intConstants[8]])
         );
         // The stored text is Base64-decoded, run through the cipher in one doFinal call and read
         // as UTF-8; a wrong key or corrupt input throws from doFinal, and the slot stays null, so
         // the next call retries.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Loads the public key on the first call and returns the cached instance after that; a failed
    * load leaves publicKey null, so a later call tries again.
    */
   public static PublicKey loadPublicKey() {
      if (publicKey == null) {
         try {
            InputStream
               inputStream = StreamUtils.openResource(resolveResourceName(resourceNameIndex, resourceNameKey ^ resourceNameMask));

            try {
               // The whole resource is read into memory before parsing, so parsePublicKey sees the
               // complete encoded key.
               publicKey = parsePublicKey(StreamUtils.readAllBytes(inputStream));
            } catch (Throwable e) {
               // The stream is closed before the failure is rethrown, so a read or parse error
               // does not leave the resource open.
               if (Collections.singletonList(inputStream).get(closeOnFailureIndex) != null) {
                  inputStream.close();
               }

               throw e;
            }

            // On the success path the stream is closed after publicKey is assigned, so the key is
            // cached even if close later throws.
            if (Collections.singletonList(inputStream).get(closeIndex) != null) {
               inputStream.close();
               "".length();
               if ((0x63 ^ 0x67) <= StringDecoder7.A("", (byte)54, 65).length()) {
                  return null;
               }
            }
         } catch (GeneralSecurityException | IOException e) {
            // Checked security and I/O failures are wrapped in an unchecked exception whose
            // message comes from a resolver, keeping the original as the cause.
            throw new RuntimeException(resolvePublicKeyError(publicKeyErrorIndex, publicKeyErrorKey ^ publicKeyErrorMask), e);
         }

         "".length();
         if ((0x83 ^ 0x89 ^ (0x73 ^ 0x7d)) <= StringDecoder7.E("", (byte)54, 69).length()) {
            return null;
         }
      }

      return publicKey;
   }

   /**
    * Allocates a new 32-entry table on every call, replacing any earlier one; several entries are
    * the lengths of StringDecoder7 results, so that class must already work when this runs.
    */
   private static void initIntConstants() {
      intConstants = new int[32];
      intConstants[0] = (0x6e ^ 0x65) & ~(0xca ^ 0xc1);
      intConstants[1] = 0x34 ^ 0x21;
      intConstants[2] = 166 + 12 - 32 + 33 + (0x18 ^ 0x4a) - (59 + 116 - 8 + 55) + (95 + 159 - 146 + 61);
      intConstants[3] = 0x44 ^ 0x36;
      intConstants[4] = -StringDecoder7.F("", (byte)52, 70).length();
      intConstants[5] = StringDecoder7.E("", (byte)52, 69).length();
      intConstants[6] = ~0xa99 & 0xb99;
      intConstants[7] = 0x88 ^ 0xa0;
      intConstants[8] = 154 + 107 - 162 + 92 ^ 21 + 84 - -56 + 22;
      intConstants[9] = StringDecoder7.D("", (byte)52, 68).length();
      intConstants[10] = -(-(~0x1a1 & 0x7fff) & (~0x82 & 0x40007edf));
      intConstants[11] = ~0x447e & 0x1447e;
      intConstants[12] = 0x8a ^ 0x9d ^ (0xe4 ^ 0xbd);
      intConstants[13] = -(~0x330 & 0x5fb7) & (~0x259 & 0x7edf);
      intConstants[14] = 83 + 6 - 8 + 158 ^ 74 + 95 - 20 + 15;
      intConstants[15] = -(~0x4018 & 0x583e) & (~0x12 & 0x20001837);
      intConstants[16] = 0xb6 ^ 0xa1;
      intConstants[17] = (0x1d ^ 0x24) + (57 + 31 - 86 + 159) - (80 + 135 - 75 + 28) + (89 + 192 - 180 + 94);
      intConstants[18] = 0xbb ^ 0xa7;
      intConstants[19] = -(~0x6550 & 0x60006550);
      intConstants[20] = -(~0x4298 & 0x56b9) & (~0x2a1d & 0x60003e3d);
      intConstants[21] = -(~0x3292 & 0x7afb) & (~0x1401 & 0x5fe9);
      intConstants[22] = 186 + 116 - 208 + 120 ^ 25 + 171 - 194 + 175;
      intConstants[23] = ~0x17b5 & 0x817b5;
      intConstants[24] = 68 + 120 - 114 + 99 + (72 + 121 - 143 + 140) - (209 + 55 - 111 + 78) + (0x74 ^ 0x1a);
      intConstants[25] = ~0x69ec & 0x100069ec;
      intConstants[26] = 142 + 107 - 123 + 59 ^ 119 + 105 - 129 + 34;
      intConstants[27] = StringDecoder7.B("", (byte)52, 66).length();
      intConstants[28] = 182 + 61 - 191 + 136 ^ 156 + 74 - 157 + 111;
      intConstants[29] = 81 + 30 - 80 + 141 ^ 157 + 34 - 56 + 34;
      intConstants[30] = 0x92 ^ 0x94;
      intConstants[31] = 0x37 ^ 0x1f ^ (0x4e ^ 0x61);
   }

   /**
    * Encrypts with the cached public key, so loadPublicKey should have succeeded first; otherwise
    * a null key is handed to encryptRaw.
    */
   public static String encryptToBase64(byte[] data) {
      return encryptWithKeyToBase64(data, publicKey);
   }

   /**
    * Encodes the ciphertext from encryptRaw with the standard Base64 alphabet and padding, which
    * suits text transport.
    */
   public static String encryptWithKeyToBase64(byte[] data, Key key) {
      return Base64.getEncoder().encodeToString(encryptRaw(data, key));
   }

   /**
    * Parses a PKCS#8-encoded private key; the algorithm name is resolved at run time, and a
    * mismatch between it and the encoded key shows up as InvalidKeySpecException.
    */
   public static PrivateKey loadPrivateKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
      return KeyFactory.getInstance(resolveKeyAlgorithm(keyAlgorithmIndex, keyAlgorithmKey ^ keyAlgorithmMask))
         .generatePrivate(new PKCS8EncodedKeySpec(encoded));
   }

   /**
    * Converts the checked GeneralSecurityException from decryptRaw into a RuntimeException with a
    * resolved message, so callers need no try block but lose checked handling.
    */
   public static byte[] decryptBytes(byte[] data, Key key) {
      try {
         return decryptRaw(data, key);
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(resolveEncryptError(encryptErrorIndex, encryptErrorKey ^ encryptErrorMask), e);
      }
   }

   public static byte[] cryptBytes(byte[] data, Key key)
      throws InvalidKeyException,
         NoSuchAlgorithmException,
         BadPaddingException,
         IllegalBlockSizeException,
         NoSuchPaddingException {
      // A new Cipher is built and initialized on every call, so no cipher state is shared between
      // calls or threads.
      Cipher cipher = Cipher.getInstance(resolveCipherName(cipherNameBits & cipherNameMask, cipherNameKey));
      // The mode comes from the static cipherMode field, so this method encrypts or decrypts
      // depending on that value and not on the caller.
      cipher.init(cipherMode, key);
      // The input is processed in one doFinal call; input too long for the cipher fails with
      // IllegalBlockSizeException.
      return cipher.doFinal(data);
   }

   /**
    * Like encryptToBase64 but returns raw ciphertext bytes; it also uses the cached publicKey.
    */
   public static byte[] encryptPublicKeyBytes(byte[] data) {
      return encryptRaw(data, publicKey);
   }

   /**
    * Sets keySeed, initializes a DES cipher the same way decryptCachedString does, then fills
    * slots of encryptedStrings; the array must already be allocated, because this method only
    * writes into it.
    */
   private static void initEncryptedStrings()
      throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         NoSuchAlgorithmException,
         InvalidKeySpecException,
         NoSuchPaddingException {
      keySeed = -7194254796689574778L;
      // The key here is derived from keySeed and only one fixed mask, without the extra XOR with 5
      // that decryptCachedString applies to its seed argument.
      long keyBits = keySeed ^ 0x321910bb76f06353L;

      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)23, 70));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)23, 66));
      // DES key bytes are taken from the seed, most significant byte first
      byte[] keyBytes = new byte[intConstants[8]];
      keyBytes[intConstants[0]] = (byte)((int)(keyBits >>> intConstants[26]));

      for(int i = intConstants[5]; i < intConstants[8]; ++i) {
         keyBytes[i] = (byte)((int)(keyBits << i * intConstants[8] >>> intConstants[26]));
         "".length();
         if (StringDecoder7.A("", (byte)23, 65).length() == 0) {
            return;
         }
      }

      cipher.init(intConstants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[8]]));

      int limit = intConstants[5];
      // Each pass through the switch rewrites some slots, so for a slot written in several cases
      // the value from the last step that runs is the one kept.
      for(int step = intConstants[0]; step < limit; ++step) {
         switch(step) {
            case 0:
               encryptedStrings[intConstants[0]] = StringDecoder7.E("", (byte)23, 69);
               encryptedStrings[intConstants[5]] = StringDecoder7.A("", (byte)23, 65);
               encryptedStrings[intConstants[9]] = StringDecoder7.C("", (byte)23, 67);
               encryptedStrings[intConstants[27]] = StringDecoder7.C("", (byte)23, 67);
               encryptedStrings[intConstants[28]] = StringDecoder7.F("", (byte)23, 70);
               encryptedStrings[intConstants[29]] = StringDecoder7.F("", (byte)23, 70);
               encryptedStrings[intConstants[30]] = StringDecoder7.C("", (byte)23, 67);
               encryptedStrings[intConstants[31]] = StringDecoder7.C("", (byte)23, 67);
               "".length();
               if ((0xc ^ 8) == 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[intConstants[0]] = StringDecoder7.C("", (byte)23, 67);
               encryptedStrings[intConstants[5]] = StringDecoder7.F("", (byte)23, 70);
               encryptedStrings[intConstants[9]] = StringDecoder7.E("", (byte)23, 69);
               encryptedStrings[intConstants[27]] = StringDecoder7.E("", (byte)23, 69);
               encryptedStrings[intConstants[28]] = StringDecoder7.A("", (byte)23, 65);
               encryptedStrings[intConstants[29]] = StringDecoder7.A("", (byte)23, 65);
               encryptedStrings[intConstants[30]] = StringDecoder7.B("", (byte)23, 66);
               encryptedStrings[intConstants[31]] = StringDecoder7.E("", (byte)23, 69);
               "".length();
               if (((150 + 141 - 130 + 27 ^ 33 + 82 - 55 + 96) & (0x2f ^ 0x6b ^ (0x61 ^ 5)
                     ^ -StringDecoder7.D("", (byte)23, 68).length())) != 0) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[intConstants[0]] = StringDecoder7.E("", (byte)23, 69);
               "".length();
               if ((StringDecoder7.C("", (byte)23, 67).length()
                     & (StringDecoder7.F("", (byte)23, 70).length()
                     ^ -StringDecoder7.E("", (byte)23, 69).length())) < 0) {
                  return;
               }
               break;
            // Step 4 rewrites only slot intConstants[0], leaving every other slot as earlier steps
            // set it.
            case 4:
               encryptedStrings[intConstants[0]] = StringDecoder7.E("", (byte)23, 69);
               break;
            default:
               break;
         }

         "".length();
         if (StringDecoder7.A("", (byte)23, 65).length() >= (0xe ^ 0x46 ^ (0x50 ^ 0x1c))) {
            return;
         }
      }

      "".length();
      if (((0x6d ^ 0x25) & ~(0xf9 ^ 0xb1)) != 0) {
         return;
      }
   }

   /**
    * Acts as a call-site bootstrap: it looks up a static method of this class by name and
    * descriptor, adapts it to the requested type with asType and wraps it in a MutableCallSite,
    * whose target could be replaced later.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(
                     CryptoHelper.class,
                     StringDecoder7.A("", (byte)56, 65),
                     MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)56, 70), CryptoHelper.class.getClassLoader())
                  )
                  .asType(type)
            );
      } catch (Exception e) {
         // The failure message joins two decoded text fragments with the requested name and type,
         // and the original exception is kept as the cause.
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)56, 65)).append(name).append(StringDecoder7.B("", (byte)56, 66)).append(type.toString())), e);
      }
   }

   /**
    * Encrypts text with the cached publicKey through encryptStringRaw, so loadPublicKey should
    * have run first.
    */
   public static byte[] encryptStringToBytes(String text) {
      return encryptStringRaw(text, publicKey);
   }

   /**
    * Resolves text for an index and key through the call site kept in cell 0; the site is linked
    * on the first call only, and a LinkageError during linking is stored and rethrown on every
    * later call.
    */
   private static String resolveResourceName(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static types to match the site type exactly, which is why
         // the arguments are an int and a long and the result is cast to String.
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the original Throwable unchanged, so checked exceptions from the target
         // reach the caller without being wrapped.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Returns the bootstrap method handle, found once and kept in cell 1, which every resolver
    * reuses when it links its own call site.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CryptoHelper.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures are converted to the matching LinkageError so the cell can store
            // them, and every later call rethrows that same error.
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   /**
    * Matches the signature of a bootstrap method: lookup, name and requested type, returning
    * Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The site type (int, long) returning String that every resolver links and invokes.
    */
   private static MethodType resolverType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as resolveResourceName but in cell 2, used for the public-key error
    * message.
    */
   private static String resolvePublicKeyError(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same linking pattern in cell 3, supplying the KeyFactory algorithm name for loadPrivateKey.
    */
   private static String resolveKeyAlgorithm(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same linking pattern in cell 4, supplying the error message used by decryptBytes.
    */
   private static String resolveEncryptError(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same linking pattern in cell 5, supplying the transformation name passed to
    * Cipher.getInstance in cryptBytes.
    */
   private static String resolveCipherName(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Holds one link result per cell, either a value or the LinkageError raised while making it, so
    * a link is attempted until it is stored and the stored outcome is reused after that.
    */
   private static final class CallSiteLinker {
      /**
       * Six cells, one per linked handle or call site: 0 and 2 to 5 for the resolvers and 1 for
       * the bootstrap handle.
       */
      static final AtomicReferenceArray<com.prisarel.login.CryptoHelper.CallSiteLinker> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first result stored; if another thread stored first, that earlier
       * result is returned and this one is dropped, so all callers see the same outcome.
       */
      static com.prisarel.login.CryptoHelper.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new com.prisarel.login.CryptoHelper.CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error when linking failed, so a failed cell fails the same way on each
       * access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap, then checks that it returned a CallSite whose target type equals
       * arguments[2], the requested type; anything else becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            }

            throw new WrongMethodTypeException();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
       * result to the class given in arguments[2] through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Reuses a LinkageError cause when there is one; otherwise it maps the reflective exception
       * to the closest LinkageError type, with later checks taking precedence, and falls back to
       * IncompatibleClassChangeError.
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

            // The new error's cause is the original exception's own cause when present, otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
       * clause; the RuntimeException return type lets callers write "throw pass(...)" so the
       * compiler sees the path end.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
