/*
 * Builds the login's key material: RSA-style key pairs, private-key decryption of bytes and shared
 * secret keys, a digest of a string plus two keys rendered as a number string, and random byte
 * arrays. Algorithm names and sizes are not literals; ints come from constantTable, which is
 * filled in the first static block, and names come from cached method-handle call sites that take
 * an int index and a long key. Static initialization order matters: constantTable must exist
 * before every field below reads it, and the string arrays must be sized before
 * initEncryptedStrings fills them. CallSiteCache holds each lazily linked handle or its linkage
 * error so that linking is attempted at most once per cell.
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
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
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

public class CryptoKeys {

    static int[] constantTable;
    static {
        // Static initializers run in textual order, so this must stay above the field
        // initializers; moved below them, the first read of constantTable[0] would throw a
        // NullPointerException during class initialization.
        initConstantTable();
    }

    /**
     * The value is read from the table at run time, so this is not a compile-time constant;
     * reading it from another class triggers initialization of CryptoKeys.
     */
    public static final int keyLengthBytes = constantTable[0];
    public static final String DECODED_TEXT = StringDecoder7.C("", (byte) 36, 67);
    /**
     * Precedence matters here: the left shift count is (constantTable[2] ^ constantTable[3]) +
     * constantTable[4] because + binds tighter than <<, and | joins the two shifted halves last.
     */
    static int keyPairAlgorithmIndex = constantTable[1] >>> constantTable[2] | constantTable[1] << (constantTable[2] ^ constantTable[3]) + constantTable[4];
    /**
     * Java uses only the low five bits of an int shift count, so shifting left by -n is shifting
     * by 32 - n, which makes this expression a right rotation of constantTable[3] by
     * constantTable[5].
     */
    static int keyPairAlgorithmMask = constantTable[3] >>> constantTable[5] | constantTable[3] << -constantTable[5];
    static int secretKeyAlgorithmIndex = (constantTable[10] >>> constantTable[11] | constantTable[10] << (constantTable[11] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
    static int digestAlgorithmIndex = Integer.reverse(constantTable[12]);
    static int cipherInitMode = Integer.reverse(constantTable[13]); // Cipher.DECRYPT_MODE
    static int keyPairSizeBits = (constantTable[6] >>> constantTable[0] | constantTable[6] << (constantTable[0] ^ constantTable[3]) + constantTable[4]) & constantTable[3];
    static long keyPairSeedLong = Long.reverse(4835794011016462035L);
    static long secretKeySeedA = Long.reverse(-8711033668113989933L);
    static long secretKeySeedB = Long.reverse(-4323455642275676160L);
    /**
     * These reversed literals are the same as secretKeySeedA and secretKeySeedB, so invokeSite2
     * receives the same long key as invokeSite0; only the int index differs.
     */
    static long digestSaltHigh = Long.reverse(-8711033668113989933L);
    static long digestSaltLow = Long.reverse(-4323455642275676160L);
    /**
     * Same literal as keyPairSeedLong, so the fallback name in digestToString is looked up with
     * the same long key as the key pair algorithm.
     */
    static long fallbackSeedLong = Long.reverse(4835794011016462035L);
    /**
     * Assigned only inside initEncryptedStrings, where it seeds the DES key bytes.
     */
    static long stringKeySeed;
    static int bigIntegerRadix = constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[3]) + constantTable[4];
    static int randomByteCount = Integer.reverse(constantTable[7]);
    static int fallbackSignMask = Integer.reverse(constantTable[3]);
    /**
     * Integer.reverse moves the sign bit of Integer.MIN_VALUE to bit 0, so this is 1.
     */
    static int fallbackSignBits = Integer.reverse(Integer.MIN_VALUE);
    static int decryptedStringCount = Integer.reverse(constantTable[7]);
    static int encryptedStringCount = Integer.MIN_VALUE >>> constantTable[14] | Integer.MIN_VALUE << (constantTable[14] ^ constantTable[3]) + constantTable[4];
    /**
     * Both arrays are sized here, before the static block below runs; initEncryptedStrings writes
     * into encryptedStrings and would fail if that block were moved above these lines.
     */
    static String[] decryptedStrings = new String[decryptedStringCount];
    static String[] encryptedStrings = new String[encryptedStringCount];
    static {
        initEncryptedStrings();
    }

    // Decrypts the string table entry at the given index once and caches the result.
    private static String decryptString(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two fixed constants before any key byte is derived, so
        // the same index and seed always yield the same DES key.
        seed ^= 0x23L ^ 0xE9A16D5166D4150FL;
        // Results are cached per index, so the cipher work happens once; the check is
        // unsynchronized, so two threads may both decrypt, but both store the same string.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 100, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 100, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 100, 66));
            }
            "".length();
            if (-StringDecoder7.F("", (byte) 100, 70).length() > StringDecoder7.D("", (byte) 100, 68).length()) {
                return null;
            }
            // The key and the IV both take their length from constantTable[15]; DESKeySpec throws
            // InvalidKeyException if the array holds fewer than eight bytes.
            byte[] key = new byte[constantTable[15]];
            // Byte 0 takes the top bits of the seed, and each later byte n shifts the seed left by
            // n times the key length before the same right shift, so successive bytes take
            // successive slices of the seed.
            key[constantTable[1]] = (byte) (seed >>> constantTable[16]);
            int n = constantTable[4];
            while (n < constantTable[15]) {
                key[n] = (byte) (seed << n * constantTable[15] >>> constantTable[16]);
                ++n;
                "".length();
                if (StringDecoder7.E("", (byte) 100, 69).length() < StringDecoder7.A("", (byte) 100, 65).length()) {
                    return null;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[constantTable[15]]);
            cipher.init(constantTable[17], secretKey, iv);
            // The table entry is Base64-decoded before decryption and the plaintext is read as
            // UTF-8; a malformed entry makes the decoder throw IllegalArgumentException.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    // Fills the table of encrypted strings.
    static void initEncryptedStrings() {
        // Any failure, checked or not, is rethrown unchecked through sneakyThrow; since this runs
        // from a static block, it surfaces as an ExceptionInInitializerError and CryptoKeys
        // becomes unusable.
        try {
            stringKeySeed = -3783277038244448031L;
            // Uses the same XOR constant as decryptString, but without the extra 0x23, so the seed
            // is mixed differently here.
            long seed = stringKeySeed ^ 0xE9A16D5166D4150FL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 104, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 104, 69));
            byte[] key = new byte[constantTable[15]];
            key[constantTable[1]] = (byte) (seed >>> constantTable[16]);
            int n = constantTable[4];
            while (n < constantTable[15]) {
                key[n] = (byte) (seed << n * constantTable[15] >>> constantTable[16]);
                ++n;
                "".length();
                if ((0x45 ^ 0x16 ^ (0x7F ^ 0x28)) == 0) {
                    return;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[constantTable[15]]);
            cipher.init(constantTable[17], secretKey, iv);
            int stringCount = constantTable[4];
            int index = constantTable[1];
            // The loop walks indices from constantTable[1] up to constantTable[4]; cases that
            // write the same slot overwrite what an earlier index stored.
            while (index < stringCount) {
                switch (index) {
                    case 0: {
                        encryptedStrings[constantTable[1]] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[constantTable[4]] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[constantTable[17]] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[constantTable[18]] = StringDecoder7.B("", (byte) 104, 66);
                        "".length();
                        if (((9 + 104 - 107 + 185 ^ 55 + 63 - -29 + 25) & (0x2A ^ 3 ^ (0xBC ^ 0x86) ^ -StringDecoder7.B("", (byte) 104, 66).length())) >= StringDecoder7.E("", (byte) 104, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constantTable[1]] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[constantTable[4]] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[constantTable[17]] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[constantTable[18]] = StringDecoder7.E("", (byte) 104, 69);
                        "".length();
                        if (StringDecoder7.D("", (byte) 104, 68).length() <= StringDecoder7.B("", (byte) 104, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constantTable[1]] = StringDecoder7.B("", (byte) 104, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constantTable[1]] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    default:
                        break;
                }
                ++index;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-(0x81 ^ 0x85) > 0) {
                return;
            }
        } catch (Throwable throwable) {
            throw CryptoKeys.sneakyThrow(throwable);
        }
    }

    /**
     * A new cipher is built for every call, so no cipher state is shared between calls; checked
     * crypto exceptions reach the caller unchecked.
     */
    public static byte[] decryptWithPrivateKey(PrivateKey privateKey, byte[] encryptedBytes) {
        try {
            return CryptoKeys.createDecryptCipher(privateKey).doFinal(encryptedBytes);
        } catch (Throwable throwable) {
            throw CryptoKeys.sneakyThrow(throwable);
        }
    }

    /**
     * The decrypted bytes become the raw key material as is, and the algorithm name comes from
     * call site 0; a wrong-length plaintext is only rejected when the key is later used.
     */
    public static SecretKey decryptToSecretKey(PrivateKey privateKey, byte[] encryptedKey) {
        return new SecretKeySpec(CryptoKeys.decryptWithPrivateKey(privateKey, encryptedKey), CryptoKeys.invokeSite0(secretKeyAlgorithmIndex, secretKeySeedA ^ secretKeySeedB));
    }

    public static KeyPair generateKeyPair() {
        try {
            // The index is ANDed with keyPairAlgorithmMask before the lookup, and the key size
            // comes from keyPairSizeBits set at class initialization.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(CryptoKeys.invokeSite1(keyPairAlgorithmIndex & keyPairAlgorithmMask, keyPairSeedLong));
            keyPairGenerator.initialize(keyPairSizeBits);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // A missing algorithm is reported as ExceptionInInitializerError even though this runs
            // outside class initialization.
            throw new ExceptionInInitializerError(noSuchAlgorithmException);
        }
    }

    /**
     * The bytes are fed in a fixed order: the string as ISO-8859-1, then the key's encoding, then
     * the public key's encoding; changing that order changes the digest. ISO-8859-1 turns any
     * character above U+00FF into '?'.
     */
    static byte[] computeDigest(String string, Key key, PublicKey publicKey) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(CryptoKeys.invokeSite2(digestAlgorithmIndex, digestSaltHigh ^ digestSaltLow));
        messageDigest.update(string.getBytes(StandardCharsets.ISO_8859_1));
        messageDigest.update(key.getEncoded());
        messageDigest.update(publicKey.getEncoded());
        return messageDigest.digest();
    }

    public static String digestToString(String string, Key key, PublicKey publicKey) {
        try {
            byte[] digest = CryptoKeys.computeDigest(string, key, publicKey);
            // BigInteger reads the digest as a signed two's-complement number, so a digest whose
            // first byte is 0x80 or higher gives a negative value and the string starts with '-'.
            return new BigInteger(digest).toString(bigIntegerRadix);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
            // After printing the trace, a string from call site 3 is returned instead of a digest;
            // the index is 1 when the low bit of fallbackSignMask is set and 0 otherwise.
            return invokeSite3(fallbackSignBits & fallbackSignMask, fallbackSeedLong);
        }
    }

    /**
     * The transformation is just the key's algorithm name, so mode and padding are the provider's
     * defaults for that name; the init mode comes from cipherInitMode.
     */
    public static Cipher createDecryptCipher(PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
        cipher.init(cipherInitMode, privateKey);
        return cipher;
    }

    /**
     * The length is fixed by randomByteCount, and the bytes come from whatever Random the caller
     * supplies; a null random throws NullPointerException.
     */
    public static byte[] randomBytes(Random random) {
        byte[] bytes = new byte[randomByteCount];
        random.nextBytes(bytes);
        return bytes;
    }

    static void initConstantTable() {
        // Nineteen slots, indices 0 to 18, which covers every index read elsewhere in the class;
        // several slots take their value from StringDecoder7 string lengths, so StringDecoder7
        // must initialize first.
        constantTable = new int[19];
        CryptoKeys.constantTable[0] = 122 ^ 126;
        CryptoKeys.constantTable[1] = (97 + 9 - -10 + 45 ^ 5 + 141 - 125 + 148) & (230 ^ 186 ^ (14 ^ 90) ^ -StringDecoder7.A("", (byte) 123, 65).length());
        CryptoKeys.constantTable[2] = (184 ^ 145) + (40 ^ 17) - (60 ^ 8) + (228 ^ 185);
        CryptoKeys.constantTable[3] = -StringDecoder7.C("", (byte) 123, 67).length();
        CryptoKeys.constantTable[4] = StringDecoder7.B("", (byte) 123, 66).length();
        CryptoKeys.constantTable[5] = (125 ^ 37) + (58 + 155 - 77 + 40) - (18 + 13 - -153 + 52) + (48 + 105 - 3 + 7);
        CryptoKeys.constantTable[6] = ~9148 & 25532;
        CryptoKeys.constantTable[7] = -(~1024 & 28479) & (~4097 & 536902463);
        CryptoKeys.constantTable[8] = 18 + 57 - -42 + 11;
        CryptoKeys.constantTable[9] = (85 ^ 61) + (23 ^ 65) - (70 ^ 127) + (5 ^ 27);
        CryptoKeys.constantTable[10] = ~14208 & 276352;
        CryptoKeys.constantTable[11] = 135 + 190 - 278 + 162;
        CryptoKeys.constantTable[12] = -(-(~32 & 7146) & (~9250 & 1073758187));
        CryptoKeys.constantTable[13] = ~32216 & 1073774040;
        CryptoKeys.constantTable[14] = 85 + 124 - 125 + 45 + (52 ^ 14) - (23 ^ 89) + (146 ^ 162);
        CryptoKeys.constantTable[15] = 113 ^ 121;
        CryptoKeys.constantTable[16] = 150 + 155 - 242 + 95 ^ 17 + 126 - 17 + 40;
        CryptoKeys.constantTable[17] = StringDecoder7.F("", (byte) 123, 70).length();
        CryptoKeys.constantTable[18] = StringDecoder7.B("", (byte) 123, 66).length();
    }

    // Bootstrap method that binds a call site to the string decryption method.
    static Object linkCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            Class<?> clazz = CryptoKeys.class;
            String methodName = StringDecoder7.D("", (byte) 120, 68);
            String descriptor = StringDecoder7.F("", (byte) 120, 70);
            ClassLoader classLoader = CryptoKeys.class.getClassLoader();
            MethodHandle methodHandle = lookup.findStatic(clazz, methodName, MethodType.fromMethodDescriptorString(descriptor, classLoader));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65) + string + StringDecoder7.E("", (byte) 120, 69) + methodType.toString(), exception);
        }
    }

    /**
     * Throws any Throwable without declaring it, because the unchecked cast to T is erased; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t), and no value is
     * ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links lazily on first use in cell 0; a LinkageError is cached, so later calls rethrow it
     * without trying to link again.
     */
    private static String invokeSite0(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try { cached = CallSiteCache.keep(0, CallSiteCache.site(CryptoKeys.bootstrapHandle(), MethodHandles.lookup(), "", CryptoKeys.decryptSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(0, null, e); }
        }
        // The (String) cast is part of the invokeExact call type (int, long) returning String;
        // without it the call type would return Object and invokeExact would throw
        // WrongMethodTypeException.
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 1 holds the bootstrap handle that all four call sites share; a
     * ReflectiveOperationException is converted by failure so it can be cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try { cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CryptoKeys.class, "", CryptoKeys.bootstrapType()), null); } catch (ReflectiveOperationException e) { cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); } catch (LinkageError e) { cached = CallSiteCache.keep(1, null, e); }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Same pattern as invokeSite0, but it links and caches its own call site in cell 2.
     */
    private static String invokeSite1(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try { cached = CallSiteCache.keep(2, CallSiteCache.site(CryptoKeys.bootstrapHandle(), MethodHandles.lookup(), "", CryptoKeys.decryptSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(2, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Uses cell 3.
     */
    private static String invokeSite2(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try { cached = CallSiteCache.keep(3, CallSiteCache.site(CryptoKeys.bootstrapHandle(), MethodHandles.lookup(), "", CryptoKeys.decryptSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(3, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Uses cell 4.
     */
    private static String invokeSite3(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try { cached = CallSiteCache.keep(4, CallSiteCache.site(CryptoKeys.bootstrapHandle(), MethodHandles.lookup(), "", CryptoKeys.decryptSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(4, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static final class CallSiteCache {
        /**
         * Five cells: 0, 2, 3 and 4 for the four call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first entry into a cell stick; a thread that loses the
            // race gets the winner's entry from the read that follows, so all callers share one
            // result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a cell that failed to link keeps
         * failing.
         */
        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object out = boot.invokeWithArguments(args);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, because callers pass lookup, name and type
                // in that order; a call site whose target has another type is rejected here
                // instead of at invokeExact.
                if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object value = boot.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned unchanged; otherwise the checks run in order and
            // the last matching one wins, so an IllegalAccessException becomes IllegalAccessError
            // and anything unmatched stays IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so the Throwable from invokeExact reaches the
         * caller of invokeSite0 to invokeSite3 unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
