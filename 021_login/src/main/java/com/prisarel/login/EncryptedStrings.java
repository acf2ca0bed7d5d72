/*
 * Hashes text with a named MessageDigest and renders the digest through a format string whose two
 * pieces come from a small table of DES-decrypted strings. The static initializer fills the
 * encrypted table before any call can run. hashToString then fetches both pieces through two
 * lazily linked call sites, hashSite and decryptSite, which share one bootstrap handle to c.
 * Linked sites, that handle and any linkage failure are cached in CallSiteCell's three-slot atomic
 * array, and the first stored result is kept. Decrypted text is cached per slot in
 * decryptedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds DES-encrypted strings that are decrypted on demand, and hashes text with a given digest algorithm.
 */
@SuppressWarnings("unused")
public abstract class EncryptedStrings {

    /**
     * Mixed with a constant to give the key used in initEncryptedStrings.
     */
    private static long desKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Passed unchanged as the key for the prefix piece; a mixes it further before using it as DES
     * key material.
     */
    private static long prefixKey;
    /**
     * Shift applied to the digest byte count, so 1 doubles it: a 20-byte digest puts 40 into the
     * format.
     */
    private static int digestLengthShift;
    private static int suffixIndex;
    /**
     * XORed with suffixMask at the call, so the key reaching a is suffixKey ^ suffixMask, not
     * either field alone.
     */
    private static long suffixKey;
    private static long suffixMask;
    private static int formatArgCount;
    private static int bigIntegerIndex;
    /**
     * Signum 1 makes BigInteger read the digest as non-negative even when its first byte has the
     * top bit set.
     */
    private static int bigIntegerSignum;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    /**
     * prefixIndex 0 and suffixIndex 1 pick the two table slots, matching the two entries filled at
     * startup.
     */
    private static int prefixIndex = 0;

