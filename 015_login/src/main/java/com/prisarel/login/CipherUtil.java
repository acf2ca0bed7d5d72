/*
 * Encrypts and decrypts strings with a symmetric key derived from a caller-supplied secret string,
 * and returns ciphertext as Base64. The public encrypt and decrypt methods try CipherUtil4 first
 * and fall back to encryptAes and decryptAes only when a GeneralSecurityException is thrown. The
 * local path hashes the secret in deriveKey and then runs a javax.crypto Cipher. The algorithm and
 * transformation names are not literals: each linkString method lazily bootstraps a call site with
 * the (int, long) to String shape and caches it in CallSiteLinkage. That call site then resolves
 * an index and key into a string that decryptString decrypts from encryptedStrings and memoizes.
 * The static initializer fixes all other state in a set order: constants first, then derived
 * fields, then the string tables.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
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
import javax.crypto.spec.SecretKeySpec;

/**
 * All members are static. After class initialization, the only state that still changes is the
 * decryptedStrings cache and the CallSiteLinkage cells, and both fill on demand.
 */
public final class CipherUtil {

    /**
     * Index passed to linkString2 in deriveKey to resolve the algorithm name given to
     * SecretKeySpec.
     */
    static int keyAlgorithmId;

    /**
     * Opmode handed to cipher.init in decryptAes.
     */
    static int decryptMode;

    /**
     * Reverses the same literal as cipherSeed and digestSeed, so all three hold one value;
     * encryptAes passes it to linkString3.
     */
    static long cipherTransformSeed;

    static int transformMask;

    static int encryptTransformMask;

    /**
     * Used only after being XORed with keySeedA, as the key argument for linkString2.
     */
    static long keySeedB;

    /**
     * Base64 ciphertexts that decryptString decodes at the index it also uses for
     * decryptedStrings.
     */
    static String[] encryptedStrings;

    /**
     * Length that Arrays.copyOf in deriveKey cuts the digest to, or zero-pads it to when the
     * digest is shorter.
     */
    static int keyByteLength;

    static long keySeedA;

    static int encryptTransformShift;

    static int encryptMode;

    static long digestSeed;

    static long cipherSeed;

    /**
     * Size of decryptedStrings, so any index passed to decryptString must be below it and below
     * encryptedStringCount.
     */
    static int decryptedStringCount;

    static int digestMask;

    static int cipherMask;

    /**
     * XORed with the same 64-bit constant that decryptString folds into its own key material.
     */
    static long initSeed;

    static int digestShift;

    /**
     * Filled only by initConstants; every derived field below reads it, so it must be populated
     * before any of them.
     */
    static int[] constants;

    /**
     * Memo cache for decryptString; a null slot means that index has not been decrypted yet.
     */
    static String[] decryptedStrings;

    static int encryptedStringCount;

