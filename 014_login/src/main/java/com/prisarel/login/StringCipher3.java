/*
 * Holds a table of Base64 ciphertexts that are decrypted on demand for removeStaleFile, which logs
 * a line and runs a task once per marker file. The static initializer sizes both string arrays and
 * fills the encrypted one, so every lookup depends on class initialization having finished. Each
 * decrypt helper links a MutableCallSite on first use through the shared bootstrap handle, stores
 * it in a CallSiteCache cell, and invokes its target with an index and key. Plaintexts are cached
 * per index in decryptedStrings, and linkage failures are cached per cell and rethrown on every
 * later call.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.io.IOException;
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

public class StringCipher3 {

   /**
    * Base64 ciphertexts filled by loadEncryptedStrings; slot i is decrypted by a(i, key).
    */
   private static String[] encryptedStrings;

   /**
    * Per-index plaintext cache: a null slot means not yet decrypted, and a filled slot is returned
    * for any key.
    */
   private static String[] decryptedStrings;

   /**
    * These int and long fields are the index and key arguments removeStaleFile passes to the
    * decrypt helpers; they are fixed during class initialization.
    */
   private static int prefixIndex = Integer.reverse(1073741824);
   
   private static long suffixKey = Long.reverse(-41712664682096030L);
   
   private static int suffixShift;
   
   private static long fallbackKey = Long.reverse(-41712664682096030L);
   
   private static int cleanupSeed = Integer.reverse(-1073741824);

   private static int maskValue = (-1 >>> 100 | -1 << -100) & ~0;

   private static long nameKey = Long.reverse(-41712664682096030L);

   private static long suffixSeed = Long.reverse(-41712664682096030L);
   
   static {
      StringCipher3.suffixShift = 32 >>> 163 | 32 << -163;
   }
   
   private static long fileNameKey = Long.reverse(-41712664682096030L);

   /**
    * Assigned inside loadEncryptedStrings during static initialization.
    */
   private static long cipherKey;

   private static int zeroIndex = Integer.reverse(0);

   private static int signBit = Integer.reverse(Integer.MIN_VALUE);

   private static int encryptedCount = Integer.reverse(-1610612736);

   private static int decryptedCount = (80 >>> 196 | 80 << ~196 + 1) & ~0;
   
   private static int cancelValue = Integer.reverse(Integer.MIN_VALUE);

   static {
      // Field initializers above run first in textual order, so both counts are set here. The
      // arrays must exist before loadEncryptedStrings writes into encryptedStrings, which needs at
      // least five slots.
      StringCipher3.decryptedStrings = new String[decryptedCount];
      StringCipher3.encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two constants, and the 64-bit result supplies the eight key
      // bytes.
      long mixedKey = key ^ 32L ^ 0xadf311a92658ee46L;
      // Only the first call for an index builds a cipher; later calls return the cached string
      // even if the key differs.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Setup failures surface as an unchecked RuntimeException, so callers see no checked
            // exception from the provider lookup.
            throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
         }

         // Splits mixedKey from most to least significant byte: byte i is (mixedKey << 8i) >>> 56,
         // so 0x0102030405060708 yields 01, 02, through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec and the key factory
         // before use.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The ciphertext is Base64-decoded, decrypted and read as UTF-8, then stored so the null
         // check above skips all of this next time.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds a
    * static method of this class, adapts it to the requested type with asType and wraps it in a
    * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
    * carries the site name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(StringCipher3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)22, 68), StringCipher3.class.getClassLoader()));
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)22, 65) + name + StringDecoder7.F("", (byte)22, 70) + type.toString(), e);
      }
   }

   /**
    * Acts only when the current RequestOptions has a task that reports itself available. The task
    * must also be a PlayerRecord, since its data directory is read through that cast.
    */
   public static void removeStaleFile(nLoginBukkit plugin) {
    RequestOptions options = RequestOptions.current;
    BaseTask task = options.getTask();
    if (task != null && task.isAvailable()) {
       // Marker file in the task's data directory; once it exists, later calls return at the check
       // below.
       File file = new File(((PlayerRecord) task).getDataFile(), decryptFileName(zeroIndex, fileNameKey));
       if (file.exists()) {
          return;
       }

       // The log text is prefix + options name + suffix, with one of two prefix/suffix pairs
       // chosen by MessageSender.isEnabled().
       ErrorLogger.log(MessageSender.isEnabled() ? decryptPrefixA(signBit & maskValue, nameKey) + options.getName() + decryptSuffixA(prefixIndex, fallbackKey) : decryptPrefixB(cleanupSeed, suffixSeed) + options.getName() + decryptSuffixB(StringCipher3.suffixShift, StringCipher3.suffixKey));
       // The task runs before the marker is created. If createFile throws, the IOException becomes
       // a RuntimeException and no marker may exist, so a later call could log and run the task
       // again.
       task.execute(null, cancelValue != 0);

       try {
          FileUtil.createFile(file);
       } catch (IOException e) {
          throw new RuntimeException(e);
       }
    }
 }

 /**
  * Called once from the static initializer. It builds a decrypt-mode cipher from cipherKey the
  * same way a() does, passes checked setup exceptions through rethrow, then fills
  * encryptedStrings.
  */
 private static void loadEncryptedStrings() {
    StringCipher3.cipherKey = 5069011897109698271L;
    long mixedKey = cipherKey ^ 0xadf311a92658ee46L;
    Cipher cipher = null;
    SecretKeyFactory keyFactory = null;

    try {
       cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
       keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    } catch (Exception e) {
       throw rethrow(e);
    }

    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte)((int)(mixedKey >>> 56));

    for(int i = 1; i < 8; ++i) {
       keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
    }

    try {
       cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    } catch (InvalidAlgorithmParameterException e) {
       throw rethrow(e);
    } catch (InvalidKeySpecException e) {
       throw rethrow(e);
    } catch (InvalidKeyException e) {
       throw rethrow(e);
    }

        int count = 1;

        // count is 1, so the loop runs only step 0, which fills slots 0 through 4.
        for(int step = 0; step < count; ++step) {
            switch (step) {
                case 0:
                    StringCipher3.encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                    StringCipher3.encryptedStrings[1] = StringDecoder7.E("", (byte) 33, 69);
                    StringCipher3.encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                    StringCipher3.encryptedStrings[3] = StringDecoder7.D("", (byte) 33, 68);
                    StringCipher3.encryptedStrings[4] = StringDecoder7.A("", (byte) 33, 65);
                    break;
                case 1:
                    StringCipher3.encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                    StringCipher3.encryptedStrings[1] = StringDecoder7.C("", (byte) 33, 67);
                    StringCipher3.encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                    StringCipher3.encryptedStrings[3] = StringDecoder7.E("", (byte) 33, 69);
                    StringCipher3.encryptedStrings[4] = StringDecoder7.A("", (byte) 33, 65);
                    break;
                case 2:
                    StringCipher3.encryptedStrings[0] = StringDecoder7.C("", (byte) 33, 67);
                    break;
                case 4:
                    StringCipher3.encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
            }
        }
    }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    /**
     * Uses call site cell 0: the first call links it via bootstrapHandle, and later calls reuse
     * the cell. A LinkageError during linking is stored in the cell and rethrown by get() on this
     * and every later call.
     */
    private static String decryptFileName(int index, long key) {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(0, StringCipher3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which the String cast and
            // the primitive arguments supply. Anything the target throws passes through unchanged
            // via pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringCipher3.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all five string sites, looked up with the
     * signature from bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCipher3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they can be cached and
                // rethrown like other linkage errors.
                linked = StringCipher3.CallSiteCache.keep(1, null, StringCipher3.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string call site must have this (int, long) to String type, and site() checks the
     * bootstrap result against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as decryptFileName, using cell 2.
     */
    private static String decryptPrefixA(int index, long key) {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(2, StringCipher3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringCipher3.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using cell 3.
     */
    private static String decryptSuffixA(int index, long key) {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(3, StringCipher3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringCipher3.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using cell 4.
     */
    private static String decryptPrefixB(int index, long key) {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(4, StringCipher3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringCipher3.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using cell 5.
     */
    private static String decryptSuffixB(int index, long key) {
        StringCipher3.CallSiteCache linked = StringCipher3.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = StringCipher3.CallSiteCache.keep(5, StringCipher3.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringCipher3.CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringCipher3.CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per use.
    private static final class CallSiteCache {
        /**
         * Six cells: 0 and 2 to 5 hold string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<StringCipher3.CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell. A thread that loses the race
         * gets the winner's entry from the re-read, so all threads share one result.
         */
        static StringCipher3.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new StringCipher3.CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Returns value only when no error was stored; otherwise it throws the stored error on
         * every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments is (Lookup, name, MethodType), and the result must be a CallSite whose target
         * type equals arguments[2]. Errors pass through as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result is
         * passed through identity on the class in arguments[2], which checks or converts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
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
         * Returns the cause directly when it is already a LinkageError. Otherwise it picks the
         * matching subtype, defaulting to IncompatibleClassChangeError, and sets the original
         * cause as its cause, or the exception itself when there is none.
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

        /**
         * Same unchecked rethrow as the outer rethrow, so callers can rethrow whatever a call site
         * threw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
