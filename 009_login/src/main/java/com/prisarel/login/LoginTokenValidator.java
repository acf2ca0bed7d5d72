/*
 * Checks a raw password against a stored hash string by splitting it into parts, reading an
 * iteration exponent and a URL-safe Base64 payload, and cutting the payload into a salt and an
 * expected hash. Each character of a suffix table is appended to the password in turn and hashed
 * with the inherited hash method, and the first full match accepts. The delimiter, the suffix
 * table and the first hash argument are stored encrypted and decrypted with a DES key on first
 * use. They are fetched through lazily linked call sites cached in a shared atomic array, so the
 * static initializer must finish first: it sets the numeric fields, sizes both string arrays and
 * fills the encrypted table.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginTokenValidator extends PasswordHasher implements FallbackStringSupport {

    // Checks the password against the stored hash, trying each suffix character in turn.
    @Override
    public boolean matches(String rawPassword, String dbPassword) {
        // String.split treats the decrypted delimiter as a regular expression, and a null stored
        // value throws NullPointerException here.
        String[] parts = dbPassword.split(linkSiteC(splitSeed, delimiterKey));
        // A part count other than expectedParts returns rejectFlag != 0 without any hashing.
        if (parts.length != expectedParts) return rejectFlag != 0;

        // Java uses only the low five bits of an int shift distance, so an exponent of 33 shifts
        // by 1, and a non-numeric part throws NumberFormatException.
        final int iterations = shiftBits << Integer.parseInt(parts[partIndex]);

        // The URL-safe decoder accepts '-' and '_' and rejects other non-alphabet characters with
        // IllegalArgumentException.
        byte[] raw = Base64.getUrlDecoder().decode(parts[payloadIndex]);
        // copyOfRange pads with zero bytes if the payload is shorter than signatureLength, so a
        // short payload still yields a full-length salt.
        byte[] salt = Arrays.copyOfRange(raw, offsetStart, signatureLength);
        // A failing password costs one full hash per remaining suffix character, since every one
        // is tried before giving up.
        for (int index = startIndex; index < suffixChars.length; index++) {
            char c = suffixChars[index];
            byte[] hash = hash(linkSiteD(bitFlagOne, saltKey ^ keyMaskLong), (rawPassword + c).toCharArray(), salt, iterations, iterationCount);
            // Differences are ORed across the whole hash instead of stopping at the first
            // mismatch, so diff stays 0 only when every byte agrees.
            int diff = zeroValue;
            for (int i = startOffset; i < hash.length; i++) {
                // The expected hash is read starting at salt.length, and a payload too short to
                // hold it throws ArrayIndexOutOfBoundsException.
                diff |= raw[salt.length + i] ^ hash[i];
            }
            // The first suffix character that reproduces the stored hash ends the search.
            if (diff == 0) return acceptFlag != 0;
        }
        // Reached only when no suffix character matched.
        return failValue != 0;
    }

    private static int partIndex;
    /**
     * Holds Base64 ciphertext written by loadEncryptedStrings and read by index in a.
     */
    private static String[] encryptedStrings;
    private static long delimiterKey;
    private static int payloadIndex;
    private static long saltKey;
    private static int stringCount;
    private static final String defaultLabel;
    private static int bitFlagOne;
    private static int rejectFlag;
    private static int offsetStart;
    private static int cacheSize;
    private static int keyIndex;
    private static long decryptKey;
    private static int startIndex;
    private static int iterationCount;
    private static long desSeed;
    private static final int maxLength;
    private static int textIndex;
    private static int keyMask;
    private static int shiftBits;
    /**
     * Both shifted operands are 0, so the result is 0 whatever the shift distances are.
     */
    private static int splitSeed = 0 >>> 191 | 0 << ~191 + 1;
    private static int zeroValue;
    private static int signatureLength;
    private static long cacheKey;
    /**
     * Holds plaintext by index, and an entry stays null until a decrypts that index.
     */
    private static String[] decryptedCache;
    /**
     * Filled once in the static initializer from a decrypted string and read by matches.
     */
    private static final char[] suffixChars;
    private static long keyMaskLong;
    private static int failValue;
    private static int expectedParts;
    private static int acceptFlag;
    private static int bufferSize;
    private static int startOffset;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is XORed with two fixed constants to form the 64-bit key material.
        long key = seed ^ 0x2bL ^ 0x1680200c3fad2b07L;
        // A cache hit skips all cipher setup and returns the stored plaintext.
        if (decryptedCache[index] == null) {
            final Cipher decryptCipher;
            final SecretKeyFactory decryptKeyFactory;
            try{
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                decryptKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65));
            }

            // The long is split big-endian, so a key of 0x0102030405060708 gives the bytes 01
            // through 08 in order.
            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte)((key << (8 * i)) >>> 56);
            }

            // The IV is eight zero bytes, so equal ciphertexts under one key always decrypt the
            // same way.
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The table uses the basic Base64 alphabet, not the URL-safe one used by matches, and
            // the plaintext is read as UTF-8.
            decryptedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Links a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt) {
        try {
            return new MutableCallSite(l.findStatic(LoginTokenValidator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 120, 70), LoginTokenValidator.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69) + name + StringDecoder7.C("", (byte) 120, 67) + mt.toString(), e);
        }
    }

    static {
        // Each x >>> n | x << ~n + 1 below is a right rotation by n, because ~n + 1 equals -n and
        // shift distances are masked. The & ~0 suffixes change nothing.
        delimiterKey = Long.reverse(-7100159092081200044L);
        expectedParts = Integer.reverse(536870912);
        rejectFlag = (0 >>> 146 | 0 << ~146 + 1) & ~0;
        shiftBits = Integer.reverse(Integer.MIN_VALUE);
        partIndex = Integer.reverse(1073741824);
        payloadIndex = Integer.reverse(-1073741824);
        offsetStart = Integer.reverse(0);
        signatureLength = 67108864 >>> 50 | 67108864 << ~50 + 1;
        startIndex = Integer.reverse(0);
        bitFlagOne = Integer.reverse(Integer.MIN_VALUE);
        saltKey = Long.reverse(5293747082442404948L);
        keyMaskLong = Long.reverse(-3170534137668829184L);
        iterationCount = 16 >>> 122 | 16 << ~122 + 1;
        zeroValue = (0 >>> 192 | 0 << -192) & ~0;
        startOffset = Integer.reverse(0);
        acceptFlag = (32768 >>> 175 | 32768 << ~175 + 1) & ~0;
        failValue = Integer.reverse(0);
        cacheSize = Integer.reverse(536870912);
        stringCount = Integer.reverse(536870912);
        textIndex = Integer.reverse(1073741824);
        decryptKey = Long.reverse(-7100159092081200044L);
        bufferSize = Integer.reverse(2097152);
        keyIndex = Integer.reverse(-1073741824);
        keyMask = Integer.reverse(-1);
        cacheKey = Long.reverse(-7100159092081200044L);

        // Both array sizes must be set before this point, and the table must hold at least four
        // entries for loadEncryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];

        // Must precede the linkSite calls below, which decrypt from this table.
        loadEncryptedStrings();

        // The first linked lookup resolves the bootstrap handle and caches it in cell 1 for the
        // later sites.
        defaultLabel = linkSiteA(textIndex, decryptKey);
        maxLength = bufferSize;

        suffixChars = linkSiteB(keyIndex & keyMask, cacheKey).toCharArray();
    }

    private static void loadEncryptedStrings() {
        try{
            // The seed is fixed and XORed with the same constant that a uses.
            desSeed = 3039575504795790994L;
            long key = desSeed ^ 0x1680200c3fad2b07L;

            final Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory decryptKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte)((key << (8 * i)) >>> 56);
            }

            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));

            // With rounds at 1, only case 0 runs, filling indexes 0 through 3 from StringDecoder7.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable _e) {
            // Checked exceptions escape unwrapped, and during class initialization they surface as
            // ExceptionInInitializerError.
            throw rethrow(_e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable _e) throws T { throw (T) _e; }

    /**
     * Uses cell 0. The first call links a call site with the type (int, long) String. A
     * LinkageError is stored so that every later call rethrows that same error, and invokeExact
     * needs exactly these argument types and the String cast.
     */
    private static String linkSiteA(int p0, long p1) {
        Linkage _ln = Linkage.cells.get(0);if (_ln == null) {
            try {
                _ln = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError _e) { _ln = Linkage.keep(0, null, _e); }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable _e) { throw Linkage.passThrough(_e); }
    }

    /**
     * Uses cell 1 to cache the bootstrap method handle. A reflective failure is converted by
     * Linkage.failure so that only LinkageErrors are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage _ln = Linkage.cells.get(1);if (_ln == null) {
            try {
                _ln = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginTokenValidator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException _e) { _ln = Linkage.keep(1, null, Linkage.failure(_e)); }
            catch (LinkageError _e) { _ln = Linkage.keep(1, null, _e); }
        }
        return (MethodHandle) _ln.get();
    }

    /**
     * The type (Lookup, String, MethodType) Object matches the bootstrap method's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] _a = new Class<?>[3];
        _a[1 - 1] = MethodHandles.Lookup.class;
        _a[2 - 1] = String.class;
        _a[3 - 1] = MethodType.class;
        return MethodType.methodType(Object.class, _a);
    }

    /**
     * The type (int, long) String matches the signature of a, and every linked site's target is
     * checked against it.
     */
    private static MethodType decodeType() {
        Class<?>[] _a = new Class<?>[2];
        _a[1 - 1] = int.class;
        _a[2 - 1] = long.class;
        return MethodType.methodType(String.class, _a);
    }

    /**
     * Same as linkSiteA but uses cell 2 and supplies the suffix table.
     */
    private static String linkSiteB(int p0, long p1) {
        Linkage _ln = Linkage.cells.get(2);if (_ln == null) {
            try {
                _ln = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError _e) { _ln = Linkage.keep(2, null, _e); }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable _e) { throw Linkage.passThrough(_e); }
    }

    /**
     * Same as linkSiteA but uses cell 3 and supplies the split delimiter.
     */
    private static String linkSiteC(int p0, long p1) {
        Linkage _ln = Linkage.cells.get(3);if (_ln == null) {
            try {
                _ln = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError _e) { _ln = Linkage.keep(3, null, _e); }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable _e) { throw Linkage.passThrough(_e); }
    }

    /**
     * Same as linkSiteA but uses cell 4 and supplies the first argument to hash.
     */
    private static String linkSiteD(int p0, long p1) {
        Linkage _ln = Linkage.cells.get(4);if (_ln == null) {
            try {
                _ln = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError _e) { _ln = Linkage.keep(4, null, _e); }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable _e) { throw Linkage.passThrough(_e); }
    }

    /**
     * A write-once cell holding either a value or a linkage error. Five cells exist: 0, 2, 3 and 4
     * for call sites and 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(1 + 1 + 1 + 1 + 1);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so racing threads all get the first
            // stored entry and a value is never replaced.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again, as the same instance, on every access.
            if (error != null) throw error;
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals the requested type in
         * args[2]. Errors pass through unchanged and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object _site = bootstrap.invokeWithArguments(args);
                if (!(_site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) _site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return _site;
            } catch (Error _e) { throw _e; }
            catch (Throwable _e) { throw new BootstrapMethodError(_e); }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the result
         * through an identity handle of the class in args[2], which type-checks it.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 1 + 1 || bootstrap.type().parameterType(1 - 1) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error _e) { throw _e; }
            catch (Throwable _e) { throw new BootstrapMethodError(_e); }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. Later checks override earlier
         * ones, IncompatibleClassChangeError is the default, and an existing LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException _e) {
            if (_e.getCause() instanceof LinkageError) return (LinkageError) _e.getCause();
            LinkageError _err = new IncompatibleClassChangeError(_e.getMessage());
            if (_e instanceof IllegalAccessException) _err = new IllegalAccessError(_e.getMessage());
            if (_e instanceof NoSuchMethodException) _err = new NoSuchMethodError(_e.getMessage());
            if (_e instanceof NoSuchFieldException) _err = new NoSuchFieldError(_e.getMessage());
            _err.initCause(_e.getCause() == null ? _e : _e.getCause());
            return _err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable _e) throws T { throw (T) _e; }
    }
}
