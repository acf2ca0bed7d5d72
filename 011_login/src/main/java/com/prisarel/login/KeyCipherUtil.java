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

public class KeyCipherUtil {

    /** Number of entries in the encoded and decoded string tables. */
    private static final int STRING_COUNT = 6;
    /** Length of the random prefix put in front of the data before encryption. */
    private static final int NOISE_LENGTH = 4;
    /** Key used to decode most table strings. */
    private static final long STRING_KEY = Long.reverse(-2997992387089111391L);
    /** Key used to decode the private key algorithm name. */
    private static final long PRIVATE_KEY_ALGORITHM_KEY = Long.reverse(5937149273613952673L)
            ^ Long.reverse(-8935141660703064064L);

    private static final SecureRandom secureRandom = new SecureRandom();
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[STRING_COUNT];
        encodedStrings = new String[STRING_COUNT];
        initStringTable();
    }

    /**
     * Decrypts data using the provided key without throwing checked exceptions.
     *
     * @param data the encrypted data
     * @param key the decryption key
     * @return the decrypted data
     * @throws RuntimeException if a {@link GeneralSecurityException} occurs
     */
    public static byte[] decryptUnchecked(byte[] data, Key key) {
        try {
            return decryptPayload(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(decryptErrorText(4, STRING_KEY), e);
        }
    }

    /**
     * Loads a private key from PKCS#8-encoded bytes.
     *
     * @param publicData the PKCS#8 encoded private key
     * @return the PrivateKey object
     */
    public static PrivateKey loadPrivateKey(byte[] publicData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(privateKeyAlgorithm(1, PRIVATE_KEY_ALGORITHM_KEY))
                .generatePrivate(new PKCS8EncodedKeySpec(publicData));
    }

    /**
     * Encrypts data using the provided key without throwing checked exceptions.
     *
     * @param data the data to encrypt
     * @param key the encryption key
     * @return the encrypted data
     * @throws RuntimeException if a {@link GeneralSecurityException} occurs
     */
    public static byte[] encryptUnchecked(byte[] data, Key key) {
        try {
            return encryptWithNoise(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(encryptErrorText(2, STRING_KEY), e);
        }
    }

    /**
     * Decodes and caches a string from encoded string storage.
     * Looked up by name from {@link #bootstrap(MethodHandles.Lookup, String, MethodType)}.
     *
     * @param id string table index
     * @param seed seed used for DES decryption
     * @return decrypted string
     */
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desSeed = seed ^ 0x21L ^ 0x70bcbff55ccb11c1L;

        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (desSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (desSeed << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Loads a public key from X.509-encoded bytes.
     *
     * @param privateData the X.509 encoded public key
     * @return the PublicKey object
     */
    public static PublicKey loadPublicKey(byte[] privateData) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(publicKeyAlgorithm(0, STRING_KEY))
                .generatePublic(new X509EncodedKeySpec(privateData));
    }

    /**
     * Fills the encoded string table.
     */
    private static void initStringTable() {
        try {
            long seed = -8834272346064869814L ^ 0x70bcbff55ccb11c1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Performs low-level decryption using the given key.
     *
     * @param data encrypted payload
     * @param key decryption key
     * @return decrypted bytes
     */
    public static byte[] transformRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decryptTransformation(5, STRING_KEY));
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Decodes a Base64 string and decrypts it with the given key.
     *
     * @param base64Data the Base64-encoded encrypted data
     * @param key the decryption key
     * @return the decrypted raw data
     */
    public static byte[] decryptFromBase64(String base64Data, Key key) {
        return decryptUnchecked(Base64.getDecoder().decode(base64Data), key);
    }

    /**
     * Encrypts data with a random prefix.
     *
     * @param data plaintext payload
     * @param key encryption key
     * @return encrypted payload with noise
     */
    public static byte[] encryptWithNoise(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] payload = new byte[data.length + NOISE_LENGTH];
        byte[] noise = new byte[NOISE_LENGTH];
        secureRandom.nextBytes(noise);
        System.arraycopy(noise, 0, payload, 0, noise.length);
        System.arraycopy(data, 0, payload, NOISE_LENGTH, data.length);
        return decryptRaw(payload, key);
    }

    /**
     * Encrypts data with the given key and encodes the result using Base64.
     *
     * @param data the raw input data
     * @param key the encryption key
     * @return the encrypted and Base64-encoded string
     */
    public static String encryptToBase64(byte[] data, Key key) {
        return Base64.getEncoder().encodeToString(encryptUnchecked(data, key));
    }

    /**
     * Performs decryption and removes the random prefix.
     *
     * @param data the encrypted data
     * @param key the decryption key
     * @return the cleaned byte array
     */
    public static byte[] decryptPayload(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decrypted = transformRaw(data, key);
        return Arrays.copyOfRange(decrypted, NOISE_LENGTH, decrypted.length);
    }

    /**
     * Bootstraps a call site bound to the string decoder.
     *
     * @param lookup method lookup context
     * @param name method name
     * @param methodType expected method signature
     * @return a call site targeting the adapted decoder handle
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                lookup
                    .findStatic(
                        KeyCipherUtil.class,
                        new String(new byte[]{97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("", (byte) 12, 65),
                            KeyCipherUtil.class.getClassLoader()
                        )
                    )
                    .asType(methodType)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69) + name
                    + StringDecoder7.C("", (byte) 12, 67) + methodType.toString(), e);
        }
    }

    /**
     * Performs low-level encryption using the given key.
     *
     * @param data the plaintext data
     * @param key the encryption key
     * @return the encrypted bytes
     */
    public static byte[] decryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(encryptTransformation(3, STRING_KEY));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Throws any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves a string through its own lazily linked call site.

    private static String decryptErrorText(int id, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(KeyCipherUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String privateKeyAlgorithm(int id, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptErrorText(int id, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String publicKeyAlgorithm(int id, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptTransformation(int id, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptTransformation(int id, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Holds a linked value or the error raised while linking it. */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
