/*
 * Encrypts and decrypts byte arrays with a caller-supplied key and parses public and private keys
 * from encoded bytes. Encryption puts a block of SecureRandom bytes in front of the payload before
 * the cipher runs. Decryption runs the cipher and then drops the leading bytes again. Algorithm
 * names and error messages are never written in the calls: each comes from a per-slot call site
 * that is linked once through the Linkage cache. The call site's target decrypts an entry of a
 * static string table and caches it. All numeric settings come from the static initializer, so the
 * class is ready only once that block has finished.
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
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stateless static helper; all shared state is the static fields below, written once during class
 * initialization and only read afterwards, apart from the lazily filled decryptedStrings cache and
 * the Linkage cells.
 */
public class RsaCipherUtil {

    private static long publicKeyAlgoMaskB;
    private static int decryptErrorIndexB;
    private static int decryptMode;
    private static int privateKeyAlgoIndex;
    private static int decryptedStringCount;
    private static int randomPrefixLength;
    private static int prefixLength;
    private static int paddingExtraLength;
    private static int encryptMode;
    private static long cipherAlgoMask;
    private static long decryptErrorMask;
    private static long privateKeyAlgoMaskB;
    private static long decryptAlgoMask;
    private static int randomDestOffset;
    private static long privateKeyAlgoMaskA;
    private static long publicKeyAlgoMaskA;
    /**
     * Base64 ciphertexts, one per string-table index, filled by initStringTable; decryptedStrings
     * holds the matching plaintext at the same index once a has decoded it.
     */
    private static String[] encryptedStrings;
    private static int payloadDestOffset;
    private static int encryptErrorIndexB;
    private static int randomSourceOffset;
    private static long desKeySeed;
    private static int publicKeyAlgoIndex = (0 >>> 0 | 0 << -0) & ~0;
    /**
     * Assigned as the last step of the static block; encryptPadded uses it, so it is only valid
     * after initialization has completed.
     */
    private static final SecureRandom secureRandom;
    private static int cipherAlgoIndex;
    private static int decryptAlgoIndex;
    private static int encryptErrorIndexA;
    private static long encryptErrorMask;
    private static int encryptedStringCount;
    private static int payloadSourceOffset;
    private static String[] decryptedStrings;
    private static int decryptErrorIndexA;

    static {
        publicKeyAlgoMaskA = Long.reverse(-597889394771053420L);
        publicKeyAlgoMaskB = Long.reverse(-4035225266123964416L);
        privateKeyAlgoIndex = Integer.reverse(Integer.MIN_VALUE);
        privateKeyAlgoMaskA = Long.reverse(-597889394771053420L);
        privateKeyAlgoMaskB = Long.reverse(-4035225266123964416L);
        encryptErrorIndexA = Integer.reverse(1073741824);
        encryptErrorIndexB = (-1 >>> 119 | -1 << ~119 + 1) & ~0;
        encryptErrorMask = Long.reverse(4590257375959757972L);
        paddingExtraLength = Integer.reverse(536870912);
        randomPrefixLength = (8192 >>> 235 | 8192 << -235) & ~0;
        randomSourceOffset = Integer.reverse(0);
        randomDestOffset = Integer.reverse(0);
        payloadSourceOffset = 0 >>> 121 | 0 << ~121 + 1;
        payloadDestOffset = (4096 >>> 170 | 4096 << -170) & ~0;
        cipherAlgoIndex = Integer.reverse(-1073741824);
        cipherAlgoMask = Long.reverse(4590257375959757972L);
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        decryptErrorIndexA = Integer.reverse(536870912);
        decryptErrorIndexB = Integer.reverse(-1);
        decryptErrorMask = Long.reverse(4590257375959757972L);
        prefixLength = 268435456 >>> 154 | 268435456 << -154;
        decryptAlgoIndex = 10485760 >>> 85 | 10485760 << ~85 + 1;
        decryptAlgoMask = Long.reverse(4590257375959757972L);
        decryptMode = Integer.reverse(1073741824);
        decryptedStringCount = 100663296 >>> 216 | 100663296 << -216;
        encryptedStringCount = Integer.reverse(1610612736);
        // Both arrays must exist before initStringTable runs, because it writes into
        // encryptedStrings by index; a length smaller than the highest index written would end
        // class initialization with an ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStringTable();
        secureRandom = new SecureRandom();
    }

