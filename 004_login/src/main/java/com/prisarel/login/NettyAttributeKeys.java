/*
 * Creates Netty AttributeKey instances by name, trying AttributeKey.valueOf first and falling back
 * to the reflective String constructor when that method is absent at run time. If the fallback
 * also fails, the error message is built from two strings fetched through lazily built call sites
 * held in CallSiteCache. Each call site is bound through bootstrapCallSite to method a, which
 * DES-decrypts a Base64 entry of encryptedStrings on first use and caches the result in
 * decryptedStrings. The static initializer fills encryptedStrings, so a relies on class
 * initialization having finished.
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

public class NettyAttributeKeys {
    private static int keyIndex = 0;
    /**
     * siteKeyOne and siteKeyTwo hold the same value; they are passed to siteCall0 and siteCall1
     * and so reach a as its key argument.
     */
    private static long siteKeyOne = Long.reverse(-1475164544734622841L);
    private static long siteKeyTwo = Long.reverse(-1475164544734622841L);
    /**
     * Java masks int shift distances to five bits, so 0 shifted either way stays 0 and
     * siteIndexOne is 0.
     */
    private static int siteIndexOne = 0 >>> 179 | 0 << -179;
    /**
     * 162 masks to 2, and ~162+1 is -162, which masks to 30, so 4>>>2 is 1 and 4<<30 overflows to
     * 0; the result is 1, and & ~0 leaves it unchanged.
     */
    private static int siteIndexTwo = (4 >>> 162 | 4 << ~162 + 1) & ~0;
    private static int stringTypeIndex = 0;
     /**
      * Reversing Integer.MIN_VALUE moves its top bit to bit 0, giving 1; argCount is computed the
      * same way, so the constructor lookup and the call each use a one-element array.
      */
     private static int paramCount = Integer.reverse(Integer.MIN_VALUE);
     /**
      * Bit 30 reversed lands on bit 1, so cacheSize is 2 and decryptedStrings has two slots,
      * matching the indexes a can be given.
      */
     private static int cacheSize = Integer.reverse(1073741824);
     private static int argCount = Integer.reverse(Integer.MIN_VALUE);
     private static String[] decryptedStrings = new String[cacheSize];

     /**
      * 95 masks to 31, so 1>>>31 is 0, and -95 masks to 1, so 1<<1 is 2; encryptedStrings
      * therefore also has two slots.
      */
     private static int encryptedCount = 1 >>> 95 | 1 << -95;
     private static String[] encryptedStrings = new String[encryptedCount];

     static {
         // Runs before any other static use of the class, so encryptedStrings is filled before a
         // reads from it.
         initEncryptedStrings();
     }

     private static long desKeySeed;

     private static void initEncryptedStrings() {
         try {
             desKeySeed = -2174697997091937830L;
             // The same constant is XORed into the key in a, where the caller's key is also XORed
             // with 13.
             long combinedKey = desKeySeed ^ (long) 0x8D858A029B45EF6DL;
             Cipher cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
             SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
             byte[] keyBytes = new byte[8];
             // Splits the 64-bit value into eight bytes, most significant first; shifting left by
             // k*8 and then unsigned right by 56 isolates byte k, so for k=1 it takes bits 55 to
             // 48.
             keyBytes[0] = (byte) (combinedKey >>> 56);
             for (int k = 1; k < 8; k++) {
                 keyBytes[k] = (byte) (combinedKey << (k * 8) >>> 56);
             }
             // Decryption uses an all-zero eight-byte IV and a DES key built from the eight bytes
             // above.
             cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With currentStep at 1, the loop body runs once, for step 0, so only the case 0
            // branch assigns entries.
            int currentStep = 1;

             for (int step = 0; step < currentStep; step++) {
                 switch (step) {
                     case 0:
                                 encryptedStrings[0] = DesStringDecoderD.decode("", (byte) 'k', 69);
                                 encryptedStrings[1] = DecoderEight.decode("", (byte) 'k', 66);
                                 break;
                             case 1:
                                 encryptedStrings[0] = DecoderOne.decode("", (byte) 'k', 68);
                                 encryptedStrings[1] = ConfigTable.decode("", (byte) 'k', 67);
                                 break;
                             case 2:
                                 encryptedStrings[0] = DesStringDecoderA.decode("", (byte) 'k', 70);
                                 break;
                             case 4:
                                 encryptedStrings[0] = DecoderSix.decode("", (byte) 'k', 65);
                                 break;
                         }
                     }
         } catch (Throwable thrown) {
             // Rethrows the original throwable unwrapped, so a failure here surfaces as the
             // class's initialization error.
             throw rethrow(thrown);
         }
         }

     // Looked up by the name "a" in bootstrapCallSite, so the name must stay.
     private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
         long combinedKey = key ^ 13 ^ (long) 0x8D858A029B45EF6DL;
         // Decrypts at most once per index while the slot stays null, and later calls return the
         // cached text; index must be 0 or 1, or the array access throws.
         if (decryptedStrings[index] == null) {
                     Cipher cipher;
                     SecretKeyFactory keyFactory;
                     try {
                         cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                     } catch (Exception e) {
                         throw new RuntimeException(StringDecoder2.decode("", (byte) 'j', 70));
                     }
                     byte[] keyBytes = new byte[8];
                     keyBytes[0] = (byte) (combinedKey >>> 56);
                     for (int k = 1; k < 8; k++) {
                         keyBytes[k] = (byte) (combinedKey << (k * 8) >>> 56);
                     }
                     cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                     // Base64-decodes the stored entry, decrypts it with the key derived above,
                     // and reads the bytes as UTF-8.
                     decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
                 }
         return decryptedStrings[index];
     }

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(...), so the compiler treats
     * that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
             // Resolves the static method a using the descriptor from DescriptionTable, adapts it
             // to the requested methodType with asType, and wraps it in a MutableCallSite; asType
             // throws if the types cannot be converted.
             return new MutableCallSite(lookup.findStatic(NettyAttributeKeys.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptionTable.decode("", (byte) 'C', 65), NettyAttributeKeys.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message carries the requested name and type, with the lookup failure kept as
            // cause.
            throw new RuntimeException(StringDecoder2.decode("", (byte) 'C', 70) + name + ExceptionMessageDecoder.decode("", (byte) 'C', 65) + methodType.toString(), e);
        }
    }

    /**
     * valueOf returns the key pooled under name; the cast to AttributeKey<T> is unchecked, so T is
     * whatever the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> attributeKey(String name) {
        try {
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError e1) {
            // Older Netty versions lack valueOf, fall back to the String constructor.
            try {
                Class<AttributeKey> attributeKeyClass = AttributeKey.class;
                Class<?>[] csBase = new Class<?>[paramCount];
                csBase[stringTypeIndex] = String.class;
                // csBase holds only String.class at index 0, so this finds the public
                // AttributeKey(String) constructor.
                Constructor<AttributeKey> constructor = attributeKeyClass.getConstructor(csBase);
                Object[] os = new Object[argCount];
                os[keyIndex] = name;
                return (AttributeKey<T>) constructor.newInstance(os);
            } catch (ReflectiveOperationException e2) {
                // The message wraps name between the two strings fetched through the call sites
                // and keeps e2 as its cause.
                throw new RuntimeException(siteCall0(siteIndexOne, siteKeyOne) + name + siteCall1(siteIndexTwo, siteKeyTwo), e2);
            }
        }
    }

    /**
     * Has three slots: 0 and 2 hold the call sites for siteCall0 and siteCall1, and 1 holds the
     * bootstrap handle. Each cell stores either a value or the LinkageError from its creation, so
     * a failure is rethrown on every later use instead of retried.
     */
    private static final class CallSiteCache {
  static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
  final Object value; final LinkageError error;
  CallSiteCache(Object v, LinkageError e) { value = v; error = e; }
  static CallSiteCache keep(int i, Object v, LinkageError e) {
    // compareAndSet stores only the first cell, so threads racing to fill a slot all read back the
    // same one.
    cells.compareAndSet(i, null, new CallSiteCache(v, e));
    return cells.get(i);
  }
  Object get() {
    if (error != null) throw error;
    return value;
  }
  static Object site(MethodHandle bootstrap, Object... args) {
    try {
      Object result = bootstrap.invokeWithArguments(args);
      if (!(result instanceof CallSite site)) throw new ClassCastException();
      // args[2] is the requested MethodType, and a call site whose target type differs from it is
      // rejected.
      if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
      return result;
    } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
  }
  /**
   * Requires a bootstrap whose first parameter is Lookup and which takes at least two parameters.
   * It then passes the result through an identity handle of the class in args[2], which casts it
   * to that type.
   */
  static Object constant(MethodHandle bootstrap, Object... args) {
    try {
      if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
        throw new BootstrapMethodError();
      Object value = bootstrap.invokeWithArguments(args);
      return MethodHandles.identity((Class<?>) args[2]).invoke(value);
    } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
  }
  /**
   * Returns a LinkageError cause unchanged. Otherwise it maps the reflective exception to the
   * matching linkage error, defaulting to IncompatibleClassChangeError, with the original cause,
   * or the exception itself, as cause.
   */
  static LinkageError failure(ReflectiveOperationException e) {
    if (e.getCause() instanceof LinkageError le) return le;
    LinkageError result = new IncompatibleClassChangeError(e.getMessage());
    if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
    if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
    if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
    result.initCause(e.getCause() == null ? e : e.getCause());
    return result;
  }
  @SuppressWarnings("unchecked")
  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
    throw (T) thrown;
  }
    }
    /**
     * The shape is (int, long) returning String, which matches a and the invokeExact calls below.
     */
    private static MethodType siteType0() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    private static MethodType bootstrapType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Looks up the bootstrap method with the (Lookup, String, MethodType) signature returning
     * Object, and caches the handle, or the error, in slot 1.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NettyAttributeKeys.class, "", bootstrapType0()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }
    private static String siteCall0(int encryptedIndex, long constructorAndLen) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType0()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the argument types and the
            // String cast supply; any throwable from the target is rethrown unchanged through
            // pass.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encryptedIndex, constructorAndLen);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    /**
     * Works like siteCall0 but caches its call site in slot 2.
     */
    private static String siteCall1(int encryptedIndex, long constructorAndLen) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType0()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encryptedIndex, constructorAndLen);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    }
