/*
 * Hashes a password with a named MessageDigest algorithm and renders the digest through a format
 * pattern that is pieced together at run time. The two pattern pieces come from an encrypted
 * string table. The static initializer sizes the tables and fills in the Base64 ciphertexts, and
 * a(int, long) decrypts one entry on first use and caches it. hash reaches a only through
 * hashConstant and hashSuffix, which lazily link a MutableCallSite via the bootstrap method c and
 * keep that site, or the error raised while linking it, in the shared Linkage cells.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class PasswordHasher6 {
    private static int stringCacheSize;
    private static int hashSeedMask = (0 >>> 31 | 0 << -31) & ~0;
    private static int zeroIndex;
    private static int lengthShift;
    private static String[] decryptedStrings;
    private static int hashMask;
    private static long hashSeedLong;
    private static int seedPrefixOffset;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static long seedSuffixLong;
    private static int allBitsMask = Integer.reverse(-1);
    private static int formatArgCount;
    private static long keySeed;
    private static int digestSignum;

    static {
        // hashSeedLong and seedSuffixLong get the same reversed value, so both table lookups pass
        // the same key to a.
        hashSeedLong = Long.reverse(-5773999661295124855L);
        // Shift distances are taken mod 32, so these expressions are bit rotations: 2^18 rotated
        // right by 114 (114 mod 32 = 18) gives 1, and hash shifts the digest length by it,
        // doubling it.
        lengthShift = (262144 >>> 114 | 262144 << -114) & ~0;
        // 2^29 rotated right by 253 (253 mod 32 = 29) gives 1, the table index hashSuffix ends up
        // passing.
        seedPrefixOffset = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        // Rotating -1 keeps every bit set, so masking with hashMask (and likewise allBitsMask)
        // leaves an index unchanged.
        hashMask = (-1 >>> 122 | -1 << -122) & ~0;
        seedSuffixLong = Long.reverse(-5773999661295124855L);
        // 2^22 rotated right by 118 (118 mod 32 = 22) gives 1, so the format gets exactly one
        // argument.
        formatArgCount = 4194304 >>> 118 | 4194304 << -118;
        zeroIndex = 0 >>> 67 | 0 << ~67 + 1;
        // Reversing the sign bit yields 1, the signum hash hands to BigInteger.
        digestSignum = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(2^30) is 2, and rotating 1 right by 31 is also 2, so both tables hold
        // indices 0 and 1.
        stringCacheSize = Integer.reverse(1073741824);
        encryptedCount = (1 >>> 31 | 1 << ~31 + 1) & ~0;
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocations, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Looked up by name from c(...); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with fixed constants to give the 64 bits of key material.
        long keyBits = key ^ 0x36L ^ 0xdef248297d88948L;
        // Once a slot is filled, later calls return the cached text whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (11 + 58), 83,
                        (byte) (34 + 13), (byte) (3 + 64), 66, (byte) (62 + 5), (byte) (43 + 4), (byte) (59 + 21),
                        (byte) (26 + 49), (byte) (54 + 13), (byte) (29 + 54), (byte) (36 + 17), (byte) (10 + 70),
                        (byte) (58 + 39), (byte) (76 + 24), (byte) (90 + 10), (byte) (80 + 25), (byte) (20 + 90),
                        (byte) (90 + 13)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (41 + 28), (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is turned into an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u085f\u0852\u083d\u0864\u084e\u0860\u085b\u085a\u0854\u084a\u0854\u0861\u0837\u0859",
                        (byte) 70, 68));
            }
            // Splits keyBits big-endian: byte i is shifted left by 8i to drop the higher bytes,
            // then >>> 56 keeps the top byte, so 0x0102030405060708 becomes bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupt ciphertext surfaces here as BadPaddingException or
            // IllegalBlockSizeException, which a declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings with Base64 ciphertext produced by StringDecoder7; runs once from the
     * static initializer.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -7963240561890722877L;
            long keyBits = keySeed ^ 0xdef248297d88948L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (33 + 36),
                    (byte) (40 + 43), (byte) (45 + 2), (byte) (19 + 48), (byte) (61 + 5), (byte) (57 + 10),
                    (byte) (45 + 2), (byte) (26 + 54), (byte) (28 + 47), (byte) (64 + 3), (byte) (28 + 55),
                    (byte) (30 + 23), (byte) (38 + 42), 97, (byte) (29 + 71), 100, (byte) (100 + 5), (byte) (74 + 36),
                    (byte) (95 + 8)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With entryCount at 1 the loop runs only entry 0, the case that fills both slots.
            int entryCount = 1;
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0193\u01cb\u019a\u01c8\u01c1\u019b\u01a2\u01da\u01c4\u01ae\u01d0\u01ab",
                                (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u01d0\u01a5\u01de\u01a7\u01c9\u01ab\u01b8\u01ae\u01d7\u01cd\u01a5\u01ab",
                                (byte) 114, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u059f\u059e\u0578\u055c\u05a4\u0584\u0596\u0579\u0567\u059a\u05af\u0576",
                                (byte) 114, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u01a8\u01bd\u0195\u0196\u019e\u01bc\u01b4\u01d7\u01a3\u01a3\u01ae\u01ab",
                                (byte) 114, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u053a\u0541\u0538\u053f\u0541\u0578\u0542\u057e\u0583\u0560\u054e\u058c\u055c\u054a\u0591\u058f\u0562\u0593\u0597\u0569\u0567\u0561\u055e\u055f",
                                (byte) 114, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u053d\u055e\u0576\u056f\u053a\u0566\u0572\u0566\u0544\u0566\u058e\u058d\u058b\u0565\u0565\u0583\u0568\u0589\u0597\u056c\u0594\u0587\u055e\u055f",
                                (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged; from the static initializer a non-Error becomes
            // ExceptionInInitializerError and the class fails to load.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method, looked up by name: links a call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the requested call-site type; Linkage.site
        // later checks that the target type equals that request.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00bd\u00df\u00e1\u00c1\u00e5\u0104\u00fc\u0112\u00fe\u00cd\u010b\u0101\u010f\u0109\u00d2\u00f7\u0119\u0118\u0110\u0116\u0110\u00e5",
                    (byte) 11, 65), PasswordHasher6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message names the requested call-site name and type to help locate the failing
            // link.
            throw new RuntimeException(StringDecoder7.A("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u046d\u0460\u044b\u0472\u045c\u046e\u0469\u0468\u0462\u0458\u0462\u046f\u0445\u0467\u00ee",
                    (byte) 11, 65) + name + StringDecoder7.B("\u00cf", (byte) 11, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Throws NullPointerException for a null password and RuntimeException wrapping
     * NoSuchAlgorithmException for an unknown algorithm name.
     */
    public static String hash(String algorithm, String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            // getBytes() uses the platform default charset, so non-ASCII passwords can hash
            // differently on machines with different defaults.
            messageDigest.update(password.getBytes());
            byte[] digest = messageDigest.digest();
            // Format is table entry 0, then twice the digest length (64 for a 32-byte digest),
            // then table entry 1.
            String format = hashConstant(hashSeedMask & allBitsMask, hashSeedLong) + (digest.length << lengthShift)
                    + hashSuffix(seedPrefixOffset & hashMask, seedSuffixLong);
            Object[] hashFormatArgs = new Object[formatArgCount];
            // Signum 1 makes the number non-negative even when the digest's first byte has its top
            // bit set.
            hashFormatArgs[zeroIndex] = new BigInteger(digestSignum, digest);
            return String.format(format, hashFormatArgs);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked or not, propagates unchanged;
     * the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use; a LinkageError is stored so every later call rethrows the same
     * error.
     */
    private static String hashConstant(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which stringIntLongType supplies
            // and Linkage.site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions from the decrypting target pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c; reflective failures become a LinkageError via Linkage.failure
     * and are stored like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHasher6.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as hashConstant, using cell 2.
     */
    private static String hashSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error raised while linking it) once per cell.
    private static final class Linkage {
        /**
         * Cell 0 holds the hashConstant site, cell 1 the bootstrap handle, cell 2 the hashSuffix
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer publish; a racing thread's value is dropped
            // and it receives the winner, so all threads share one entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name and type, so index 2 is the requested MethodType.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first; the result is
         * passed through an identity handle of the class at arguments[2], which converts it to
         * that type.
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
         * Maps a reflective failure to the matching LinkageError, reusing the cause when it
         * already is one and falling back to IncompatibleClassChangeError.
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
            // Chains the original cause, or the exception itself when it has none, so the root
            // failure stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
