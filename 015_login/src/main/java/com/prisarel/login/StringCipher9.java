/*
 * Encrypts and decrypts strings with a symmetric cipher whose key is a truncated message digest of
 * a secret, and carries the ciphertext as Base64. The names of the cipher transformation, digest
 * and key algorithm come from four helpers. Each helper links a call site once through a shared
 * bootstrap handle and caches the result in a five-cell array. It caches a linkage failure the
 * same way. A separate table of encoded strings is filled by initStrings and decoded on demand by
 * lookupString, which caches each decoded entry. Both need constants, encodedStrings and
 * decodedStrings allocated before they run.
 */
package com.prisarel.login;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher9 {
   private static int decryptIndexMask;
   private static long keyAlgorithmSeedMask;
   private static int auxiliaryIndex;
   private static int keyLength;
   private static int auxiliaryMask;
   private static int digestIndexMask;
   /**
    * Cache of plain strings, one slot per index of encodedStrings; a null slot means not yet
    * decoded.
    */
   private static String[] decodedStrings;
   private static int encryptIndexMask;
   private static long keyAlgorithmSeed;
   private static int decryptIndex;
   private static int[] constants;
   private static long encryptSeed;
   private static int encryptMode;
   private static int encryptIndex;
   private static String[] encodedStrings;
   private static int decryptMode;
   private static int keyAlgorithmIndex;

   /**
    * Derives the key from secret, picks the transformation from the masked decrypt index and seed,
    * Base64-decodes value and runs doFinal. The bytes become a String in the platform default
    * charset. Malformed Base64 throws IllegalArgumentException, and a wrong secret usually
    * surfaces as BadPaddingException.
    */
   public static String decrypt(String value, String secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Key key = CipherCore.deriveKey(secret);
      Cipher cipher = Cipher.getInstance(decryptTransformation(CipherCore.decryptIndex & CipherCore.decryptIndexMask, CipherCore.decryptSeed));
      cipher.init(CipherCore.decryptMode, key);
      byte[] result = cipher.doFinal(Base64.getDecoder().decode(value));
      return new String(result);
   }

   /**
    * Matches bootstrapType: it finds a static method of CipherCore by a decoded name and
    * descriptor, adapts it with asType to the requested type and wraps it in a MutableCallSite.
    * Any failure becomes a RuntimeException whose message includes name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(CipherCore.class, StringDecoder7.A("", (byte)124, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)124, 65), CipherCore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)124, 66) + name + StringDecoder7.F("", (byte)124, 70) + type.toString(), e);
      }
   }

   /**
    * Takes the UTF-8 bytes of value through the cipher chosen by the masked encrypt index and
    * seed, and returns the ciphertext as Base64. Output decrypts back only with the same secret
    * and a matching transformation.
    */
   public static String encrypt(String value, String secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Key key = CipherCore.deriveKey(secret);
      Cipher cipher = Cipher.getInstance(encryptTransformation(CipherCore.encryptIndex & CipherCore.encryptIndexMask, CipherCore.encryptSeed));
      cipher.init(CipherCore.encryptMode, key);
      byte[] result = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(result);
   }

   /**
    * The same secret and static state always give the same key, because the digest is
    * deterministic. Arrays.copyOf truncates or zero-pads the hash to keyLength. For example, a
    * 32-byte hash with keyLength 16 keeps its first 16 bytes. A negative keyLength throws
    * NegativeArraySizeException.
    */
   private static Key deriveKey(String secret) throws NoSuchAlgorithmException {
      byte[] bytes = secret.getBytes(StandardCharsets.UTF_8);
      MessageDigest digest = MessageDigest.getInstance(digestAlgorithm(CipherCore.digestIndex & CipherCore.digestIndexMask, CipherCore.digestSeed));
      byte[] hash = digest.digest(bytes);
      byte[] keyBytes = Arrays.copyOf(hash, CipherCore.keyLength);
      return new SecretKeySpec(keyBytes, keyAlgorithm(CipherCore.keyAlgorithmIndex, CipherCore.keyAlgorithmSeed ^ CipherCore.keyAlgorithmSeedMask));
   }

   // Loads the encoded string table; the length comparisons are opaque guards.
   private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      CipherCore.tableSeed = -2007198327208318559L;
      // The table key is derived from this fixed seed XOR a constant; lookupString uses the same
      // constant, so the two can produce matching keys.
      long seed = CipherCore.tableSeed ^ 0xca9497a023f65447L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte)0, 67));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)0, 69));
      byte[] keyBytes = new byte[CipherCore.constants[8]];
      // The first key byte is the seed shifted right by constants[16]. Each later byte first
      // shifts the seed left by position times constants[8], so each byte comes from a different
      // slice of the seed.
      keyBytes[CipherCore.constants[0]] = (byte)((int)(seed >>> CipherCore.constants[16]));

      int position = CipherCore.constants[3];
      while (position < CipherCore.constants[8]) {
         keyBytes[position] = (byte)((int)(seed << position * CipherCore.constants[8] >>> CipherCore.constants[16]));
         position++;
         if ((StringDecoder7.E("", (byte)0, 69).length() & (StringDecoder7.B("", (byte)0, 66).length() ^ -StringDecoder7.D("", (byte)0, 68).length())) < 0) {
            return;
         }
      }

      // DESKeySpec throws InvalidKeyException if keyBytes is shorter than a DES key, and the IV
      // length constants[8] must match the cipher's block size.
      cipher.init(CipherCore.constants[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CipherCore.constants[8]]));
      int count = CipherCore.constants[3];
      int step = CipherCore.constants[0];

      // Steps run from constants[0] up to constants[3], and each case overwrites slots of
      // encodedStrings. Those slots must exist, or the writes throw
      // ArrayIndexOutOfBoundsException.
      while (step < count) {
         switch (step) {
            case 0:
               CipherCore.encodedStrings[CipherCore.constants[0]] = StringDecoder7.C("", (byte)0, 67);
               CipherCore.encodedStrings[CipherCore.constants[3]] = StringDecoder7.A("", (byte)0, 65);
               CipherCore.encodedStrings[CipherCore.constants[17]] = StringDecoder7.C("", (byte)0, 67);
               CipherCore.encodedStrings[CipherCore.constants[18]] = StringDecoder7.B("", (byte)0, 66);
               if (-StringDecoder7.A("", (byte)0, 65).length() > 0) {
                  return;
               }
               break;
            case 1:
               CipherCore.encodedStrings[CipherCore.constants[0]] = StringDecoder7.C("", (byte)0, 67);
               CipherCore.encodedStrings[CipherCore.constants[3]] = StringDecoder7.D("", (byte)0, 68);
               CipherCore.encodedStrings[CipherCore.constants[17]] = StringDecoder7.D("", (byte)0, 68);
               CipherCore.encodedStrings[CipherCore.constants[18]] = StringDecoder7.E("", (byte)0, 69);
               if (StringDecoder7.C("", (byte)0, 67).length() > StringDecoder7.F("", (byte)0, 70).length()) {
                  return;
               }
               break;
            case 2:
               CipherCore.encodedStrings[CipherCore.constants[0]] = StringDecoder7.A("", (byte)0, 65);
               if ((0x73 ^ 0xa ^ (0xcd ^ 0xb0)) <= ((47 + 136 - 97 + 60 ^ 148 + 83 - 159 + 104) & (0x5e ^ 0xd ^ (0xd6 ^ 0xa7) ^ -StringDecoder7.C("", (byte)0, 67).length()))) {
                  return;
               }
               break;
            case 4:
               CipherCore.encodedStrings[CipherCore.constants[0]] = StringDecoder7.C("", (byte)0, 67);
               break;
            default:
               break;
         }

         step++;
         if (-StringDecoder7.C("", (byte)0, 67).length() != -StringDecoder7.F("", (byte)0, 70).length()) {
            return;
         }
      }

      if ((0x68 ^ 0x6c) <= StringDecoder7.E("", (byte)0, 69).length()) {
         return;
      }
   }

   /**
    * Returns the result of PrimaryCipher.transform. If that throws a GeneralSecurityException, the
    * same value and secret go through encrypt instead. Any other exception propagates unchanged.
    */
   public static String decryptWithFallback(String value, String secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      try {
         return PrimaryCipher.transform(value, secret);
      } catch (GeneralSecurityException e) {
         return CipherCore.encrypt(value, secret);
      }
   }

   private static String lookupString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // For example, a seed equal to tableSeed ^ 0x16 gives a keySeed of tableSeed ^
      // 0xca9497a023f65447, the same value initStrings builds its key from.
      long keySeed = seed ^ 0x16L ^ 0xca9497a023f65447L;
      // Decoding only runs on a cache miss, so each index is decrypted at most once per filled
      // slot.
      if (CipherCore.decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("", (byte)0, 70));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)0, 67));
         } catch (Exception e) {
            // The provider failure is not attached as a cause; only a fixed message is kept.
            throw new RuntimeException(StringDecoder7.C("", (byte)0, 67));
         }

         if (((54 + 96 - 139 + 149 ^ 20 + 132 - 48 + 68) & (0x25 ^ 0x62 ^ (0x19 ^ 0x52) ^ -StringDecoder7.A("", (byte)0, 65).length())) != 0) {
            return null;
         }

         // Builds the key bytes the same way initStrings does, so equal seeds give equal keys.
         byte[] keyBytes = new byte[CipherCore.constants[8]];
         keyBytes[CipherCore.constants[0]] = (byte)((int)(keySeed >>> CipherCore.constants[16]));

         int position = CipherCore.constants[3];
         while (position < CipherCore.constants[8]) {
            keyBytes[position] = (byte)((int)(keySeed << position * CipherCore.constants[8] >>> CipherCore.constants[16]));
            position++;
            if (-StringDecoder7.E("", (byte)0, 69).length() >= 0) {
               return null;
            }
         }

         cipher.init(CipherCore.constants[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CipherCore.constants[8]]));
         // Stores the decoded text before returning it. An index outside the tables throws
         // ArrayIndexOutOfBoundsException.
         CipherCore.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CipherCore.encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return CipherCore.decodedStrings[index];
   }

   // Each of the following resolves its algorithm name through a lazily bootstrapped call site.
   private static String decryptTransformation(int index, long seed) {
      // Cell 0 caches this site. The first call links it through bootstrapHandle and records
      // either the site or the LinkageError. Later calls reuse the record, so a failed link fails
      // every call the same way. invokeExact works because Linkage.site checked that the target
      // type equals lookupType.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Any Throwable from the target, checked or not, is rethrown as is.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap handle that the four name helpers share. Reflective failures are
    * turned into the matching LinkageError, so the cell only ever stores that error type.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherCore.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Signature of a bootstrap method: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type each linked target must have exactly: (int, long) returning String, matching the
    * helpers' parameters.
    */
   private static MethodType lookupType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as decryptTransformation, cached in cell 2.
    */
   private static String encryptTransformation(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme, cached in cell 3; its result names the MessageDigest algorithm.
    */
   private static String digestAlgorithm(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same scheme, cached in cell 4; its result names the SecretKeySpec algorithm.
    */
   private static String keyAlgorithm(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Records one link: either a value or the LinkageError raised while making it, never both in
    * the shown callers.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell and then returns whatever the cell holds.
       * So racing threads all see the first record, and a later failure cannot replace a stored
       * success.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type). It rejects a result that is not a CallSite,
       * or whose target type differs from the requested type in arguments[2]. Errors pass through,
       * and anything else becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and Lookup first. It passes the
       * bootstrap's result through an identity handle for the class in arguments[2], which casts
       * the value to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned directly. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError and NoSuchFieldException to
       * NoSuchFieldError. Anything else maps to IncompatibleClassChangeError, with the original
       * cause, or the exception itself, attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
