/*
 * Keeps a small table of Base64 ciphertext strings, which are decrypted with DES on first use and
 * then cached, and formats message-digest results as text. The static initializer sets the numeric
 * fields, sizes both arrays and fills the ciphertext table before any static method can run.
 * verify hashes its input, then builds a format pattern from two strings fetched through lazily
 * linked method handles and formats the digest as a BigInteger. Handles and call sites are stored
 * once per slot in CallSiteLinkage.cells, so a failed link is remembered and thrown again on later
 * calls.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class CryptoStrings {
    private static int siteShift = Integer.reverse(0);
    private static long seed;
    private static long key;
    private static long mask;
    private static int cacheCount;
    private static long xorMask;
    private static int xorFallback;
    private static int suffixIndex;
    private static int formatCount;
    private static int formatArgIdx;
    private static int signum;
    private static int encryptedCount;
    private static String[] decryptCache;
    private static String[] encryptedStrings;

    /**
     * Looks up a static method of this class by a name built from bytes and a decoded descriptor,
     * then adapts it to the requested type with asType and wraps it in a MutableCallSite. Any
     * failure becomes a RuntimeException whose message includes the name and the type.
     */
    private static Object linkCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 77, 66), CryptoStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 77, 70) + name + StringDecoder7.A("", (byte) 77, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Builds a DES cipher the same way a does, then fills encryptedStrings.
     */
    private static void ConsoleSender() {
        try {
            seed = -7442778840612716296L;
            long keyBits = seed ^ 0x46b923ac2cc805e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key bytes, most significant byte of the seed first
            byte[] raw = new byte[8];
            for (int i = 0; i < 8; i++) {
                // The left shift moves the wanted byte to the top and the unsigned shift by 56
                // leaves it alone in the low eight bits, so i=0 takes bits 63..56 and i=7 takes
                // bits 7..0.
                raw[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            // With caseCount at 1, only case 0 runs, so only entries 0 and 1 are written.
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 74, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 74, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 74, 66);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 74, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 74, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 74, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Throws the original throwable unwrapped; because this runs from the static
            // initializer, the class then fails to initialize.
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Derives the DES key from the mask argument and caches the plaintext per index. After the
     * first call for an index, later calls return the cached string whatever mask they pass.
     */
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = mask ^ 0x3bL ^ 0x46b923ac2cc805e2L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 60, 69));
            }
            byte[] raw = new byte[8];
            for (int i = 0; i < 8; i++) {
                raw[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // Decodes Base64, decrypts, and reads the resulting bytes as UTF-8.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * For SHA-256, data has 32 bytes, so the middle of the pattern is 32 shifted left by
     * xorFallback (1), giving 64. The args array has formatCount slots and only formatArgIdx is
     * filled. An unknown algorithm is wrapped in a RuntimeException.
     */
    public static String verify(String algorithm, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            // getBytes uses the JVM's default charset, so the digest of non-ASCII input depends on
            // that setting.
            digest.update(input.getBytes());
            byte[] data = digest.digest();
            String xorString = prefix(siteShift, key ^ xorMask) + (data.length << xorFallback) + suffix(suffixIndex, mask);
            Object[] xor_array = new Object[formatCount];
            // signum is 1, so the digest bytes are read as a positive magnitude.
            xor_array[formatArgIdx] = new BigInteger(signum, data);
            return String.format(xorString, xor_array);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    static {
        // Order matters: the sizes must be set before the arrays are created, and the arrays must
        // exist before ConsoleSender writes into them.
        key = Long.reverse(2234417564703763737L);
        xorMask = Long.reverse(-2594073385365405696L);
        // This is a rotate right; int shift counts use only their low five bits, so 62 acts as 30
        // and -62 as 2, giving 1 | 0 = 1. The same form gives 1 for suffixIndex and signum and 2
        // for encryptedCount.
        xorFallback = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
        suffixIndex = (128 >>> 7 | 128 << ~7 + 1) & ~0;
        mask = Long.reverse(-4394881086785606375L);
        // Reversing bit 31 gives 1, reversing 0 gives 0, and later reversing bit 30 gives 2, so
        // cacheCount matches encryptedCount.
        formatCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIdx = Integer.reverse(0);
        signum = 64 >>> 166 | 64 << -166;
        cacheCount = Integer.reverse(1073741824);
        encryptedCount = (512 >>> 168 | 512 << ~168 + 1) & ~0;
        decryptCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        ConsoleSender();
    }

    /**
     * Links slot 0 on first use by running the bootstrap handle. A LinkageError is cached in the
     * slot so every later call throws it again instead of retrying.
     */
    private static String prefix(int index, long mask) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keepCell(0, CallSiteLinkage.createSite(bootstrap(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keepCell(0, null, e);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int,long)String, which
            // the int and long arguments and the String cast supply.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowAs(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

    /**
     * Same as prefix but uses slot 2.
     */
    private static String suffix(int index, long mask) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keepCell(2, CallSiteLinkage.createSite(bootstrap(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keepCell(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowAs(t);
        }
    }


    /**
     * Slot 1 holds the bootstrap handle. Reflective lookup failures are turned into LinkageErrors
     * so they can be cached like other link failures.
     */
    private static MethodHandle bootstrap() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keepCell(1, MethodHandles.lookup().findStatic(CryptoStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keepCell(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keepCell(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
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
     * Holds either a linked value or the LinkageError that occurred while linking it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value; final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet only fills an empty slot, so when threads race the first cell stored wins.
         * The method returns the stored cell, which may be another thread's.
         */
        static CallSiteLinkage keepCell(int index, Object v, LinkageError e) { cells.compareAndSet(index, null, new CallSiteLinkage(v, e)); return cells.get(index); }
        /**
         * Throws the cached error on every call rather than returning a value.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]. Errors pass through unchanged; anything else becomes a
         * BootstrapMethodError.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) { try { Object bs = bootstrap.invokeWithArguments(args); if (!(bs instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) bs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return bs; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first, then passes
         * its result through an identity handle of the class in args[2].
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || !(bootstrap.type().parameterType(0)==MethodHandles.Lookup.class)) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        /**
         * Reuses a LinkageError cause if there is one; otherwise maps the exception kind to the
         * matching error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError le = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage()); le.initCause(e.getCause() == null?e:e.getCause()); return le; }
        /**
         * The unchecked cast lets checked throwables escape without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T { throw (T) t; }
    }
}
