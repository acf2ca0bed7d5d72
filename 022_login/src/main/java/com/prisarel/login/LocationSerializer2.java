/*
 * Converts a Bukkit Location to and from a Base64 string by running one shared LocationSerializer
 * over in-memory data streams. When that stream I/O fails, it raises a RuntimeException whose text
 * comes from a static table of encrypted strings. Each string is decrypted once by a() and reached
 * through a call site that is built on first use and cached in Linkage. The static initializer
 * must run in its written order: it sizes both string tables, then initStrings() fills the encoded
 * table, and only then is the codec created that both conversion methods use.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationSerializer2 {
   /**
    * Fields named read* serve fromBase64 and fields named write* serve toBase64. Each *Index field
    * picks the only element of a one-element list, so it must stay 0. Each error id is combined
    * with its mask by & to choose a slot in the string table.
    */
   private static int readErrorId;
   private static int readOuterErrorIndex;
   private static long readErrorKey;
   private static int encodedCount;
   private static String[] encodedStrings;
   private static int readInnerErrorIndex;
   private static int writeOuterIndex;
   private static long writeErrorKey;
   private static int writeInnerErrorIndex;
   private static int writeErrorId;
   private static int readInnerIndex;
   /**
    * Created once in the static initializer and shared by both conversions and by
    * getStreamCodec().
    */
   private static final LocationSerializer streamCodec;
   private static long cipherKey;
   private static String[] decryptedStrings;
   private static int writeOuterErrorIndex;
   private static int decryptedCount;
   private static int writeInnerIndex = Integer.reverse(0);
   private static int readErrorMask;
   private static int writeErrorMask;
   private static int readOuterIndex;

   static {
      // Each shift pair below ORs a right shift with a left shift by the same distance modulo 32,
      // which rotates the constant. Zero stays zero under rotation, so every index field ends as
      // 0.
      writeOuterIndex = Integer.reverse(0);
      writeInnerErrorIndex = Integer.reverse(0);
      writeOuterErrorIndex = 0 >>> 154 | 0 << -154;
      writeErrorId = Integer.reverse(0);
      // Rotating -1 by any distance still gives -1, so both masks keep every bit of their error
      // id.
      writeErrorMask = -1 >>> 132 | -1 << ~132 + 1;
      writeErrorKey = Long.reverse(-1221656233074903181L);
      readInnerIndex = (0 >>> 1 | 0 << ~1 + 1) & ~0;
      readOuterIndex = Integer.reverse(0);
      readInnerErrorIndex = 0 >>> 40 | 0 << -40;
      readOuterErrorIndex = Integer.reverse(0);
      // 2^26 rotated right by 90, which is 26 modulo 32, gives 1. So a failed read uses string
      // slot 1, while a failed write uses slot 0.
      readErrorId = 67108864 >>> 90 | 67108864 << -90;
      readErrorMask = -1 >>> 202 | -1 << -202;
      readErrorKey = Long.reverse(-1221656233074903181L);
      // 2^14 rotated right by 109 mod 32 = 13 gives 2, and 2^29 rotated right by 124 mod 32 = 28
      // also gives 2, so each table holds two entries.
      decryptedCount = (16384 >>> 109 | 16384 << ~109 + 1) & ~0;
      encodedCount = (536870912 >>> 124 | 536870912 << -124) & ~0;
      decryptedStrings = new String[decryptedCount];
      encodedStrings = new String[encodedCount];
      // Both arrays must already exist here, because this call writes into encodedStrings.
      initStrings();
      streamCodec = new LocationSerializer();
   }

   // Fills the table of encrypted strings that are decrypted on demand.
   private static void initStrings() {
      try {
         cipherKey = -3535968135734374171L;
         long key = cipherKey ^ 0x161cabb17b1b2dbeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] byteArray = new byte[8];
         // The 64-bit key is split into eight bytes, most significant first, to build the
         // DESKeySpec.
         byteArray[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            byteArray[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));
         // With resultSize 1 the loop runs once, for case 0, which stores both entries of
         // encodedStrings.
         int resultSize = 1;

         for(int i = 0; i < resultSize; ++i) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("", (byte)107, 67);
                  encodedStrings[1] = StringDecoder7.F("", (byte)107, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte)107, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte)107, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)107, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)107, 70);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable throwable) {
         // Any failure, checked or not, leaves through rethrowUnchecked, so it escapes the static
         // initializer and class initialization fails.
         throw rethrowUnchecked(throwable);
      }
   }

   public static Location fromBase64(String str) {
      try {
         // A null input yields null rather than an exception.
         if (str == null) {
            return null;
         }
         // Malformed Base64 makes the decoder throw IllegalArgumentException. That is not an
         // IOException, so it passes out unwrapped.
         byte[] decode = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
         ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
         Location location;
         try {
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
               location = streamCodec.readLocation(dataInputStream);
            } catch (Throwable throwable) {
               // The lookup at index 0 returns the stream itself, which is never null, so the
               // close always runs. The same pattern closes each stream once: on the error path
               // before rethrowing, or on the normal path after reading.
               if (Collections.singletonList(dataInputStream).get(readInnerErrorIndex) != null) {
                  dataInputStream.close();
               }
               throw throwable;
            }
            if (Collections.singletonList(dataInputStream).get(readInnerIndex) != null) {
               dataInputStream.close();
            }
         } catch (Throwable throwable) {
            if (Collections.singletonList(byteArrayInputStream).get(readOuterErrorIndex) != null) {
               byteArrayInputStream.close();
            }
            throw throwable;
         }
         if (Collections.singletonList(byteArrayInputStream).get(readOuterIndex) != null) {
            byteArrayInputStream.close();
         }
         return location;
      } catch (IOException exception) {
         // Only an IOException from reading or closing is wrapped here. Its message is string slot
         // 1 (1 & -1), fetched through a lazily linked call site.
         throw new RuntimeException(fromBase64Site(readErrorId & readErrorMask, readErrorKey), exception);
      }
   }

   // Decrypts the string at the given index once and caches it; linked by name through bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key depends on the caller's seed, so each caller must pass the seed that belongs
      // to the slot it asks for; a different seed derives a different key.
      long key = seed ^ 0x12L ^ 0x161cabb17b1b2dbeL;
      // Decryption happens only on the first request for an index, and later calls return the
      // cached text. Threads racing on a first request each decrypt and store the same value.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)77, 70));
         }
         byte[] byteArray = new byte[8];
         byteArray[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            byteArray[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64 text. It is decoded to bytes, decrypted, and read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public static String toBase64(Location location) {
      try {
         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         String encoded;
         try {
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
               streamCodec.writeLocation(location, dataOutputStream);
               // The string is built before any close, from the bytes written so far.
               // DataOutputStream writes straight through to byteArrayOutputStream, so all written
               // bytes are already there.
               encoded = new String(Base64.getEncoder().encode(byteArrayOutputStream.toByteArray()), StandardCharsets.UTF_8);
            } catch (Throwable throwable) {
               // As in fromBase64, index 0 returns the stream, so it is closed once on whichever
               // path is taken.
               if (Collections.singletonList(dataOutputStream).get(writeInnerErrorIndex) != null) {
                  dataOutputStream.close();
               }
               throw throwable;
            }
            if (Collections.singletonList(dataOutputStream).get(writeInnerIndex) != null) {
               dataOutputStream.close();
            }
         } catch (Throwable throwable) {
            if (Collections.singletonList(byteArrayOutputStream).get(writeOuterErrorIndex) != null) {
               byteArrayOutputStream.close();
            }
            throw throwable;
         }
         if (Collections.singletonList(byteArrayOutputStream).get(writeOuterIndex) != null) {
            byteArrayOutputStream.close();
         }
         return encoded;
      } catch (IOException exception) {
         // The message is string slot 0 (0 & -1), fetched through a separate call site.
         throw new RuntimeException(toBase64Site(LocationSerializer2.writeErrorId & writeErrorMask, writeErrorKey), exception);
      }
   }

   /**
    * Returns the same instance that both conversions use.
    */
   public static LocationSerializer getStreamCodec() {
      return streamCodec;
   }

   // Links a call site to the string decryptor of this class.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Builds a MutableCallSite whose target is this class's decryptor, adapted with asType to
      // the type the caller asks for. A lookup failure becomes a RuntimeException whose message
      // includes the requested name and type.
      try {
         return new MutableCallSite(lookup.findStatic(LocationSerializer2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)79, 65),
                     LocationSerializer2.class.getClassLoader()))
               .asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.D("", (byte)79, 68) + name
               + StringDecoder7.A("", (byte)79, 65) + type.toString(), exception);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown without
    * being declared. The RuntimeException return type only lets callers write throw in front of
    * the call.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String fromBase64Site(int index, long seed) {
      // Cell 0 caches the call site for fromBase64's message and links it through
      // bootstrapHandle() on first use. If linking fails, the LinkageError is stored instead, so
      // later calls rethrow that same error.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) to String type. Linkage.site guarantees this
         // by checking the target against decryptStringType().
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         // Anything the decryptor throws, including its checked crypto exceptions, passes out
         // unchanged.
         throw Linkage.pass(throwable);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches a handle to a static method of this class with the bootstrapType()
      // signature. Reflective failures are turned into the matching LinkageError by
      // Linkage.failure.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(LocationSerializer2.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      // This is the bootstrap shape: (Lookup, String, MethodType) returning Object.
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptStringType() {
      Class<?>[] parameters = {int.class, long.class};
      // (int, long) returning String is the shape of a() and of both call sites.
      return MethodType.methodType(String.class, parameters);
   }

   private static String toBase64Site(int index, long seed) {
      // Works like fromBase64Site but uses cell 2, so the two error messages have separate call
      // sites.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable throwable) {
         throw Linkage.pass(throwable);
      }
   }

   // Lazily linked call site or method handle, or the error that linking raised.
   private static final class Linkage {
      /**
       * Slot 0 holds fromBase64's call site, slot 1 the bootstrap handle, and slot 2 toBase64's
       * call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps whichever result is stored first. A thread that loses the race gets
         // the winner's entry back, so all callers share one result.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored linking error is rethrown on every access and never retried.
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type, so arguments[2] is the MethodType that the
            // target must match below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            // Errors pass through as they are, while every other Throwable, including the
            // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap with at least two parameters whose first parameter is a
            // Lookup. Its result is then passed through an identity handle on the class in
            // arguments[2], which casts it to that class.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
         // A cause that is already a LinkageError is returned as it is.
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
            return (LinkageError)reflectiveOperationException.getCause();
         }
         // IncompatibleClassChangeError is the fallback; the checks below replace it with the
         // error that matches the exception's kind.
         LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
         if (reflectiveOperationException instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
         }
         // The new error's cause is the original cause when one exists, and otherwise the
         // exception itself.
         linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
         return linkageError;
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         // This is the same unchecked rethrow as rethrowUnchecked.
         throw (T) throwable;
      }
   }
}