    static {
        prefixKey = Long.reverse(3508538911781243198L);
        digestLengthShift = 1;
        suffixIndex = 1;
        suffixKey = Long.reverse(1923271842946828606L);
        suffixMask = Long.reverse(3026418949592973312L);
        formatArgCount = 1;
        bigIntegerIndex = 0;
        bigIntegerSignum = 1;
        decryptedStringCount = 2;
        encryptedStringCount = 2;
        // Both tables must be allocated before initEncryptedStrings writes into encryptedStrings
        // and before a reads or fills decryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 8976477494092434776L;
            // The derived key only feeds this method's cipher; a builds its own key from the long
            // it receives.
            long k = desKeySeed ^ 0x2b648774e52c776aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (59 + 10),
                    (byte) (13 + 70), (byte) (21 + 26), (byte) (49 + 18), 66, (byte) (28 + 39), (byte) (28 + 19),
                    (byte) (57 + 23), (byte) (56 + 19), (byte) (42 + 25), 83, (byte) (34 + 19), (byte) (56 + 24),
                    (byte) (20 + 77), (byte) (76 + 24), (byte) (13 + 87), (byte) (28 + 77), (byte) (99 + 11),
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6), 69, 83},
                    StandardCharsets.UTF_8));
            // key bytes are the seed's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i then right by 56 isolates byte i, counting from the most
                // significant end.
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // only case 0 runs; it fills both table entries
            int caseCount = 1;
            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                    case 0:
                        // Each entry is produced by StringDecoder7 and must be Base64 text, since
                        // a Base64-decodes it before decrypting.
                        encryptedStrings[0] = StringDecoder7.D("\u056f\u0541\u057d\u0551\u0565\u0549\u053c\u055f\u0576\u058c\u056e\u0553",
                                (byte) 114, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0581\u057e\u0572\u059b\u059b\u0580\u0569\u05a1\u058c\u056e\u05ab\u0576",
                                (byte) 114, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01bc\u01cd\u019d\u01cd\u01da\u01bb\u01ad\u01d0\u019b\u01b3\u01d0\u01ab",
                                (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0192\u01c6\u01de\u01e0\u01ad\u019a\u01be\u01a2\u01bb\u01e0\u01b2\u01ab",
                                (byte) 114, 65);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u053e\u055c\u0553\u0587\u0557\u0575\u0561\u0549\u057c\u0561\u0567\u057a\u057f\u0566\u0548\u057b\u0591\u0594\u0569\u056f\u0573\u0597\u055e\u055f",
                                (byte) 114, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0567\u0599\u0569\u0589\u0573\u0576\u0595\u0582\u059c\u0579\u0569\u0586\u0569\u0572\u05a3\u05ad\u058f\u0572\u05ab\u058d\u05b1\u0594\u0581\u0582",
                                (byte) 114, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave without wrapping; thrown from the static
            // initializer, an exception surfaces as ExceptionInInitializerError and the class
            // cannot be used.
            throw rethrow(t);
        }
    }

    /**
     * Returns table entry i decrypted with a key derived from k, caching the result so each slot
     * is decrypted at most once; i must be 0 or 1, the table's size.
     */
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Because ^ binds tighter than ^=, this is k = k ^ (0x54 ^ constant); callers pass a
        // pre-mixed key that this step completes.
        k ^= 0x54 ^ 0x2b648774e52c776aL;
        // Only a null slot triggers decryption; concurrent first calls may both decrypt, and the
        // later one simply overwrites the same text.
        if (decryptedStrings[i] == null) {

            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (2 + 67), (byte) (77 + 6),
                        (byte) (21 + 26), (byte) (35 + 32), (byte) (58 + 8), (byte) (13 + 54), (byte) (22 + 25),
                        (byte) (24 + 56), (byte) (19 + 56), (byte) (52 + 15), (byte) (69 + 14), (byte) (24 + 29), 80,
                        (byte) (50 + 47), 100, (byte) (97 + 3), (byte) (82 + 23), (byte) (45 + 65), (byte) (26 + 77)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure for the cipher or key factory becomes an unchecked exception,
                // so no partial entry is cached.
                throw new RuntimeException(StringDecoder7.D("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u0836\u085c\u0865\u0854\u0848\u0843\u0834\u086b\u083e\u0847\u0859\u0839\u0861\u084e\u0870",
                        (byte) 71, 68));
            }

            byte[] keyBytes = new byte[8];
            // Worked example: k = 0x0102030405060708 yields key bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (k << i1 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is the Base64-decoded table entry, and the plaintext is read as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Hashes input with the named algorithm and formats the digest as a BigInteger; an unknown
     * algorithm name becomes a RuntimeException.
     */
    public static String hashToString(String algorithm, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently across platforms.
            digest.update(input.getBytes());
            byte[] array = digest.digest();
            // The format is prefix piece, then the shifted digest length as a decimal number, then
            // suffix piece; for a 32-byte digest the middle is 64.
            String format = hashSite(prefixIndex, prefixKey) + (array.length << digestLengthShift)
                    + decryptSite(suffixIndex, suffixKey ^ suffixMask);
            Object[] args = new Object[formatArgCount];
            args[bigIntegerIndex] = new BigInteger(bigIntegerSignum, array);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bootstrap that links a call site to the decrypting method {@code a}.
     */
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String methodName, java.lang.invoke.MethodType type) {
        try {
            java.lang.invoke.MethodHandle handle = lookup.findStatic(EncryptedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522", (byte) 95, 67), EncryptedStrings.class.getClassLoader()));
            java.lang.invoke.CallSite callSite = new MutableCallSite(handle.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u04e9\u050f\u0518\u0507\u04fb\u04f6\u04e7\u051e\u04f1\u04fa\u050c\u04ec\u0514\u0501\u0523\u0197", (byte) 95, 65) + methodName + StringDecoder7.B("\u0177", (byte) 95, 66) + type.toString(), e);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t), but it always
     * throws t itself, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Calls slot 0's linked site with index and key, whose (int, long) to String type matches a;
     * the first call links the site, and a LinkageError is stored and rethrown on every later
     * call.
     */
    private static String hashSite(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast to String and the exact (int, long) argument types to
            // match stringSiteType, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern as hashSite but on cell slot 2, so the two pieces are linked and cached
     * independently.
     */
    private static String decryptSite(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves the handle to c once in slot 1; reflective lookup failures are turned into
     * LinkageErrors by failure, so every later call sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameter list exactly, or findStatic fails with NoSuchMethodException.
        return MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(java.lang.String.class, int.class, long.class);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; get returns the value or
     * throws the stored error.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Slot 0 holds the prefix call site, slot 1 the bootstrap handle and slot 2 the suffix
         * call site.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(3);

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored; a racing thread's cell is dropped
            // and it gets the winner's from cells.get.
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2]; Errors pass through unchanged and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first; its result
         * passes through identity of type args[2], which converts it to that type or throws.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as-is, the three named exception types map to their Error counterparts, and anything
         * else becomes IncompatibleClassChangeError.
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
            // The chained cause is the original cause when present, otherwise the exception
            // itself, so the root failure stays reachable.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
