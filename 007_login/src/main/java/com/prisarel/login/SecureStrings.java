/*
 * Creates Netty AttributeKey instances by calling the static valueOf factory, or the public String
 * constructor through reflection when that factory is absent. If the reflective build fails, the
 * error message is put together from two strings decrypted on demand. decodeFirst and decodeSecond
 * each link a CallSite once through a bootstrap handle, cache it in a CallSiteCell slot, and then
 * invoke its (int, long) to String target. The method a decrypts a Base64 entry of encodedStrings
 * with a DES key derived from the long, and caches the text in decodedStrings. The static
 * initializer must size both arrays before any decoding.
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

public class SecureStrings {
   /**
    * Each site's key and mask are XORed together in createAttributeKey to form the long passed to
    * the decoder; site0 pairs with site0Index and site1 with site1Index.
    */
   private static long site0Key = Long.reverse(5130129160220320605L);
   private static long site1Mask = Long.reverse(3170534137668829184L);
   private static long site1Key = Long.reverse(5130129160220320605L);
   private static long site0Mask = Long.reverse(3170534137668829184L);
   private static long decryptKey;
   private static int argIndex;
   private static int stringParamIndex = Integer.reverse(0);
   /**
    * Shift distances 45 and -45 act as 13 and 19, so 8192 >>> 13 is 1 and 8192 << 19 overflows to
    * 0, which makes argCount 1.
    */
   private static int argCount = (8192 >>> 45 | 8192 << -45) & -1;
   private static int encodedCount;
   private static int decodedCount;
   private static int paramCount = (128 >>> 71 | 128 << -71) & -1;
   private static int site1Index;
   private static int site0Index;
   private static String[] decodedStrings;
   private static String[] encodedStrings;

   static {
      argIndex = (0 >>> 163 | 0 << 163) & -1;
      site0Index = (0 >>> 70 | 0 << -70) & -1;
      // Reversing only the sign bit gives 1, so site1Index is 1 while site0Index is 0.
      site1Index = Integer.reverse(Integer.MIN_VALUE);
      // Both arrays get length 2: reversing bit 30 gives 2, and a shift by 128 acts as a shift by
      // 0, so 2 | 2 is 2. The sizes must exist before initEncodedStrings writes slots 0 and 1.
      decodedCount = Integer.reverse(1073741824);
      encodedCount = (2 >>> 128 | 2 << 128) & -1;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   public static <T> AttributeKey<T> createAttributeKey(String name) {
      try {
         return AttributeKey.valueOf(name);
      } catch (NoSuchMethodError missingFactory) {
         // Older Netty versions only offer the public constructor
         try {
            Class keyClass = AttributeKey.class;
            // paramCount is 1 and stringParamIndex is 0, so this asks for the public constructor
            // taking a single String.
            Class[] parameterTypes = new Class[paramCount];
            parameterTypes[stringParamIndex] = String.class;
            Constructor constructor = keyClass.getConstructor(parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[argIndex] = name;
            return (AttributeKey<T>)constructor.newInstance(arguments);
         } catch (ReflectiveOperationException reflectError) {
            // The key name is placed between the two decoded message parts, and the reflective
            // failure is kept as the cause.
            throw new RuntimeException(decodeFirst(site0Index, site0Key ^ site0Mask) + name + decodeSecond(site1Index, site1Key ^ site1Mask), reflectError);
         }
      }
   }

   /**
    * Its (Lookup, String, MethodType) to Object signature matches bootstrapType. It wraps a static
    * method of this class, found by name and by a descriptor from StringDecoder7, in a
    * MutableCallSite adapted with asType to the requested type, so the type check in
    * CallSiteCell.site can pass; any lookup failure becomes a RuntimeException naming the
    * requested name and type.
    */
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         CallSite callSite = new MutableCallSite(
            lookup.findStatic(
                  SecureStrings.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)52, 67), SecureStrings.class.getClassLoader())
               )
               .asType(type)
         );
         return callSite;
      } catch (Exception failure) {
         throw new RuntimeException(StringDecoder7.C("", (byte)52, 67) + name + StringDecoder7.F("", (byte)52, 70) + type.toString(), failure);
      }
   }

   private static void initEncodedStrings() {
      try {
         decryptKey = -4988735603911193374L;
         // The key bits are the XOR of two constants, and the eight key bytes are then taken from
         // most significant to least.
         long keyBits = decryptKey ^ 0x6cb0da18c8975b32L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int index = 1; index < 8; index++) {
            // Shifting left by index*8 and then right by 56 keeps byte number index counted from
            // the top; for example, index 1 keeps bits 55 to 48.
            keyBytes[index] = (byte)((int)(keyBits << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // passes is 1, so the loop runs once with pass 0, and that case fills both slots 0 and 1.
         byte passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)116, 65);
                  encodedStrings[1] = StringDecoder7.E("", (byte)116, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                  encodedStrings[1] = StringDecoder7.D("", (byte)116, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)116, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)116, 66);
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable without wrapping it, checked ones included.
         throw rethrowUnchecked(thrown);
      }
   }

   // Looked up by name as the call site target
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 52 and with the same constant initEncodedStrings uses,
      // giving the 64-bit key material.
      long keyBits = key ^ 52L ^ 0x6cb0da18c8975b32L;
      // index must be 0 or 1, within the array length; each slot is decrypted on first request and
      // served from the cache afterwards.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.B("", (byte)112, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(keyBits << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, and read as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * T is inferred as RuntimeException at the call, so any Throwable leaves without being declared
    * or wrapped; the return type only lets callers write throw, because the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeFirst(int index, long key) {
    // Uses CallSiteCell slot 0: the first call links and caches the call site or its LinkageError,
    // and later calls reuse that cell, so a failed link fails the same way each time.
    CallSiteCell cell = CallSiteCell.cells.get(0);
    if (cell == null) {
        try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
        }
    }
    try {
        CallSite callSite = (CallSite)cell.get();
        MethodHandle target = callSite.getTarget();
        // invokeExact needs the exact (int, long) to String type, which site checked against
        // decodeType.
        return (String)target.invokeExact(index, key);
    } catch (Throwable thrown) {
        // Throwables from the target pass through unwrapped.
        throw CallSiteCell.pass(thrown);
    }
}
   private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap handle, a static method of this class with the signature from
    // bootstrapType; failure turns a reflective lookup failure into the matching LinkageError
    // before it is cached.
    CallSiteCell cell = CallSiteCell.cells.get(1);
    if (cell == null) {
        try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SecureStrings.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
        }
    }
    MethodHandle handle = (MethodHandle)cell.get();
    return handle;
}

   private static MethodType bootstrapType() {
    Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    MethodType type = MethodType.methodType(Object.class, parameters);
    return type;
}
   private static MethodType decodeType() {
    Class[] parameters = new Class[]{int.class, long.class};
    MethodType type = MethodType.methodType(String.class, parameters);
    return type;
}
   private static String decodeSecond(int index, long key) {
    // Works like decodeFirst but uses slot 2, so each of the two message parts links its own call
    // site.
    CallSiteCell cell = CallSiteCell.cells.get(2);
    if (cell == null) {
        try {
            Object callSite = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
            cell = CallSiteCell.keep(2, callSite, null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
        }
    }
    try {
        CallSite callSite = (CallSite)cell.get();
        MethodHandle target = callSite.getTarget();
        return (String)target.invokeExact(index, key);
    } catch (Throwable thrown) {
        throw CallSiteCell.pass(thrown);
    }
}

   // Caches a linked value or the linkage error, once per cell
   private static final class CallSiteCell {
      /**
       * Three slots: 0 for the call site of decodeFirst, 1 for the bootstrap handle, and 2 for the
       * call site of decodeSecond.
       */
      static final AtomicReferenceArray<SecureStrings.CallSiteCell> cells = new AtomicReferenceArray<SecureStrings.CallSiteCell>(3);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

        static SecureStrings.CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored cell win; a thread that loses the race gets the
            // winner's cell back, so all callers see one outcome.
            cells.compareAndSet(cell, null, new SecureStrings.CallSiteCell(value, error));
            return cells.get(cell);
        }

      Object get() {
         // A cached error is thrown again on every access, and the link is never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type in that order, so arguments[2] is
                // the requested MethodType.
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
            // Requires a bootstrap with at least two parameters, the first being a Lookup; its
            // result goes through an identity handle of the class in arguments[2], which checks
            // the result's type.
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
            // A LinkageError cause is returned directly; otherwise the exception kind picks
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

                // The cause is the underlying cause when there is one, and the reflective
                // exception itself otherwise.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }
   

      /**
       * Performs the same unchecked rethrow as rethrowUnchecked, for throwables raised while
       * invoking call site targets.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
