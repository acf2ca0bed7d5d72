/*
 * Issues and checks tokens tied to a name: wrapName joins a stored prefix string with the
 * inherited digest of the name, and verifyToken optionally cuts a marker section off a token,
 * splits it on a separator, and accepts it only when the part count, a header part and a digest
 * part all match. The literal strings these need are kept as Base64 DES ciphertext in strings,
 * filled by initStrings during class initialisation, and decoded on demand by a, which caches each
 * plain text by index. Every stringSite method reaches a through a MutableCallSite that bootstrap
 * builds. The call site is linked once per site, and its result or its LinkageError is remembered
 * in a CallSiteLinkage cell. The static block must allocate both arrays and run initStrings before
 * any string is decoded.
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

public final class StringDecoder2 extends CipherSupport {
    private static long wrapDigestKey;
    private static int digestPartIndex;
    /**
     * Decoded plain text per index, null until a decodes that index for the first time.
     */
    private static String[] cache;
    private static long prefixKey;
    private static long tableKey;
    private static long verifyDigestKey;
    private static long prefixKeyMask;
    private static int headerPartIndex;
    private static int headerMismatchResult;
    private static int wrapDigestIndex;
    private static long separatorKey;
    private static long markerSplitKey;
    private static int cacheSize;
    private static long markerKeyMask;
    private static int markerSplitMask;
    private static long separatorKeyMask;
    private static long wrapPrefixKey;
    private static long headerKey;
    private static int markerIndex = 0 >>> 68 | 0 << ~68 + 1;
    /**
     * Base64 ciphertext per index, which a decodes with the key it derives from its long argument.
     */
    private static String[] strings;
    private static int markerSplitIndex;
    private static int stringCount;
    private static int expectedPartCount;
    private static long verifyDigestKeyMask;
    private static int headerIndex;
    private static int lengthMismatchResult;
    private static long markerKey = Long.reverse(-1617158237617364755L);
    /**
     * Decoded once in the static block, after the string table has been filled.
     */
    private static final String prefix;
    private static int separatorIndex;
    private static int wrapPrefixIndex;
    private static int prefixIndex;
    private static int wrapDigestMask;
    private static int markerPartIndex;
    private static int verifyDigestIndex;
    private static long wrapPrefixKeyMask;

    static {
        // Long.reverse reverses the bit order of its argument, and the int expressions of the form
        // x >>> n | x << -n (or << ~n + 1, which is the same since ~n + 1 equals -n) rotate x
        // right by n modulo 32, while & ~0 leaves a value unchanged. Key fields are paired with
        // mask fields that callers XOR together before decoding.
        markerKeyMask = Long.reverse(6485183463413514240L);
        markerSplitIndex = Integer.reverse(Integer.MIN_VALUE);
        markerSplitMask = -1 >>> 215 | -1 << ~215 + 1;
        markerSplitKey = Long.reverse(-5508268315665473299L);
        markerPartIndex = Integer.reverse(0);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(-1617158237617364755L);
        separatorKeyMask = Long.reverse(6485183463413514240L);
        expectedPartCount = 48 >>> 100 | 48 << -100;
        lengthMismatchResult = (0 >>> 5 | 0 << -5) & ~0;
        headerPartIndex = 536870912 >>> 189 | 536870912 << ~189 + 1;
        headerIndex = 1536 >>> 201 | 1536 << -201;
        headerKey = Long.reverse(-5508268315665473299L);
        headerMismatchResult = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        digestPartIndex = Integer.reverse(1073741824);
        verifyDigestIndex = 2097152 >>> 19 | 2097152 << ~19 + 1;
        verifyDigestKey = Long.reverse(-1617158237617364755L);
        verifyDigestKeyMask = Long.reverse(6485183463413514240L);
        wrapPrefixIndex = Integer.reverse(-1610612736);
        wrapPrefixKey = Long.reverse(-1617158237617364755L);
        wrapPrefixKeyMask = Long.reverse(6485183463413514240L);
        wrapDigestIndex = 805306368 >>> 251 | 805306368 << ~251 + 1;
        wrapDigestMask = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        wrapDigestKey = Long.reverse(-5508268315665473299L);
        cacheSize = (1 >>> 253 | 1 << ~253 + 1) & ~0;
        stringCount = (2048 >>> 40 | 2048 << -40) & ~0;
        prefixIndex = (14336 >>> 107 | 14336 << ~107 + 1) & ~0;
        prefixKey = Long.reverse(-1617158237617364755L);
        prefixKeyMask = Long.reverse(6485183463413514240L);
        // Both arrays must exist before initStrings writes into strings and before stringSite0
        // makes a read strings and write cache.
        cache = new String[cacheSize];
        strings = new String[stringCount];
        initStrings();
        // Runs last because decoding reads strings[prefixIndex], which initStrings has just
        // filled.
        prefix = stringSite0(prefixIndex, prefixKey ^ prefixKeyMask);
    }

    public static String wrapName(String name) {
        // The digest key string is decoded through its own call site, then passed with the name to
        // the inherited digest method and appended to the decoded prefix.
        return stringSite1(wrapPrefixIndex, wrapPrefixKey ^ wrapPrefixKeyMask)
                + digest(stringSite2(wrapDigestIndex & wrapDigestMask, wrapDigestKey), name);
    }

    // Looked up by its name "a" from the call site bootstrap method, so the name must stay.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int i;
        // Each key is XORed with fixed values first, so the long a caller passes is not itself the
        // DES key.
        long k2 = k ^ 0x5aL ^ 0x2f02e4643aa5f5c1L;
        // Decoding happens only on the first request for an index; later calls return the cached
        // String.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFact;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",  (byte) 113, 65));
            }

            // Splits k2 into eight bytes, most significant first; for k2 = 0x0102030405060708,
            // key[0] is 0x01 and at i = 3 the shift gives 0x0405060708000000, whose top byte 0x04
            // becomes key[3].
            byte[] key = new byte[8];
            key[0] = (byte) (k2 >>> 56);
            for (i = 1; i < 8; i++) {
                key[i] = (byte) ((k2 << i * 8) >>> 56);
            }

            // Uses an all-zero 8-byte IV, so the same key and ciphertext always decode to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    /**
     * Resolves the static decoder a, adapts its handle to the type the caller asks for with
     * asType, and wraps it in a MutableCallSite. Any lookup or adaptation failure becomes a
     * RuntimeException that carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        MethodHandle handle;
        try {
            handle = caller.findStatic(StringDecoder2.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",  (byte) 55, 69), StringDecoder2.class.getClassLoader()));
            return new MutableCallSite(handle.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",  (byte) 55, 69) + invokedName + StringDecoder7.D("",  (byte) 55, 68) + invokedType.toString(), e);
        }
    }

    /**
     * A null token throws from contains. The part indices used below must be smaller than
     * expectedPartCount, because only the length check guards the array accesses.
     */
    public static boolean verifyToken(String name, String token) {
        if (token.contains(stringSite3(markerIndex, markerKey ^ markerKeyMask))) {
            // String.split treats its argument as a regular expression, so the decoded marker
            // string is matched as a pattern, and only the part at markerPartIndex is kept.
            token = token.split(stringSite4(markerSplitIndex & markerSplitMask, markerSplitKey))[markerPartIndex];
        }

        // String.split drops trailing empty strings, so a token ending in separators yields fewer
        // parts and fails the length check.
        String[] split = token.split(stringSite5(separatorIndex, separatorKey ^ separatorKeyMask));
        // A wrong part count or a header that differs, ignoring case, returns the stored mismatch
        // flag. Otherwise the digest part must equal the digest of the name exactly, case
        // included.
        return split.length != expectedPartCount ? (lengthMismatchResult != 0)
                : !split[headerPartIndex].equalsIgnoreCase(stringSite6(headerIndex, headerKey)) ? (headerMismatchResult != 0)
                : split[digestPartIndex].equals(digest(stringSite7(verifyDigestIndex, verifyDigestKey ^ verifyDigestKeyMask), name));
    }

    private static void initStrings() {
        try {
            tableKey = -5258484018222108265L;
            // Derives the table key the same way a derives its per-string key, XORing with the
            // same constant and laying the bytes out most significant first.
            long k = tableKey ^ 0x2f02e4643aa5f5c1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((k << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                // Only pass 0 runs while passes is 1, and it fills entries 0 through 7 of strings.
                switch (pass) {
                    case 0: {
                        strings[0] = StringDecoder7.C("",  (byte) 0x4F, 67);
                        strings[1] = StringDecoder7.E("",  (byte) 0x4F, 69);
                        strings[2] = StringDecoder7.C("",  (byte) 0x4F, 67);
                        strings[3] = StringDecoder7.F("",  (byte) 0x4F, 70);
                        strings[4] = StringDecoder7.B("",  (byte) 0x4F, 66);
                        strings[5] = StringDecoder7.B("",  (byte) 0x4F, 66);
                        strings[6] = StringDecoder7.A("",  (byte) 0x4F, 65);
                        strings[7] = StringDecoder7.C("",  (byte) 0x4F, 67);
                        break;
                    }
                    case 1: {
                        strings[0] = StringDecoder7.D("",  (byte) 0x4F, 68);
                        strings[1] = StringDecoder7.D("",  (byte) 0x4F, 68);
                        strings[2] = StringDecoder7.C("",  (byte) 0x4F, 67);
                        strings[3] = StringDecoder7.A("",  (byte) 0x4F, 65);
                        strings[4] = StringDecoder7.A("",  (byte) 0x4F, 65);
                        strings[5] = StringDecoder7.D("",  (byte) 0x4F, 68);
                        strings[6] = StringDecoder7.C("",  (byte) 0x4F, 67);
                        strings[7] = StringDecoder7.A("",  (byte) 0x4F, 65);
                        break;
                    }
                    case 2: {
                        strings[0] = StringDecoder7.D("",  (byte) 0x4F, 68);
                        break;
                    }
                    case 4: {
                        strings[0] = StringDecoder7.E("",  (byte) 0x4F, 69);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the throwable unchanged, so a failure escapes the static initializer, where
            // the JVM wraps any exception that is not an Error in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time and T is inferred as an unchecked type at the call site,
        // so checked exceptions pass through without being declared or wrapped.
        throw (T) thrown;
    }

    // Each string site links lazily through the bootstrap method and then calls the decryptor.
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this site. The bootstrap handle uses cell 1, and stringSite1 to
        // stringSite7 use cells 2 to 8, which is why the cell array holds nine entries.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // On first use this links the site by invoking the bootstrap handle with a lookup,
                // a name and siteType. keep stores the result only if no other thread got there
                // first, so every caller then uses the same call site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target's type to be exactly (int, long)String, which site
            // has already checked against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions thrown by the decoder reach the caller unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in cell 1 and shares it among all eight string sites. A
     * reflective lookup failure is first turned into the matching LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if the lookup failed earlier.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: lookup, name and method type in, call site returned as
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a, so the handle that bootstrap produces can be invoked exactly
     * with an int index and a long key.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot of cells, and
     * publishes it atomically.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(9);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError throwable) {
            this.value = object;
            this.error = throwable;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError throwable) {
            // compareAndSet installs the new holder only into an empty slot. Reading the slot back
            // returns whichever holder won, and a losing thread's holder is discarded.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, throwable));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is expected as (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type at objectArray[2], otherwise linking fails.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Rejects handles that cannot take a lookup followed by at least one more argument
                // before invoking them.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle for the class in
                // objectArray[2] checks that the result is of that class, raising an exception if
                // it is not.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
            // IncompatibleClassChangeError for any other type.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Behaves like sneakyThrow and always throws, so the throw written at each call site is
         * never reached.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
