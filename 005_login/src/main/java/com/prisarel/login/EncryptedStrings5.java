/*
 * Holds a small table of Base64 ciphertexts and turns them into text on demand with DES
 * decryption, caching each result, and offers a Netty attribute-key helper whose error message is
 * built from two of those texts. The static initializer sizes both tables and fills the ciphertext
 * slots before any lookup can happen. Lookups go through lazily linked call sites: a bootstrap
 * method handle is resolved once, then used to build a call site typed (int, long) to String. Each
 * resolved site or linkage failure is kept in a shared atomic array, so later calls reuse it.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class EncryptedStrings5 {

   private static int argIndex;
   private static int cacheSize;
   private static long linkKeyHigh;
   private static long keySeed;
   private static int linkIndexA;
   private static int encryptedCount;
   /**
    * Integer.reverse moves the sign bit to bit 0, giving 1, so the fallback constructor lookup
    * uses a one-element parameter array.
    */
   private static int paramCount = Integer.reverse(Integer.MIN_VALUE);
   private static int paramIndex = (0 >>> 110 | 0 << -110) & ~0;
   private static String[] decryptedCache;
   private static long linkKeyB;
   /**
    * Shift counts use only their low five bits: 64 >>> 6 is 1 and 64 << 26 overflows to 0, so the
    * argument array has one element.
    */
   private static int argCount = 64 >>> 198 | 64 << -198;
   private static int linkIndexB;
   private static int linkMaskA;
   private static String[] encryptedStrings;
   private static long linkSeedA;

   static {
      argIndex = Integer.reverse(0);
      linkIndexA = Integer.reverse(0);
      linkMaskA = Integer.reverse(-1);
      linkSeedA = Long.reverse(5903207708120559771L);
      linkIndexB = Integer.reverse(Integer.MIN_VALUE);
      linkKeyB = Long.reverse(-8508311099465027429L);
      linkKeyHigh = Long.reverse(-2882303761517117440L);
      // 94 becomes 30 and -94 becomes 2, so MIN_VALUE >>> 30 is 2 and MIN_VALUE << 2 overflows to
      // 0, giving a cache of 2 slots.
      cacheSize = (Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1) & ~0;
      // Likewise 2^29 >>> 28 is 2 and 2^29 << 4 leaves the int, so there are two ciphertext slots,
      // matching indexes 0 and 1 filled by initTables.
      encryptedCount = (536870912 >>> 60 | 536870912 << -60) & ~0;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      // Must run after both arrays are allocated, since it writes into encryptedStrings.
      initTables();
   }

   private static void initTables() {
      try {
         keySeed = -2806310249716893807L;
         long keyBits = keySeed ^ 0xe274a41c9524be14L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first: shifting left by
         // index*8 and then unsigned right by 56 isolates byte index, e.g. index 1 takes bits 55
         // to 48.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(keyBits << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // With count fixed at 1 only step 0 runs, so case 0 fills both ciphertext slots.
         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[1] = StringDecoder7.C("", (byte)11, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[1] = StringDecoder7.E("", (byte)11, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)11, 68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)11, 69);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the class initializer through sneakyThrow without
         // wrapping.
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap for the string call sites; links them to the decrypting method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found method to the type the call site requests; an impossible
         // conversion throws, and the catch turns that into a RuntimeException carrying the site's
         // name and type.
         return new MutableCallSite(lookup.findStatic(EncryptedStrings5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)83, 66), EncryptedStrings5.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)83, 68) + name + StringDecoder7.E("", (byte)83, 69) + type.toString(), e);
      }
   }

   /**
    * Returns the Netty attribute key for name, first through AttributeKey.valueOf and, when that
    * method is absent at run time (NoSuchMethodError), through a public constructor taking a
    * single String.
    */
   public static <T> AttributeKey<T> attributeKey(String name) {
      try {
         return AttributeKey.valueOf(name);
      } catch (NoSuchMethodError e) {
         // Fall back to the constructor taking the key name
         try {
            Class keyClass = AttributeKey.class;
            Class[] parameterTypes = new Class[paramCount];
            parameterTypes[paramIndex] = String.class;
            Constructor constructor = keyClass.getConstructor(parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[argIndex] = name;
            return (AttributeKey)constructor.newInstance(arguments);
         } catch (ReflectiveOperationException ex) {
            // The message wraps name between two decrypted texts, index 0 through slot 0 and index
            // 1 through slot 2; linkMaskA is -1, so the AND leaves linkIndexA at 0.
            throw new RuntimeException(decryptCallA(linkIndexA & linkMaskA, linkSeedA) + name + decryptCallB(linkIndexB, linkKeyB ^ linkKeyHigh), ex);
         }
      }
   }

   // Decrypts and caches the string at the given index; looked up by name in bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with 0x1b and the same constant initTables uses, so a different
      // key yields a different DES key, and doFinal then throws or produces other text.
      long keyBits = key ^ 0x1bL ^ 0xe274a41c9524be14L;
      // Only an empty slot triggers decryption, and a filled slot is returned directly; index must
      // be below 2, the size of both arrays.
      if(decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)117, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(keyBits << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * The cast to T is erased, so checked throwables pass out undeclared; the RuntimeException
    * return type only lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links the call site in slot 0 on first use, using the bootstrap handle from slot 1; a
    * LinkageError during linking is cached and rethrown by get on this and every later call.
    */
   private static String decryptCallA(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) to String, which site has already checked against
         // decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Throwables from the target, including the checked exceptions of decryption, leave
         // unwrapped.
         throw CallSiteCache.sneakyThrow(thrown);
      }
   }

   /**
    * Resolves the bootstrap handle once into slot 1; failure converts reflective lookup errors to
    * the matching LinkageError, so later callers get the same error from get.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings5.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the invokedynamic bootstrap shape: lookup, name and type in, Object out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like decryptCallA but keeps its own site in slot 2, so the two sites link and fail
    * independently while sharing the bootstrap handle.
    */
   private static String decryptCallB(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.sneakyThrow(thrown);
      }
   }

   /**
    * Immutable holder for either a linked value or the LinkageError from linking it; cells has one
    * slot per link: 0 and 2 for call sites, 1 for the bootstrap handle.
    */
   private static final class CallSiteCache {

      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;


      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first entry stored; a later racer's entry is dropped and it
         // reads back the winner, so all callers of a slot see one result.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached error is rethrown on every get, so a failed link is not retried.
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
       * equals arguments[2], the requested type; Errors pass through and any other throwable
       * becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * Requires a bootstrap taking a Lookup first and at least one more argument, then passes its
       * result through an identity handle for the class in arguments[2], which casts it to that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
       * A LinkageError cause is returned as is; otherwise the default IncompatibleClassChangeError
       * is replaced by the error matching IllegalAccess, NoSuchMethod or NoSuchField, with its
       * cause set to the original cause or, lacking one, the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
