/*
 * Hashes and checks passwords with PBKDF2 through the JCA SecretKeyFactory, storing the iteration
 * count, salt and derived hash as URL-safe Base64 fields in one formatted string. hashPassword
 * sizes its output from the MAC length of the chosen algorithm, draws a random salt, derives the
 * key and fills a format template. verifyPassword splits a stored string, derives the key again
 * with the stored salt and iterations, and compares the two in constant time. Message, separator
 * and format texts come from a table that is decrypted with DES on first use; each decode helper
 * links a call site once through bootstrap and keeps it in a shared CallSiteCache cell. The static
 * initializer must fill the table before any helper runs.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Declared abstract with only static members, so its protected helpers are reached from subclasses
 * or from the same package rather than through an instance of this class.
 */
public abstract class PasswordHasher2 {

    /**
     * Each int below is computed once at class load, by bit reversal or by rotation, and serves as
     * an index, count, divisor or flag for the methods further down. Changing one changes which
     * field, slot or size a method uses.
     */
    private static int startIndex = Integer.reverse(0);
    private static int matchValue = Integer.reverse(Integer.MIN_VALUE);
    private static int mismatchValue = Integer.reverse(0);
    private static int bitsPerMacByte = Integer.reverse(134217728);
    private static int blockDivisor = Integer.reverse(536870912);
    private static int formatIndex = Integer.reverse(1610612736);
    private static int algorithmIndex = Integer.reverse(1073741824);
    /**
     * The form (x >>> n | x << -n) rotates x right by n; Java uses only the low five bits of an
     * int shift distance, so a distance such as 60 acts as 60 mod 32.
     */
    private static int iterationsIndex = (805306368 >>> 60 | 805306368 << ~60 + 1) & ~0;
    private static int saltIndex = Integer.reverse(536870912);
    private static int keyFlag = Integer.reverse(1073741824);
    private static int keyPrefix = Integer.reverse(536870912);
    private static int objectCount = Integer.reverse(-1073741824);
    private static int iterationsSlot = (0 >>> 27 | 0 << -27) & ~0;
    private static int saltSlot = 64 >>> 134 | 64 << ~134 + 1;
    private static int hashSlot = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
    private static int hashIndex = 10 >>> 225 | 10 << ~225 + 1;
    private static int falseFlag = Integer.reverse(0);
    private static int partCount = 6 >>> 192 | 6 << -192;
    private static int cacheSize = 33554432 >>> 182 | 33554432 << -182;
    private static int encryptedTableSize = Integer.reverse(268435456);
    private static int keyMaskAll = Integer.reverse(-1);
    private static int zeroBase = (0 >>> 92 | 0 << ~92 + 1) & ~0;
    private static int keyHigh = 512 >>> 73 | 512 << ~73 + 1;
    private static int keyMask = (6144 >>> 235 | 6144 << -235) & ~0;
    private static int keyShift = -1 >>> 84 | -1 << ~84 + 1;
    private static int keyHash = Integer.reverse(-1610612736);
    private static int separatorIndex = Integer.reverse(-536870912);
    private static int partitionMask = -1 >>> 204 | -1 << -204;
    /**
     * These longs are passed as the second argument of the decode helpers; some are XORed in pairs
     * at the call, so the value a helper receives is the combination, not either field alone.
     */
    private static long keyFirst = Long.reverse(6804517015707098473L);
    private static long keyAlt = Long.reverse(6804517015707098473L);
    private static long keyK = Long.reverse(-545357576161550999L);
    private static long keyLow = Long.reverse(-6485183463413514240L);
    private static long keyO = Long.reverse(6804517015707098473L);
    private static long keyMid = Long.reverse(6804517015707098473L);
    private static long keyTail = Long.reverse(6804517015707098473L);
    private static long keyWide = Long.reverse(-545357576161550999L);
    private static long keyX = Long.reverse(-6485183463413514240L);
    private static long keyPattern = Long.reverse(6804517015707098473L);

    /**
     * Set in initEncryptedStrings and then mixed with a fixed mask to form the DES key bytes.
     */
    private static long seedBytes;
    /**
     * Shared generator for every salt that hashPassword creates.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Uses the same index as encryptedStrings; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedCache = new String[cacheSize];
    /**
     * Holds Base64 ciphertexts that a decodes on demand.
     */
    private static String[] encryptedStrings = new String[encryptedTableSize];;

