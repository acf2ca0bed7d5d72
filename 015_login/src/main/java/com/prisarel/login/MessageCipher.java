/*
 * Builds and reads login messages. encryptMessage derives a key with KeyMixer, encrypts the text
 * with it through CipherUtil4, and returns the key's hex form, a joiner string and the Base64
 * payload. decryptMessage splits an incoming message, recovers a key string from one part with
 * CryptoUtil and the private key, and decrypts another part with it. The static initializer must
 * finish first: it fills constants, derives every index, size and key from them, sizes the caches
 * and calls initStrings to fill ivs. Separator, joiner and error strings come from
 * linkedString0/1/2, which resolve a CallSite once per LinkageCell slot and then invoke its target
 * with an int and a long.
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

public class MessageCipher {

    /**
     * Filled only by initConstants; every other static below is computed from its entries, so it
     * must be filled before any of them is read.
     */
    static int[] constants;
    static final int PRIMARY_SEED;
    static final int SECONDARY_SEED;

    /**
     * One slot per ivs index; null means decryptString has not decoded that entry yet.
     */
    static String[] decryptedCache;
    /**
     * Base64 ciphertexts written by initStrings; decryptString reads the entry at the same index
     * it caches under.
     */
    static String[] ivs;

    /**
     * Passed to KeyMixer.mix as the second argument when a message key is built.
     */
    static int PASSWORD_CRYPT_CHANCE;
    /**
     * ANDed with PASSWORD_CRYPT_MASTER_KEY to form the int argument of the joiner string call in
     * encryptMessage.
     */
    static int PASSWORD_CRYPT_CHANCE_KEY;
    static int PASSWORD_CRYPT_MASTER_KEY;
    static long JOINER_KEY;
    /**
     * Together with SEPARATOR_HIGH ^ SEPARATOR_LOW, selects the separator string that
     * decryptMessage splits on.
     */
    static int SEPARATOR_CODE;
    static long SEPARATOR_LOW;
    static long SEPARATOR_HIGH;
    /**
     * The next four fields choose and validate the key part of a split message and the error text
     * used when its length is wrong.
     */
    static int ENCRYPTED_PASSWORD_INDEX;
    static int ENCRYPTED_SIZE;
    static int ENCRYPTED_SIZE_CODE;
    static long ENCRYPTED_SIZE_KEY;
    /**
     * Index of the split part that holds the Base64 payload.
     */
    static int IV_INDEX;
    /**
     * Assigned in initStrings and XORed there with a fixed mask to give the DES key material.
     */
    static long cipherSeed;

    static int LOGINLITE_ARRAYS_LENGTH;
    static int CACHE_SIZE;
    static int IVS_LENGTH;

    static {
        // Must come first, because every following assignment reads constants.
        initConstants();
        PRIMARY_SEED = constants[0];
        SECONDARY_SEED = constants[1];
        PASSWORD_CRYPT_CHANCE = (constants[2] >>> constants[3]
                | constants[2] << (constants[3] ^ constants[4]) + constants[5]) & constants[4];
        // x >>> n | x << -n is a right rotation by n, since Java uses only the low five bits of an
        // int shift count; the result is then masked with constants[4].
        PASSWORD_CRYPT_CHANCE_KEY = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[4];
        // Integer.reverse reverses the bit order of its argument.
        PASSWORD_CRYPT_MASTER_KEY = Integer.reverse(constants[4]);
        // Built from the same literal as ENCRYPTED_SIZE_KEY, so the two long keys are equal.
        JOINER_KEY = Long.reverse(-7896568544528482767L);

        SEPARATOR_CODE = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[4];
        SEPARATOR_HIGH = Long.reverse(3920876877691698737L);
        SEPARATOR_LOW = Long.reverse(-6629298651489370112L);

        LOGINLITE_ARRAYS_LENGTH = (constants[8] >>> constants[10]
                | constants[8] << (constants[10] ^ constants[4]) + constants[5]) & constants[4];
        ENCRYPTED_PASSWORD_INDEX = (constants[6] >>> constants[11] | constants[6] << -constants[11]) & constants[4];
        ENCRYPTED_SIZE = Integer.reverse(constants[12]);
        ENCRYPTED_SIZE_CODE = (constants[8] >>> constants[10] | constants[8] << -constants[10]) & constants[4];
        ENCRYPTED_SIZE_KEY = Long.reverse(-7896568544528482767L);

        IV_INDEX = (constants[13] >>> constants[14]
                | constants[13] << (constants[14] ^ constants[4]) + constants[5]) & constants[4];
        CACHE_SIZE = constants[15] >>> constants[16] | constants[15] << -constants[16];
        IVS_LENGTH = Integer.reverse(constants[17]);

        // Both arrays must exist before initStrings runs, since it writes into ivs.
        decryptedCache = new String[CACHE_SIZE];
        ivs = new String[IVS_LENGTH];
        initStrings();
    }

    // Each entry is DES-decrypted from Base64 on first use and then cached.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same fixed mask as in initStrings, with an extra 0x25 XORed in.
        long mixedKey = key ^ 0x25L ^ 0x6e33a5e01faf0e19L;
        // Decryption and key setup happen only on a cache miss; later calls return the stored
        // string.
        if (decryptedCache[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory are looked up by name, and any lookup failure becomes
                // a RuntimeException.
                decryptCipher = Cipher.getInstance(StringDecoder7.D("", (byte) 109, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 109, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
            }
            "".length();
            if (-StringDecoder7.E("", (byte) 109, 69).length() >= 0) {
                return null;
            }
            // The key array has constants[18] bytes, and the same length is used for the IV below.
            byte[] bkey = new byte[constants[18]];
            // The first byte is mixedKey shifted right by constants[19]; the (byte) cast keeps
            // only its low 8 bits.
            bkey[constants[6]] = (byte) (mixedKey >>> constants[19]);
            for (int i = constants[5]; i < constants[18]; ++i) {
                // Each later byte shifts left by i * constants[18] bits before the same right
                // shift, so each index takes a different slice of mixedKey.
                bkey[i] = (byte) (mixedKey << i * constants[18] >>> constants[19]);
                "".length();
                if (((0xaf ^ 0x88 ^ (0x85 ^ 0xad)) & (23 + 68 - -36 + 22 ^ 150 + 102 - 99 + 1
                        ^ -StringDecoder7.A("", (byte) 109, 65).length())) != 0) {
                    return null;
                }
            }
            // Opens the cipher in mode constants[20] with an IV of constants[18] zero bytes.
            decryptCipher.init(constants[20], secretKeyFactory.generateSecret(new DESKeySpec(bkey)),
                    new IvParameterSpec(new byte[constants[18]]));
            // Base64 is decoded before decryption, and the plaintext is read as UTF-8; padding or
            // block-size errors propagate to the caller.
            decryptedCache[index] = new String(
                    decryptCipher.doFinal(Base64.getDecoder().decode(ivs[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static String encryptMessage(String rawMessage) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key text comes from KeyMixer, mixing KeyMaterial.base with PASSWORD_CRYPT_CHANCE.
        final String rawKey = KeyMixer.mix(KeyMaterial.base, PASSWORD_CRYPT_CHANCE);
        // The raw message is encrypted under that key and returned as Base64 by CipherUtil4.
        final String base64value = CipherUtil4.encryptToBase64(rawMessage, rawKey);
        // Only hex-encodes the key's UTF-8 bytes; no encryption is applied on this line.
        final String encryptedKey = CryptoUtil.toHex(rawKey.getBytes(StandardCharsets.UTF_8));
        // Output layout is hex key, then the linked joiner string, then the Base64 payload.
        return encryptedKey + linkedString2(PASSWORD_CRYPT_CHANCE_KEY & PASSWORD_CRYPT_MASTER_KEY, JOINER_KEY)
               + base64value;
    }

    /**
     * Returns null when the split does not yield exactly LOGINLITE_ARRAYS_LENGTH parts.
     */
    @Nullable
    public static String decryptMessage(String message, PrivateKey privateKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts.
        String[] split = message.split(linkedString0(SEPARATOR_CODE, SEPARATOR_HIGH ^ SEPARATOR_LOW));
        if (split.length == LOGINLITE_ARRAYS_LENGTH) {
            String encryptedPassword = split[ENCRYPTED_PASSWORD_INDEX];
            // A key part of the wrong length is rejected before any decryption work, using a
            // linked string as the message.
            if (encryptedPassword.length() != ENCRYPTED_SIZE) {
                throw new UnsupportedOperationException(linkedString1(ENCRYPTED_SIZE_CODE, ENCRYPTED_SIZE_KEY));
            }
            // CryptoUtil.decrypt turns the key part into bytes with the private key; its failures
            // propagate.
            byte[] encryptedPasswordArray = CryptoUtil.decrypt(encryptedPassword, privateKey);
            // Unlike the UTF-8 conversions elsewhere here, this uses the platform default charset.
            String sc = new String(encryptedPasswordArray);
            // The payload part is decrypted with the recovered key string.
            return CipherUtil4.decryptFromBase64(split[IV_INDEX], sc);
        }
        return null;
    }

    // Bootstrap for the linked string call sites.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method of this class whose name and descriptor come from
            // StringDecoder7, adapts it to the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(MessageCipher.class,
                    StringDecoder7.F("", (byte) 79, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65),
                            MessageCipher.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site and its
            // type, with the original as cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("", (byte) 79, 68)).append(name)
                    .append(StringDecoder7.C("", (byte) 79, 67))
                    .append(methodType.toString())), e);
        }
    }

    /**
     * Fills 21 entries, each folded from literal arithmetic or from the length of a StringDecoder7
     * string, so StringDecoder7 must be loadable during class initialization.
     */
    static void initConstants() {
        constants = new int[21];
        constants[0] = ~0x7150 & 0x73fc;
        constants[1] = 0x8d ^ 0xb8 ^ (0x65 ^ 0x40);
        constants[2] = ~0x3b2 & 0x103b2;
        constants[3] = 87 + 55 - -75 + 19;
        constants[4] = -StringDecoder7.E("", (byte) 61, 69).length();
        constants[5] = StringDecoder7.A("", (byte) 61, 65).length();
        constants[6] = (82 + 29 - 94 + 170 ^ 96 + 28 - -9 + 4) & (74 + 75 - 70 + 168 ^ 179 + 20 - 112 + 110
                ^ -StringDecoder7.D("", (byte) 61, 68).length());
        constants[7] = 81 + 20 - 42 + 77 + (3 ^ 0x1c) - (0xed ^ 0x8d) + (48 + 129 - 171 + 143);
        constants[8] = -(~0xa81 & 0x6b99) & (~0x1e08 & 0xff1f);
        constants[9] = 82 + 81 - 150 + 130;
        constants[10] = 85 + 96 - 117 + 81 + ((0xac ^ 0x99) & ~(0x92 ^ 0xa7)) - -(0x8c ^ 0xac) + (0x5c ^ 0x41);
        constants[11] = 62 + 52 - -2 + 70 ^ 67 + 133 - 121 + 55;
        constants[12] = -(~0x1d58 & 0x3f7f) & (~0x4480 & 0x354066a6);
        constants[13] = ~0x44a3 & 0x45a3;
        constants[14] = 0x48 ^ 0x60;
        constants[15] = 0x41 ^ 0x59;
        constants[16] = (0x3b ^ 0x4b) + (0x66 ^ 0x49) - (0x7e ^ 0x4e) + (0xa7 ^ 0x93);
        constants[17] = -(-(~0x14 & 0x77fc) & (~0x810 & 0x40007ff7));
        constants[18] = 0x68 ^ 0x1f ^ 94 + 46 - 103 + 90;
        constants[19] = 0xe2 ^ 0xa1 ^ (0x31 ^ 0x4a);
        constants[20] = StringDecoder7.E("", (byte) 61, 69).length();
    }

    // Prepares the cipher and fills the encrypted string table.
    static void initStrings() {
        try {
            // The seed is set here rather than in the static block, and then masked to form the
            // key.
            cipherSeed = -8323536698600090004L;
            long key = cipherSeed ^ 0x6e33a5e01faf0e19L;
            // The cipher and the key factory are both requested by the same decoded name.
            Cipher decryptCipher = Cipher.getInstance(StringDecoder7.D("", (byte) 112, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 112, 68));
            // The same byte-slicing of the key as in decryptString, so both build the key the same
            // way.
            byte[] bkey = new byte[constants[18]];
            bkey[constants[6]] = (byte) (key >>> constants[19]);
            int i = constants[5];
            while (i < constants[18]) {
                bkey[i] = (byte) (key << i * constants[18] >>> constants[19]);
                i++;
                "".length();
                if (-StringDecoder7.A("", (byte) 112, 65).length() >= 0) {
                    return;
                }
            }
            decryptCipher.init(constants[20], secretKeyFactory.generateSecret(new DESKeySpec(bkey)),
                    new IvParameterSpec(new byte[constants[18]]));
            // Rounds run from constants[6] up to, but not including, constants[5]; a later round
            // overwrites slots written by an earlier one.
            int count = constants[5];
            int round = constants[6];
            while (round < count) {
                switch (round) {
                    case 0:
                        {
                            ivs[constants[6]] = StringDecoder7.E("", (byte) 112, 69);
                            ivs[constants[5]] = StringDecoder7.D("", (byte) 112, 68);
                            ivs[constants[20]] = StringDecoder7.F("", (byte) 112, 70);
                            "".length();
                            if (-(0x96 ^ 0xb9 ^ (0x72 ^ 0x59)) >= 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            ivs[constants[6]] = StringDecoder7.C("", (byte) 112, 67);
                            ivs[constants[5]] = StringDecoder7.B("", (byte) 112, 66);
                            ivs[constants[20]] = StringDecoder7.D("", (byte) 112, 68);
                            "".length();
                            if ((0x47 ^ 0x42) <= 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            ivs[constants[6]] = StringDecoder7.D("", (byte) 112, 68);
                            "".length();
                            if (((0xf8 ^ 0xc3) & ~(0x26 ^ 0x1d)) != 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        ivs[constants[6]] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    default:
                        break;
                }
                round++;
                "".length();
                if (-StringDecoder7.A("", (byte) 112, 65).length() >= 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.D("", (byte) 112, 68).length()
                    != StringDecoder7.D("", (byte) 112, 68).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so a checked exception passes without being declared;
     * the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses LinkageCell slot 0; encryptMessage and decryptMessage reach the separator string
     * through here.
     */
    private static String linkedString0(int prefix, long key) {
        LinkageCell bridge = LinkageCell.cells.get(0);
        if (bridge == null) {
            try {
                // The site comes from invoking the cached bootstrap handle with a lookup, an empty
                // name and the (int, long) to String type.
                bridge = LinkageCell.keep(0, LinkageCell.site(MessageCipher.$bootstrap(), MethodHandles.lookup(), "", MessageCipher.stringSiteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored, so later calls rethrow the same error instead of
                // retrying.
                bridge = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which LinkageCell.site has
            // already checked on the target.
            return (String)((CallSite)bridge.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap method handle shared by all three string sites.
     */
    private static MethodHandle $bootstrap() {
        LinkageCell bridge = LinkageCell.cells.get(1);
        if (bridge == null) {
            try {
                bridge = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MessageCipher.class, "", MessageCipher.$bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                // Reflection failures are turned into the matching LinkageError before being
                // stored.
                bridge = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            }
            catch (LinkageError error) {
                bridge = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)bridge.get();
    }

    private static MethodType $bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkedString0 on slot 2; used for the wrong-length error message.
     */
    private static String linkedString1(int prefix, long key) {
        LinkageCell bridge = LinkageCell.cells.get(2);
        if (bridge == null) {
            try {
                bridge = LinkageCell.keep(2, LinkageCell.site(MessageCipher.$bootstrap(), MethodHandles.lookup(), "", MessageCipher.stringSiteType()), null);
            }
            catch (LinkageError error) {
                bridge = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)bridge.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 3; produces the joiner string for encryptMessage.
     */
    private static String linkedString2(int prefix, long key) {
        LinkageCell bridge = LinkageCell.cells.get(3);
        if (bridge == null) {
            try {
                bridge = LinkageCell.keep(3, LinkageCell.site(MessageCipher.$bootstrap(), MethodHandles.lookup(), "", MessageCipher.stringSiteType()), null);
            }
            catch (LinkageError error) {
                bridge = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)bridge.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    // Holds each linked call site (or its linkage failure) once per slot.
    private static final class LinkageCell {
        /**
         * Four slots: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, then the stored cell is returned,
         * so racing threads all end up using the first one stored.
         */
        static LinkageCell keep(int n, Object object, LinkageError error) {
            cells.compareAndSet(n, null, new LinkageCell(object, error));
            return cells.get(n);
        }

        /**
         * A cell that recorded a failure throws it on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals objectArray[2]; Errors
         * pass through and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup; the bootstrap
         * result is passed through an identity handle for the class in objectArray[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type selects the error
         * class, and the cause is set to the original cause or, if there is none, to the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(exception.getMessage());
            }
            incompatibleClassChangeError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for failures raised by invoked
         * call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
