/*
 * Encrypts and decrypts byte arrays with a caller-supplied Key, and loads public and private keys
 * from X.509 and PKCS#8 encodings. encrypt puts four random bytes in front of the data and runs
 * encryptBlock; decrypt runs decryptBlock and strips those bytes; the Base64 helpers wrap these
 * two. Algorithm names and error messages come from a six-entry table that initStringTable fills
 * at class load and method a decrypts lazily. The six siteString methods reach a through call
 * sites that are each linked once and kept in the static Linkage cells, so concurrent first calls
 * settle on one shared result.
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

public class CipherUtil {
    /**
     * One SecureRandom shared by every caller, used only for the four padding bytes.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Decrypted table strings by index, filled one slot at a time on first use by a.
     */
    private static String[] decryptedStringCache;
    /**
     * Base64 ciphertexts by index, filled by initStringTable; indices 0 to 5 are each requested by
     * one siteString call.
     */
    private static String[] encryptedStrings;

    static {
        // Both arrays must exist before initStringTable writes into encryptedStrings, so
        // allocation comes first.
        decryptedStringCache = new String[6];
        encryptedStrings = new String[6];
        initStringTable();
    }

    /**
     * Turns any checked crypto failure into an unchecked exception that keeps the original as its
     * cause; the message is table entry 2.
     */
    public static byte[] encrypt(byte[] raw, Key key) {
        try {
            return encryptRandomPadded(raw, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(siteString4(2, Long.reverse(-2018643258634363133L)), e);
        }
    }

    /**
     * Mirror of encrypt for decryption, with table entry 4 as the message.
     */
    public static byte[] decrypt(byte[] encrypted, Key key) {
        try {
            return decryptPadded(encrypted, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(siteString5(4, Long.reverse(-2450988822861930749L) ^ Long.reverse(4467570830351532032L)), e);
        }
    }

    // Drops the four random bytes that encryptRandomPadded put in front of the data.
    public static byte[] decryptPadded(byte[] encrypted, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] decrypted = decryptBlock(encrypted, key);
        // With exactly 4 decrypted bytes the result is empty; with fewer, copyOfRange throws
        // IllegalArgumentException because the start index exceeds the end.
        return Arrays.copyOfRange(decrypted, 4, decrypted.length);
    }

    // Prepends four random bytes to the data before encrypting it.
    public static byte[] encryptRandomPadded(byte[] raw, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Example: 10 raw bytes give a 14-byte buffer, bytes 0 to 3 random and 4 to 13 the data,
        // so repeated encryptions of the same data start from different plaintexts except by
        // chance. A null raw fails here with NullPointerException.
        byte[] paddedRaw = new byte[raw.length + 4];
        byte[] p = new byte[4];
        random.nextBytes(p);
        System.arraycopy(p, 0, paddedRaw, 0, p.length);
        System.arraycopy(raw, 0, paddedRaw, 4, raw.length);
        return encryptBlock(paddedRaw, key);
    }

    public static byte[] encryptBlock(byte[] raw, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // A new Cipher per call keeps cipher state out of shared fields; the transformation name
        // is table entry 3.
        Cipher cipher = Cipher.getInstance(siteString0(3, Long.reverse(-2018643258634363133L)));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(raw);
    }

    public static byte[] decryptBlock(byte[] raw, Key key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Same pattern as encryptBlock, with table entry 5 as the transformation name.
        Cipher cipher = Cipher.getInstance(siteString1(5, Long.reverse(-2450988822861930749L) ^ Long.reverse(4467570830351532032L)));
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(raw);
    }

    public static byte[] decryptBase64(String encryptedBase64, Key key) {
        // Malformed Base64 throws IllegalArgumentException here, before any decryption is
        // attempted.
        byte[] encrypted = Base64.getDecoder().decode(encryptedBase64);
        return decrypt(encrypted, key);
    }

    public static String encryptToBase64(byte[] raw, Key key) {
        byte[] encrypted = encrypt(raw, key);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static PublicKey loadPublicKey(byte[] dataBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The bytes must be an X.509 SubjectPublicKeyInfo encoding; the algorithm name is table
        // entry 0.
        return KeyFactory.getInstance(siteString2(0, Long.reverse(-2018643258634363133L))).generatePublic(new X509EncodedKeySpec(dataBytes));
    }

    public static PrivateKey loadPrivateKey(byte[] dataBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The bytes must be a PKCS#8 encoding; the algorithm name is table entry 1.
        return KeyFactory.getInstance(siteString3(1, Long.reverse(-2450988822861930749L) ^ Long.reverse(4467570830351532032L))).generatePrivate(new PKCS8EncodedKeySpec(dataBytes));
    }

    // Looked up by its name "a" in createCallSite; decrypts and caches one entry of the string table.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed by a call site is mixed with two constants before it becomes the cipher
        // key.
        key = key ^ 0x7cL ^ 0xb5433e135a382c87L;
        // A cached entry returns at once, so each slot is decrypted at most once per thread race
        // and the cipher is not built again.
        String result = CipherUtil.decryptedStringCache[i];
        if (result != null) {
            return result;
        }
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 13, 68));
        }
        // The long is split big-endian: byte k is (key << 8k) >>> 56, so 0x0102030405060708 gives
        // the bytes 01 through 08 in order.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte) (key << (k * 8) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The decrypted bytes are read as UTF-8 and stored, so the next call for this index takes
        // the cache path.
        result = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        CipherUtil.decryptedStringCache[i] = result;
        return result;
    }

    /**
     * Any failure is rethrown unwrapped; since this runs from the static initializer, a non-Error
     * escapes as ExceptionInInitializerError and the class cannot be used.
     */
    private static void initStringTable() {
        byte header = (byte) 10;
        long key = -4541533794734555205L;
        // Only the second constant is mixed in here, unlike the derivation in a.
        long forKey = key ^ 0xb5433e135a382c87L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (forKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (forKey << (k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once and case 0 fills all six slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.D("", header, 68);
                    encryptedStrings[1] = StringDecoder7.B("", header, 66);
                    encryptedStrings[2] = StringDecoder7.D("", header, 68);
                    encryptedStrings[3] = StringDecoder7.D("", header, 68);
                    encryptedStrings[4] = StringDecoder7.A("", header, 65);
                    encryptedStrings[5] = StringDecoder7.D("", header, 68); break;
                    case 1: encryptedStrings[0] = StringDecoder7.F("", header, 70);
                    encryptedStrings[1] = StringDecoder7.F("", header, 70);
                    encryptedStrings[2] = StringDecoder7.E("", header, 69);
                    encryptedStrings[3] = StringDecoder7.D("", header, 68);
                    encryptedStrings[4] = StringDecoder7.A("", header, 65);
                    encryptedStrings[5] = StringDecoder7.D("", header, 68); break;
                    case 2: encryptedStrings[0] = StringDecoder7.C("", header, 67); break;
                    case 4: encryptedStrings[0] = StringDecoder7.D("", header, 68);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Resolves a static method of the shape (Lookup, String, MethodType) returning Object, the
     * shape createCallSite has, and keeps it in cell 1 so all six siteString methods share one
     * lookup. Reflective failures are converted by Linkage.failure and stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherUtil.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the lookup failed, get rethrows the stored LinkageError on this and every later call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape of a and of every siteString method; Linkage.site checks
     * each built call site against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds a, adapts it to the requested type with asType and wraps it in a MutableCallSite; any
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle h = lookup.findStatic(CipherUtil.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 27, 67), CipherUtil.class.getClassLoader()));
            return new MutableCallSite(h.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70) + name + StringDecoder7.D("", (byte) 27, 68) + type.toString(), e);
        }
    }

    /**
     * Backs cell 0 and serves encryptBlock. The first call links the call site through
     * bootstrapHandle and stores it; later calls reuse it, and a linking error is stored and
     * rethrown on every call.
     */
    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site verified;
            // anything a throws passes through unchanged via pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 2, serving decryptBlock.
     */
    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 3, serving loadPrivateKey.
     */
    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 4, serving loadPublicKey.
     */
    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 5, supplying the message for encrypt.
     */
    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 6, supplying the message for decrypt.
     */
    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked ones included, leaves
     * unwrapped; the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links each string call site once through the bootstrap method and keeps either the result or the linkage error.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 for the six string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored result; a thread that loses the race reads
         * back the winner's entry, so all callers see the same value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value or throws the stored error, every time it is asked.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from arguments[2]; Errors pass through, other
         * throwables become BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup; its result goes
         * through identity on the class in arguments[2], so a value of the wrong class throws
         * ClassCastException, which is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the cause set
         * to the original cause or, if none, the exception itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as CipherUtil.rethrow, used by the siteString methods so errors
         * from a keep their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
