/*
 * Checks a password against a stored string of three separator-delimited fields and builds such
 * strings from a password, with each literal it needs kept as Base64 DES ciphertext. The static
 * initializer runs first: it derives the indices, keys and array sizes, allocates both string
 * arrays, fills encrypted through initStrings, and preloads one entry. verify and describe read
 * each literal through a callDecodeN method. That method invokes, with an index and key, the
 * target of a call site made by bootstrap and cached in a Linkage cell. Method a decrypts
 * encrypted[index] once and caches the plaintext in decrypted, which both arrays share by index.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each field below is set only in the static block, and most reach verify or describe as a string
 * index, a key half, or a part position.
 */
public final class TaggedDigestVerifier extends DigestUtil {

   private static long formatTypeKeyB;
   private static int hashTypeIndex;
   private static long markerKeyA;
   private static int typeIndex;
   private static long prefixKeyB;
   private static int keptPart;
   private static int wrongCountResult;
   private static long preloadKey;
   private static int splitMarkerIndex;
   private static String[] encrypted;
   private static int formatTypeIndex;
   private static long seed;
   /**
    * Both shifted terms are zero, so markerIndex is 0 and verify's first lookup reads slot 0.
    */
   private static int markerIndex = (0 >>> 10 | 0 << ~10 + 1) & ~0;
   private static int typePart;
   private static long markerKeyB;
   private static int preloadIndex;
   private static long separatorKeyA;
   private static long separatorKeyB;
   private static long splitMarkerKey;
   private static String[] decrypted;
   private static int decryptedSize;
   private static long typeKey;
   private static final String preloaded;
   private static long prefixKeyA;
   private static int separatorIndex;
   private static int preloadMask;
   private static int encryptedSize;
   private static int prefixIndex;
   private static int hashPart;
   private static long hashTypeKey;
   private static long formatTypeKeyA;
   private static int wrongTypeResult;
   private static int partCount;

   static {
      // Long.reverse mirrors the bit order of each constant, and Integer.reverse does the same for
      // ints. For example, reverse(1073741824), which is bit 30, gives bit 1, so separatorIndex is
      // 2; reverse(Integer.MIN_VALUE) gives 1.
      markerKeyA = Long.reverse(5846633674982994172L);
      markerKeyB = Long.reverse(7782220156096217088L);
      splitMarkerIndex = Integer.reverse(Integer.MIN_VALUE);
      splitMarkerKey = Long.reverse(4405481794224435452L);
      keptPart = Integer.reverse(0);
      separatorIndex = Integer.reverse(1073741824);
      separatorKeyA = Long.reverse(5846633674982994172L);
      separatorKeyB = Long.reverse(7782220156096217088L);
      // Shift counts use only their low five bits: 68 becomes 4 and -68 becomes 28, so 48 >>> 4 is
      // 3 and 48 << 28 overflows to 0. That makes partCount 3.
      partCount = 48 >>> 68 | 48 << ~68 + 1;
      wrongCountResult = Integer.reverse(0);
      // Here 239 becomes 15 and -239 becomes 17, so 32768 >>> 15 is 1 and 32768 << 17 is 0. The
      // type field is therefore part 1.
      typePart = (32768 >>> 239 | 32768 << -239) & ~0;
      typeIndex = Integer.reverse(-1073741824);
      typeKey = Long.reverse(4405481794224435452L);
      wrongTypeResult = Integer.reverse(0);
      hashPart = Integer.reverse(1073741824);
      hashTypeIndex = Integer.reverse(536870912);
      hashTypeKey = Long.reverse(4405481794224435452L);
      prefixIndex = Integer.reverse(-1610612736);
      prefixKeyA = Long.reverse(5846633674982994172L);
      prefixKeyB = Long.reverse(7782220156096217088L);
      formatTypeIndex = Integer.reverse(1610612736);
      formatTypeKeyA = Long.reverse(5846633674982994172L);
      formatTypeKeyB = Long.reverse(7782220156096217088L);
      // Integer.reverse(2^28) is 8, so each array holds slots 0 to 7, which matches the eight
      // stores in initStrings.
      decryptedSize = Integer.reverse(268435456);
      encryptedSize = Integer.reverse(268435456);
      preloadIndex = Integer.reverse(-536870912);
      preloadMask = Integer.reverse(-1);
      preloadKey = Long.reverse(4405481794224435452L);
      // Both arrays must exist before initStrings and callDecode0 run; otherwise the first store
      // or cache lookup would throw NullPointerException.
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      initStrings();
      // preloadIndex reverses to 7 and preloadMask to -1, so the AND leaves 7 and this decrypts
      // the last slot during class initialization.
      preloaded = callDecode0(preloadIndex & preloadMask, preloadKey);
   }

