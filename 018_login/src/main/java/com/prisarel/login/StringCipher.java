/*
 * Holds a set of public constants that a static initializer fills in, three of them strings
 * produced by decrypting entries of an internal table. The static block first sets private working
 * fields and allocates the table and its cache, then initStrings fills the table, and only after
 * that are the public fields copied and the three labels fetched through nameSite, keySite and
 * modeSite. Each of those methods links a call site once, using the bootstrap method located by
 * bootstrapHandle, and keeps it in CallSiteCache. The linked target is method a, which
 * Base64-decodes and DES-decrypts one table entry and caches the text by index. Links and link
 * failures are stored in a four-slot atomic array, so every later call reuses the first outcome.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {
   /**
    * Public constants assigned only inside the static block, each copied from a private working
    * field after initStrings has run.
    */
   public static final int baseValueA;
   public static final int widthValue;
   public static final int flagValue;
   public static final String keyLabel;
   public static final int countValue;
   public static final String nameLabel;
   private static long keyBase;
   private static int limitBits;
   private static int rangeBits;
   private static long seedB;
   private static int widthBits;
   private static long seedD;
   private static long seedA;
   public static final int limitValue;
   public static final int zeroIndex;
   private static int rangeMask;
   private static int valueE;
   public static final String modeLabel;
   private static int shiftMask;
   private static long seedC;
   private static int countBits;
   private static int flagBits;
   private static int tagBits;
   private static int offsetBits;
   private static int tagMask;
   public static final int offsetValue;
   /**
    * Decrypted text per table index, filled lazily by a; it shares its index with
    * encryptedStrings.
    */
   private static String[] decodedCache;
   /**
    * Base64 ciphertext entries that initStrings fills and a reads by index.
    */
   private static String[] encryptedStrings;
   /**
    * Length of encryptedStrings, computed by a shift expression when the class initializes.
    */
   private static int encryptedCount = 12 >>> 2 | 12 << ~2 + 1;
   private static int zeroBase;

   public static final int maskValue;
   private static int valueD;

   /**
    * Length of decodedCache, also computed by a shift expression.
    */
   private static int cacheSize = (786432 >>> 50 | 786432 << -50) & ~0;


   static {
      valueD = Integer.reverse(-1073741824);
      valueE = Integer.reverse(536870912);
      flagBits = (10240 >>> 171 | 10240 << -171) & ~0;
      widthBits = (1610612736 >>> 124 | 1610612736 << ~124 + 1) & ~0;
      offsetBits = (int)((long)0<<100>>>(88|44|84));
      seedA = Long.reverse(5868887755069628414L);
      seedB = Long.reverse(-3602879701896396800L);
      limitBits = -1;
      shiftMask = 65536 >>> 207 | 65536 << -207;
      countBits = (896 >>> 135 | 896 << -135) & ~0;
      tagBits = Integer.reverse(Integer.MIN_VALUE);
      seedC = Long.reverse(-6957363983681544194L);
      tagMask = Integer.reverse(Integer.MIN_VALUE);
      rangeBits = 2097152 >>> 180 | 2097152 << -180;
      rangeMask = Integer.reverse(-1);
      seedD = Long.reverse(-6957363983681544194L);
      zeroBase = Integer.reverse(0);
      // Both arrays must exist before initStrings writes to them and before the label lookups
      // below call into a.
      decodedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      zeroIndex = zeroBase;
      baseValueA = valueD;
      offsetValue = valueE;
      flagValue = flagBits;
      widthValue = widthBits;
      // The label lookups come after initStrings because the linked target reads encryptedStrings;
      // the XOR of the two seeds forms the long key argument.
      nameLabel = nameSite(offsetBits, seedA ^ seedB);
      limitValue = limitBits;
      maskValue = shiftMask;
      countValue = countBits;
      keyLabel = keySite(tagBits, seedC);
      endValue = tagMask;
      modeLabel = modeSite(rangeBits & rangeMask, seedD);
   }

   /**
    * Declared below the static block but still assigned there, which Java allows because the block
    * only writes the field and never reads it first.
    */
   public static final int endValue;


   private static void initStrings() {
      try {
         // The key is derived from the long keyBase XOR a fixed constant, using the same split
         // into bytes that method a uses.
         keyBase = 9221412507592052362L;
         long keyLong = keyBase ^ 0x552a4cdfd4160b4L;

         // Algorithm and key-factory names are built from byte arrays decoded as UTF-8.
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         // Bytes are taken big-endian: byte 0 is the top 8 bits, and byte i comes from shifting
         // left by 8*i and then taking the top 8 bits, so 0x0102030405060708L gives 01, 02,
         // through 08.
         keyData[0] = (byte)((int)(keyLong >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first eight bytes of keyData, with
         // an eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         int switchSize = 1;

         // With switchSize at 1, the loop runs only state 0, so table slots 0 to 2 are filled from
         // the StringDecoder7 calls in that case.
         for(int state = 0; state < switchSize; ++state) {
            switch (state) {
               case 0 -> {
                  encryptedStrings[0] = StringDecoder7.F("", (byte)43, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)43, 69);
               }
               case 1 -> {
                  encryptedStrings[0] = StringDecoder7.C("", (byte)43, 67);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)43, 68);
               }
               case 2 -> encryptedStrings[0] = StringDecoder7.A("", (byte)43, 65);
               case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte)43, 70);
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through rethrow unwrapped, so it surfaces as the
         // error from class initialization.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches the result; looked up by name "a"
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed passed by the caller is XORed with two constants to get the per-call DES key; a
      // different seed yields a different key for the same entry.
      long keyLong = seed ^ 115L ^ 0x552a4cdfd4160b4L;

      // Only a null slot triggers decryption, so an entry is decrypted once and later calls return
      // the cached String.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0],  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException,
            // and the slot stays null.
            throw new RuntimeException(StringDecoder7.B("", (byte)40, 66));
         }
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(keyLong >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

         String encryptedData = encryptedStrings[index];

         byte[] decodedBytes = Base64.getDecoder().decode(encryptedData);
         // doFinal throws BadPaddingException or IllegalBlockSizeException when the key or data do
         // not match; these propagate and nothing is cached.
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         decodedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   // Bootstrap that links a call site to the string decryption method
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
      try {
         // Looks up a static method of this class by a name built from a byte array, with a
         // descriptor string, then uses asType to adapt it to the type the caller asked for and
         // wraps it in a MutableCallSite.
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(StringCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)125, 68), StringCipher.class.getClassLoader())).asType(type));
         return callSite;
      } catch (Exception exception) {
         // The message joins StringDecoder7 output with the requested name and type, and keeps the
         // cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)125, 69) + methodName + StringDecoder7.F("", (byte)125, 70) + type.toString(), exception);
      }
   }

   /**
    * The unchecked cast to T is erased, so a checked Throwable is thrown without being wrapped or
    * declared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String nameSite(final int tableIndex, final long key) {
    // Slot 0 belongs to this method; the first call links the site, and later calls reuse the
    // stored site or rethrow the stored LinkageError.
    CallSiteCache cached = CallSiteCache.cells.get(0);
    if (cached == null) {
        try {
            cached = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
            );
        } catch (LinkageError linkageError) {
            cached = CallSiteCache.keep(0, null, linkageError);
        }
    }
    try {
        // invokeExact needs the call shape (int,long)String exactly, which matches stringSiteType
        // and the asType adaptation done in the bootstrap.
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(tableIndex, key);
    } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
    }
}

private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap MethodHandle that all three site methods share.
    CallSiteCache cached = CallSiteCache.cells.get(1);
    if (cached == null) {
        try {
            cached = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                            StringCipher.class,
                            "",
                            bootstrapType()
                    ),
                    null
            );
        } catch (ReflectiveOperationException reflectionError) {
            // Reflection failures are turned into the matching LinkageError before being stored,
            // so get rethrows them on every call.
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectionError));
        } catch (LinkageError linkageError) {
            cached = CallSiteCache.keep(1, null, linkageError);
        }
    }
    return (MethodHandle) cached.get();
}

/**
 * Shape of an invokedynamic bootstrap: lookup, name and type in, Object out.
 */
