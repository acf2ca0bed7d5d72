/*
 * Provides static helpers for RSA-style decryption, random byte buffers and a hash over a string,
 * a key and a public key that is rendered as a BigInteger string. The cipher mode, buffer size,
 * digest algorithm name and radix all come from fields of CryptoKeys. The digest algorithm name is
 * obtained through a call site that is linked on first use from a bootstrap handle looked up on
 * CryptoKeys. The nested cache stores each linked handle or call site, or the LinkageError raised
 * while linking it, in a shared atomic array, so later calls reuse the stored value or rethrow the
 * same error.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils {

    /**
     * Gets the cipher from CryptoKeys and decrypts all of data in one doFinal call, so padding or
     * length problems surface as the declared checked exceptions.
     */
    public static byte[] decryptRsa(PrivateKey privateKey, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = CryptoKeys.createDecryptCipher(privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Uses the key's own algorithm name as the transformation, so the provider's default mode and
     * padding for that algorithm apply. The init mode comes from CryptoKeys.cipherInitMode.
     */
    public static Cipher createRsaCipher(PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
        cipher.init(CryptoKeys.cipherInitMode, privateKey);
        return cipher;
    }

    /**
     * The buffer length is CryptoKeys.randomByteCount. The caller's Random decides the source: a
     * SecureRandom gives unpredictable bytes, and a seeded Random gives repeatable ones.
     */
    public static byte[] randomBytes(Random random) {
        byte[] buffer = new byte[CryptoKeys.randomByteCount];
        random.nextBytes(buffer);
        return buffer;
    }

    /**
     * Allocates a new 19-entry table on each call, replacing any earlier one. Some entries depend
     * on StringDecoder7 results, so those calls must succeed first. decryptString reads entries 1,
     * 4, 15, 16 and 17, so it fails with a NullPointerException until this table exists.
     */
    private static void initConstants() {
        CryptoKeys.constantTable = new int[19];

        CryptoKeys.constantTable[0] = 30 ^ 26;

        CryptoKeys.constantTable[1] = (97 + 9 - -10 + 45 ^ 5 + 141 - 125 + 148)
                &
                (0xe6 ^ 0xba ^ (0xe ^ 0x5a) ^ -StringDecoder7.B("", (byte) 25, 66).length());

        CryptoKeys.constantTable[2] = (0xb8 ^ 0x91) + (0x28 ^ 0x11) - (0x3c ^ 8) + (0xe4 ^ 0xb9);

        CryptoKeys.constantTable[3] = -StringDecoder7.C("", (byte) 25, 67).length();

        CryptoKeys.constantTable[4] = StringDecoder7.D("", (byte) 25, 68).length();

        CryptoKeys.constantTable[5] = (0x7d ^ 0x25) + (58 + 155 - 77 + 40)
                - (18 + 13 - -153 + 52)
                + (48 + 105 - 3 + 7);

        CryptoKeys.constantTable[6] = ~0x23bc & 0x63bc;

        CryptoKeys.constantTable[7] = -(~0x400 & 0x6f3f)
                &
                (~0x1001 & 0x20007b3f);

        CryptoKeys.constantTable[8] = 18 + 57 - -42 + 11;

        CryptoKeys.constantTable[9] = (0x55 ^ 0x3d) + (0x17 ^ 0x41) - (0x46 ^ 0x7f) + (5 ^ 0x1b);

        CryptoKeys.constantTable[10] = ~0x3780 & 0x43780;

        CryptoKeys.constantTable[11] = 135 + 190 - 278 + 162;

        CryptoKeys.constantTable[12] = -(-(~0x20 & 0x1bea)
                & (~0x2422 & 0x40003feb));

        CryptoKeys.constantTable[13] = ~0x7dd8 & 0x40007dd8;

        CryptoKeys.constantTable[14] = 85 + 124 - 125 + 45 + (0x34 ^ 0xe)
                - (0x17 ^ 0x59)
                + (0x92 ^ 0xa2);

        CryptoKeys.constantTable[15] = 0x71 ^ 0x79;
        CryptoKeys.constantTable[16] = 150 + 155 - 242 + 95 ^ 17 + 126 - 17 + 40;

        CryptoKeys.constantTable[17] = StringDecoder7.A("", (byte) 25, 65).length();
        CryptoKeys.constantTable[18] = StringDecoder7.F("", (byte) 25, 70).length();
    }

    /**
     * Feeds the digest in a fixed order: str as ISO-8859-1 bytes, then the key encoding, then the
     * public key encoding. Reordering them changes the hash, and characters above 0xFF become '?'
     * bytes.
     */
    private static byte[] computeDigest(String str, Key password, PublicKey pk) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(
                linkAlgorithmName(CryptoKeys.digestAlgorithmIndex,
                                        CryptoKeys.digestSaltHigh ^ CryptoKeys.digestSaltLow)
        );
        digest.update(str.getBytes(StandardCharsets.ISO_8859_1));
        digest.update(password.getEncoded());
        digest.update(pk.getEncoded());
        return digest.digest();
    }

    public static String digestAsDecimal(String str, Key password, PublicKey pk) {
        try {
            // Calls the digest helper on CryptoKeys, not the private one above. BigInteger reads
            // the bytes as signed two's complement, so a digest starting with a byte of 0x80 or
            // higher gives a negative number. For example, the single byte 0xFF becomes -1 and
            // prints as "-1".
            byte[] digest = CryptoKeys.computeDigest(str, password, pk);
            return new BigInteger(digest).toString(CryptoKeys.bigIntegerRadix);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // Reached only when the digest algorithm is missing. After the stack trace is printed, the
        // value returned comes from the second call site, not from a hash.
        return linkFallbackName(CryptoKeys.fallbackSignBits & CryptoKeys.fallbackSignMask,
                    CryptoKeys.fallbackSeedLong);
    }

    // Decrypts the Base64 string at the given index with a DES key derived from the seed and caches the result.
    private static String decryptString(int index,
                                        long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two fixed constants to form the 64 bits the key bytes are
        // cut from.
        long keySeed = seed ^ 0x23L
                ^ 0xe9a16d5166d4150fL;
        // Only the first call for an index decrypts. Later calls return the string cached in
        // decryptedStrings.
        if (CryptoKeys.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.
                        getInstance(StringDecoder7.D("", (byte) 87, 68));
                secretKeyFactory = SecretKeyFactory.
                        getInstance(StringDecoder7.D("", (byte) 87, 68));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(
                        StringDecoder7.C("", (byte) 87, 67));
            }
            "".length();

            if (-StringDecoder7.E("", (byte) 87, 69).length() > StringDecoder7.A("", (byte) 87, 65).length()) {
                return null;
            }

            // The key buffer length is constantTable[15], and the zero IV below has the same
            // length.
            byte[] decoded = new byte[CryptoKeys.constantTable[15]];
            decoded[CryptoKeys.constantTable[1]] = (byte) (keySeed >>> CryptoKeys.constantTable[16]);
            int i = CryptoKeys.constantTable[4];

            while (i < CryptoKeys.constantTable[15]) {
                // Each byte is cut from keySeed by shifting it left by i times constantTable[15],
                // then unsigned-right by constantTable[16].
                decoded[i] = (byte) ((keySeed << (i * CryptoKeys.constantTable[15])) >>> CryptoKeys.constantTable[16]);
                ++i;
                "".length();
                if (StringDecoder7.F("", (byte) 87, 70).length() < StringDecoder7.A("", (byte) 87, 65).length()) {
                    return null;
                }
            }

            // DESKeySpec throws InvalidKeyException if the buffer holds fewer than 8 bytes. The IV
            // is all zero bytes, and the cipher mode is constantTable[17].
            cipher.init(CryptoKeys.constantTable[17],
                    secretKeyFactory.generateSecret(new DESKeySpec(decoded)),
                    new IvParameterSpec(new byte[CryptoKeys.constantTable[15]]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches it
            // under the same index.
            CryptoKeys.decryptedStrings[index]
                    = new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(CryptoKeys.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return CryptoKeys.decryptedStrings[index];
    }

    /**
     * Uses cache slot 0. On first use it invokes the bootstrap handle with a lookup, an empty name
     * and the type (int, long)String. A LinkageError is stored instead of a call site and rethrown
     * on every later call.
     */
    private static String linkAlgorithmName(int variant,
                                        long salt) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),  MethodHandles.lookup(),  "",  decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs the call's static types to be exactly (int, long)String, which the
            // parameter types and the String cast supply. Whatever the target throws is rethrown
            // unchanged through pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(variant, salt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the static handle found on CryptoKeys by an empty name and the bootstrap type.
     * Reflective failures go through failure so they can be cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CryptoKeys.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the shape of an invokedynamic bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class; types[2] = MethodType.class;
        return MethodType.methodType(Object.class,
                                    types);
    }

    /**
     * site compares this type with the linked target's type and rejects a mismatch.
     */
    private static MethodType decryptSiteType() {
        Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);

    }

    /**
     * Same steps as linkAlgorithmName but in slot 2. The two call sites link and fail
     * independently while sharing the bootstrap handle in slot 1.
     */
    private static String linkFallbackName(int variant,
                                       long salt) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),  MethodHandles.lookup(),  "",  decryptSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }

        try {
            return (String)((CallSite)
                    linked.get()).getTarget().invokeExact(variant,
                    salt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }

    }

    // Lazily links and caches the bootstrap handle and call sites, remembering any linkage failure.
    private static final class CallSiteCache {
        /**
         * Slots 0 and 2 hold call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. When threads race, the first entry stored
         * wins, and every caller gets that entry from the re-read.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same error instance is rethrown every time, not a fresh one.
                throw error;
            }

            return value;
        }

        /**
         * args[2] must be the expected MethodType. Results that are not a CallSite, or whose
         * target type differs, are rejected. Errors pass through unchanged and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,
                                               Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) callSite).getTarget().type()).equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. args[2] is taken as
         * the Class, and the identity handle of that type checks the bootstrap result against it.
         */
        static Object constant(MethodHandle bootstrap,
                                                   Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {

                    throw new BootstrapMethodError();
                }

                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Keeps a cause that is already a LinkageError. Otherwise it maps the exception kind to
         * the matching error, defaulting to IncompatibleClassChangeError, and attaches the
         * original as the cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) ex.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }

                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }

        /**
         * The unchecked generic cast rethrows checked throwables without declaring them. It never
         * returns; the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