    /**
     * Pads and encrypts the data, and turns every checked GeneralSecurityException into an
     * unchecked RuntimeException that keeps the original as its cause. The message text comes from
     * the errorMessage call site.
     */
    public static byte[] encrypt(byte[] data, Key key) {
        try {
            byte[] encrypted = encryptPadded(data, key);
            return encrypted;
        } catch (GeneralSecurityException th) {
            throw new RuntimeException(errorMessage(encryptErrorIndexA & encryptErrorIndexB, encryptErrorMask), th);
        }
    }

    /**
     * The String is decoded with the standard Base64 decoder before decryption; malformed Base64
     * fails with IllegalArgumentException before any cipher work is done.
     */
    public static byte[] decryptBase64(String data, Key key) {
        return decrypt(Base64.getDecoder().decode(data), key);
    }

    /**
     * Output is standard Base64 of the padded ciphertext, so decryptBase64 applied with the
     * matching key returns the original bytes.
     */
    public static String encryptToBase64(byte[] data, Key key) {
        return Base64.getEncoder().encodeToString(encrypt(data, key));
    }

    /**
     * Removes the first prefixLength bytes of the raw plaintext, reversing the prefix that
     * encryptPadded added. If the plaintext is 40 bytes long, the result is its last 40 -
     * prefixLength bytes. A plaintext shorter than prefixLength makes copyOfRange throw.
     */
    public static byte[] decryptWithoutPrefix(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decrypted = decryptRaw(data, key);
        return Arrays.copyOfRange(decrypted, prefixLength, decrypted.length);
    }