private static MethodType bootstrapType() {
    return MethodType.methodType(
            Object.class,
            new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
    );
}

private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
}

private static String keySite(final int tableIndex, final long key) {
    // Same linking steps as nameSite, using slot 2.
    CallSiteCache cached = CallSiteCache.cells.get(2);
    if (cached == null) {
        try {
            cached = CallSiteCache.keep(
                    2,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
            );
        } catch (LinkageError linkageError) {
            cached = CallSiteCache.keep(2, null, linkageError);
        }
    }
    try {
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(tableIndex, key);
    } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
    }
}

private static String modeSite(final int tableIndex, final long key) {
    // Same linking steps as nameSite, using slot 3.
    CallSiteCache cached = CallSiteCache.cells.get(3);
    if (cached == null) {
        try {
            cached = CallSiteCache.keep(
                    3,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
            );
        } catch (LinkageError linkageError) {
            cached = CallSiteCache.keep(3, null, linkageError);
        }
    }
    try {
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(tableIndex, key);
    } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
    }
}
private static final class CallSiteCache {
    /**
     * Slots 0, 2 and 3 hold the call sites for the three label lookups, and slot 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteCache(final Object value, final LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet lets only the first writer store its cell; a thread that loses the race gets
     * the winner's cell, so all callers share one outcome.
     */
    static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
        cells.compareAndSet(index, null, new CallSiteCache(value, error));
        return (CallSiteCache) cells.get(index);
    }

    /**
     * A stored error is thrown again on each access instead of retrying the link.
     */
    Object get() {
        if (this.error != null) {
            throw this.error;
        }
        return this.value;
    }

    /**
     * args are lookup, name and type; the result must be a CallSite whose target type equals
     * args[2], otherwise a ClassCastException or WrongMethodTypeException is raised and then
     * wrapped.
     */
    static Object site(final MethodHandle bootstrap, final Object... args) {
        try {
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) value).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return value;
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    static Object constant(final MethodHandle bootstrap, final Object... args) {
        try {
            // Requires a bootstrap that takes at least two parameters with a Lookup first, then
            // passes its result through an identity handle for the class in args[2], which applies
            // that type's conversion.
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }

    static LinkageError failure(final ReflectiveOperationException reflectionError) {
        // A LinkageError cause is returned as it is; otherwise the exception type selects
        // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
        // IncompatibleClassChangeError is the fallback.
        if (reflectionError.getCause() instanceof LinkageError) {
            return (LinkageError) reflectionError.getCause();
        }
        LinkageError linkageError = new IncompatibleClassChangeError(reflectionError.getMessage());
        if (reflectionError instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(reflectionError.getMessage());
        }
        if (reflectionError instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(reflectionError.getMessage());
        }
        if (reflectionError instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(reflectionError.getMessage());
        }
        // The cause is the original cause when there is one, else the reflection exception itself.
        linkageError.initCause(
                reflectionError.getCause() == null ? reflectionError : reflectionError.getCause()
        );
        return linkageError;
    }

        /**
         * Same erased-cast throw as rethrow, used to pass target failures out of the site methods
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
