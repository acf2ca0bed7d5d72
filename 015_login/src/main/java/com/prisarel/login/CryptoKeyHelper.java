/*
 * Turns a private-key-encrypted blob into a SecretKey, and hashes a string, a key and a public key
 * into a text digest. Algorithm names and other text are never kept in clear: they come from
 * StringDecoder7 calls or from three lookup methods that each link a call site once, through a
 * bootstrap method of this class, and then invoke its (int, long) to String target. The static
 * initializer must run in its written order: the constant table first, then every numeric field
 * derived from it, then the string arrays, then initEncryptedStrings, which fills
 * encryptedStrings. CallLinkage caches each linked call site, or the linkage failure, in a shared
 * atomic array so that concurrent callers settle on one result.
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
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static state, set once in the static initializer or in initEncryptedStrings, which
 * that initializer calls.
 */
public class CryptoKeyHelper {
    private static long secretKeySeedA;
    private static long algorithmSelector;
    public static final int keyLengthBytes;
    private static int keyPairAlgorithmMask;
    private static int bigIntegerRadix;
    private static String[] decryptedStrings;
    private static int algorithmIndex;
    private static int digestAlgorithmIndex;
    private static long digestSaltHigh;
    private static int fallbackSignMask;
    private static long fallbackSeedLong;
    private static long digestSaltLow;
    private static int cipherInitMode;
    public static final String EMPTY_STRING;
    private static int[] constantTable;
    private static String[] encryptedStrings;
    private static int randomByteCount;
    private static long secretKeySeedB;
    private static long keyPairSeedLong;
    private static int keyPairSizeBits;
    private static int encryptedStringCount;
    private static int secretKeyAlgorithmIndex;
    private static int fallbackSignBits;

