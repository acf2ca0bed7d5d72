/*
 * Decrypts a stored Base64 string with DES and caches the result, reaching the decrypting method
 * through a call site built at run time. The static block sizes the arrays, has initStrings fill
 * the encrypted table, then calls linkSite. linkSite gets the bootstrap handle from linkHandle,
 * asks CallSiteLinkage.site for a call site, and invokes its target with an index and key; that
 * target decrypts into decryptedCache. CallSiteLinkage.cells holds the linked site and the
 * bootstrap handle, or the LinkageError met while linking them, so each is resolved once and a
 * failure is rethrown on every later use.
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

public class StringVault {

    /**
     * Parallel to encryptedStrings by index, where null means the entry is not yet decrypted; both
     * arrays are created in the static block before any lookup.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKeySeed;

    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the lone top bit to bit 0, giving 1.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift distances use only their low five bits: 1024 >>> 234 shifts by 10, giving 1, while
     * 1024 << -234 shifts by 22, reaching bit 32, which overflows to 0; so the count is 1.
     */
    private static int encryptedCount = (~0 & (1024 >>> 234 | 1024 << -234));
    private static int flagB = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 1610612736 has bits 29 and 30 set, and reversing them gives bits 2 and 1, so the value is 6.
     */
    private static int flagA = Integer.reverse(1610612736);

    private static int keyIndex = Integer.reverse(0);
    private static long keyLow = Long.reverse(8214565720323784704L);
    private static long keyHigh = Long.reverse(4614530719461595352L);

    /**
     * Static fields initialise in textual order, so flagB is already 1 here; the same holds for
     * BOOT_FLAG_A reading flagA.
     */
    public static final int BOOT_FLAG_B = flagB;
    public static final long startTime;
    public static final String label;
    public static final int BOOT_FLAG_A = flagA;

    static {
        // Runs after every field initialiser above, so cacheSize and encryptedCount already hold
        // their computed sizes.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Both blank finals are assigned here; label is decrypted first, so startTime is read only
        // after decryption has finished.
        label = linkSite(keyIndex, (keyLow ^ keyHigh));
        startTime = System.currentTimeMillis();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            // The descriptor built here must match what a takes, or findStatic fails and the error
            // below is thrown.
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 56, 68), StringVault.class.getClassLoader());
            // Binds the call site to the static method named "a"
            MethodHandle target = caller.findStatic(
                    StringVault.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    descriptor
            );
            // asType adapts the target to the type the caller requested; a MutableCallSite lets
            // the target be swapped later.
            return new MutableCallSite(target.asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 56, 69) + methodName + StringDecoder7.F("", (byte) 56, 70) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = 1953231046398464002L;
            // The seed XOR the same constant that a also applies gives the 64-bit DES key.
            long p = (desKeySeed ^ 0x485E98C37141578AL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spreads the 64-bit key over 8 bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (p >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 keeps the next one, so
                // keyBytes[i] is the i-th byte counted from the top.
                keyBytes[i] = (byte) (p << i * 8 >>> 56);
            }
            // An all-zero 8-byte IV matches the DES block size, the same as in a.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int skip = 1;
            for (int i = 0; i < skip; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked failures from cipher setup without wrapping them, so they surface
            // from the static initializer.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra ^ 78 and the constant are applied to the caller's key before it is split into
        // bytes.
        long mixedKey = key ^ 78 ^ 0x485E98C37141578AL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 82, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (mixedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (mixedKey << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first because the table holds text, and doFinal must accept
            // the whole ciphertext and its padding or it throws.
            String result = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            // Caching means later calls with the same index skip the cipher; concurrent first
            // calls may each decrypt, but they store the same value.
            decryptedCache[index] = result;
        }
        return decryptedCache[index];
    }

    /**
     * T is inferred as RuntimeException at each call, so any Throwable escapes undeclared, and the
     * return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite(int index, long key) {
        // Slot 0 holds the linked call site; it is built on first use only.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(0, null, ignored);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the result is cast
            // to String and siteType declares that shape.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 holds the bootstrap handle, or the LinkageError from failing to find it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        StringVault.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ignored) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ignored));
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(1, null, ignored);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class CallSiteLinkage {
        /**
         * Two slots: 0 for the call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first store into an empty slot wins; returning the slot's content lets
            // racing callers all use that same winner.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored linkage failure is thrown on every access rather than retrying the
                // link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target has another type is
                // rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged, while any other throwable from the bootstrap is
                // wrapped as BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2] passes the bootstrap result through a handle of
                // that type, casting it on return.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An underlying LinkageError is returned as is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when there is one, else the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
