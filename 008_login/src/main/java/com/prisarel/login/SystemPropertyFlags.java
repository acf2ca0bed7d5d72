/*
 * Computes two public boolean flags once, at class load, from JVM system properties whose names
 * and accepted values are stored as ciphertext. The static block fills encryptedStrings, then
 * passes each property name fetched by a decryptSite method to checkProperty, which fetches its
 * two comparison values the same way. Each decryptSite method links a MutableCallSite through the
 * bootstrap c on first use, caches it in CallSiteLinkage.cells, and invokes its target, method a,
 * which decrypts one Base64 entry and memoizes it in decryptedCache. Link failures are cached as
 * well, so a failed link fails every later call the same way.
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

public class SystemPropertyFlags {

    /**
     * Java masks int shift distances to their low five bits: 8192 >>> 11 is 4 and 8192 << 21
     * overflows to 0, so the cache has 4 slots, one for each index a is asked for (0 to 3).
     */
    private static int cacheSize = (8192 >>> 43 | 8192 << ~43 + 1) & ~0;
    private static String[] encryptedStrings;
    /**
     * Integer.reverse moves bit 29 to bit 2, so this is also 4.
     */
    private static int encryptedSize = Integer.reverse(536870912);
    /**
     * 536870912 >>> 28 is 2 and the << 4 half overflows to 0, so this is 2; keyPartC works out to
     * -1, so the AND in the static block selects entry 2 for flag A.
     */
    private static int argIntA = 536870912 >>> 252 | 536870912 << ~252 + 1;
    private static int keyPartC = -1 >>> 104 | -1 << ~104 + 1;
    private static long keyPartD = Long.reverse(-1517933436115136398L);
    /**
     * 201326592 >>> 26 is 3 and << 6 overflows to 0, giving 3; with argIntC equal to -1, flag B
     * reads entry 3.
     */
    private static int argIntB = 201326592 >>> 186 | 201326592 << -186;
    private static int argIntC = (-1 >>> 123 | -1 << ~123 + 1) & ~0;
    private static long keyPartE = Long.reverse(-1517933436115136398L);
    /**
     * Set inside initEncryptedStrings and XORed with a constant there to form the 64-bit key.
     */
    private static long keySeed;
    /**
     * A null slot means that entry has not been decrypted yet; a fills it on first request.
     */
    private static String[] decryptedCache;
    public static final boolean PROPERTY_FLAG_A;
    public static final boolean PROPERTY_FLAG_B;
    /**
     * hashIntA is 0 and hashIntB is -1, so the exact comparison in checkProperty uses entry 0;
     * keyPartA (reverse of MIN_VALUE, which is 1) and keyPartB (-1) give entry 1 for the
     * case-insensitive one.
     */
    private static int hashIntA = 0 >>> 148 | 0 << -148;
    private static int hashIntB = Integer.reverse(-1);
    private static long hashLongA = Long.reverse(-1517933436115136398L);
    private static int keyPartA = Integer.reverse(-2147483648);
    private static int keyPartB = Integer.reverse(-1);
    private static long hashLongB = Long.reverse(-1517933436115136398L);
    /**
     * matchResult is 0 and mismatchResult is 32 >>> 5 = 1, since 32 << 27 overflows to 0; only
     * their low bit is read.
     */
    private static int matchResult = 0 >>> 37 | 0 << -37;
    private static int mismatchResult = 32 >>> 5 | 32 << ~5 + 1;

    static {
        // This block runs after every field initializer above because it comes after them in the
        // source; moved higher, the index and key fields would still be 0. Both arrays must exist
        // before initEncryptedStrings writes them and before a reads them.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
        // Flag A reads the property named by entry 2 and flag B the one named by entry 3, each
        // compared against entries 0 and 1.
        PROPERTY_FLAG_A = checkProperty(decryptSiteA(argIntA & keyPartC, keyPartD));
        PROPERTY_FLAG_B = checkProperty(decryptSiteB(argIntB & argIntC, keyPartE));
    }

    // Bootstrap for the decryption call sites; looked up by name and links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(SystemPropertyFlags.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177", (byte) 84, 66), SystemPropertyFlags.class.getClassLoader())).asType(descriptor));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04f4\u04ec\u04e0\u0503\u04fe\u04f4\u04e4\u04fd\u017a", (byte) 84, 65) + methodName + StringDecoder7.E("\u054a", (byte) 84, 69) + descriptor.toString(), e);
        }
    }

    /**
     * Builds a cipher and key from keySeed, then fills encryptedStrings with Base64 text produced
     * by StringDecoder7. Any failure is rethrown unchanged through rethrow, which makes class
     * initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 5623542176906278665L;
            long key = keySeed ^ 0x8ce04ac2472ceccfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (62 + 6), (byte) (32 + 37), (byte) (14 + 69), (byte) (29 + 18), (byte) (48 + 19), (byte) (11 + 55), (byte) (64 + 3), (byte) (35 + 12), (byte) (36 + 44), (byte) (39 + 36), (byte) (28 + 39), (byte) (76 + 7), (byte) (28 + 25), (byte) (33 + 47), (byte) (81 + 16), (byte) (81 + 19), (byte) (42 + 58), (byte) (54 + 51), (byte) (66 + 44), (byte) (68 + 35)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (61 + 7), (byte) (32 + 37), (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // The eight key bytes are taken big-endian: for key 0x0102030405060708, shifting left
            // index*8 and then right 56 leaves bytes 01 through 08 in order.
            bytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; step += 1) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0143\u0145\u0179\u015b\u0179\u0160\u0180\u017e\u016b\u0185\u016a\u0153", (byte) 70, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u0183\u016e\u015a\u016f\u015a\u0152\u014a\u0147\u0159\u0157\u0149\u0153", (byte) 70, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0555\u054f\u055b\u0534\u0572\u0539\u0582\u053f\u0572\u053e\u0585\u053e\u0584\u0543\u0584\u0556\u056a\u055e\u056a\u0560\u054c\u055f\u057e\u056b\u056b\u0563\u058f\u0597\u0581\u0574\u056b\u0569\u056c\u0553\u0597\u056a\u058f\u0558\u056a\u0559\u059c\u0564\u059b\u055f\u0565\u0573\u0577\u0578\u0582\u0577\u057a\u05ac\u05a1\u05ae\u0575\u0576", (byte) 70, 69);
                        encryptedStrings[3] = StringDecoder7.F("\u0574\u0546\u054f\u0570\u0555\u055c\u057b\u0556\u0552\u0540\u0550\u055e\u057c\u0564\u0564\u0560\u0589\u0580\u0557\u055d\u0547\u0546\u056b\u0544\u057f\u054d\u058c\u0562\u0586\u0551\u0573\u057a\u0588\u057a\u0575\u055c\u0592\u0558\u059d\u0581\u057c\u057e\u05a3\u056a", (byte) 70, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0183\u0156\u0157\u015c\u013f\u013f\u0172\u0163\u0149\u0156\u016a\u0153", (byte) 70, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u0179\u0172\u0152\u017b\u0167\u0141\u0153\u015e\u0180\u0168\u0162\u0153", (byte) 70, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0555\u054f\u055b\u0534\u0572\u0539\u0582\u053f\u0572\u053e\u0585\u053e\u0584\u0543\u0584\u0556\u056a\u055e\u056a\u0560\u054c\u055f\u057e\u056b\u056b\u0563\u058f\u0597\u0581\u0574\u056b\u0569\u056c\u0553\u0597\u056a\u058f\u0558\u056a\u0559\u059c\u0564\u059d\u0571\u0572\u0584\u0593\u057e\u0586\u058d\u0576\u058c\u0597\u05ae\u0575\u0576", (byte) 70, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u04f9\u04cb\u04d4\u04f5\u04da\u04e1\u0500\u04db\u04d7\u04c5\u04d5\u04e3\u0501\u04e9\u04e9\u04e5\u050e\u0505\u04dc\u04e2\u04cc\u04cb\u04f0\u04c9\u0504\u04d2\u0511\u04e7\u050b\u04d6\u04f8\u04ff\u0513\u051a\u050d\u051f\u0521\u04f3\u04df\u0512\u051e\u04f4\u0514\u04ef", (byte) 70, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04f4\u04ef\u04da\u04d8\u04f9\u04ed\u0507\u04c4\u04f2\u04d5\u04c1\u04cf", (byte) 70, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0559\u0533\u0574\u055e\u053c\u0574\u0561\u0575\u055a\u0554\u057f\u0565\u0568\u0558\u0585\u0559\u0543\u0563\u055a\u0568\u058e\u0566\u0589\u0590\u054d\u0567\u0570\u056a\u054f\u0595\u0565\u0564", (byte) 70, 70);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // True when the system property matches either of the two decrypted values.
    private static boolean checkProperty(String property) {
        // An unset property gives null; equals and equalsIgnoreCase both return false for null, so
        // the method then returns matchResult's bit, false.
        String value = System.getProperty(property);
        return !decryptSiteC(hashIntA & hashIntB, hashLongA).equals(value) &&
            !decryptSiteD(keyPartA & keyPartB, hashLongB).equalsIgnoreCase(value) ? (matchResult & 1) != 0
                : (mismatchResult & 1) != 0;
    }

    /**
     * Target of every decryption call site: returns entry idx of encryptedStrings as plaintext,
     * decrypting it only on the first request. The cache is keyed by idx alone, so a later call
     * with a different key still gets the cached text.
     */
    private static String a(int idx, long keyB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller passes a key field holding the same Long.reverse value, so all four entries
        // are decrypted with one key.
        long key = keyB ^ 94 ^ 0x8ce04ac2472ceccfL;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new
                    String(new byte[] {(byte) (45 + 23), (byte) (20 + 49), 83, (byte) (37 + 10), (byte) (17 + 50), (byte) (24 + 42), (byte) (10 + 57), (byte) (36 + 11), (byte) (70 + 10), (byte) (70 + 5), (byte) (48 + 19), (byte) (20 + 63), (byte) (22 + 31), (byte) (71 + 9), (byte) (21 + 76), (byte) (50 + 50), (byte) (88 + 12), (byte) (102 + 3), (byte) (93 + 17), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (6 + 62), (byte) (28 + 41), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory lookup failures are wrapped unchecked; the key-spec and
                // decryption exceptions declared above propagate to the call site.
                throw new RuntimeException(StringDecoder7.A("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04ca\u04c2\u04b6\u04d9\u04d4\u04ca\u04ba\u04d3", (byte) 63, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted in one doFinal call and read as UTF-8; a malformed
            // entry throws IllegalArgumentException or BadPaddingException here.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Throws any throwable, checked or not, without declaring it: the cast to T is erased at run
     * time. The RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves cell 0 once, then calls through the linked site to a with the given index and key.
     */
    private static String decryptSiteA(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If bootstrapping throws a LinkageError it is stored instead, so every later call
                // rethrows that same error from get.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site already checked the
            // target against.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by all four decryptSite methods, so it is looked up at
     * most once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SystemPropertyFlags.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Same as decryptSiteA but using cell 2.
     */
    private static String decryptSiteB(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 3.
     */
    private static String decryptSiteC(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 4.
     */
    private static String decryptSiteD(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError its linking raised, one per slot of cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots: 0, 2, 3 and 4 hold the call sites of decryptSiteA, B, C and D; 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result; a thread that loses the race returns the
         * winner's cell, so all callers share one call site per slot.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached linking error on each use rather than retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires it to return a CallSite
         * whose target type equals the requested MethodType; Errors pass through, other throwables
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle of the class in
         * arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Reuses a LinkageError cause when present; otherwise picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception class, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }
                // The cause is the original exception's cause when it has one, else the exception
                // itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, used to pass through whatever the invoked target
         * threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
