/*
 * Holds a table of Base64 strings and decrypts them lazily, exposing one decrypted entry as
 * decodedText, two int constants and the load time. The static initializer sets counts and key
 * parts, allocates both arrays, fills the encrypted table, then calls decryptSite. decryptSite
 * links, once, a MutableCallSite whose target is method a, by way of bootstrapHandle and
 * bootstrap, and caches it in CallSiteLinker cell 0. a builds a cipher key from its long argument,
 * decrypts the entry and caches the result in decrypted.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EncodedTextTable {
    private static String[] encrypted;
    private static String[] decrypted;
    private static int decryptedCount, encryptedCount;
    public static final String decodedText;
    private static long keyMask, keyBase;
    private static long cipherSeed;
    private static int secondaryRaw;
    public static final int primaryValue;
    private static int primaryRaw;
    private static int textIndex;
    public static final int secondaryValue;
    public static final long loadTime;

    static {
        // Shift and reverse expressions set the sizes and start values; encryptedCount and
        // decryptedCount must each exceed every index used, here 0 from fillArray and textIndex.
        encryptedCount = (1 >>> 192 | 1 << ~192 + 1) & ~0;
        primaryRaw = Integer.reverse(1610612736);
        secondaryRaw = (134217728 >>> 90 | 134217728 << -90) & ~0;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        textIndex = 0 >>> 181 | 0 << -181;
        keyMask = Long.reverse(-9079256848778919936L);
        keyBase = Long.reverse(8245903179442349822L);
            // Both arrays must exist before fillArray writes encrypted[0] and before a reads and
            // caches by index, or those accesses throw NullPointerException.
            decrypted = new String[decryptedCount];
            encrypted = new String[encryptedCount];
        fillArray();
        primaryValue = primaryRaw;
        secondaryValue = secondaryRaw;
        {
            // Runs after fillArray, because a reads encrypted[textIndex]; the key passed is
            // keyBase ^ keyMask, which a combines further before building its key bytes.
            decodedText = decryptSite(textIndex, keyBase ^ keyMask);
        }
        {
            // Set last, so it marks the moment all the static fields above, decodedText included,
            // were ready.
            loadTime = System.currentTimeMillis();
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void fillArray() {
        // Any failure, checked or not, is rethrown unchanged through rethrow, so class
        // initialization fails instead of leaving encrypted unfilled.
        try {
            cipherSeed = 9180367263804094030L;
            javax.crypto.Cipher cipher2;
            javax.crypto.SecretKeyFactory factory2;
            byte[] iv = new byte[8];
            byte[] keyBytes = new byte[8];

            long mask = cipherSeed ^ 0xc974b90c5fefdb64L;

            cipher2 = javax.crypto.Cipher.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
            factory2 = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));

            // Splits mask into eight bytes, most significant first: byte i is mask shifted left
            // 8*i then unsigned right 56, so a mask of 0x0102030405060708 gives 01 through 08.
            keyBytes[0] = (byte) (mask >>> 56);
                    for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (mask << (8 * i) >>> 56);
                    cipher2.init(javax.crypto.Cipher.DECRYPT_MODE, factory2.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(iv));

int index=0;
// The bound evaluates to 1, so the loop runs once with index 0 and only the first case assigns
// encrypted[0].
while (index<(0b1==1?0x1:0x2))
{
switch (index)
{
case 0<<1:
encrypted[0]=StringDecoder7.A("",(byte)0x31,0x41);
break;
case 0b1:
encrypted[0]=StringDecoder7.B("",(byte)0b110001,0x42);
break;
case 0b10:
encrypted[0]=StringDecoder7.B("",(byte)0b00110001,0x42);
break;
case 0x04:
encrypted[0]=StringDecoder7.C("",(byte) 0x31,0b1000011);
break;}
index++;}
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap
    private static String a(int index, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        byte[] iv, keyBytes;
        // The caller's key is XORed with 0x41 and the same constant fillArray uses; the eight
        // bytes of the result form the DESKeySpec.
        long mask = key ^ 0x41L ^ 0xc974b90c5fefdb64L;
        javax.crypto.Cipher cipher2;
        javax.crypto.SecretKeyFactory factory2;

        // Decrypts only on the first request for an index; later calls return the cached string
        // without touching the cipher.
        if (decrypted[index] == null) {
            try {
                cipher2 = javax.crypto.Cipher.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
                factory2 = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",(byte)0x56,0x42));
            }
            keyBytes = new byte[8];
            iv = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) (mask << (8 * k) >>> 56);
                    cipher2.init(javax.crypto.Cipher.DECRYPT_MODE, factory2.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(iv));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8.
            decrypted[index] = new String(cipher2.doFinal(java.util.Base64.getDecoder().decode(encrypted[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * The usual bootstrap shape, (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Links a call site to this class's method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the call site's target type
            // equals type, which CallSiteLinker.site checks.
            return new MutableCallSite(lookup.findStatic(EncodedTextTable.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)0x13,0x42), EncodedTextTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type, keeping the original as cause.
            throw new RuntimeException(StringDecoder7.F("",(byte)0x13,0x46) + name + StringDecoder7.C("",(byte)0x13,0x43) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, escapes without being declared;
     * the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds the linked call site; the first call builds it through bootstrapHandle and
     * site, and a LinkageError is cached there too, so every later call rethrows the same error.
     */
    private static String decryptSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which matches decryptType;
            // anything thrown by the target passes through unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle; reflective failures become the matching LinkageError
     * through failure and are cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncodedTextTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re));
            } catch (LinkageError le) {
                linked = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Caches the result or the linkage error of each lazily linked cell
    private final static class CallSiteLinker {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle; null means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored, so when threads race each one returns
         * the winner's cell rather than its own.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and insists the result is a CallSite
         * whose target type equals the requested type in arguments[2]; Errors pass through,
         * anything else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap with at least two parameters and Lookup first, then converts its
         * result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception maps to its Error
         * counterpart, such as NoSuchMethodException to NoSuchMethodError, defaulting to
         * IncompatibleClassChangeError, with the cause set to the original cause or the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        /**
         * The same undeclared rethrow as the outer rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
