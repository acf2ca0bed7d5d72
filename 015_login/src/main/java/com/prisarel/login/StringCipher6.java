/*
 * Encrypts text into one combined string and decrypts such strings back, with helper texts fetched
 * through lazily linked call sites. encrypt mixes KeyHolder.value with a salt mask into a secret,
 * encrypts the text with it through CipherUtil4, and puts a ByteHasher hash of the secret and a
 * join text in front. decrypt splits its input on a separator text, checks the part count and
 * payload length, recovers the secret from the payload with the given private key, and decrypts
 * another part with it. The join, separator and error texts come from call sites linked through a
 * bootstrap method handle and cached in Linkage cells, while decryptString decodes and caches
 * indexed Base64 texts with a DES-keyed cipher.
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
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher6 {

    private static long joinKey;
    private static long cipherSalt;
    private static String[] encodedStrings;
    private static long separatorKey;
    private static long separatorSeed;
    private static int cipherSkip;
    private static int joinIndexMask;
    private static int keyIndex;
    private static int expectedLength;
    private static int shiftMask;
    private static int cipherMask;
    private static int[] constants;
    private static int separatorCode;
    private static int joinIndex;
    private static int payloadIndex;
    private static int partCount;
    private static int saltMask;
    private static String[] decryptedCache;
    private static int xorMask;

    // Decodes and caches the string at index; the DES key bytes are derived from the seed.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds two fixed values into the seed by XOR; the result is the only source of the key
        // bytes built below.
        long keyBits = seed ^ 0x25L ^ 0x6e33a5e01faf0e19L;

        // Each index is decoded once; later calls return the cached text without building a
        // cipher.
        if (StringCipherCore.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 90, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 90, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66));
            }
            "".length();
            // A negated length is at least zero only when the length is zero, so this returns null
            // only when that decoded text is empty.
            if (-StringDecoder7.E("", (byte) 90, 69).length() >= 0) {
                return null;
            }

            // Key buffer sized by a table entry; byte zero takes the high bits of keyBits.
            byte[] bytes = new byte[StringCipherCore.constants[18]];
            bytes[StringCipherCore.constants[6]] = (byte) (keyBits >>> StringCipherCore.constants[19]);
            for (int i = StringCipherCore.constants[5]; i < StringCipherCore.constants[18]; i++) {
                // Byte i first shifts keyBits left by i times the buffer length, then takes the
                // same high slice as byte zero, so each later byte reads a lower part of the long;
                // Java takes long shift counts modulo 64.
                bytes[i] = (byte) ((keyBits << i * StringCipherCore.constants[18]) >>> StringCipherCore.constants[19]);
                "".length();
                if (((0xaf ^ 0x88 ^ (0x85 ^ 0xad)) & (23 + 68 - -36 + 22 ^ 150 + 102 - 99 + 1
                        ^ -StringDecoder7.D("", (byte) 90, 68).length())) != 0) {
                    return null;
                }
            }

            // The mode comes from the table, the secret is generated from the key bytes through a
            // DESKeySpec, and the IV is a zero-filled array the same length as the key buffer.
            cipher.init(StringCipherCore.constants[20],
                    secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[StringCipherCore.constants[18]])
            );

            // The stored entry is Base64-decoded, run through the cipher and read as UTF-8; a
            // wrong key or bad padding surfaces as the declared exceptions and leaves the cache
            // slot empty.
            StringCipherCore.decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(StringCipherCore.encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }

        return StringCipherCore.decryptedCache[index];
    }

    public static String encrypt(String text)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The mixed secret is used twice: it encrypts the text and its hash is sent along with the
        // result.
        String secureKey = KeyMixer.mix(
                KeyHolder.value,
                StringCipherCore.saltMask
        );

        String base64Cipher = CipherUtil4.encryptToBase64(text, secureKey);
        // The hash covers the UTF-8 bytes of the secret, not the plain text.
        String base64Hash = ByteHasher.hash(secureKey.getBytes(StandardCharsets.UTF_8));

        // Result is hash, then the join text from the linked call site, then the Base64
        // ciphertext; decrypt splits on its own separator text.
        return base64Hash + lookupJoinText(StringCipherCore.joinIndex & StringCipherCore.joinIndexMask,
                StringCipherCore.joinKey) + base64Cipher;
    }

    /**
     * Fills the 21-entry table that decryptString reads for buffer size, shift and cipher mode, so
     * it has to run before any decoding.
     */
    private static void initConstants() {
        StringCipherCore.constants = new int[21];
        StringCipherCore.constants[0] = ~0x7150 & 0x73fc;
        StringCipherCore.constants[1] = 0x8d ^ 0xb8 ^ (0x65 ^ 0x40);
        StringCipherCore.constants[2] = ~0x3b2 & 0x103b2;
        StringCipherCore.constants[3] = 87 + 55 - -75 + 19;
        // Entries 4, 5, 6 and 20 depend on lengths of texts from StringDecoder7, not on literals
        // alone.
        StringCipherCore.constants[4] = -StringDecoder7.D("", (byte) 124, 68).length();
        StringCipherCore.constants[5] = StringDecoder7.C("", (byte) 124, 67).length();
        StringCipherCore.constants[6] = (82 + 29 - 94 + 170 ^ 96 + 28 - -9 + 4) & (74 + 75 - 70
                + 168 ^ 179 + 20 - 112 + 110
                ^ -StringDecoder7.A("", (byte) 124, 65).length());
        StringCipherCore.constants[7] = 81 + 20 - 42 + 77 + (3 ^ 0x1c) - (0xed ^ 0x8d)
                + (48 + 129 - 171 + 143);
        StringCipherCore.constants[8] = -(~0xa81 & 0x6b99) & (~0x1e08 & 0xff1f);
        StringCipherCore.constants[9] = 82 + 81 - 150 + 130;
        StringCipherCore.constants[10] = 85 + 96 - 117 + 81 + ((0xac ^ 0x99) & ~(0x92 ^ 0xa7))
                - -(0x8c ^ 0xac) + (0x5c ^ 0x41);
        StringCipherCore.constants[11] = 62 + 52 - -2 + 70 ^ 67 + 133 - 121 + 55;
        StringCipherCore.constants[12] = -(~0x1d58 & 0x3f7f) & (~0x4480 & 0x354066a6);
        StringCipherCore.constants[13] = ~0x44a3 & 0x45a3;
        StringCipherCore.constants[14] = 0x48 ^ 0x60;
        StringCipherCore.constants[15] = 0x41 ^ 0x59;
        StringCipherCore.constants[16] = (0x3b ^ 0x4b) + (0x66 ^ 0x49) - (0x7e ^ 0x4e)
                + (0xa7 ^ 0x93);
        StringCipherCore.constants[17] = -(-(~0x14 & 0x77fc) & (~0x810 & 0x40007ff7));
        StringCipherCore.constants[18] = 0x68 ^ 0x1f ^ 94 + 46 - 103 + 90;
        StringCipherCore.constants[19] = 0xe2 ^ 0xa1 ^ (0x31 ^ 0x4a);
        StringCipherCore.constants[20] = StringDecoder7.C("", (byte) 124, 67).length();
    }

    // Links a call site to the string decoding method of StringCipherCore.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method on StringCipherCore by a decoded name and descriptor and
            // adapts it with asType to the requested type; a MutableCallSite lets the target be
            // replaced later.
            return new MutableCallSite(lookup.findStatic(StringCipherCore.class,
                    StringDecoder7.B("", (byte) 29, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 29, 66),
                            StringCipherCore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the site name and type in the
            // message and the original as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69) + name
                    + StringDecoder7.C("", (byte) 29, 67) + type.toString(), e);
        }
    }

    /**
     * Returns null when splitting does not give exactly partCount parts; for example, input
     * without the separator splits into one part, so unless partCount is one the result is null.
     */
    @Nullable
    public static String decrypt(String text, PrivateKey privateKey)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // String.split takes a regular expression, so the looked-up separator is matched as a
        // pattern, with its key formed by XOR of two stored values.
        String[] array = text.split(
                lookupSplitText(StringCipherCore.separatorCode, StringCipherCore.separatorSeed ^ StringCipherCore.separatorKey)
        );

        if (array.length == StringCipherCore.partCount) {
            String cipherText = array[StringCipherCore.payloadIndex];
            // A payload of the wrong length throws instead of returning null, with the message
            // from the error-text call site.
            if (cipherText.length() != StringCipherCore.expectedLength) {
                throw new UnsupportedOperationException(lookupErrorText(
                        StringCipherCore.lengthErrorCode,
                        StringCipherCore.cipherSalt));
            }

            // The payload decrypts under the private key to the secret; new String without a
            // charset uses the platform default.
            String secureKey = new String(
                    ByteHasher.decryptBytes(cipherText, privateKey)
            );

            // The part at keyIndex holds the text encrypted under that secret.
            return CipherUtil4.decryptFromBase64(
                    array[StringCipherCore.keyIndex],
                    secureKey
            );
        }

        return null;
    }

    /**
     * Cell 0 caches the call site for the join text; on first use it is linked through the
     * bootstrap handle, and a LinkageError is cached too, so later calls rethrow it.
     */
    private static String lookupJoinText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textLookupType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String type, which Linkage.site has
            // already checked against textLookupType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle found on StringCipherCore with the bootstrapType
     * signature; reflective failures become the matching LinkageError before caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringCipherCore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter shape a call-site bootstrap
     * method receives.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String; every call site linked by the three lookup methods must have
     * exactly this type.
     */
    private static MethodType textLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as lookupJoinText, cached in cell 2 and used for the separator in
     * decrypt.
     */
    private static String lookupSplitText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textLookupType()),
                        null);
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
     * Same linking scheme as lookupJoinText, cached in cell 3 and used for the message of the
     * length check in decrypt.
     */
    private static String lookupErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textLookupType()),
                        null);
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

    // Caches each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * One slot per linked item: 0 join text, 1 bootstrap handle, 2 separator text, 3 error
         * text.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first Linkage stored in a cell stays; a thread that loses the race drops
            // its own and returns the stored one, so concurrent first uses agree on a single
            // result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking error is thrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2].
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
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through an identity handle of the class in arguments[2], which casts it
                // to that type or fails.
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
         * Maps a reflective lookup failure to a LinkageError: a LinkageError cause is returned as
         * is, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception
         * type, defaulting to IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable unwrapped by casting it to an inferred unchecked type; the
         * RuntimeException return type lets callers write throw pass(...) so the compiler sees the
         * path end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
