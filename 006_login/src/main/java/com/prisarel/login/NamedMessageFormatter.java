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

/**
 * Holds two encrypted text entries that are decrypted lazily through cached call sites and joined
 * around a configured name in formatMessage.
 */
public class NamedMessageFormatter extends PasswordHasher {

    private static int timeout2;
    private static int maskD;
    private static String[] encodedStrings;

    private static long keySeed;
    private static long keyB;

    private static int asyncBit;
    private static int decodedCount;
    private static String[] decodedStrings;

    private static int encodedCount;
    private static long keyA;
    private static int maskB;

    static {
        timeout2 = Integer.reverse(0);
        maskB = Integer.reverse(0);
        keyA = Long.reverse(-4809240899833978272L);
        asyncBit = Integer.reverse(Integer.MIN_VALUE);
        // Rotating all one bits gives -1 again, so maskD & asyncBit below is 1.
        maskD = ((-1 >>> 250) | (-1 << -250));
        keyB = Long.reverse(-4809240899833978272L);
        // 1024 rotated right by 9 (73 mod 32) is 2, and 2^29 rotated right by 28 is also 2, so
        // both tables hold exactly indices 0 and 1.
        decodedCount = ((1024 >>> 73) | (1024 << -73)) & ~0;
        encodedCount = ((536870912 >>> 156) | (536870912 << -156));
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays exist, since it writes into encodedStrings.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
                    IllegalBlockSizeException {
        // The extra 15 is mixed in here but not in initEncryptedStrings, so the same seed gives
        // different keys in the two places.
        long effectiveKey = key ^ 15L ^ 0x1663e9d1b20d603eL;
        // Only the first call for an index decrypts. Later calls return the cached text and ignore
        // the key. Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (44 + 24), (byte) (38 + 31), (byte) (59 + 24), (byte) (24 + 23), (byte) (16 + 51), (byte) (16 + 50), (byte) (2 + 65), (byte) (33 + 14), (byte) (10 + 70), (byte) (14 + 61), (byte) (52 + 15), (byte) (26 + 57), (byte) (37 + 16), (byte) (32 + 48), (byte) (81 + 16), (byte) (79 + 21), (byte) (20 + 80), (byte) (64 + 41), (byte) (7 + 103), (byte) (92 + 11) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (50 + 18), (byte) (59 + 10), (byte) (48 + 35) }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing algorithm or provider becomes an unchecked exception, so callers never
                // handle it as a checked one.
                throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0818\u07fa\u0806\u081c\u081d\u07f5\u07ea\u0814\u07f8\u0811\u081a\u0817\u0812\u0822", (byte) 46, 67));
            }
            // This is a big-endian split of the 64-bit key: 0x0102030405060708 gives the bytes 1
            // through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((effectiveKey >>> 56) & 255);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (((effectiveKey << (i * 8)) >>> 56) & 255);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // If Base64 decoding or decryption fails, the exception is thrown before the slot is
            // written. The slot then stays null and the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static boolean equalsCheck(String a, String b) {
        return PasswordHasher.verifyPassword(a, b);
    }

    public static String formatMessage(String message) {
        // timeout2 is 0, so the format call gets an empty argument array.
        String name = ConfigKey.TEXT_OPTION.format(new Object[timeout2]);
        int port = ConfigKey.NUMBER_OPTION.asInt();
        // Entry 0 becomes the prefix and entry 1 (-1 & 1) becomes the suffix.
        String prefix = decryptSite0(maskB, keyA);
        String suffix = decryptSite1(maskD & asyncBit, keyB);
        return prefix + name + suffix + formatDetails(name, port, message);
    }

