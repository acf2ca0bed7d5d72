/*
 * Implements MessageKey2 so that getLabel returns a string obtained through a lazily linked
 * MutableCallSite. The static initializer first fills the constants table, derives the masks and
 * array sizes from it, allocates decryptedCache and encryptedStrings, and only then runs initKeys,
 * which prepares a cipher keyed through DESKeySpec. decryptAt turns one Base64 entry of
 * encryptedStrings into UTF-8 text once per index and caches it. resolveSite and resolveHandle
 * store their linking result, or the LinkageError it raised, in one slot each of
 * CallSiteLinker.cells, so later calls reuse it and a failed link keeps rethrowing the same error.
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

class CipherStrings3 implements MessageKey2 {

    /**
     * Assigned once in the static block from a StringDecoder7 result.
     */
    static final String blank;
    /**
     * Length of decryptedCache, computed with the same rotate-and-mask step as indexMask.
     */
    static int cacheSize;
    /**
     * One slot per index; null means decryptAt has not yet produced that entry.
     */
    static String[] decryptedCache;
    /**
     * Set in initKeys; the key actually used there is this value XORed with a fixed constant.
     */
    static long secretKey;
    /**
     * Bit-reversed constant that getLabel passes as the key argument.
     */
    static long keyMask;

    /**
     * Bit reversal of constants[2]; getLabel ANDs it with indexMask to form the index.
     */
    static int reversedMask;
    /**
     * Filled by initConstants and read by nearly every later static step, so it must exist before
     * any of them.
     */
    static int[] constants;
    /**
     * Base64 text that decryptAt decodes; its length is encryptedCount.
     */
    static String[] encryptedStrings;
    static int encryptedCount;

    /**
     * Rotated and masked result from constants[0] to constants[2], fixed after class
     * initialization.
     */
    static int indexMask;

    @Override
    public String getLabel() {
        // Both masks and keyMask are fixed once the class is initialized, so every call passes the
        // same index and key pair.
        return resolveSite(indexMask & reversedMask, keyMask);
    }

    static {
        // Runs first because every following line of this block reads constants.
        initConstants();

        blank = StringDecoder7.E("", (byte)68, 69);

        // 32-bit rotate right, then mask
        indexMask = (constants[0] >>> constants[1] | constants[0] << (-constants[1])) & constants[2];
        reversedMask = Integer.reverse(constants[2]);
        keyMask = Long.reverse(7100040776763173775L);
        // In Java an int shift uses only the low five bits of its distance, so x << (-n) equals x
        // << (32 - n), which makes this a 32-bit rotate right by constants[4].
        cacheSize = (constants[3] >>> constants[4] | constants[3] << (-constants[4])) & constants[2];
        // Same rotate as above but without the mask.
        encryptedCount = constants[5] >>> constants[6] | constants[5] << (-constants[6]);

        // Arrays are allocated only after their sizes are computed, and before initKeys writes
        // into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initKeys();
    }

    /**
     * Three of the ten entries are lengths of StringDecoder7 results, so this depends on that
     * class being usable during static initialization.
     */
    static void initConstants() {
        constants = new int[10];
        constants[0] = (61 ^ 103) & ~(115 ^ 41);
        constants[1] = 98 + 169 - 73 + 21 ^ 131 + 140 - 206 + 85;
        constants[2] = -StringDecoder7.A("", (byte)42, 65).length();
        constants[3] = 62 ^ 46;
        constants[4] = 133 + 58 - 75 + 80;
        constants[5] = StringDecoder7.D("", (byte)42, 68).length();
        constants[6] = 222 ^ 158;
        constants[7] = 28 ^ 18 ^ (142 ^ 136);
        constants[8] = 5 ^ 61;
        constants[9] = StringDecoder7.E("", (byte)42, 69).length();
    }

    /**
     * Any failure, checked or not, leaves through rethrow unchanged, so it surfaces from the
     * static initializer.
     */
    static void initKeys() {
        try {
            secretKey = -1020202066844970711L;
            long key = secretKey ^ 0x7a703322c95e2291L;
            // Both algorithm names come from StringDecoder7; an unknown name throws here and is
            // handled by the catch below.
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)80, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)80, 67));
            // spread the 64-bit key over the key bytes, high byte first
            byte[] keyBytes = new byte[constants[7]];
            keyBytes[constants[0]] = (byte)(key >>> constants[8]);
            // Fills the bytes after the first up to the array length constants[7], each taking the
            // top bits of the key after the bits of earlier positions are shifted out.
            for(int i = constants[5]; i < constants[7]; ++i) {
                keyBytes[i] = (byte)(key << i * constants[7] >>> constants[8]);
                "".length();
                if (StringDecoder7.A("", (byte)80, 65).length() < 0) {
                    return;
                }
            }
            // constants[9] is passed as the cipher mode, and the IV is a new zero-filled array as
            // long as the key bytes.
            cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[7]]));

            // Each case stores a StringDecoder7 result into encryptedStrings at slot constants[0];
            // values of i without a case leave it unchanged.
            for(int i = constants[0]; i < constants[5]; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte)80, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)80, 68);
                        "".length();
                        if (-(59 + 89 - 39 + 65 ^ 110 + 50 - 150 + 160) >= 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)80, 68);
                        "".length();
                        if (-StringDecoder7.A("", (byte)80, 65).length() >= 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte)80, 67);
                        break;
                    default:
                }
                "".length();
                if (StringDecoder7.F("", (byte)80, 70).length() > (32 ^ 36)) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("", (byte)80, 69).length() < StringDecoder7.D("", (byte)80, 68).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // The original throwable is thrown as is, not wrapped, so callers see its real type.
            throw rethrow(thrown);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String decryptAt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 111 and the same constant initKeys uses before it becomes
        // the DES key material.
        long originalKey = key ^ 111L ^ 0x7a703322c95e2291L;

        // A cached entry skips all cipher work, so the cost of decryption is paid only on the
        // first call per index.
        if (CipherStrings3.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and factory are created per first decryption; if either lookup
                // fails, the cause is dropped and only a RuntimeException is thrown.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)63, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)63, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)63, 70));
            }
            "".length();
            if ((37 ^ 33) == 0) {
                return null;
            }

            // Spreads originalKey over the key bytes exactly as initKeys does with its key.
            byte[] keyBytes = new byte[constants[7]];
            keyBytes[constants[0]] = (byte) (originalKey >>> constants[8]);
            for (int i = constants[5]; i < constants[7]; ++i) {
                keyBytes[i] = (byte) (originalKey << i * constants[7] >>> constants[8]);
                "".length();
                if (-StringDecoder7.B("", (byte)63, 66).length() > 0) {
                    return null;
                }
            }
            cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[7]]));
            // Base64 decoding comes before doFinal; an index outside the arrays throws
            // ArrayIndexOutOfBoundsException before any caching.
            CipherStrings3.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return CipherStrings3.decryptedCache[index];
    }

    /**
     * Returns a MutableCallSite aimed at a static method of this class, found by decoded name and
     * descriptor and adapted to invokedType with asType; any failure becomes a RuntimeException
     * naming invokedName and invokedType.
     */
    static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(CipherStrings3.class, StringDecoder7.C("", (byte)91, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)91, 70), CipherStrings3.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)91, 66) + invokedName + StringDecoder7.D("", (byte)91, 68) + invokedType.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the throwable passes unchanged; the RuntimeException return type
     * lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use; a LinkageError is cached too, so each later call rethrows it from
     * get rather than retrying.
     */
    private static String resolveSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError resolveError) {
                linked = CallSiteLinker.keep(0, null, resolveError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, which this cast and
            // argument list match and siteType describes.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle; reflective failures are converted to LinkageError before
     * caching.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStrings3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException resolveError) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(resolveError));
            } catch (LinkageError resolveError) {
                linked = CallSiteLinker.keep(1, null, resolveError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list and Object result of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The site type that CallSiteLinker.site compares against the call site's target type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking, never consulted until
     * get is called.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 0 caches the call site and slot 1 the bootstrap handle; null means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first store win; a racing caller gets the stored entry, even
         * if its own value differed.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the expected MethodType; a non-CallSite result or a target of a
         * different type is rejected, Errors pass unchanged, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the bootstrap
         * result through an identity handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise, for example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