    public static byte[] encryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created on every call, so concurrent callers never share cipher state;
        // the mode constant and the transformation name both come from static fields.
        Cipher cipher = Cipher.getInstance(cipherName(cipherAlgoIndex, cipherAlgoMask));
        cipher.init(encryptMode, key);
        return cipher.doFinal(data);
    }

    public static PrivateKey parsePrivateKey(byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is resolved from the XOR of the two masks and the slot index. The
        // bytes must be PKCS#8-encoded, otherwise InvalidKeySpecException is thrown.
        return KeyFactory.getInstance(privateKeyAlgorithm(privateKeyAlgoIndex, privateKeyAlgoMaskA ^ privateKeyAlgoMaskB)).generatePrivate(new PKCS8EncodedKeySpec(keyData));
    }

    // Prepends random bytes to the payload before encrypting it.
    public static byte[] encryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The buffer is sized as payload length plus paddingExtraLength; the two copies below have
        // to fit inside it, with the random block at randomDestOffset and the payload at
        // payloadDestOffset. For a 10-byte payload the buffer is 10 + paddingExtraLength bytes.
        byte[] paddedData = new byte[data.length + paddingExtraLength];
        byte[] randomPrefix = new byte[randomPrefixLength];
        // Fresh random bytes on every call, so encrypting the same data twice gives different
        // plaintext blocks and therefore different ciphertexts.
        secureRandom.nextBytes(randomPrefix);
        System.arraycopy(randomPrefix, randomSourceOffset, paddedData, randomDestOffset, randomPrefix.length);
        // If payloadDestOffset plus data.length is larger than the buffer, arraycopy throws
        // IndexOutOfBoundsException, which is not a GeneralSecurityException and so passes through
        // encrypt unwrapped.
        System.arraycopy(data, payloadSourceOffset, paddedData, payloadDestOffset, data.length);
        return encryptRaw(paddedData, key);
    }

    public static PublicKey parsePublicKey(byte[] keyData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Same lookup scheme as parsePrivateKey, but with its own call-site slot and masks; the
        // key bytes must be an X.509 SubjectPublicKeyInfo encoding.
        return KeyFactory.getInstance(publicKeyAlgorithm(publicKeyAlgoIndex, publicKeyAlgoMaskA ^ publicKeyAlgoMaskB)).generatePublic(new X509EncodedKeySpec(keyData));
    }

    // Looked up by name from bootstrap; decrypts and caches an entry of the string table.
    private static String a(int index, long seedDelta) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key for this entry is the seed delta folded with a fixed constant and 0x13. A
        // wrong delta yields a different key, and doFinal then fails with BadPaddingException or
        // returns unreadable text.
        long desKey = seedDelta ^ 0x13L ^ 0x72bb754f418354c9L;
        // The check-then-store on the cache is not synchronized; two threads can both decode the
        // same entry, and both store an equal string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the call site's caller sees no checked exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69));
            }
            // Splits the 64-bit key into eight big-endian bytes. For i = 1 the left shift by 8
            // drops the top byte and the unsigned shift by 56 keeps the next 8 bits, so
            // keyBytes[1] is bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same for every entry.
            cipher.init(2,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Mirror of encryptRaw with its own transformation slot and mode field; it returns the whole
     * plaintext, prefix included.
     */
    public static byte[] decryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decryptAlgorithm(decryptAlgoIndex, decryptAlgoMask));
        cipher.init(decryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Derives the same kind of eight-byte DES key as a, but from desKeySeed, initializes a
     * decrypting cipher, and then fills encryptedStrings through the index switch. Any Throwable
     * is rethrown unchanged through rethrow, so a failure here ends class initialization with
     * ExceptionInInitializerError.
     */
    private static void initStringTable() {
        try {
            // The seed is also kept in a static field, not only in the local used for this key.
            desKeySeed = 2967112970707652079L;
            long desKey = desKeySeed ^ 0x72bb754f418354c9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int limit = 1;
            int idx = 0;
            while (idx < limit) {
                switch (idx) {
                    default:
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                }
                idx++;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds the call site for every string-lookup slot: it finds the static method named by the
     * one-byte array, with a type parsed from a descriptor string, adapts it to the requested type
     * with asType and wraps it in a MutableCallSite. Failures become a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(lookup.findStatic(RsaCipherUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69), RsaCipherUtil.class.getClassLoader())).asType(type));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 6, 70) + name + StringDecoder7.C("", (byte) 6, 67) + type.toString(), e);
        }
    }

    /**
     * Mirror of encrypt: it strips the prefix after decryption and wraps checked security failures
     * in RuntimeException, with a message from the decryptErrorMessage slot.
     */
    public static byte[] decrypt(byte[] data, Key key) {
        try {
            byte[] decrypted = decryptWithoutPrefix(data, key);
            return decrypted;
        } catch (GeneralSecurityException th) {
            throw new RuntimeException(decryptErrorMessage(decryptErrorIndexA & decryptErrorIndexB, decryptErrorMask), th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0. The first call links a call site through the bootstrap handle and stores it in
     * Linkage; a LinkageError is stored instead, so later calls rethrow the same error without
     * linking again. invokeExact needs the exact (int, long)String type, which site has already
     * checked.
     */
    private static String errorMessage(int id, long mask) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 1 holds the bootstrap MethodHandle itself rather than a call site, and the
     * string-lookup slots share it. Reflective lookup failures are turned into the matching
     * LinkageError through failure before being cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RsaCipherUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException bootstrapFailure) {
                linked = Linkage.keep(1, null, Linkage.failure(bootstrapFailure));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: a Lookup, a name and a requested MethodType, returning
        // Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringDecryptType() {
        // The (int, long)String type that every string-lookup call site must have; invokeExact at
        // the call sites depends on it matching exactly.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Slot 2, used for the encryption transformation; same link-once pattern as errorMessage.
     */
    private static String cipherName(int id, long mask) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 3, the private-key algorithm name.
     */
    private static String privateKeyAlgorithm(int id, long mask) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 4, the public-key algorithm name.
     */
    private static String publicKeyAlgorithm(int id, long mask) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 5, the decryption transformation.
     */
    private static String decryptAlgorithm(int id, long mask) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 6, the message for decryption failures.
     */
    private static String decryptErrorMessage(int id, long mask) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    // Lazily links and caches the call sites and handles used above.
    private static final class Linkage {

        /**
         * Seven cells, one per slot index 0 to 6; an index outside that range makes get or
         * compareAndSet throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first writer wins: if two threads link slot 3 at the same time, the second
            // compareAndSet fails and both get back the first stored Linkage, so every caller uses
            // one shared call site.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every access, so a slot that failed once keeps failing
         * with the same error object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type. Anything that is not a CallSite, or
         * whose target type differs from the requested type (args[2]), is rejected. Errors pass
         * through unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first; the
                // result is passed through an identity handle of the requested class, which casts
                // it or fails.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. An existing LinkageError cause
         * is returned as is. Otherwise the most specific subtype is chosen, for example
         * NoSuchMethodException becomes NoSuchMethodError, and the cause chain is kept.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it lets invokeExact's Throwable leave the
         * string-lookup methods without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