    static {
        // Must run first because every derived field below reads constantTable, and a static array
        // field stays null until it is assigned.
        initConstantTable();
        EMPTY_STRING = StringDecoder7.E("\u055d\u055f\u054e", (byte) 79, 69);
        keyLengthBytes = constantTable[0];
        // Combines an unsigned right shift and a left shift of the same table entry. Java uses
        // only the low five bits of an int shift count, so the summed count on the right acts
        // modulo 32.
        algorithmIndex = constantTable[1] >>> constantTable[2] | constantTable[1] << (constantTable[2] ^ constantTable[3]) + constantTable[4];
        // Shifting left by the negated count equals shifting by 32 minus that count, so this is
        // Integer.rotateRight(constantTable[3], constantTable[5]). For example, 0x00000001 rotated
        // right by 1 gives 0x80000000.
        keyPairAlgorithmMask = constantTable[3] >>> constantTable[5] | constantTable[3] << -constantTable[5];
        // Long.reverse mirrors all 64 bits. fallbackSeedLong below gets the same reversed
        // constant.
        keyPairSeedLong = Long.reverse(4835794011016462035L);
        // Uses the same shift pairing as algorithmIndex, then masks with constantTable[3], so only
        // bits set in that entry survive.
        keyPairSizeBits = (constantTable[6] >>> constantTable[0] | constantTable[6] << (constantTable[0] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
        randomByteCount = Integer.reverse(constantTable[7]);
        bigIntegerRadix = constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[3]) + constantTable[4];
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1. The fallback index in
        // digestToString is therefore 1 & fallbackSignMask, which is either 0 or 1.
        fallbackSignBits = Integer.reverse(Integer.MIN_VALUE);
        fallbackSignMask = Integer.reverse(constantTable[3]);
        fallbackSeedLong = Long.reverse(4835794011016462035L);
        secretKeyAlgorithmIndex = (constantTable[10] >>> constantTable[11] | constantTable[10] << (constantTable[11] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
        // secretKeySeedA/B and digestSaltHigh/Low reverse the same two constants, so
        // decodeEncryptedStringA and decodeEncryptedStringB receive the same seed value.
        secretKeySeedA = Long.reverse(-8711033668113989933L);
        secretKeySeedB = Long.reverse(-4323455642275676160L);
        digestAlgorithmIndex = Integer.reverse(constantTable[12]);
        digestSaltHigh = Long.reverse(-8711033668113989933L);
        digestSaltLow = Long.reverse(-4323455642275676160L);
        cipherInitMode = Integer.reverse(constantTable[13]);
        decryptedStringCount = Integer.reverse(constantTable[7]);
        // Integer.MIN_VALUE has only its top bit set, so each shift leaves at most one set bit.
        // For example, >>> 28 gives 8, and << by any count that is not a multiple of 32 gives 0.
        encryptedStringCount = Integer.MIN_VALUE >>> constantTable[14] | Integer.MIN_VALUE << (constantTable[14] ^ constantTable[3]) + constantTable[4];
        // Both arrays are sized here, before initEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        try {
            // Any GeneralSecurityException becomes ExceptionInInitializerError, so the class fails
            // to load and later uses of it throw NoClassDefFoundError.
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Bootstrap for the string call sites; looked up by name in linkHandle()
    private static Object _1162358096(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a decoded name and a decoded descriptor,
            // resolved with this class's loader. It adapts the handle with asType to the requested
            // type and wraps it in a MutableCallSite; asType throws WrongMethodTypeException if
            // the types cannot be converted.
            return new MutableCallSite(lookup.findStatic(CryptoKeyHelper.class, StringDecoder7.F("\u0552\u0558\u0555\u0559\u055c\u0554\u0557\u055b\u0558", (byte) 99, 70), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u016d\u018f\u0191\u0171\u0195\u01b4\u01ac\u01c2\u01ae\u017d\u01bb\u01b1\u01bf\u01b9\u0182\u01a7\u01c9\u01c8\u01c0\u01c6\u01c0\u0195", (byte) 99, 66), CryptoKeyHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure, such as a missing method or a bad descriptor, is rethrown unchecked
            // with the requested name and type in the message and the original kept as cause.
            throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0516\u0513\u0519\u04fc\u0503\u0524\u051c\u0512\u0525\u0527\u0527\u0509\u051d\u0515\u052d\u019f", (byte) 99, 66) + name + StringDecoder7.C("\u0518", (byte) 99, 67) + type.toString(), e);
        }
    }

    /**
     * Decrypts the blob with the private key and wraps the raw bytes as a SecretKeySpec whose
     * algorithm name comes from decodeEncryptedStringA. SecretKeySpec rejects an empty key with
     * IllegalArgumentException.
     */
    public static SecretKey decryptSecretKey(PrivateKey privateKey, byte[] bytes) {
        try {
            return new SecretKeySpec(decryptBytes(privateKey, bytes), decodeEncryptedStringA(secretKeyAlgorithmIndex, secretKeySeedA ^ secretKeySeedB));
        } catch (GeneralSecurityException e) {
            // pass rethrows the original checked exception unchanged, so callers can receive, for
            // example, BadPaddingException even though this method declares none.
            throw CallLinkage.pass(e);
        }
    }

    public static byte[] decryptBytes(PrivateKey privateKey, byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return createDecryptCipher(privateKey).doFinal(bytes);
    }

    /**
     * Feeds three inputs into one MessageDigest in a fixed order; changing the order or the
     * charset changes every result.
     */
    private static byte[] computeDigest(String string, Key key, PublicKey publicKey) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(decodeEncryptedStringB(digestAlgorithmIndex, digestSaltHigh ^ digestSaltLow));
        // ISO-8859-1 maps each char to one byte, and chars above U+00FF become '?'.
        messageDigest.update(string.getBytes(StandardCharsets.ISO_8859_1));
        messageDigest.update(key.getEncoded());
        messageDigest.update(publicKey.getEncoded());
        return messageDigest.digest();
    }

    public static String digestToString(String string, Key key, PublicKey publicKey) {
        try {
            byte[] bytes = computeDigest(string, key, publicKey);
            // BigInteger(byte[]) reads two's complement, so a digest whose first byte is 0x80 or
            // more gives a negative number and text starting with '-'. Leading zero bytes add no
            // digits, so the text length varies.
            return new BigInteger(bytes).toString(bigIntegerRadix);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is not rethrown: the trace is printed and a decoded fallback
            // string is returned, so callers get a String either way and never see an exception.
            e.printStackTrace();
            return decodeEncryptedStringC(fallbackSignBits & fallbackSignMask, fallbackSeedLong);
        }
    }

    /**
     * Links cell 0 on first use and then invokes its target with (index, seed). A failed link is
     * cached too, so every later call rethrows the same LinkageError.
     */
    private static String decodeEncryptedStringA(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads race here, keep stores only the first result and both threads use
                // it.
                linked = CallLinkage.keep(0, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "1285049451", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match (int, long)String exactly, which the String
            // cast and the primitive arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1. Reflective lookup failures are turned by failure()
     * into the matching LinkageError and cached like any other result.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CryptoKeyHelper.class, "_1162358096", linkHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType)Object.
     */
    private static MethodType linkHandleType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have; site() checks the linked target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as decodeEncryptedStringA, using cell 2 and its own site name.
     * computeDigest uses it for the digest algorithm name.
     */
    private static String decodeEncryptedStringB(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "1308837191", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme with cell 3. digestToString uses it only for its fallback text.
     */
    private static String decodeEncryptedStringC(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "-1211268121", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * One immutable holder per linked item, carrying either a value or the LinkageError raised in
     * its place.
     */
    private static final class CallLinkage {
        /**
         * Four slots: 0, 2 and 3 hold the call sites for the three decode methods, and 1 holds the
         * bootstrap handle. Each slot goes from null to its holder once and does not change after
         * that.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, so the first stored holder wins.
            // Reading the slot back returns that winner even when this caller lost the race.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached error object itself, so its stack trace comes from the first
                // failure.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then checks that the result is a CallSite
         * whose target has exactly the requested type.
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
         * Maps reflective exceptions to the linkage errors the JVM would raise. A LinkageError
         * cause is returned as is; access, method and field lookups each get their own error type;
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The cause is set to the original's cause when there is one, otherwise to the
            // original exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, leaves without wrapping. The
         * RuntimeException return type only lets callers write throw pass(e); no value is ever
         * returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Sets up the DES cipher from the key seed and fills the encrypted string table
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        algorithmSelector = -3783277038244448031L;
        // XOR with a second constant gives the 64-bit value the key bytes are cut from; changing
        // either constant changes the derived DES key.
        long sharedSetL = algorithmSelector ^ 0xe9a16d5166d4150fL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u046e\u0470\u047f\u045c\u0471\u0471\u0473\u0460\u0482\u047e\u0477\u0488\u046b\u0487\u0499\u049d\u049e\u04a4\u04aa\u04a4", (byte) 39, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0111\u0113\u0122", (byte) 39, 66));
        // The array length is constantTable[15]. DESKeySpec reads the first eight bytes and throws
        // InvalidKeyException when fewer are present.
        byte[] keyBytes = new byte[constantTable[15]];
        keyBytes[constantTable[1]] = (byte) (sharedSetL >>> constantTable[16]);
        for (int index = constantTable[4]; index < constantTable[15]; index++) {
            // Each byte is the value shifted left by index times the array length, then shifted
            // unsigned right by constantTable[16]; the byte cast keeps only the low eight bits.
            keyBytes[index] = (byte) (sharedSetL << index * constantTable[15] >>> constantTable[16]);
            "".length();
            if ((0x45 ^ 0x16 ^ (0x7f ^ 0x28)) == 0) {
                return;
            }
        }
        // The opmode is taken from constantTable[17], and the key passes through the secret key
        // factory before init.
        cipher.init(constantTable[17], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[15]]));
        // Each pass picks a case by stepIndex and writes decoded text into the slots at
        // constantTable[1], [4], [17] and [18]. A later pass overwrites what an earlier one stored
        // in the same slot, and a stepIndex with no case writes nothing.
        for (int stepIndex = constantTable[1]; stepIndex < constantTable[4]; stepIndex++) {
            switch (stepIndex) {
                case 0:
                    encryptedStrings[constantTable[1]] = StringDecoder7.E("\u054c\u054e\u052c\u052d\u0540\u0559\u052e\u0556\u052c\u0525\u053a\u052b", (byte) 39, 69);
                    encryptedStrings[constantTable[4]] = StringDecoder7.A("\u0113\u0128\u0115\u0101\u013f\u011f\u0107\u0118\u0119\u0123\u0146\u0115", (byte) 39, 65);
                    encryptedStrings[constantTable[17]] = StringDecoder7.C("\u047b\u0482\u0477\u0493\u0461\u0472\u0487\u04a2\u047d\u04a2\u047d\u0472", (byte) 39, 67);
                    encryptedStrings[constantTable[18]] = StringDecoder7.A("\u013e\u0140\u0118\u0132\u0142\u0134\u011b\u012a\u0100\u013e\u011c\u0115", (byte) 39, 65);
                    "".length();
                    if (((9 + 104 - 107 + 185 ^ 55 + 63 - -29 + 25) & (0x2a ^ 3 ^ (0xbc ^ 0x86)
                            ^ -StringDecoder7.B("\u00ed", (byte) 39, 66).length()))
                            >= StringDecoder7.B("\u00ed\u00ee\u00ef", (byte) 39, 66).length()) {
                        return;
                    }
                    break;
                case 1:
                    encryptedStrings[constantTable[1]] = StringDecoder7.B("\u012e\u0147\u0120\u0128\u010a\u0107\u0108\u0144\u011a\u0149\u0107\u0115", (byte) 39, 66);
                    encryptedStrings[constantTable[4]] = StringDecoder7.C("\u0460\u04a2\u0498\u0465\u0478\u04a9\u047c\u047d\u0495\u0466\u0497\u0472", (byte) 39, 67);
                    encryptedStrings[constantTable[17]] = StringDecoder7.C("\u0478\u04a4\u049a\u0470\u0463\u0483\u0479\u0465\u0462\u0462\u0489\u0472", (byte) 39, 67);
                    encryptedStrings[constantTable[18]] = StringDecoder7.F("\u0554\u0550\u052d\u054d\u0550\u051e\u053b\u054c\u053f\u0543\u0565\u051f\u0526\u0539\u0542\u0541\u0527\u0559\u0566\u0548\u0561\u0549\u0536\u0537", (byte) 39, 70);
                    "".length();
                    if (StringDecoder7.C("\u044a\u044b\u044c", (byte) 39, 67).length()
                            <= StringDecoder7.E("\u0503\u0504", (byte) 39, 69).length()) {
                        return;
                    }
                    break;
                case 2:
                    // Case 2 replaces only the slot at constantTable[1] and leaves the other three
                    // slots as earlier passes set them.
                    encryptedStrings[constantTable[1]] = StringDecoder7.E("\u0527\u055d\u0519\u055a\u052a\u054f\u053a\u055a\u0532\u0564\u0562\u0560\u0565\u0534\u0555\u055c\u054d\u0544\u0543\u0540\u052a\u0529\u0548\u0560\u056a\u0543\u0560\u056b\u054a\u054d\u056d\u054a", (byte) 39, 69);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 4:
                    // Case 4 runs only when the loop range includes 4; there is no case 3.
                    encryptedStrings[constantTable[1]] = StringDecoder7.A("\u0120\u00fe\u0137\u0111\u0117\u0140\u0102\u011c\u010d\u0149\u0146\u0115", (byte) 39, 65);
                    break;
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (-(0x81 ^ 0x85) > 0) {
            return;
        }
    }
}
