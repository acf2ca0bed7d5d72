/*
 * Decrypts Base64 DES ciphertext into strings and hands them out through a call site that is
 * linked on first use. The static initializer fills constants54 first, derives the index and key
 * arguments from it, sizes both string arrays, then loads the ciphertext entries. decode10 calls
 * invokeSite, whose target returns a string by index and key; that string and the input go to the
 * inherited digest. decryptString48 builds a DES key from its long, decrypts one entry and keeps
 * the plaintext in decryptedCache. CallLinkage keeps the linked call site and the bootstrap
 * handle, or the linkage error, in two atomic cells, so linking is not repeated once a result is
 * stored.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringDecrypter2 extends DigestUtil {
    private static final String prefix;
    /**
     * Plaintext per index, null until decryptString48 fills that slot. It shares its indexes with
     * encodedStrings.
     */
    private static String[] decryptedCache;
    private static long seedBits;
    /**
     * Base64 ciphertext read by decryptString48 at the same index it caches under.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int cacheSize;
    /**
     * Set inside initEncodedStrings rather than in the static block. It is XORed with the shared
     * mask to form that method's DES key.
     */
    private static long keyBits;
    private static int saltHigh;
    private static int saltLow;
    /**
     * Ten ints used as shift amounts, array indexes, lengths and the cipher mode. Every other
     * member reads them, so the array must exist before anything else runs.
     */
    private static int[] constants54;

    // Builds the constant table, derives the call-site arguments and loads the encrypted chunks
    static {
        // Must run first, because each following assignment and initEncodedStrings index
        // constants54.
        StringDecrypter2.initConstants62();
        prefix = StringDecoder7.C("", (byte) 101, 67);
        StringDecrypter2.saltHigh = StringDecrypter2.constants54[0] >>> StringDecrypter2.constants54[1] | StringDecrypter2.constants54[0] << (StringDecrypter2.constants54[1] ^ StringDecrypter2.constants54[2]) + StringDecrypter2.constants54[3];
        StringDecrypter2.saltLow = (StringDecrypter2.constants54[2] >>> StringDecrypter2.constants54[4] | StringDecrypter2.constants54[2] << (StringDecrypter2.constants54[4] ^ StringDecrypter2.constants54[2]) + StringDecrypter2.constants54[3]) & StringDecrypter2.constants54[2];
        StringDecrypter2.seedBits = Long.reverse(-6288459921842661313L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0 set, so
        // cacheSize is 1.
        StringDecrypter2.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        StringDecrypter2.encodedCount = StringDecrypter2.constants54[5] >>> StringDecrypter2.constants54[6] | StringDecrypter2.constants54[5] << -StringDecrypter2.constants54[6];
        // With one slot, any index other than 0 passed to decryptString48 throws
        // ArrayIndexOutOfBoundsException.
        StringDecrypter2.decryptedCache = new String[StringDecrypter2.cacheSize];
        StringDecrypter2.encodedStrings = new String[StringDecrypter2.encodedCount];
        try {
            StringDecrypter2.initEncodedStrings();
        }
        catch (GeneralSecurityException ex) {
            // A crypto failure stops class initialization. The JVM then answers later uses of the
            // class with NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    private static void initConstants62() {
        StringDecrypter2.constants54 = new int[10];
        StringDecrypter2.constants54[0] = (0x41 ^ 0x70 ^ (0x16 ^ 0x44)) & (154 + 148 - 197 + 136 ^ 77 + 46 - 101 + 124 ^ -StringDecoder7.C("", (byte) 70, 67).length());
        StringDecrypter2.constants54[1] = 60 + 70 - 36 + 71;
        StringDecrypter2.constants54[2] = -StringDecoder7.D("", (byte) 70, 68).length();
        StringDecrypter2.constants54[3] = StringDecoder7.E("", (byte) 70, 69).length();
        StringDecrypter2.constants54[4] = 75 + 35 - -77 + 34;
        StringDecrypter2.constants54[5] = ~0x743B & 0xF43B;
        StringDecrypter2.constants54[6] = 99 + 60 - 8 + 88;
        StringDecrypter2.constants54[7] = 0x12 ^ 0x1A;
        StringDecrypter2.constants54[8] = 0x74 ^ 0x4C;
        StringDecrypter2.constants54[9] = StringDecoder7.B("", (byte) 70, 66).length();
    }

    private static String decryptString48(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the same XOR mask that initEncodedStrings applies. The extra XOR with 4 flips
        // bit 2 of the key.
        final long n3 = key ^ 0xDD2D9DD597F186E5L ^ 0x4L;
        // Decrypts only on a cache miss. A hit returns the stored text even when the key differs
        // from the one first used.
        if (StringDecrypter2.decryptedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.E("", (byte) 122, 69));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 122, 70));
            }
            catch (Exception ex) {
                // Any failure to look up the cipher or the key factory becomes an unchecked
                // exception. Its message is the key factory's algorithm string.
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            "".length();
            if ((0x5E ^ 0x5B) == 0x0) {
                return null;
            }
            // DES key bytes are taken from the derived long, most significant byte first
            final byte[] array = new byte[StringDecrypter2.constants54[7]];
            // Byte 0 is the long shifted right by constants54[8]. The cast keeps only the low
            // eight bits.
            array[StringDecrypter2.constants54[0]] = (byte)(n3 >>> StringDecrypter2.constants54[8]);
            int n4 = StringDecrypter2.constants54[3];
            while (n4 < StringDecrypter2.constants54[7]) {
                // Each later byte first shifts its earlier bytes out to the left (n4 times the
                // array length), then takes the top bits with the same right shift as byte 0.
                array[n4] = (byte)(n3 << n4 * StringDecrypter2.constants54[7] >>> StringDecrypter2.constants54[8]);
                ++n4;
                "".length();
                if (-StringDecoder7.D("", (byte) 122, 68).length() >= 0) {
                    return null;
                }
            }
            // Uses an all-zero IV the length of the key array, and the same mode slot and key
            // layout as initEncodedStrings.
            instance.init(StringDecrypter2.constants54[9], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[StringDecrypter2.constants54[7]]));
            // Decodes the Base64 text, runs doFinal and reads the bytes as UTF-8. A wrong key
            // usually surfaces here as BadPaddingException, which invokeSite rethrows unchanged.
            StringDecrypter2.decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(StringDecrypter2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecrypter2.decryptedCache[index];
    }

    public static String decode10(final String s) {
        // saltHigh, saltLow and seedBits are fixed during class initialization, so every call
        // passes the same index and key. Only s varies between calls.
        return StringDecrypter2.digest(invokeSite(StringDecrypter2.saltHigh & StringDecrypter2.saltLow, StringDecrypter2.seedBits), s);
    }

    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecrypter2.keyBits = -281032478563017455L;
        final long n = StringDecrypter2.keyBits ^ 0xDD2D9DD597F186E5L;
        // Lookup failures here throw checked exceptions. The static block catches them all as
        // GeneralSecurityException.
        final Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte) 124, 68));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 124, 66));
        final byte[] array = new byte[StringDecrypter2.constants54[7]];
        array[StringDecrypter2.constants54[0]] = (byte)(n >>> StringDecrypter2.constants54[8]);
        int n2 = StringDecrypter2.constants54[3];
        while (n2 < StringDecrypter2.constants54[7]) {
            array[n2] = (byte)(n << n2 * StringDecrypter2.constants54[7] >>> StringDecrypter2.constants54[8]);
            ++n2;
            "".length();
            if (StringDecoder7.D("", (byte) 124, 68).length() < 0) {
                return;
            }
        }
        instance.init(StringDecrypter2.constants54[9], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[StringDecrypter2.constants54[7]]));
        // The loop runs from constants54[0] up to, but not including, constants54[3]. Each matched
        // case stores a StringDecoder7 result in slot constants54[0], and unmatched indexes change
        // nothing.
        int i = StringDecrypter2.constants54[3];
        int n3 = StringDecrypter2.constants54[0];
        while (n3 < i) {
            switch (n3) {
                case 0: {
                    StringDecrypter2.encodedStrings[StringDecrypter2.constants54[0]] = StringDecoder7.A("", (byte) 124, 65);
                    "".length();
                    if (((0x33 ^ 0x73) & ~(0xC8 ^ 0x88)) > 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StringDecrypter2.encodedStrings[StringDecrypter2.constants54[0]] = StringDecoder7.B("", (byte) 124, 66);
                    "".length();
                    if (-StringDecoder7.E("", (byte) 124, 69).length() > 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StringDecrypter2.encodedStrings[StringDecrypter2.constants54[0]] = StringDecoder7.B("", (byte) 124, 66);
                    "".length();
                    if (StringDecoder7.C("", (byte) 124, 67).length() == ((0x41 ^ 0x5E) & ~(0x1D ^ 0x2))) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StringDecrypter2.encodedStrings[StringDecrypter2.constants54[0]] = StringDecoder7.F("", (byte) 124, 70);
                    break;
                }
                default:
                    break;
            }
            ++n3;
            "".length();
            if ((7 + 124 - 123 + 156 ^ 68 + 142 - 124 + 74) <= 0) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Cell 0 holds the call site. The first caller links it through the bootstrap handle with an
     * empty name and siteType. A LinkageError raised while linking is stored, so every later call
     * rethrows it from get().
     */
    private static String invokeSite(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError keep) {
                callLinkage = CallLinkage.keep(0, null, keep);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int,long)String. site() has
            // already checked this against siteType.
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Rethrows the exact throwable, checked or not, without wrapping it.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. A reflective lookup failure is converted by failure()
     * into the matching LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecrypter2.class, "", handleType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError keep) {
                callLinkage = CallLinkage.keep(1, null, keep);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    private static MethodType handleType() {
        Class<?>[] array;
        array = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Matches the signature of bootstrap below: Lookup, String and MethodType, returning
        // Object.
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType siteType() {
        Class<?>[] array;
        array = new Class[] { Integer.TYPE, Long.TYPE };
        // (int,long)String, the same parameters and return type as decryptString48.
        return MethodType.methodType(String.class, array);
    }

    // Lazily linked call site and bootstrap handle, cached with any linkage failure
    private static final class CallLinkage {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int index, final Object value, final LinkageError linkageError) {
            // compareAndSet keeps the first result. The cell is then re-read, so a losing thread
            // gets the winner's value or error rather than its own.
            CallLinkage.cells.compareAndSet(index, null, new CallLinkage(value, linkageError));
            return CallLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // The same stored error instance is thrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType from invokeSite. A target of any other type is
                // rejected before invokeExact could fail.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                // Checked failures and RuntimeExceptions become BootstrapMethodError, while Errors
                // pass through. For example, the RuntimeException from bootstrap arrives wrapped.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters, and the first must be a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in array[2] casts the bootstrap result to that
                // class, or throws.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception type, defaulting to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError;
            linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is set to the original exception's cause when it has one, otherwise to the
            // exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The cast to T is unchecked after erasure, so checked throwables leave without being
            // declared. The return type lets callers write throw pass(t).
            throw (T) t;
        }
    }

    // The call-site bootstrap and rethrow.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method by a name and descriptor from StringDecoder7, adapts it to
            // the requested type with asType, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(StringDecrypter2.class,
                    StringDecoder7.A("", (byte) 5, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 5, 65),
                    StringDecrypter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins two StringDecoder7 strings with the requested name and type. The
            // original exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 5, 70)).append(name)
                    .append(StringDecoder7.C("", (byte) 5, 67))
                    .append(type.toString())), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked rethrow as CallLinkage.pass.
        throw (T) thrown;
    }
}
