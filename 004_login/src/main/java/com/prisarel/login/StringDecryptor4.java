/*
 * Decrypts strings kept in encrypted form and reads one line from a bundled resource. The static
 * initializer sizes the two string arrays and fills the encrypted slot. readResourceLine gets the
 * resource name from callDecrypt, which on first use builds a MutableCallSite through bootstrap,
 * caches it in CallSiteLinker cell 0, and invokes method a with an (int, long) pair. Method a
 * turns the long into an 8-byte DES key, decrypts the Base64 text for that slot and caches the
 * result, so each slot is normally decrypted once. A linkage failure is stored in its cell and
 * thrown again on every later call.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor4 {
   /**
    * Slot read by readResourceLine; every shift here moves 0, so the value is 0.
    */
   private static int stringIndex = (0 >>> 207 | 0 << ~207 + 1) & ~0;
   /**
    * XORed with highKey in readResourceLine to form the key passed to method a.
    */
   private static final long lowKey = Long.reverse(6743541676933441281L);
   private static final long highKey = Long.reverse(-7349874591868649472L);
   /**
    * Evaluates to 1: int shifts use only the low five bits of the count, so >>> 53 acts as >>> 21
    * and gives 1, while << -53 acts as << 11 and pushes the bit past bit 31 to 0. readResourceLine
    * passes it as true.
    */
   private static final int streamFlag = 2097152 >>> 53 | 2097152 << -53;
   /**
    * Index into one-element lists in readResourceLine; this and the next four constants are all 0,
    * so each get returns the wrapped object itself.
    */
   private static final int readerFinalIndex = (0 >>> 64 | 0 << -64) & ~0;
   private static final int streamFinalIndex = Integer.reverse(0);
   private static final int readerCloseIndex = Integer.reverse(0);
   private static final int streamCloseIndex = 0 >>> 140 | 0 << -140;
   private static final int errorCloseIndex = Integer.reverse(0);
   /**
    * Integer.reverse moves the sign bit to bit 0, giving 1, the length of decryptedCache.
    */
   private static final int cacheSize = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Also 1: the counts 211 and -211 reduce to 19 and 13, so 2^19 >>> 19 is 1 and 2^19 << 13
    * overflows to 0. This is the length of encryptedStrings.
    */
   private static final int stringCount = 524288 >>> 211 | 524288 << -211;
   private static final long cipherKey;
   /**
    * Plaintext per slot, filled lazily by method a; null means the slot is not yet decrypted.
    */
   private static final String[] decryptedCache;
   /**
    * Base64 ciphertext per slot, written by initStrings before any call to method a.
    */
   private static final String[] encryptedStrings;

   // Decrypts and caches the string in the given slot; the bootstrap method finds it by the name "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key is derived from this mixed value, not from the argument as passed.
      key ^= 89L ^ 0x8191126b6ba21dcdL;
      // Only a call that finds the slot empty builds a cipher; later calls return the cached text.
      // An index outside 0..cacheSize-1 throws ArrayIndexOutOfBoundsException here.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)25, 66));
         }

         // Splits the long into 8 bytes, most significant first: byte i comes from shifting left
         // i*8 and then right 56, so a key of 0x0102030405060708 yields the bytes 01 through 08.
         byte[] key_data = new byte[8];
         key_data[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            key_data[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey key_obj = factory.generateSecret(new DESKeySpec(key_data));
         // The IV is eight zero bytes for every slot.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, key_obj, iv);
         // Base64-decodes the slot's text, decrypts it and reads the resulting bytes as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Writes into encryptedStrings, so it can only run after the static block has allocated that
    * array.
    */
   private static void initStrings() {
      try {
         long key = cipherKey ^ 0x8191126b6ba21dcdL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyData[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyData));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // With count at 1 only case 0 runs, filling slot 0 from StringDecoder7.D; the other cases
         // are not reached.
         int count = 1;

         for (int slot = 0; slot < count; slot++) {
            switch (slot) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)27, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)27, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)27, 67);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)27, 68);
            }
         }
      } catch (Throwable e) {
         // rethrow passes the throwable on unwrapped even when it is checked; a non-Error thrown
         // during class initialization reaches callers as ExceptionInInitializerError.
         throw rethrow(e);
      }
   }

   // Bootstrap method binding a call site to the decryption method.
   private static Object bootstrap(Lookup caller, String name, MethodType type) {
      try {
         // Finds a static method of this class by name and descriptor, adapts it with asType to
         // the type the call site requests, and wraps it in a MutableCallSite; a lookup or
         // conversion failure is reported with the requested name and type.
         return new MutableCallSite(
               caller.findStatic(
                     StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)125, 70), StringDecryptor4.class.getClassLoader())
                  )
                  .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)125, 69) + name + StringDecoder7.F("", (byte)125, 70) + type.toString(), e);
      }
   }

   /**
    * Returns the first line of the resource parsed as a StatusCode, or null when openResource
    * yields no stream; IOException from reading or closing is wrapped in RuntimeException.
    */
   @Nullable
   public static StatusCode readResourceLine() {
      try {
         InputStream is = ResourceCrypto.openResource(callDecrypt(stringIndex, lowKey ^ highKey), streamFlag != 0);

         StatusCode result;
         // The labelled block lets a null stream skip reading and fall through to the return null
         // below.
         read: {
            try {
               if (is == null) {
                  break read;
               }

               BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

               try {
                  // readLine returns null for an empty resource, and that null is handed to parse
                  // as is.
                  result = StatusCode.parse(br.readLine());
               } catch (Throwable e) {
                  // singletonList(x).get(0) is just x, so each such test is a null check; the
                  // reader is closed before the error is rethrown.
                  if (Collections.singletonList(br).get(readerCloseIndex) != null) {
                     br.close();
                  }
                  throw e;
               }

               if (Collections.singletonList(br).get(readerFinalIndex) != null) {
                  br.close();
               }
            } catch (Throwable e) {
               // Any failure while reading, including one already handled by the inner catch,
               // closes the stream before propagating.
               if (Collections.singletonList(is).get(errorCloseIndex) != null) {
                  is.close();
               }
               throw e;
            }

            if (Collections.singletonList(is).get(streamFinalIndex) != null) {
               is.close();
            }

            return result;
         }

         // Reached only when the stream was null, so this test is false and nothing is closed.
         if (Collections.singletonList(is).get(streamCloseIndex) != null) {
            is.close();
         }

         return null;
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * The cast to T makes the compiler treat the throw as unchecked; the return type lets callers
    * write throw rethrow(e), though the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Static field initializers above run before this block, so cacheSize and stringCount are
      // already 1 when the arrays are allocated; initStrings must come last.
      cipherKey = -9158327520045848134L;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      initStrings();
   }

   /**
    * Cell 0 holds the linked call site; once a result or LinkageError is stored, later calls reuse
    * it. invokeExact needs the target to be exactly (int, long) -> String, which site checks
    * against decryptType.
    */
   private static String callDecrypt(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows anything from the target unwrapped, checked or not.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle found with bootstrapType; a reflective failure is turned into a
    * LinkageError and stored, so later calls throw it from get.
    */
   private static MethodHandle resolveHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Same parameter and return types as bootstrap: (Lookup, String, MethodType) -> Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same types as method a: (int, long) -> String.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds either a resolved value or the LinkageError from resolving it, one per cell of a
    * two-slot array.
    */
   private static final class CallSiteLinker {
      private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      private final Object value;
      private final LinkageError error;

      private CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static StringDecryptor4.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet writes only into an empty cell, so the first stored holder wins and the
         // one returned may come from another thread.
         cells.compareAndSet(cell, null, new StringDecryptor4.CallSiteLinker(value, error));
         return cells.get(cell);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2]; Errors pass through, any other throwable is wrapped in
       * BootstrapMethodError.
       */
      private static Object site(MethodHandle bootstrap, Object... arguments) {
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

      /**
       * Requires at least two parameters with Lookup first; the identity handle for the Class in
       * arguments[2] casts the bootstrap's result to that class.
       */
      private static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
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
       * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      private static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