    /**
     * Builds a DES cipher from the seed and fills encryptedStrings; runs once from the static
     * block, before any decode helper can be called.
     */
    private static void initEncryptedStrings() {
        try {
            seedBytes = -7585950041106188769L;

            // The XOR with the fixed mask gives the 64-bit value whose eight bytes become the DES
            // key.
            long seed = seedBytes ^ 0x8944b70db03fc87eL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Key bytes are taken most significant first: shifting left by i*8 and then unsigned
            // right by 56 isolates byte i. For example, the seed 0x0102030405060708 gives the key
            // bytes 01 through 08.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);           // b0..b7
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (((seed << (i * 8)) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

            // With stringCount at 1 the loop runs once, with i equal to 0, so the eight
            // assignments under case 0 are the ones that take effect.
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked exception leave the initializer unwrapped; because it is
            // thrown during class initialization, the JVM reports it as an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    static {
        // Runs on first use of the class, so the table is filled before any hashing or verifying
        // call reaches a decode helper.
        initEncryptedStrings();
    }

    /**
     * Returns the MAC output length in bytes times bitsPerMacByte. hashPassword and verifyPassword
     * both use this bit count as the PBKDF2 key length, and hashPassword also uses it to size the
     * salt. An unknown algorithm becomes a RuntimeException whose message includes the algorithm
     * name.
     */
    protected static int macBits(String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            return mac.getMacLength() * bitsPerMacByte;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decodeMacPrefix(zeroBase & keyMaskAll, keyFirst) + algorithm + decodeMessageSuffix(keyHigh, keyAlt), e);
        }
    }

    /**
     * Derives bits/8 bytes with PBKDF2. The factory name is a decoded prefix followed by the
     * caller's algorithm, and the two checked JCA exceptions are wrapped in unchecked
     * RuntimeExceptions.
     */
    protected static byte[] pbkdf2(String algorithm, char[] password, byte[] salt, int iterations, int bits) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bits);
        try {
            return SecretKeyFactory.getInstance(decodeAlgorithmPrefix(keyFlag, keyK ^ keyLow) + algorithm).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(decodeSpecError(keyMask & keyShift, keyO), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decodeFactoryError(keyPrefix & partitionMask, keyMid) + algorithm + decodeFactorySuffix(keyHash, keyTail), e);
        }
    }

    /*
     Decrypts and caches one entry of the encrypted string table.
     The bootstrap method looks this method up by its name.
    */
    private static String a(int id, long seedX) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two constants; the key must come out equal to the one used
        // to encrypt entry id, or doFinal fails.
        long seed = seedX ^ 0x65L ^ 0x8944b70db03fc87eL;
        // A missing entry is decrypted and stored; later calls with the same id return the cached
        // string without touching the cipher.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A fresh Cipher and factory are made on each cache miss, so no cipher state is
                // shared between entries.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);           // b0..b7
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (((seed << (i * 8)) >>> 56));
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(desKey));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; it is decoded to bytes, decrypted, and the plaintext
            // is read as UTF-8.
            byte[] bytes = Base64.getDecoder().decode(encryptedStrings[id]);
            decryptedCache[id] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * Expects exactly partCount fields and returns false for any other count. A non-numeric
     * iteration field throws NumberFormatException, and malformed Base64 throws
     * IllegalArgumentException.
     */
    protected static boolean verifyPassword(String plain, String encoded) {
        // String.split treats the decoded separator as a regular expression, not as literal text.
        String[] p = encoded.split(decodeSeparator(separatorIndex, keyPattern));
        if (p.length != partCount) {
            return falseFlag != 0;
        }

        String algorithm = p[algorithmIndex];
        int iterations = Integer.parseInt(p[iterationsIndex]);
        // The key length comes from the algorithm, not from the stored hash; if the stored hash
        // has a different length, constantTimeEquals sees the mismatch through its length check.
        int bits = macBits(algorithm);

        byte[] salt = Base64.getUrlDecoder().decode(p[saltIndex]);
        // The URL decoder accepts the unpadded output that hashPassword writes, because padding is
        // optional when decoding.
        byte[] expected = Base64.getUrlDecoder().decode(p[hashIndex]);
        byte[] actual = pbkdf2(algorithm, plain.toCharArray(), salt, iterations, bits);

        return constantTimeEquals(expected, actual);
    }

    /**
     * Compares without an early exit, so the running time depends only on the shorter length, not
     * on where the arrays first differ.
     */
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        // Starting from the XOR of the lengths means arrays of different length can never compare
        // equal, even if their common prefix matches.
        int diff = a.length ^ b.length;
        for (int i = startIndex; i < a.length && i < b.length; i++) {
            // Differences are ORed into diff. For example, {1,2} against {1,3} gives 0, then 2^3 =
            // 1, so diff is nonzero and the result is a mismatch.
            diff |= a[i] ^ b[i];
        }
        // Returns the low bit of matchValue or of mismatchValue, depending on whether any
        // difference was seen.
        return diff == 0 ? (matchValue & 1) != 0 : (mismatchValue & 1) != 0;
    }

    /**
     * Each call draws a new random salt, so hashing the same password twice gives different
     * strings; both still verify, because the salt is stored in the output.
     */
    protected static String hashPassword(String algorithm, int iterations, String plain) {
        int bits = macBits(algorithm);

        // The salt length is the key bit count divided by blockDivisor, so it grows with the MAC
        // size of the algorithm.
        byte[] salt = new byte[bits / blockDivisor];
        random.nextBytes(salt);
        byte[] hash = pbkdf2(algorithm, plain.toCharArray(), salt, iterations, bits);
        
        // The template decides the field order and separators that verifyPassword later splits on;
        // its slots are filled from the array below by iterationsSlot, saltSlot and hashSlot.
        String format = decodeFormat(formatIndex, keyWide ^ keyX);
        Object[] oa = new Object[objectCount];
        oa[iterationsSlot] = iterations;
        // Encoded URL-safe and without padding, so the fields contain no characters that clash
        // with the stored layout.
        oa[saltSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        oa[hashSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        
        return String.format(format, oa);

    }

    // Links a call site to the string table lookup method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The descriptor is parsed with this class's loader, so the method type can name types
            // visible to it.
            MethodType type = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 2, 67), PasswordHasher2.class.getClassLoader());

            // asType adapts the found method to the type the call site asked for, which lets the
            // helpers' invokeExact calls match exactly.
            MethodHandle handle = lookup.findStatic(PasswordHasher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), type).asType(methodType);
            // A MutableCallSite is used, so its target can be replaced later without relinking.
            return new MutableCallSite(handle);
        } catch (Exception e) {
            // Any lookup failure is wrapped together with the requested name and type, to help
            // trace which link failed.
            throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70) + methodName + StringDecoder7.D("", (byte) 2, 68) + methodType.toString(), e);
        }
    }

    /**
     * Type erasure removes the cast to T, so a checked throwable escapes without being declared;
     * the RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads cell 0 and, on first use, links it by running the bootstrap handle with this lookup,
     * an empty name and decodeType. A LinkageError is stored so that later calls rethrow it.
     * invokeExact needs the exact shape (int, long) returning String, which the cast and the
     * argument types supply.
     */
    private static String decodeMacPrefix(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 1 holds the handle to bootstrap; a reflective failure is turned into the matching
     * LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PasswordHasher2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Must match bootstrap's parameters and return type, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        final Class<?> methodRtype = Object.class;
        final Class<?>[] methodArgs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        final MethodType methodType = MethodType.methodType(methodRtype, methodArgs);
        return methodType;
    }
    /**
     * The type every decode call site is linked with; it has to agree with the invokeExact calls
     * and with the parameters of a.
     */
    private static MethodType decodeType() {
        final Class<?> methodRtype = String.class;
        final Class<?>[] methodArgs = {Integer.TYPE, Long.TYPE};
        final MethodType methodType = MethodType.methodType(methodRtype, methodArgs);
        return methodType;
    }
    /**
     * Same linking pattern on cell 2; supplies the text after the algorithm name in macBits' error
     * message.
     */
    private static String decodeMessageSuffix(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 3; supplies the prefix that pbkdf2 puts in front of the algorithm name to form the
     * SecretKeyFactory name.
     */
    private static String decodeAlgorithmPrefix(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 4; message for an invalid PBE key spec in pbkdf2.
     */
    private static String decodeSpecError(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 5; start of pbkdf2's message for an unknown factory.
     */
    private static String decodeFactoryError(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 6; end of that same message, after the algorithm name.
     */
    private static String decodeFactorySuffix(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 7; the separator pattern that verifyPassword splits on.
     */
    private static String decodeSeparator(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 8; the format template that hashPassword fills.
     */
    private static String decodeFormat(int k, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, v);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    // Lazily linked call sites and bootstrap handle, one cell each; a linkage failure is kept and rethrown.
    private static final class CallSiteCache
    {
        /**
         * Nine cells: index 1 holds the bootstrap handle, and indexes 0 and 2 to 8 each hold one
         * decode helper's call site.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells;
        private final Object value;
        private final LinkageError error;
        
        private CallSiteCache(final Object o, final LinkageError error) {
            this.value = o;
            this.error = error;
        }
        
        /**
         * compareAndSet lets only the first writer store a value; returning the stored cell means
         * threads that race get the same result.
         */
        private static CallSiteCache keep(final int n, final Object o, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, error));
            return CallSiteCache.cells.get(n);
        }
        
        /**
         * A stored linkage error is thrown again on every access instead of retrying the link.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type; Errors pass through, and any other failure
         * becomes a BootstrapMethodError.
         */
        public static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error2) {
                throw error2;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and a Lookup first. It invokes the handle
         * and passes the result through identity on the class given as array[2], which casts the
         * value to that type.
         */
        public static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error2) {
                throw error2;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError already present as the cause is returned as it is. Otherwise the later
         * checks override the default IncompatibleClassChangeError, so NoSuchFieldException gives
         * NoSuchFieldError, and the original cause is attached.
         */
        public static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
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
            return linkageError;
        }
        
        /**
         * Uses the same erasure trick as rethrow, so any throwable from a call-site target reaches
         * the caller unchanged.
         */
        public static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Sized for one bootstrap handle and eight call sites; every slot starts as null until
            // its first use.
            cells = new AtomicReferenceArray<CallSiteCache>(9);
        }
    }
}
