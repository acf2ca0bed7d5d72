/*
 * Holds a small table of encrypted strings, decrypts each one on first use, and creates Netty
 * attribute keys with a reflective fallback. The static initializer sets the index and key fields
 * and then fills encodedStrings. When attributeKeyOf fails, it builds its error message through
 * linkDecodeFirst and linkDecodeSecond. Each of these links a MutableCallSite once through
 * CallSiteLinkage, invokes its target with an index and a long key, and gets back a decrypted
 * string. Decryption builds an 8-byte DESKeySpec from the long, uses a zero IV, Base64-decodes the
 * entry, and caches the UTF-8 result in decodedStrings.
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

public class StringCipherHolder {
   /**
    * Static fields initialize in textual order, so both arrays exist before the static block at
    * the bottom calls initEncodedStrings. stringCount is a compile-time constant, so it can size
    * this array even though it is declared later.
    */
   private static String[] encodedStrings = new String[StringCipherHolder.stringCount];
   private static String[] decodedStrings = new String[StringCipherHolder.decodedCount];
   private static long cipherKey;
   private static final int stringCount = 2;
   private static final int decodedCount = 2;
   private static final int firstIndex;
   private static final long firstKeyA;
   private static final long firstKeyB;
   private static final int secondIndex;
   private static final long secondKeyA;
   private static final long secondKeyB;

   private static void initEncodedStrings() {
      try {
         cipherKey = -5621058717411440045L;
         // The stored key is XOR-ed with the same constant that a() applies, so both routines
         // start from the same long.
         long key = cipherKey ^ 0xc0452f1535bd3bd7L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the long into big-endian bytes: byte i is (key << 8i) >>> 56. For example,
         // 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         // With rounds fixed at 1, only the case-0 branch executes and fills both slots.
         for(int round = 0; round < rounds; ++round) {
            switch(round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)8, 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte)8, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)8, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte)8, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte)8, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)8, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Lets checked cryptography exceptions escape a method that declares none, without
         // wrapping them.
         throw rethrow(thrown);
      }
   }

   private static Object createStaticCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Wraps a static method handle in a MutableCallSite after adapting it with asType to the
         // requested type. The site's target then matches the type that CallSiteLinkage.site
         // checks.
         return new MutableCallSite(lookup.findStatic(StringCipherHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)49, 69), StringCipherHolder.class.getClassLoader())
         ).asType(type));
      } catch (Exception exception) {
         // The linkage failure message includes the requested name and type, and the original
         // exception is kept as the cause.
         throw new RuntimeException(
            StringDecoder7.A("", (byte)49, 65) + name + StringDecoder7.D("", (byte)49, 68) + type.toString(), exception
         );
      }
   }

   // Resolved by name from the call-site bootstrap; decrypts and caches one string
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Undoes the XOR masking on the passed key. After the two XORs, the bytes are derived
      // exactly as in initEncodedStrings.
      key ^= 0x3cL;
      key ^= 0xc0452f1535bd3bd7L;
      // Decrypts only on a cache miss, so each index pays the cipher cost once and later calls
      // return the stored String.
      if (decodedStrings[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)118, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Reads encodedStrings[index], so initEncodedStrings must have run first; the static
         // block guarantees this.
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
         decodedStrings[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static <T> AttributeKey<T> attributeKeyOf(String name) {
      try {
         return AttributeKey.valueOf(name);
      } catch (NoSuchMethodError error) {
         // Older Netty versions only offer the public constructor
         try {
            // Reached only when the valueOf call fails with NoSuchMethodError.
            Constructor constructor = AttributeKey.class.getConstructor(String.class);
            AttributeKey attributeKey = (AttributeKey)constructor.newInstance(name);
            return attributeKey;
         } catch (ReflectiveOperationException exception) {
            // The message is the first decrypted string, then the key name, then the second
            // decrypted string. The reflective exception is attached as the cause.
            throw new RuntimeException(
               linkDecodeFirst(StringCipherHolder.firstIndex, StringCipherHolder.firstKeyA ^ StringCipherHolder.firstKeyB) + name + linkDecodeSecond(StringCipherHolder.secondIndex, StringCipherHolder.secondKeyA ^ StringCipherHolder.secondKeyB),
               exception
            );
         }
      }
   }

   /**
    * The cast to an erased type parameter is unchecked, so the original Throwable propagates as
    * is. The RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
    * sees the statement as terminal.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkDecodeFirst(int index, long key) {
      // Cell 0 caches this method's call site, cell 1 the bootstrap handle, and cell 2 the call
      // site for linkDecodeSecond.
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            // A linkage failure is stored in the cell, so every later call rethrows the same error
            // instead of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         // invokeExact requires the exact (int, long) String signature. The String cast and the
         // primitive argument types are what make the call match decodeType.
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap once and caches it. Reflective lookup exceptions are converted to
    * LinkageErrors by failure() so they can be stored the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(StringCipherHolder.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The parameters are Lookup, String and MethodType, the standard invokedynamic bootstrap
      // shape; the return type is Object.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking steps as linkDecodeFirst, but it uses cell 2, giving it a separately cached call
    * site.
    */
   private static String linkDecodeSecond(int index, long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites, kept once per cell together with any linkage failure
   private static final class CallSiteLinkage {
      /**
       * One slot per linked item. A null slot means the item has not been linked yet.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored. A thread that loses a race returns
         // the winner's value, so every caller sees one call site per cell.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cell holds either a value or an error. A stored error is thrown again on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals((MethodType)arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged, and any other Throwable from the bootstrap is wrapped
            // as a BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Proceeds only for a bootstrap that takes at least two parameters with a Lookup
            // first. The result is passed through an identity handle for the class in
            // arguments[2], which casts it to that type.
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
         // A LinkageError cause is returned directly. Otherwise the exception type selects
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the default.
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

            // The underlying cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   static {
      firstIndex = 0;
      // Both index/key pairs use the same two reversed constants, so each call to a() receives the
      // same combined key; they differ only in the index.
      firstKeyA = Long.reverse(-3868547055647473779L);
      firstKeyB = Long.reverse(4323455642275676160L);
      secondIndex = 1;
      secondKeyA = Long.reverse(-3868547055647473779L);
      secondKeyB = Long.reverse(4323455642275676160L);
      // Runs last, after the key fields are set and both arrays are allocated.
      initEncodedStrings();
   }
}
