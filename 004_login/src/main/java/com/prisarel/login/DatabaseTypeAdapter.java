/*
 * Converts a DatabaseType to and from a JSONObject, storing it under a key string that is held
 * encrypted and decrypted on first use. The static initializer sizes two string arrays and fills
 * the encrypted one. serialize and deserialize then call invokeDecrypt or invokeDecryptKey, which
 * link a call site once through bootstrapCallSite, cache it in CallSiteCache, and invoke its
 * target, method a, with an index and a seed. Method a rebuilds an 8-byte key from the seed,
 * decrypts the Base64 string at that index and memoizes the result in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state; every field is static and set by the static initializer, and INSTANCE
 * is the shared adapter.
 */
public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {
   /**
    * Evaluates to -1 in the static initializer, so masking keyOffset with it leaves the index
    * unchanged.
    */
   private static int keyMask;
   private static long typeKeySeed;
   private static int keyOffset = Integer.reverse(0);
   private static long desKeyBits;
   private static int enumKeyIndex;
   private static long enumKeySeed;
   private static int decryptCacheSize;
   private static int encryptedStringCount;
   /**
    * Per-index memo of decrypted text; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   public static final DatabaseTypeAdapter INSTANCE;

   @Override
   public Class<?> getEnumClass() {
      return DatabaseType.class;
   }

   /**
    * Returns a MutableCallSite bound to the static method a, with its type parsed from a
    * descriptor and adapted by asType to the requested type, so that invokeExact with (int,
    * long)String matches. Any lookup failure is rethrown with the name and type in the message.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  DatabaseTypeAdapter.class,
                  new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("", (byte)68, 65), DatabaseTypeAdapter.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)68, 70) + name + StringDecoder7.A("", (byte)68, 65) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         desKeyBits = -720117206916338121L;
         // The 64-bit key is the fixed bits XORed with a constant; the loop below splits it
         // big-endian, with keyBytes[0] as the top byte and byte i taken by shifting left 8*i and
         // keeping the top 8 bits.
         long key = desKeyBits ^ 0x38d58b06b387cc4eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // With count fixed at 1, only case 0 runs, and it fills both slots of the two-element
         // encryptedStrings array.
         for (int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)89, 70);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)89, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)89, 65);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)89, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)89, 70);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, so class initialization
         // fails with the real cause.
         throw rethrow(thrown);
      }
   }

   @Override
   public DatabaseType deserialize(@Nonnull JSONObject object) {
      // Reads the enum under the string at index 1 (enumKeyIndex).
      return object.getEnum(DatabaseType.class, invokeDecryptKey(enumKeyIndex, enumKeySeed));
   }

   // Found by name from bootstrapCallSite; decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Unlike initEncryptedStrings, the seed is also XORed with 0x2a before the same constant, so
      // callers must pass the seed that produces the right key.
      long key = seed ^ 0x2aL ^ 0x38d58b06b387cc4eL;
      // Only the first call for each index decrypts; later calls return the memoized string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)97, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public JSONObject serialize(@Nonnull DatabaseType type) {
      JSONObject object = new JSONObject();
      // keyOffset is 0 and keyMask is -1, so this decrypts index 0 with typeKeySeed.
      object.put(invokeDecrypt(keyOffset & keyMask, typeKeySeed), type);
      return object;
   }

   /**
    * The unchecked cast to T lets a checked throwable escape without a throws clause; the
    * RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String invokeDecryptKey(int index, long seed) {
      // Cell 0 belongs to this method alone, so linking happens once and every later call reuses
      // the stored call site.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType()), null);
         } catch (LinkageError error) {
            // Stores the linkage error so that later calls rethrow it from get() instead of
            // linking again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which the type check in
         // CallSiteCache.site guarantees.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            // Cell 1 caches the bootstrap method handle that both callers share, so it is looked
            // up at most once.
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Converts the reflective exception into the matching LinkageError before caching it.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType invokeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String invokeDecrypt(int index, long seed) {
      // Uses cell 2, separate from cell 0, so this caller gets its own call site, linked in the
      // same way as in invokeDecryptKey.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      // Shift distances are taken mod 32: -1 >>> 16 gives 0x0000FFFF and -1 << 16 gives
      // 0xFFFF0000, so their OR is -1.
      keyMask = (-1 >>> 80 | -1 << ~80 + 1) & ~0;
      typeKeySeed = Long.reverse(-5154553748776451985L);
      // Integer.reverse of MIN_VALUE moves the sign bit to bit 0, giving 1; the reverse of
      // 1073741824 (bit 30) below gives 2.
      enumKeyIndex = Integer.reverse(Integer.MIN_VALUE);
      enumKeySeed = Long.reverse(-5154553748776451985L);
      decryptCacheSize = Integer.reverse(1073741824);
      // 1 >>> 159 shifts by 31, giving 0, and 1 << -159 shifts by 1, giving 2, so there are two
      // encrypted strings.
      encryptedStringCount = (1 >>> 159 | 1 << -159) & ~0;
      decryptedStrings = new String[decryptCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      // Must run after both arrays are allocated, because it writes into encryptedStrings.
      initEncryptedStrings();
      INSTANCE = new DatabaseTypeAdapter();
   }

   // Holds a linked call site or handle per cell, or the error raised while linking it.
   private static final class CallSiteCache {
      /**
       * Three slots: 0 and 2 hold call sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object object, LinkageError error) {
         // compareAndSet lets only the first writer store an entry; racing threads all read back
         // and use that same entry.
         cells.compareAndSet(cell, null, new CallSiteCache(object, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached linkage failure is thrown again on every access.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then checks that the result is a
       * CallSite whose target type equals the requested type in arguments[2]. Errors pass through
       * unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object data = bootstrap.invokeWithArguments(arguments);
            if (!(data instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)data).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return data;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and which has at least two
       * parameters; the identity handle of the class in arguments[2] casts the bootstrap result to
       * that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Reuses a LinkageError cause when there is one. Otherwise it maps the exception type to the
       * matching error, defaulting to IncompatibleClassChangeError, and sets the cause to the
       * inner cause or to the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used to pass failures from invokeExact
       * through without wrapping them.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
