/*
 * Holds a text value and supplies a shared Netty AttributeKey for attaching one to a channel. The
 * key's name is produced at class load: the static block fills a table of Base64 entries, then
 * resolves the name through a lazily linked method-handle call site that routes to a(int, long).
 * That method derives an eight-byte DES key spec, decrypts the entry and caches the plain text.
 * CallSiteCache stores each linked handle, or the linkage error, in an atomic cell, so linking
 * runs once and a failure is rethrown the same way on every later call.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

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

public class StartLoginKey {

   private static int stringCount;
   private final String text;
   private static int siteIndex;
   public static final AttributeKey<StartLoginKey> channelKey;
   private static String[] encodedStrings;
   private static long cipherSeed;
   private static String[] decodedStrings;
   /**
    * Shift distances use only the low five bits: 1024 >>> 106 shifts by 10 and gives 1, while ~106
    * + 1 is -106, a shift of 22, and 1024 << 22 overflows to 0. The result is 1, so the cache has
    * one slot.
    */
   private static int decodedCount = 1024 >>> 106 | 1024 << ~106 + 1;
   private static long siteKey;

   public StartLoginKey(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   // Links the call site to the string decryptor a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StartLoginKey.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)51, 66), StartLoginKey.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)51, 70) + name + StringDecoder7.D("", (byte)51, 68) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants, so the same index and key always yield
      // the same DES key.
      long derivedKey = key ^ 0x4aL ^ 0xfe796aa00cce2ddeL;
      // Decryption runs only on the first request for an index, and later calls return the cached
      // string. The index must be below decodedCount, or the array access throws.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)8, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         // Byte i is taken from the top after shifting left by 8·i bits, which gives a big-endian
         // split: 0x0102030405060708 becomes bytes 01 through 08.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);
         // The table entry is Base64-decoded, decrypted and read as UTF-8, and the result is
         // stored in the cache.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Declaring T as the thrown type lets a checked exception leave a static initializer without
    * being wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use by running the bootstrap handle with this class's lookup and the
    * (int, long) to String type, then calls the linked target. A linkage error is stored in the
    * cell instead of being thrown at once, so every later call fails the same way.
    */
   private static String getLinesSocket(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", getLinesConsole()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      CallSite callSite = (CallSite)linked.get();

      try {
         // invokeExact needs the target type to be exactly (int, long) to String, which
         // getLinesConsole supplies and site checks.
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the static bootstrap method. A reflective failure is turned into
    * the matching LinkageError before it is stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StartLoginKey.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the bootstrap signature (Lookup, String, MethodType) returning Object, which
    * findStatic needs to locate it.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType getLinesConsole() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      // Reversing MIN_VALUE moves its only set bit to the lowest place, so there is one encoded
      // entry.
      stringCount = Integer.reverse(Integer.MIN_VALUE);
      siteIndex = (0 >>> 89 | 0 << ~89 + 1) & ~0;
      siteKey = Long.reverse(-6783726258899348381L);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[stringCount];
      // The arrays must exist before initServerCantor writes into encodedStrings, and the table
      // must be filled before getLinesSocket asks a to decrypt entry 0.
      initServerCantor();
      // siteIndex is 0, so the key's name is the decrypted first entry.
      channelKey = AttributeKeys.attributeKey(getLinesSocket(siteIndex, siteKey));
   }

   /**
    * Sets cipherSeed and builds a decrypt cipher the same way a does, then fills the encoded
    * table. Any failure is rethrown unwrapped through rethrow, which aborts class loading.
    */
   private static void initServerCantor() {
      try {
         cipherSeed = -4167787734813189169L;
         long key = cipherSeed ^ 0xfe796aa00cce2ddeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // With count at 1, the loop body runs only once, for case 0; every other case also writes
         // slot 0.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encodedStrings[0] = StringDecoder7.D("", (byte)7, 68);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.A("", (byte)7, 65);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.E("", (byte)7, 69);
               break;
            case 3:
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte)7, 69);
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * One immutable record per cell, holding either a linked value or the error from linking it.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<StartLoginKey.CallSiteCache> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StartLoginKey.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first thread to finish wins. A thread that loses the
         // race returns the stored record rather than its own, so all callers share one result.
         cells.compareAndSet(cell, null, new StartLoginKey.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap and accepts the result only if it is a CallSite whose target type equals
       * the requested type in arguments[2].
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
         } catch (Error caught) {
            Error error = caught;
            throw error;
         } catch (Throwable caught) {
            Throwable error = caught;
            throw new BootstrapMethodError(error);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap that takes at least two parameters and has a Lookup first.
            // identity then casts the bootstrap's result to the class given in arguments[2].
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error caught) {
            Error error = caught;
            throw error;
         } catch (Throwable caught) {
            Throwable error = caught;
            throw new BootstrapMethodError(error);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise the reflective exception is mapped to
       * its Error counterpart: IllegalAccessException becomes IllegalAccessError,
       * NoSuchMethodException becomes NoSuchMethodError and NoSuchFieldException becomes
       * NoSuchFieldError. Any other type stays an IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            IncompatibleClassChangeError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            ((LinkageError)result).initCause(error.getCause() == null ? error : error.getCause());
            return (LinkageError)result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
