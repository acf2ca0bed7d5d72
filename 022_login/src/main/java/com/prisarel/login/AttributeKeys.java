/*
 * Creates Netty AttributeKey instances by name, and builds the failure message from strings kept
 * in encrypted form inside the class. The static initializer sizes the cache arrays, then fills
 * encryptedValues through StringDecoder7. a(index, seed) derives a DES key from the seed, decrypts
 * one Base64 entry and caches the plain text per index. decryptFirst and decryptSecond reach a
 * through a call site that bootstrapLinkage creates on first use. CallSiteLinkage keeps each
 * linked handle, or the error from linking it, in a shared atomic array so that linking happens
 * only once.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AttributeKeys {
   /**
    * Integer.reverse moves the sign bit of MIN_VALUE down to bit 0, so this starts at 1.
    */
   private static int paramCount = Integer.reverse(Integer.MIN_VALUE);
   private static int zeroIndex;
   private static String[] plainText;
   private static int siteIndex;
   private static int siteId;
   private static long linkKeyA;
   private static int argIndex;
   private static int argCount;
   private static long linkKeyB;
   private static int arrayLen;
   private static String[] encryptedValues;
   private static long linkKey;
   private static int encryptedLength;
   private static long encKey;

   /**
    * Runs once from the static initializer, after encryptedValues has been allocated with length
    * 2, because it writes indices 0 and 1.
    */
   private static void initStrings() {
      try {
         encKey = -3431378747812817115L;
         long pbeKey = encKey ^ 0xa54f96e0f8e9a23L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The 64-bit key is split into 8 bytes, most significant first; byte i is isolated by
         // shifting it to the top and then down by 56.
         keyBytes[0] = (byte)((int)(pbeKey >>> 56));

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)((int)(pbeKey << i * 8 >>> 56));
         }

         byte[] iv = new byte[8];
         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, new IvParameterSpec(iv));

         // With count fixed at 1, only case 0 runs, so both encryptedValues slots come from the
         // branch below.
         int count = 1;
         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedValues[0] = StringDecoder7.B("", (byte)22, 66);
                  encryptedValues[1] = StringDecoder7.E("", (byte)22, 69);
                  break;
               case 1:
                  encryptedValues[0] = StringDecoder7.B("", (byte)22, 66);
                  encryptedValues[1] = StringDecoder7.B("", (byte)22, 66);
                  break;
               case 2:
                  encryptedValues[0] = StringDecoder7.F("", (byte)22, 70);
                  break;
               case 4:
                  encryptedValues[0] = StringDecoder7.F("", (byte)22, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Every failure propagates unchanged as the throwable it was, whether checked or not, so
         // class initialization fails with the original cause.
         throw rethrow(thrown);
      }
   }

   // Looked up by name from bootstrapLinkage, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is the caller's seed XORed with two constants, so decryptFirst and decryptSecond
      // pass a seed rather than the key itself.
      long keyBits = seed;
      keyBits ^= 81L;
      keyBits ^= 0xa54f96e0f8e9a23L;
      // Each index is decrypted at most once by this path, and later calls return the cached plain
      // text.
      if (plainText[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)8, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         byte[] iv = new byte[8];
         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, secretKey, new IvParameterSpec(iv));
         // Base64 is decoded first, the DES block is decrypted with the seed-derived key, and the
         // bytes are read as UTF-8.
         plainText[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
      }

      return plainText[index];
   }

   /**
    * Bootstrap method with the standard (Lookup, String, MethodType) shape, which is the signature
    * that bootstrapType describes.
    */
   private static Object bootstrapLinkage(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodHandle handle = caller.findStatic(AttributeKeys.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)49, 66), AttributeKeys.class.getClassLoader()));
         // asType adapts the found handle to the requested site type; CallSiteLinkage.site later
         // rejects the result unless the target type equals that type exactly.
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)49, 70) + name + StringDecoder7.E("", (byte)49, 69) + type.toString(), e);
      }
   }

   // Falls back to the public constructor when AttributeKey.valueOf is missing.
   public static <T> AttributeKey<T> attributeKey(String name) {
      try {
         // Normal path: Netty's own factory. The reflective branch below only runs when that
         // static method cannot be linked at runtime.
         return AttributeKey.valueOf(name);
      } catch (NoSuchMethodError e) {
         try {
            Constructor<?> ctor = AttributeKey.class.getConstructor(String.class);
            return (AttributeKey)ctor.newInstance(name);
         } catch (ReflectiveOperationException e1) {
            // The message wraps the key name with two decrypted strings: index 0 with linkKey, and
            // index 1 with linkKeyA XOR linkKeyB.
            throw new RuntimeException(decryptFirst(siteIndex, linkKey) + name + decryptSecond(siteId, linkKeyA ^ linkKeyB), e1);
         }
      }
   }

   /**
    * The generic throws clause lets a checked throwable leave without being declared. The
    * RuntimeException return type only lets callers write "throw rethrow(x)" so the compiler sees
    * the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Lazily links the call site through the bootstrap method and invokes it.
   private static String decryptFirst(int index, long seed) {
      // Cell 0 holds this method's call site; decryptSecond uses cell 2 and the bootstrap handle
      // uses cell 1.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached as well, so every later call rethrows the same error
            // instead of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String shape, which is why the arguments stay
         // int and long and the result is cast to String.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(AttributeKeys.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to the matching LinkageError so that both
            // failure kinds are stored the same way.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      // Throws the cached LinkageError if the lookup ever failed.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same flow as decryptFirst, but kept in its own cell so that each message part has an
    * independent call site.
    */
   private static String decryptSecond(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      zeroIndex = (0 >>> 54 | 0 << -54) & ~0;
      argCount = Integer.reverse(Integer.MIN_VALUE);
      argIndex = Integer.reverse(0);
      // Reversing 0 gives 0, and reversing MIN_VALUE gives 1, so siteIndex is 0 and siteId is 1.
      siteIndex = Integer.reverse(0);
      linkKey = Long.reverse(3380887624248100363L);
      siteId = Integer.reverse(Integer.MIN_VALUE);
      linkKeyA = Long.reverse(-6563060352985954805L);
      linkKeyB = Long.reverse(-8502796096475496448L);
      // 1073741824 is bit 30; reversed it becomes bit 1, so arrayLen is 2.
      arrayLen = Integer.reverse(1073741824);
      // Shift counts are taken mod 32: 1 >>> 255 shifts by 31 and gives 0, and 1 << -255 shifts by
      // 1 and gives 2, so the length is 2.
      encryptedLength = (1 >>> 255 | 1 << -255) & ~0;
      plainText = new String[arrayLen];
      encryptedValues = new String[encryptedLength];
      // This must stay last, because initStrings writes into encryptedValues, which the previous
      // line allocates.
      initStrings();
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, one per cell.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // The first stored result wins; a thread that loses the race returns the winner's entry,
         // so every caller sees one value per cell.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
       * Runs the bootstrap with (lookup, name, type). It requires a CallSite whose target type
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
            // Errors pass through unchanged, while any other throwable is wrapped in
            // BootstrapMethodError, so callers only need to handle LinkageError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap whose first parameter is a Lookup and that takes at least
            // two parameters. The result is passed through identity on the class in arguments[2],
            // which casts it to that type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is reused as it stands.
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

            // The cause is the reflective exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as AttributeKeys.rethrow, so the original throwable reaches the
       * caller unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