    static {
        // Must run first, because every following assignment indexes into constants and would
        // otherwise hit a null array.
        initConstants();
        cipherMask = Integer.reverse(constants[0]);
        transformMask = (constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3])
                & constants[1];
        cipherSeed = Long.reverse(-1326662958264146905L);
        decryptMode = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[1];
        encryptTransformMask = constants[6] >>> constants[7] | constants[6] << -constants[7];
        encryptTransformShift = Integer.reverse(constants[1]);
        cipherTransformSeed = Long.reverse(-1326662958264146905L);
        // Reversing MIN_VALUE moves its single set bit 31 to bit 0, which gives 1, the value of
        // Cipher.ENCRYPT_MODE.
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        digestMask = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[1]) + constants[3];
        digestShift = (constants[1] >>> constants[10] | constants[1] << -constants[10]) & constants[1];
        digestSeed = Long.reverse(-1326662958264146905L);
        keyByteLength = Integer.reverse(constants[11]);
        keyAlgorithmId = (constants[12] >>> constants[13] | constants[12] << (constants[13] ^ constants[1]) + constants[3])
                & constants[1];
        keySeedA = Long.reverse(-8820652738208652249L);
        keySeedB = Long.reverse(7493989779944505344L);
        decryptedStringCount = Integer.reverse(constants[6]);
        encryptedStringCount = (constants[14] >>> constants[15] | constants[14] << -constants[15]) & constants[1];
        // Both arrays are allocated here, before initEncryptedStrings writes into
        // encryptedStrings, so their sizes bound every later index.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    /**
     * Encrypts with the primary cipher, falling back to the digest-keyed cipher.
     */
    public static String encrypt(String decodedData, String field) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            // Only GeneralSecurityException triggers the fallback, so runtime exceptions from
            // CipherUtil4 propagate. Because the fallback uses a different key path, data
            // encrypted here can only be read back through the matching branch of decrypt.
            return CipherUtil4.encryptToBase64(decodedData, field);
        } catch (GeneralSecurityException ex) {
            return CipherUtil.encryptAes(decodedData, field);
        }
    }

    /**
     * Reverses encryptAes with the same deriveKey output. Malformed Base64 makes the decoder throw
     * IllegalArgumentException, which is not a GeneralSecurityException, so decrypt does not route
     * it to another branch.
     */
    public static String decryptAes(String encryptedData, String field) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = deriveKey(field);
        // Transformation name comes from call-site slot 0, using cipherMask & transformMask as the
        // index.
        Cipher cipher = Cipher.getInstance(linkString0(cipherMask & transformMask, cipherSeed));
        cipher.init(decryptMode, key);
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedData));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * Fills the table of encrypted string constants.
     */
    static void initEncryptedStrings() {
        try {
            initSeed = -2007198327208318559L;
            // The same key-stream derivation as decryptString, with initSeed standing in for its
            // mask.
            long seed = initSeed ^ 0xca9497a023f65447L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 34, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 34, 65));
            // constants[8] is 0xc ^ 4 = 8, the number of key bytes DESKeySpec reads; the IV below
            // uses the same length.
            byte[] keyBytes = new byte[constants[8]];
            // constants[16] works out to 0x59 ^ 0x61 = 56, so shifting right by it keeps only the
            // top byte of the seed.
            keyBytes[constants[0]] = (byte) (seed >>> constants[16]);
            int position = constants[3];
            while (position < constants[8]) {
                // Shifting left by position*8 before taking the top byte stores the bytes
                // big-endian: for example, position 2 shifts by 16, so seed bits 47..40 land in
                // keyBytes[2].
                keyBytes[position] = (byte) (seed << position * constants[8] >>> constants[16]);
                position++;
                "".length();
                if ((StringDecoder7.A("", (byte) 34, 65).length()
                        & (StringDecoder7.C("", (byte) 34, 67).length()
                        ^ -StringDecoder7.D("", (byte) 34, 68).length()))
                        < 0) {
                    return;
                }
            }
            // The IV is eight zero bytes, and the opmode is taken from constants[17].
            cipher.init(constants[17], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            int count = constants[3];
            int step = constants[0];
            // Steps run in increasing order and each case overwrites slots, so the table ends up
            // holding whatever the last executed step wrote.
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 34, 66);
                            encryptedStrings[constants[3]] = StringDecoder7.A("", (byte) 34, 65);
                            encryptedStrings[constants[17]] = StringDecoder7.F("", (byte) 34, 70);
                            encryptedStrings[constants[18]] = StringDecoder7.D("", (byte) 34, 68);
                            "".length();
                            if (-StringDecoder7.A("", (byte) 34, 65).length() > 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 34, 70);
                            encryptedStrings[constants[3]] = StringDecoder7.E("", (byte) 34, 69);
                            encryptedStrings[constants[17]] = StringDecoder7.D("", (byte) 34, 68);
                            encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 34, 66);
                            "".length();
                            if (StringDecoder7.E("", (byte) 34, 69).length()
                                    > StringDecoder7.E("", (byte) 34, 69).length()) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 34, 67);
                            "".length();
                            if ((0x73 ^ 0xa ^ (0xcd ^ 0xb0)) <= ((47 + 136 - 97 + 60 ^ 148 + 83 - 159 + 104) & (0x5e
                                    ^ 0xd ^ (0xd6 ^ 0xa7)
                                    ^ -StringDecoder7.A("", (byte) 34, 65).length()))) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 34, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (-StringDecoder7.D("", (byte) 34, 68).length()
                        != -StringDecoder7.D("", (byte) 34, 68).length()) {
                    return;
                }
            }
            "".length();
            if ((0x68 ^ 0x6c) <= StringDecoder7.D("", (byte) 34, 68).length()) {
                return;
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unchanged without declaring it. Because this runs
            // from the static initializer, non-Error exceptions surface as
            // ExceptionInInitializerError.
            throw $rethrowUnchecked(undeclared);
        }
    }

    /**
     * Decrypts with the primary cipher, falling back to the digest-keyed cipher.
     */
    public static String decrypt(String encodedData, String field) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Same fallback rule as encrypt: only a GeneralSecurityException from CipherUtil4 switches
        // to decryptAes.
        try {
            return CipherUtil4.decryptFromBase64(encodedData, field);
        } catch (GeneralSecurityException ex) {
            return CipherUtil.decryptAes(encodedData, field);
        }
    }

    /**
     * Hashes the UTF-8 bytes of field and fits the digest to keyByteLength, so the same field
     * always yields the same key, which lets encryptAes and decryptAes interoperate. A null field
     * throws NullPointerException at getBytes.
     */
    static Key deriveKey(String field) throws NoSuchAlgorithmException {
        byte[] keyBytes = field.getBytes(StandardCharsets.UTF_8);
        byte[] digestedKey = Arrays.copyOf(MessageDigest.getInstance(linkString1(digestMask & digestShift, digestSeed)).digest(keyBytes),
                keyByteLength);
        // The key algorithm name comes from call-site slot 3, keyed by keySeedA ^ keySeedB.
        return new SecretKeySpec(digestedKey, linkString2(keyAlgorithmId, keySeedA ^ keySeedB));
    }

    /**
     * Each slot is folded integer arithmetic. Slots 0, 1, 3, 17 and 18 depend on StringDecoder7
     * string lengths, so they are only known once those calls run during class initialization.
     */
    static void initConstants() {
        constants = new int[19];
        constants[0] = (0x97 ^ 0x9c ^ (0x1c ^ 0x2f)) & (0x62 ^ 0x46 ^ (0x30 ^ 0x2c)
                ^ -StringDecoder7.A("", (byte) 84, 65).length());
        constants[1] = -StringDecoder7.A("", (byte) 84, 65).length();
        constants[2] = 0x87 ^ 0x9c;
        constants[3] = StringDecoder7.F("", (byte) 84, 70).length();
        constants[4] = -(~0x268a & 0x2f9e) & (~0x4080 & 0x4b93);
        constants[5] = 38 + 174 - 58 + 46;
        constants[6] = ~0x3e8d & 0x20003e8d;
        constants[7] = 35 + 137 - 93 + 78;
        constants[8] = 0xc ^ 4;
        constants[9] = (0xc3 ^ 0x91) + (99 + 136 - 146 + 54) - (103 + 21 - 48 + 144) + (111 + 30 - 7 + 23);
        constants[10] = 0x45 ^ 0x60;
        constants[11] = ~0x2df9 & 0x8002df9;
        constants[12] = -(~0x497b & 0x6dfb) & (~0x1b00 & 0x3003f7f);
        constants[13] = 24 + 38 - -43 + 79;
        constants[14] = -(~0x6200 & 0x777d) & (~0x2000 & 0x3d7c);
        constants[15] = 0x3e ^ 0x76 ^ (0x64 ^ 0x25);
        constants[16] = 0xdd ^ 0x84 ^ (0xc6 ^ 0xa7);
        constants[17] = StringDecoder7.C("", (byte) 84, 67).length();
        constants[18] = StringDecoder7.F("", (byte) 84, 70).length();
    }

    /**
     * Encrypts the UTF-8 bytes of encodedData under the derived key and returns standard Base64
     * with padding; decryptAes is its inverse.
     */
    public static String encryptAes(String encodedData, String field) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = deriveKey(field);
        Cipher cipher = Cipher.getInstance(linkString3(encryptTransformMask & encryptTransformShift, cipherTransformSeed));
        cipher.init(encryptMode, key);
        byte[] encrypted = cipher.doFinal(encodedData.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Bootstrap for the string call sites: binds them to the string decrypter.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherUtil.class,
                    StringDecoder7.F("", (byte) 48, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 48, 69),
                    CipherUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 48, 69)).append(name)
                    .append(StringDecoder7.D("", (byte) 48, 68))
                    .append(type.toString())), e);
        }
    }

    /**
     * Decrypts and caches the encrypted string constant at the given index.
     */
    private static String decryptString(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's mask with two constants. The key bytes are then cut from it
        // big-endian, exactly as in initEncryptedStrings.
        long maskSum = mask ^ 0x16L ^ 0xca9497a023f65447L;
        // Only the first call for a given index pays for the cipher setup; later calls skip
        // straight to the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 27, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 27, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70));
            }
            "".length();
            if (((54 + 96 - 139 + 149 ^ 20 + 132 - 48 + 68) & (0x25 ^ 0x62 ^ (0x19 ^ 0x52)
                    ^ -StringDecoder7.F("", (byte) 27, 70).length())) != 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte) (maskSum >>> constants[16]);
            int position = constants[3];
            while (position < constants[8]) {
                keyBytes[position] = (byte) (maskSum << position * constants[8] >>> constants[16]);
                position++;
                "".length();
                if (-StringDecoder7.C("", (byte) 27, 67).length() >= 0) {
                    return null;
                }
            }
            cipher.init(constants[17], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            // Decodes the Base64 entry, decrypts it and stores the UTF-8 result, so repeat calls
            // return the same String instance.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Because of erasure the cast to T is unchecked, so the original throwable escapes as-is. The
     * RuntimeException return type only lets callers write throw so that flow analysis ends there.
     */
    private static <T extends Throwable> RuntimeException $rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0. The first call bootstraps the site and stores it through keep. A LinkageError
     * is stored in its place, so every later call rethrows that same error instead of retrying.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, which the String cast
            // and the argument types supply to match stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 is shared by all four linkString methods. ReflectiveOperationException is converted
     * by failure into a LinkageError, so it caches the same way as other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of a bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape every string call site must have; site checks the target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkString0, with slot 2; deriveKey uses it for the digest algorithm name.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, with slot 3; deriveKey uses it for the key algorithm name.
     */
    private static String linkString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, with slot 4; encryptAes uses it for its transformation name.
     */
    private static String linkString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once cell holding either a linked value or the LinkageError raised while linking.
     * Slots 0, 2, 3 and 4 hold call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, and the slot is reread afterwards, so
            // racing threads all end up using the first stored result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access rather than relinked.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type) in the order the bootstrap expects, which is
                // why index 2 is compared with the target's type.
                Object produced = bootstrap.invokeWithArguments(arguments);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error bootstrapFailure) {
                throw bootstrapFailure;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The bootstrap
         * result is passed through identity of arguments[2] as a class, which converts it to that
         * type or fails with an error wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error bootstrapFailure) {
                throw bootstrapFailure;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching subtype; the three checks are
         * disjoint, so at most one applies.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // Chains the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as $rethrowUnchecked, used by the linkString methods to let
         * invokeExact failures escape undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
