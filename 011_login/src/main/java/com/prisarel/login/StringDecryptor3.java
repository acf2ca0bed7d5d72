/*
 * Decrypts a small table of stored strings on demand and reads one login state from the resource
 * named by one of them. The static block sizes the tables and fills the encrypted entry before any
 * lookup. readResourceLine asks decryptSite for the path. decryptSite lazily links a
 * MutableCallSite through bootstrap, which looks up method a by name, and invokes its target with
 * an index and a seed. Method a turns the seed into an 8-byte DES key, decrypts the Base64 entry
 * once and caches the text. CallSiteLinker keeps each linked handle, or the LinkageError from
 * linking it, so later calls reuse the first outcome.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor3 {
   private static int expectedIndexA;
   private static int maskB;
   private static long seedR;
   private static int expectedChar;
   /**
    * Holds the plain-text results of a, by index; a null slot means that entry is not decrypted
    * yet. Its length comes from maskB, which is 1.
    */
   private static String[] decryptedCache;
   private static int seedK;
   private static int seedT;
   private static long decryptKey;
   private static int divisorB;
   private static int indexD;
   private static int expectedChar2;
   /**
    * Evaluates to 0 because every shift of 0 is 0, so readResourceLine decrypts entry 0.
    */
   private static int rawPayload = 0 >>> 104 | 0 << ~104 + 1;
   private static long encodedStrings = Long.reverse(7458575668280394745L);
   /**
    * Holds the Base64 ciphertexts, one per index; initStrings fills slot 0.
    */
   private static String[] encryptedStrings;

   /**
    * Called through bootstrapHandle with a lookup, a name and the requested type. The name and
    * type appear only in the error message; the static method it finds does not depend on them.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the requested type, so site can compare the target
         // type with (int, long)String; an adaptation failure is reported by the catch below.
         return new MutableCallSite(lookup.findStatic(StringDecryptor3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)105, 65), StringDecryptor3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)105, 68) + name + StringDecoder7.B("", (byte)105, 66) + type.toString(), e);
      }
   }

   // Looked up by name from the bootstrap method, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's seed with two constants, so the same seed always gives the same key.
      long key = seed ^ 0x44L ^ 0x87cbd7d577e2f1a4L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or the factory becomes an unchecked exception, so no
            // checked provider exception reaches the caller.
            throw new RuntimeException(StringDecoder7.C("", (byte)124, 67));
         }

         // Splits the key big-endian: byte i takes bits 63-8i down to 56-8i, so
         // 0x0102030405060708L gives the bytes 1, 2, ..., 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)((key << i * 8) >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same ciphertext and
         // key always yield the same text.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. An index
         // past the table length has already thrown ArrayIndexOutOfBoundsException at the cache
         // check.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Nullable
   public static LoginState readResourceLine() {
      // rawPayload is 0, so this fetches the first decrypted string and uses it as the resource
      // path.
      String resourcePath = decryptSite(rawPayload, encodedStrings ^ seedR);

      try {
         // seedK is 1, so the flag passed is true; a null stream leads to the null return below.
         InputStream stream = BytesHelper.openStream(resourcePath, seedK != 0);
         boolean closeStreamOnError = false;

         try {
            // The flag stays true only while an exception can escape. The finally block then
            // closes the stream on failure, and the normal path closes it itself.
            closeStreamOnError = true;
            if (stream != null) {
               BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
               boolean closeReaderOnError = false;

               LoginState state;
               try {
                  closeReaderOnError = true;
                  // Only the first line is read; LoginState.parse receives null if the stream
                  // holds no lines.
                  state = LoginState.parse(reader.readLine());
                  closeReaderOnError = false;
               } finally {
                  if (closeReaderOnError) {
                     // expectedChar2 and the other index fields are all 0, so each
                     // singletonList(x).get(0) returns x and the test is a plain null check.
                     if (Collections.singletonList(reader).get(expectedChar2) != null) {
                        reader.close();
                     }
                  }
               }

               // Closing the reader also closes the wrapped stream, before the explicit stream
               // close below.
               if (Collections.singletonList(reader).get(expectedIndexA) != null) {
                  reader.close();
               }

               closeStreamOnError = false;
               if (Collections.singletonList(stream).get(expectedChar) != null) {
                  stream.close();
               }

               return state;
            }

            // This is reached only with a null stream; clearing the flag keeps the finally block
            // from closing it.
            closeStreamOnError = false;
         } finally {
            if (closeStreamOnError) {
               if (Collections.singletonList(stream).get(divisorB) != null) {
                  stream.close();
               }
            }
         }

         // stream is null here, so the check skips the close and the method returns null.
         if (Collections.singletonList(stream).get(indexD) != null) {
            stream.close();
         }

         return null;
      } catch (IOException e) {
         // An IOException from reading or closing is rethrown unchecked, so callers handle no
         // checked exception from this method.
         throw new RuntimeException(e);
      }
   }

   // Sets up the DES cipher and fills the encrypted string table.
   private static void initStrings() {
      try {
         // Stores the key seed in decryptKey and derives an 8-byte DES key the same way a does,
         // without its extra 0x44 mix.
         decryptKey = -6935089973419556378L;
         long key = decryptKey ^ 0x87cbd7d577e2f1a4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)((key << i * 8) >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop runs once and only case 0 executes, filling the single slot
         // that encryptedStrings has.
         int count = 1;

         for (int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)44, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)44, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)44, 67);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)44, 68);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any failure unchanged, whether checked or not, so a failure here aborts class
         // initialization.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any Throwable leaves without being declared. The
    * RuntimeException return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite(int index, long seed) {
      // Cell 0 holds the linked call site; the first link result, whether success or failure, is
      // reused on every later call.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // Links with a fresh lookup of this class, the name given and the type (int,
            // long)String, which site checks against the target.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A failed link is stored too, so later calls rethrow the same LinkageError instead of
            // retrying.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long)String, hence the int and long arguments
         // and the String cast. get rethrows a stored link error at this point.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass rethrows the Throwable unchanged, including checked ones.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to bootstrap, found by the name given and bootstrapType.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError and stored, so it
            // resurfaces from get on every call.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return type.
      return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      // Must equal the type declared by a; site rejects a call site whose target type differs.
      return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
   }

   static {
      // Rotates 2^23 right by 23 (183 mod 32), giving 1, while the left shift by 9 overflows to 0.
      // A nonzero seedK makes readResourceLine pass true.
      seedK = (8388608 >>> 183 | 8388608 << -183) & ~0;
      seedR = Long.reverse(2449958197289549824L);
      expectedIndexA = Integer.reverse(0);
      // Integer.reverse(Integer.MIN_VALUE) is 1, so both tables below have one slot. The index
      // fields set to 0 here are what the null checks in readResourceLine rely on.
      maskB = Integer.reverse(Integer.MIN_VALUE);
      expectedChar = Integer.reverse(0);
      expectedChar2 = 0 >>> 19 | 0 << -19;
      indexD = (0 >>> 212 | 0 << -212) & ~0;
      divisorB = 0 >>> 70 | 0 << ~70 + 1;
      seedT = Integer.reverse(Integer.MIN_VALUE);
      // Both arrays must exist before initStrings writes slot 0.
      decryptedCache = new String[maskB];
      encryptedStrings = new String[seedT];
      initStrings();
   }

   /**
    * Holds one lazily computed linkage result: either a value or the LinkageError raised while
    * computing it.
    */
   private static final class CallSiteLinker {
      /**
       * Slot 0 holds the decrypt call site and slot 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // Only the first store into a cell wins; a thread that loses the race gets the winner's
         // result back.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
       * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
       * equals the requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * Checks that the bootstrap takes at least two parameters with a Lookup first, runs it, and
       * converts the result to the class in arguments[2] through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         Object result;
         try {
            MethodType type = bootstrap.type();
            if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            result = bootstrap.invokeWithArguments(arguments);
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(result);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception onto a LinkageError. A LinkageError cause is returned as it
       * is. Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
       * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
       * else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error's cause is the original exception's cause when it has one, otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Uses the same unchecked rethrow as rethrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