   // Bootstrap for the string call sites; links them to the decrypting method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The call site's target is adapted with asType to the exact type passed in, because
         // Linkage.link rejects a site whose target type differs from it.
         return new MutableCallSite(lookup.findStatic(TaggedDigestVerifier.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 85, 70),
               TaggedDigestVerifier.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The rethrown message carries the call-site name and the requested type, to show which
         // linkage failed.
         throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68) + name
               + StringDecoder7.B("", (byte) 85, 66) + type.toString(), e);
      }
   }

   /**
    * Returns false when the field count or the type field does not match; otherwise it compares
    * field 2 with the inherited digest of the password. A null stored value throws
    * NullPointerException.
    */
   public static boolean verify(String password, String stored) {
      // When the marker appears, only the part before the first split match, keptPart 0, is kept.
      // The delimiter is a regular expression, because String.split takes one.
      if(stored.contains(callDecode1(markerIndex, markerKeyA ^ markerKeyB))) {
         stored = stored.split(callDecode2(splitMarkerIndex, splitMarkerKey))[keptPart];
      }

      // Exactly three fields are expected. Trailing empty fields are dropped by split, so an empty
      // hash field gives a count of 2 and fails here.
      String[] parts = stored.split(callDecode3(separatorIndex, separatorKeyA ^ separatorKeyB));
      if(parts.length != partCount) {
         return wrongCountResult != 0;
      } else if(!parts[typePart].equalsIgnoreCase(callDecode4(typeIndex, typeKey))) {
         return wrongTypeResult != 0;
      } else {
         return parts[hashPart].equals(digest(callDecode5(hashTypeIndex, hashTypeKey), password));
      }
   }

   // Decrypts and caches the string at the given index.
   private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-string key is the caller's key mixed with two fixed constants. That way one seed
      // gives a different DES key per call site and string.
      long key = seedKey ^ 0x36L ^ 0xba97814de2035cdcL;
      // Each slot is decrypted only on its first request; later calls return the cached String.
      if(decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 106, 69));
         }

         // DESKeySpec reads the first eight bytes, so the 64-bit key is split big-endian. Byte i
         // is bits 63-8i down to 56-8i, taken by shifting left 8i and then right 56.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(keySpec);
         // A zero IV is used, so decryption depends only on the key and the ciphertext.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);
         // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. A bad padding or
         // block size surfaces as the checked exception that a declares.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   /**
    * Fills all eight encrypted slots before any decryption. Any failure, checked or not,
    * propagates unchanged through rethrowUnchecked and aborts class initialization.
    */
   private static void initStrings() {
      try {
         seed = 4543371727200502922L;
         long seedKey = seed ^ 0xba97814de2035cdcL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The byte split is the same big-endian one used in a, applied to the seed-derived key.
         keyBytes[0] = (byte) ((int) (seedKey >>> 56));

         for(int k0 = 1; k0 < 8; ++k0) {
            keyBytes[k0] = (byte) ((int) (seedKey << k0 * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey key = instance.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, key, iv);
         int k = 0;

         // k starts at 0 and the loop ends after one pass, so the switch executes only its case 0
         // branch, which writes slots 0 to 7.
         while(k < 1) {
            switch (k) {
                case 0: {
                    encrypted[0] = StringDecoder7.C("", (byte) 125, 67);
                    encrypted[1] = StringDecoder7.E("", (byte) 125, 69);
                    encrypted[2] = StringDecoder7.B("", (byte) 125, 66);
                    encrypted[3] = StringDecoder7.C("", (byte) 125, 67);
                    encrypted[4] = StringDecoder7.A("", (byte) 125, 65);
                    encrypted[5] = StringDecoder7.E("", (byte) 125, 69);
                    encrypted[6] = StringDecoder7.D("", (byte) 125, 68);
                    encrypted[7] = StringDecoder7.E("", (byte) 125, 69);
                    break;
                }
                case 2: {
                    encrypted[0] = StringDecoder7.A("", (byte) 125, 65);
                    break;
                }
                case 1: {
                    encrypted[0] = StringDecoder7.B("", (byte) 125, 66);
                    encrypted[1] = StringDecoder7.D("", (byte) 125, 68);
                    encrypted[2] = StringDecoder7.D("", (byte) 125, 68);
                    encrypted[3] = StringDecoder7.D("", (byte) 125, 68);
                    encrypted[4] = StringDecoder7.F("", (byte) 125, 70);
                    encrypted[5] = StringDecoder7.A("", (byte) 125, 65);
                    encrypted[6] = StringDecoder7.D("", (byte) 125, 68);
                    encrypted[7] = StringDecoder7.A("", (byte) 125, 65);
                    break;
                }
                case 4: {
                    encrypted[0] = StringDecoder7.A("", (byte) 125, 65);
                }
            }

            ++k;
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Builds a stored string from a fixed prefix followed by the inherited digest of the password
    * under the algorithm named by slot 6. verify reads strings with this layout.
    */
   public static String describe(String password) {
      return callDecode6(prefixIndex, prefixKeyA ^ prefixKeyB) + digest(callDecode7(formatTypeIndex, formatTypeKeyA ^ formatTypeKeyB), password);
   }

   /**
    * T is inferred as RuntimeException at the call site, so the compiler allows throwing any
    * Throwable, including checked ones, without declaring it. The return type lets callers write
    * throw.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this method's call site. If linking fails, the LinkageError is cached, so each
    * later call rethrows the same error without retrying.
    */
   private static String callDecode0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types int, long and String to match the site type from
         // decodeType exactly. The cast and the unboxed arguments provide this.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle, so every callDecodeN method shares one lookup. A
    * reflective failure is converted once and cached as a LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TaggedDigestVerifier.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * This follows the same pattern as callDecode0, with its own cell 2; cells 3 to 8 belong to
    * callDecode2 through callDecode7.
    */
   private static String callDecode1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   private static String callDecode7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.rethrow(thrown);
      }
   }

   /**
    * Each slot of cells is written at most once, because compareAndSet only replaces null. A value
    * or an error, once published, is what every thread sees afterwards.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // If another thread stored a Linkage first, this one is discarded and the winner is
         // returned. Racing callers therefore all use the same call site or error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * arguments are the lookup, the name and the MethodType. The result must be a CallSite whose
       * target type equals arguments[2]. Errors pass through unchanged, and any other throwable is
       * wrapped in BootstrapMethodError.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!(((CallSite)made).getTarget().type().equals(arguments[2]))) {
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
       * This requires a bootstrap handle with a Lookup first parameter and at least two
       * parameters. The result is passed through an identity handle for the class in arguments[2],
       * which casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type selects the error:
         // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         // NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         // becomes IncompatibleClassChangeError.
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

            // The new error's cause is the original's cause when one exists, otherwise the
            // original exception itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
