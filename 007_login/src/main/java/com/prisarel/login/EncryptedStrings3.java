/*
 * Builds a label for a key by joining two strings recovered at run time, a reference formatted by
 * PluginConfig.textSource and the inherited hashPassword result, while matches hands its pair
 * straight to verifyHash. Stored strings are Base64 ciphertexts decrypted with a DES key spec made
 * from a long, and each plaintext is cached by index. The two string lookups reach the private
 * method a through method handles: a bootstrap method wraps it in a MutableCallSite, and the
 * nested Linkage keeps each linked site, or its linking error, in an atomic slot. The static
 * initializer must run first, since it sizes the arrays and fills the ciphertexts.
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

public class EncryptedStrings3 extends PasswordHasher2 {
   /**
    * Base64 ciphertexts, indexed the same way as decryptedCache.
    */
   private static String[] encryptedValues;
   /**
    * Plaintexts filled lazily by a; a null entry means that index has not been decrypted yet.
    */
   private static String[] decryptedCache;
   /**
    * Integer.reverse moves bit 30 of 1073741824 to bit 1, giving 2, so the arrays hold indexes 0
    * and 1.
    */
   private static int encryptedCount = Integer.reverse(1073741824);
   private static int cacheSize = Integer.reverse(1073741824);
   private static long desKeySeed;
   private static long keyB;
   private static long keyC = Long.reverse(-706577104008165071L);
   private static long keyD = Long.reverse(-2882303761517117440L);
   private static long keyE;
   private static int offsetA;
   /**
    * Every term is zero, so offsetB is 0 and decodeFirst reads index 0.
    */
   private static int offsetB = (0 >>> 112 | 0 << -112) & ~0;
   /**
    * Reverses to 0, so buildLabel formats with an empty argument array.
    */
   private static int noArgCount = Integer.reverse(0);

   static {
      // Reversing bit 31 gives bit 0, so offsetA is 1 and decodeSecond reads index 1.
      offsetA = Integer.reverse(-2147483648);
      // keyE gets the same reversed value as keyC, and keyB the same as keyD, so decodeFirst and
      // decodeSecond receive equal keys.
      keyE = Long.reverse(-706577104008165071L);
      keyB = Long.reverse(-2882303761517117440L);
      // Both arrays must exist before initStrings writes into encryptedValues.
      decryptedCache = new String[cacheSize];
      encryptedValues = new String[encryptedCount];
      initStrings();
   }

   private static void initStrings() {
      try {
         desKeySeed = -8317351741702173585L;
         long keyA = 0x74e10b8d32286324L;
         keyA ^= desKeySeed;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(keyA >>> 56));
         for(int b = 1; b < 8; ++b) {
            keyData[b] = (byte)((int)(keyA << b * 8 >>> 56));
         }
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         // With i set to 1 the loop runs only step 0, so case 0 fills both indexes.
         int i = 1;

         for(int step = 0; step < i; ++step) {
            switch (step) {
               case 0:
                  encryptedValues[0] = StringDecoder7.C("", (byte)100, 67);
                  encryptedValues[1] = StringDecoder7.F("", (byte)100, 70);
                  break;
               case 1:
                  encryptedValues[0] = StringDecoder7.D("", (byte)100, 68);
                  encryptedValues[1] = StringDecoder7.D("", (byte)100, 68);
                  break;
               case 2:
                  encryptedValues[0] = StringDecoder7.F("", (byte)100, 70);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedValues[0] = StringDecoder7.C("", (byte)100, 67);
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // The unchecked rethrow lets checked exceptions leave the initializer; the JVM then
         // reports them as ExceptionInInitializerError.
         throw rethrow(undeclared);
      }
   }

   public static boolean matches(String input, String output) {
      return verifyHash(input, output);
   }

   /**
    * Looks up a static method of this class by a fixed name and a descriptor from StringDecoder7,
    * adapts it to the requested type with asType and returns it inside a MutableCallSite.
    */
   private static Object bootstrapStatic(
      MethodHandles.Lookup caller,
      String name,
      MethodType type
   ) {
      try {
         MethodHandle methodHandle = caller.findStatic(
            EncryptedStrings3.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
               StringDecoder7.D("", (byte)86, 68),
               EncryptedStrings3.class.getClassLoader()
            )
         );
         return new MutableCallSite(methodHandle.asType(type));
      } catch (Exception ex) {
         // Any lookup failure becomes a RuntimeException whose message carries the requested name
         // and type, with the original as cause.
         throw new RuntimeException(
            StringDecoder7.E("", (byte)86, 69) + name + StringDecoder7.A("", (byte)86, 65) + type.toString(),
            ex
         );
      }
   }

   /**
    * The reference is formatted before the counter is read, and the same reference is both placed
    * in the label and passed to hashPassword with the counter value and key.
    */
   public static String buildLabel(String key) {
      String reference = PluginConfig.textSource.format(new Object[noArgCount]);
      int timestamp = PluginConfig.counter.current();
      return decodeFirst(offsetB, keyC ^ keyD)
         + reference
         + decodeSecond(offsetA, keyE ^ keyB)
         + hashPassword(reference, timestamp, key);
   }

   // Found by name through bootstrapStatic, so the name must stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Both XORs are undone in this order to recover the 64-bit key before it is split into key
      // bytes.
      key ^= 27L;
      key ^= 0x74e10b8d32286324L;
      // Decryption runs only on the first request for an index; later calls return the cached
      // string, and an index above 1 fails here with ArrayIndexOutOfBoundsException.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(
               StringDecoder7.F("", (byte)107, 70)
            );
         }

         // Bytes are taken most significant first; for example, key 0x0102030405060708 gives 1, 2,
         // 3, 4, 5, 6, 7, 8.
         byte[] keyData = new byte[]{
            (byte)((int)(key >>> 56)),
            (byte)((int)(key << 8 >>> 56)),
            (byte)((int)(key << 16 >>> 56)),
            (byte)((int)(key << 24 >>> 56)),
            (byte)((int)(key << 32 >>> 56)),
            (byte)((int)(key << 40 >>> 56)),
            (byte)((int)(key << 48 >>> 56)),
            (byte)((int)(key << 56 >>> 56))
         };
         DESKeySpec spec = new DESKeySpec(keyData);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         byte[] encryptedData = Base64.getDecoder().decode(encryptedValues[index]);
         byte[] decryptedData = cipher.doFinal(encryptedData);
         decryptedCache[index] = new String(decryptedData, StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * The unchecked cast lets any Throwable be thrown without a throws clause, and the
    * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Slot 0 holds this call site; on the first call it is linked through the bootstrap handle with
    * an empty name and the (int, long) String type, and a LinkageError is stored so later calls
    * rethrow the same error.
    */
   private static String decodeFirst(int offset, long key) {
      Linkage linked = EncryptedStrings3.Linkage.cells.get(0);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            linked = EncryptedStrings3.Linkage.keep(
               0,
               EncryptedStrings3.Linkage.site(
                  bootstrap,
                  MethodHandles.lookup(),
                  "",
                  decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = EncryptedStrings3.Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the argument types and the String cast to match decryptType exactly,
         // or it throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to the bootstrap method; a ReflectiveOperationException is turned
    * into a LinkageError by failure and cached like any other linking error.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = EncryptedStrings3.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = EncryptedStrings3.Linkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     EncryptedStrings3.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = EncryptedStrings3.Linkage.keep(1, null, EncryptedStrings3.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = EncryptedStrings3.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the parameter list of bootstrapStatic: lookup, name, requested type.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(
         Object.class, MethodHandles.Lookup.class, String.class, MethodType.class
      );
   }

   /**
    * The type of a; site compares the new call site's target against it.
    */
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   /**
    * Same steps as decodeFirst, but in slot 2, so each lookup keeps its own call site.
    */
   private static String decodeSecond(int offset, long key) {
      Linkage linked = EncryptedStrings3.Linkage.cells.get(2);
      if (linked == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            linked = EncryptedStrings3.Linkage.keep(
               2,
               EncryptedStrings3.Linkage.site(
                  bootstrap,
                  MethodHandles.lookup(),
                  "",
                  decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = EncryptedStrings3.Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches the linked call sites, or the error from linking them, per slot.
   private static final class Linkage {
      /**
       * Slots 0 and 2 hold call sites and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<EncryptedStrings3.Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static EncryptedStrings3.Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only replaces null, so when threads race the first stored entry wins and
         // every caller gets that same entry back.
         cells.compareAndSet(cell, null, new EncryptedStrings3.Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call instead of retrying the link.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType, since callers pass lookup, name and type in that
       * order.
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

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
       * A LinkageError cause is returned as is; otherwise the exception type picks a matching
       * error, defaulting to IncompatibleClassChangeError, and its cause is the original's cause
       * or the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, so linked call failures reach the caller
       * unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
