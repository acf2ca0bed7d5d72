/*
 * Computes a formatted hash string for a chosen MessageDigest algorithm, building the format
 * pattern from two strings that are DES-decrypted from Base64 text on first use and then cached.
 * The static initializer sizes the two arrays and fills the cipher texts. digest asks two helpers
 * for the pattern pieces, and each helper links a MutableCallSite once through a bootstrap method,
 * then invokes its target with an index and a key. The nested linker keeps each resolved call site
 * or handle, or the linkage error it raised, in one of three atomic cells, so each cell is linked
 * at most once.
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
    private static int digestShift;
    private static int seedA = Integer.reverse(0);
    private static int zeroIndex;
    private static long cipherKey;
    /**
     * Base64 cipher texts, one slot per index that a accepts; filled by initStrings.
     */
    private static String[] cipherTexts;
    private static int argCount;
    private static int decryptedCacheSize;
    private static long digestKeyA;
    private static int signum;
    private static long digestKeyB;
    private static long siteKeyB;
    private static int cipherCount;
    private static long siteKeyA = Long.reverse(7285582962267309900L);
    private static int siteArg;
    /**
     * Lazy cache parallel to cipherTexts; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    // Decrypts the string at the given index once and caches it; linked by name through the bootstrap below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed masks, and the resulting 64 bits become the DES
        // key below.
        long derived = key ^ 0x44L ^ 0x7C7B3678439C0480L;
        // Decryption runs only on a cache miss, so later calls with the same index return the
        // stored String without touching the cipher.
        if (decryptedStrings[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)124, 70));
            }
            // Key bytes are big-endian: byte 0 holds bits 63..56, and byte i shifts left by 8*i
            // bits and keeps the top eight, so i = 1 yields bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derived >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derived << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            CryptoStrings.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CryptoStrings.cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return CryptoStrings.decryptedStrings[index];
    }

    /**
     * Runs once from the static block, after cipherTexts has been allocated with two slots.
     */
    private static void initStrings() {
        try {
            CryptoStrings.cipherKey = 3666820693999868070L;
            long key = CryptoStrings.cipherKey ^ 0x7C7B3678439C0480L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stringCount at 1 the loop runs once and takes case 0, which fills both slots
            // that digest later reads through indexes 0 and 1.
            int stringCount = 1;
            for (int i = 0; i < stringCount; ++i) {
                switch (i) {
                    case 0: {
                        CryptoStrings.cipherTexts[0] = StringDecoder7.B("", (byte)1, 66);
                        CryptoStrings.cipherTexts[1] = StringDecoder7.F("", (byte)1, 70);
                        break;
                    }
                    case 1: {
                        CryptoStrings.cipherTexts[0] = StringDecoder7.E("", (byte)1, 69);
                        CryptoStrings.cipherTexts[1] = StringDecoder7.C("", (byte)1, 67);
                        break;
                    }
                    case 2: {
                        CryptoStrings.cipherTexts[0] = StringDecoder7.D("", (byte)1, 68);
                        break;
                    }
                    case 4: {
                        CryptoStrings.cipherTexts[0] = StringDecoder7.E("", (byte)1, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow passes the failure on with its own type instead of wrapping it, checked or
            // not.
            throw CryptoStrings.rethrow(throwable);
        }
    }

    /**
     * Hashes text with String.getBytes() and formats the result with a pattern that is built on
     * every call. An unknown algorithm becomes a RuntimeException.
     */
    public static String digest(String algorithm, String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(text.getBytes());
            byte[] hash = messageDigest.digest();
            // The pattern has three parts: the string at index seedA (0), the number hash.length
            // << digestShift, and the string at index siteArg (1). Both lookups pass the same key,
            // because siteKeyA/digestKeyA and siteKeyB/digestKeyB reverse the same literals. For
            // SHA-256, a 32-byte hash gives 32 << 1 = 64.
            String pattern = CryptoStrings.decryptSiteA(seedA, siteKeyA ^ siteKeyB) + (hash.length << digestShift) + CryptoStrings.decryptSiteB(siteArg, digestKeyA ^ digestKeyB);
            // argCount and zeroIndex are 1 and 0, so the pattern gets one argument: the hash read
            // as a BigInteger with signum 1, which makes the bytes an unsigned magnitude.
            Object[] args = new Object[argCount];
            args[zeroIndex] = new BigInteger(signum, hash);
            return String.format(pattern, args);
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class by the name built from the byte array and the
        // descriptor from StringDecoder7. asType then adapts it to the requested type so that
        // invokeExact at the call site matches. A failed lookup is rethrown with the name and type
        // in its message.
        try {
            return new MutableCallSite(lookup.findStatic(CryptoStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)2, 66),
                    CryptoStrings.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)2, 68) + name + StringDecoder7.E("", (byte)2, 69) + type.toString(), exception);
        }
    }

    /**
     * Throws its argument through an unchecked cast to T. Callers infer T as RuntimeException, so
     * a checked throwable leaves without being declared or wrapped. It never returns; the return
     * type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call builds a call site from the bootstrap handle with the (int,
     * long) to String type and stores it. If linking fails, the LinkageError is stored instead, so
     * later calls rethrow it without retrying. invokeExact needs exactly the int and long argument
     * types passed here.
     */
    private static String decryptSiteA(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked crypto exceptions,
            // without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that both call-site helpers share. A failed reflective
     * lookup is turned into a matching LinkageError and cached like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(CryptoStrings.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, which matches bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the decryption target; site() checks the linked target against exactly this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decryptSiteA, but its call site is kept in cell 2, so each helper links its own
     * MutableCallSite.
     */
    private static String decryptSiteB(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        // Order matters: both sizes must be set before the arrays are allocated, and initStrings
        // needs cipherTexts to exist. The expression x >>> n | x << -n rotates right by n mod 32,
        // so siteArg is 2^23 rotated right by 119 (23 mod 32), giving 1.
        siteKeyB = Long.reverse(2449958197289549824L);
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1; argCount is
        // built the same way.
        digestShift = Integer.reverse(Integer.MIN_VALUE);
        siteArg = (8388608 >>> 119 | 8388608 << -119) & ~0;
        digestKeyA = Long.reverse(7285582962267309900L);
        digestKeyB = Long.reverse(2449958197289549824L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        // Zero rotated by any amount stays 0.
        zeroIndex = 0 >>> 133 | 0 << ~133 + 1;
        // 2^24 rotated right by 88 (24 mod 32) gives 1, the signum for a non-negative BigInteger.
        signum = 16777216 >>> 88 | 16777216 << -88;
        // Reversing 2^30 gives 2^1, so the decrypted cache has two slots. cipherCount is 2^24
        // rotated right by 87 (23 mod 32), which is also 2.
        decryptedCacheSize = Integer.reverse(1073741824);
        cipherCount = 16777216 >>> 87 | 16777216 << ~87 + 1;
        decryptedStrings = new String[CryptoStrings.decryptedCacheSize];
        CryptoStrings.cipherTexts = new String[CryptoStrings.cipherCount];
        CryptoStrings.initStrings();
    }

    // Lazily resolved call sites and method handles, each kept once per cell.
    private static final class CallSiteLinker {
        /**
         * Cell 0 holds decryptSiteA's call site, cell 1 the bootstrap handle and cell 2
         * decryptSiteB's call site; a null cell has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        /**
         * get() throws error when it is non-null and otherwise returns value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first thread store a result. Reading the cell again
            // afterwards means a thread that lost the race uses the winner's object, so every
            // caller shares one call site or handle.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. The result
                // then goes through identity on the class in arguments[2], which casts or unboxes
                // it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is. Otherwise the later checks
            // override the IncompatibleClassChangeError default, so NoSuchMethodException becomes
            // NoSuchMethodError. The new error's cause is the original cause, or the exception
            // itself when it has none.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as the outer rethrow, used for anything thrown by
            // call-site targets.
            throw (T) thrown;
        }
    }
}