    /**
     * Three write-once slots: 0 for the first decrypt site, 1 for the bootstrap handle and 2 for
     * the second site.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first value stored wins. Racing threads all get back the stored cell, so
            // every caller sees one outcome, including a cached failure.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is kept and rethrown on every later use instead of being retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                // These are the checks the JVM applies to an invokedynamic bootstrap result. It
                // must be a CallSite whose target type equals the requested type (args[2]), so the
                // later invokeExact matches.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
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
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError. A cause that is already a LinkageError is
         * returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping. It never returns; the return
         * type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap that links the call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument appears only in the error text. Both sites resolve to the same
            // method, which asType adapts to the requested type.
            return new MutableCallSite(lookup.findStatic(NamedMessageFormatter.class, new String(new byte[] { (byte) (49 + 48) }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051d\u053f\u0541\u0521\u0545\u0564\u055c\u0572\u055e\u052d\u056b\u0561\u056f\u0569\u0532\u0557\u0579\u0578\u0570\u0576\u0570\u0545", (byte) 57, 69), NamedMessageFormatter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0839\u081b\u0827\u083d\u083e\u0816\u080b\u0835\u0819\u0832\u083b\u0838\u0833\u0843\u04b9", (byte) 57, 67) + name + StringDecoder7.F("\u052f", (byte) 57, 70) + type.toString(), exception);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 451970143948653234L;
            long effectiveKey = keySeed ^ 0x1663e9d1b20d603eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (44 + 24), (byte) (67 + 2), (byte) (40 + 43), (byte) (6 + 41), (byte) (21 + 46), (byte) (22 + 44), (byte) (17 + 50), (byte) (12 + 35), (byte) (63 + 17), (byte) (32 + 43), (byte) (18 + 49), (byte) (19 + 64), (byte) (37 + 16), (byte) (17 + 63), (byte) (27 + 70), (byte) (20 + 80), (byte) (50 + 50), (byte) (36 + 69), (byte) (26 + 84), (byte) (2 + 101) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 50 + 18, (byte) (42 + 27), (byte) (41 + 42) }, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) ((effectiveKey >>> 56) & (long) 255);
            for (int j = 1; j < 8; ++j) {
                encodedKey[j] = (byte) (((effectiveKey << (j * 8)) >>> 56) & (long) 255);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // This local count of 1 shadows the field, so only case 0 runs, and that case fills
            // both entries.
            int encodedCount = 1;
            for (int i = 0; i < encodedCount; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u053f\u0572\u0584\u0575\u055e\u057a\u0588\u058a\u0584\u0557\u0546\u055d\u055c\u0581\u058c\u0589\u057d\u0583\u054e\u0590\u0578\u0562\u055f\u0560", (byte) 80, 69);
                        encodedStrings[1] = StringDecoder7.E("\u057b\u055b\u055d\u0563\u0558\u0556\u0553\u0559\u058d\u0544\u055f\u0554", (byte) 80, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("\u053f\u0572\u0584\u0575\u055e\u057a\u0588\u058a\u0584\u0557\u0546\u0568\u054e\u0583\u0573\u0587\u054d\u0576\u0584\u0551\u0566\u0572\u055f\u0560", (byte) 80, 69);
                        encodedStrings[1] = StringDecoder7.C("\u04f6\u0511\u04e0\u0520\u04eb\u0519\u051f\u0510\u0511\u0519\u0522\u04ed", (byte) 80, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("\u0552\u0571\u0543\u055a\u0560\u055d\u0568\u056d\u0562\u0582\u056f\u0554", (byte) 80, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u0561\u0581\u0565\u053a\u0576\u0582\u0582\u0565\u054c\u058b\u058c\u0542\u058c\u057c\u055f\u054c\u056c\u056c\u0568\u0596\u0573\u0562\u055f\u0560", (byte) 80, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Failures propagate unchanged. A non-Error failure thrown from the static initializer
            // surfaces as ExceptionInInitializerError.
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite0(int index, long key) {
        // Links on first use and caches the call site, or the link error, in slot 0.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int,long)String, which the
            // casts keep it.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact((int) index, (long) key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // bootstrapType must match the signature of c exactly. Otherwise the lookup fails
                // and the resulting NoSuchMethodError stays cached.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NamedMessageFormatter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Must match a(int, long) exactly, because site() compares the linked target's type with it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSite1(int index, long key) {
        // Works like decryptSite0, using slot 2.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact((int) index, (long) key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
