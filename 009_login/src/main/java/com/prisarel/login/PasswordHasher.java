/*
 * Derives salted PBKDF2 password hashes through the standard Java crypto APIs, formats them as
 * text records, and compares byte arrays without stopping at the first difference. Message and
 * format texts come from the stringSiteN methods, each of which links a call site once, caches it
 * in CallSiteCache, and invokes its target with an index and a key. The method a decrypts the
 * Base64 entry of encodedStrings at that index with DES and keeps the plain text in stringCache.
 * The static initializer runs before any of this: it fills the numeric fields, sizes both arrays,
 * fills encodedStrings and only then creates the SecureRandom.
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
 * Holds only static helpers that are protected or private, so callers reach them from subclasses
 * or from the same package.
 */
public abstract class PasswordHasher {

    /**
     * PBEKeySpec takes keyLength in bits, and hashPassword passes the macLength result here. The
     * factory name is the text from stringSite0 followed by hashAlgorithm. Both checked JCA
     * failures are rethrown as RuntimeException with the original as cause, so callers need no
     * throws clause.
     */
    protected static byte[] pbkdf2(String hashAlgorithm, char[] password, byte[] salt, int iterations, int keyLength) {
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(stringSite0(algorithmPrefixIndex, algorithmPrefixKey) + hashAlgorithm);
            return skf.generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // The mask is applied to the index before the lookup, so the masked value must still
            // fall inside stringCache and encodedStrings, or a throws
            // ArrayIndexOutOfBoundsException.
            throw new RuntimeException(stringSite1(invalidSpecIndex & invalidSpecIndexMask, invalidSpecKey), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(stringSite2(missingAlgorithmIndex & missingAlgorithmIndexMask, missingAlgorithmKey) + hashAlgorithm + stringSite3(missingAlgorithmSuffixIndex, missingAlgorithmSuffixKey), e);
        }
    }

    /**
     * Mac.getMacLength reports bytes, and the result is scaled by macBits. Example: a MAC of 32
     * bytes gives 32 * macBits. An unknown algorithm name becomes a RuntimeException whose message
     * embeds the name between two site strings.
     */
    protected static int macLength(String hashAlgorithm) {
        try {
            return Mac.getInstance(hashAlgorithm).getMacLength() * macBits;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(stringSite4(missingMacIndex, missingMacKey) + hashAlgorithm + stringSite5(missingMacSuffixIndex, missingMacSuffixKey), e);
        }
    }

    /**
     * Starting diff with the XOR of the lengths means arrays of different length never leave diff
     * at zero. Example: {1,2} against {1,2,0} starts at 2 ^ 3 = 1. The loop has no early exit, so
     * it always visits every shared index. Example: {1,2} against {1,3} adds 1 ^ 1 = 0 and then 2
     * ^ 3 = 1, ending at 1. A null argument throws NullPointerException on the length read.
     */
    protected static boolean isEqual(byte[] byteArray1, byte[] byteArray2) {
        int diff = byteArray1.length ^ byteArray2.length;
        // The loop runs only over the shorter length, so a longer array's extra bytes are never
        // read.
        for (int i = firstIndex; i < byteArray1.length && i < byteArray2.length; i++) {
            diff |= byteArray1[i] ^ byteArray2[i];
        }
        // The boolean returned is taken from the low bit of trueFlag or falseFlag, chosen by
        // whether diff is zero.
        return diff == 0 ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    /**
     * Each call draws a fresh random salt, so hashing the same password twice gives two different
     * records. The iteration count, the salt and the hash all go into the formatted string, and a
     * checker needs all three to repeat the derivation.
     */
    protected static String hashPassword(String algorithm, int iterations, String password) {
        // key length comes from the MAC length, the salt takes a part of it
        int length = macLength(algorithm);
        // The division truncates, so a length smaller than saltDivisor gives an empty salt.
        byte[] salt = new byte[length / saltDivisor];
        random.nextBytes(salt);

        // derive the hash with the fresh salt
        byte[] hash = pbkdf2(algorithm, password.toCharArray(), salt, iterations, length);
        // The key passed to the site is the XOR of two fields, and both fields must stay paired
        // for the lookup to succeed.
        String format = stringSite6(formatIndex, formatKey ^ formatKeyMask);
        // The three argument index fields must be distinct and smaller than formatArgCount.
        // Otherwise a store throws ArrayIndexOutOfBoundsException, or one value overwrites another
        // and leaves a null slot.
        Object[] args = new Object[formatArgCount];
        args[iterationsArgIndex] = iterations;
        // The encoding uses the URL alphabet without padding, so the record holds no '='
        // characters. Example: a 16-byte salt becomes 22 characters instead of 24.
        args[saltArgIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[hashArgIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, args);
    }

    /**
     * Integer.reverse(0) is 0, so the comparison loop in isEqual starts at the first byte.
     */
    private static int firstIndex = Integer.reverse(0);

    private static int missingMacSuffixIndex;

    private static int stringCacheSize;

    private static int encodedStringsSize;

    /**
     * One shared SecureRandom serves every call to hashPassword. It is assigned last in the static
     * initializer.
     */
    private static final SecureRandom random;

    private static long missingMacKey;

    private static int missingMacIndex;

    private static int macBits;

    /**
     * Each ...Index and ...Key pair is handed unchanged to one stringSite method, which passes it
     * to a call site target of type (int, long) to String, the same shape as a.
     */
    private static int algorithmPrefixIndex;

    private static long algorithmPrefixKey;

    private static int invalidSpecIndex;

    private static int invalidSpecIndexMask;

    private static long invalidSpecKey;

    private static int missingAlgorithmIndex;

    private static int missingAlgorithmIndexMask;

    private static long missingAlgorithmKey;

    private static long missingAlgorithmSuffixKey;

    private static int saltDivisor;

    private static int formatIndex;

    private static long formatKey;

    private static long formatKeyMask;

    private static int formatArgCount;

    private static int iterationsArgIndex;

    private static int saltArgIndex;

    private static int hashArgIndex;

    private static long missingMacSuffixKey;

    private static int missingAlgorithmSuffixIndex;

    private static int trueFlag;

    private static int falseFlag;

    private static long keySeed;

    /**
     * Entries stay null until a decrypts that index for the first time, and later calls return the
     * stored text without touching the cipher again.
     */
    private static String[] stringCache;

    /**
     * Holds the Base64 ciphertexts that a decodes and decrypts. initEncodedStrings fills it while
     * the class initializes.
     */
    private static String[] encodedStrings;

    // the constants are stored in scrambled form
    static {
        // The order is needed here: both arrays are allocated before initEncodedStrings writes
        // into encodedStrings, and any exception thrown there aborts class initialization before
        // random is set.
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = 0 >>> 108 | 0 << -108;
        macBits = Integer.reverse(134217728);
        missingMacIndex = 0 >>> 39 | 0 << -39;
        missingMacKey = Long.reverse(3125266436690309639L);
        missingMacSuffixIndex = 8 >>> 3 | 8 << -3;
        missingMacSuffixKey = Long.reverse(3125266436690309639L);
        algorithmPrefixIndex = 16777216 >>> 151 | 16777216 << ~151 + 1;
        algorithmPrefixKey = Long.reverse(3125266436690309639L);
        invalidSpecIndex = Integer.reverse(-1073741824);
        invalidSpecIndexMask = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        invalidSpecKey = Long.reverse(3125266436690309639L);
        missingAlgorithmIndex = (1 >>> 254 | 1 << -254) & ~0;
        missingAlgorithmIndexMask = -1 >>> 26 | -1 << -26;
        missingAlgorithmKey = Long.reverse(3125266436690309639L);
        missingAlgorithmSuffixIndex = (1310720 >>> 82 | 1310720 << ~82 + 1) & ~0;
        missingAlgorithmSuffixKey = Long.reverse(3125266436690309639L);
        saltDivisor = (8388608 >>> 85 | 8388608 << -85) & ~0;
        formatIndex = (-2147483647 >>> 222 | -2147483647 << ~222 + 1) & ~0;
        formatKey = Long.reverse(242962675173192199L);
        formatKeyMask = Long.reverse(2882303761517117440L);
        formatArgCount = Integer.reverse(-1073741824);
        iterationsArgIndex = Integer.reverse(0);
        saltArgIndex = Integer.reverse(Integer.MIN_VALUE);
        hashArgIndex = Integer.reverse(1073741824);
        stringCacheSize = Integer.reverse(-536870912);
        encodedStringsSize = Integer.reverse(-536870912);
        stringCache = new String[stringCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
        random = new SecureRandom();
    }

    /**
     * Turns keySeed into an eight-byte DES key and sets up a cipher with it, then stores texts
     * into encodedStrings. With runs set to 1 the switch sees only rnd 0, so the seven entries
     * from case 0 are the ones stored.
     */
    private static void initEncodedStrings() {
        // Java decoder for string obfuscation
        try {
            keySeed = -2283880470025012544L;
            long derivedKey = keySeed ^ 0x2b0c343f0a37b587L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance( new String(new byte[]{}, StandardCharsets.UTF_8) );
            byte[] key = new byte[8];
            key[0] = (byte) (derivedKey >>> 56);
            // The key bytes are taken most significant first. Example: 0x0102030405060708 gives
            // the bytes 01 through 08 in that order.
            for (int i = 1; i < 8; i++) key[i] = (byte) (derivedKey << i * 8 >>> 56);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(key));
            // The IV is eight zero bytes, matching the eight-byte DES block.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for (int rnd = 0, runs = 1; rnd < runs; rnd++) {
                switch (rnd) {
                    case 0:
                        encodedStrings[0] = StringDecoderL.unmask("", (byte) 72, 70);
                        encodedStrings[1] = ConfigStrings2.unmask("", (byte) 72, 70);
                        encodedStrings[2] = FieldStrings.deobfuscate("", (byte) 72, 68);
                        encodedStrings[3] = CipherException.decode("", (byte) 72, 66);
                        encodedStrings[4] = ErrorTextDecoder.decode("", (byte) 72, 66);
                        encodedStrings[5] = ClassStrings.decrypt("", (byte) 72, 67);
                        encodedStrings[6] = ClassLookupHelper.deobfuscate("", (byte) 72, 68);
                        break;
                    case 1:
                        encodedStrings[0] = CipherStrings.decode("", (byte) 72, 66);
                        encodedStrings[1] = CommandStrings.decrypt("", (byte) 72, 67);
                        encodedStrings[2] = MessageStrings.unscramble("", (byte) 72, 69);
                        encodedStrings[3] = MessageDecoderE.deobfuscate("", (byte) 72, 68);
                        encodedStrings[4] = DescriptorStrings3.unmask("", (byte) 72, 70);
                        encodedStrings[5] = NameStrings.decode("", (byte) 72, 66);
                        encodedStrings[6] = ErrorTextDecoder.decrypt("", (byte) 72, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringCipherB.unmask("", (byte) 72, 70);
                        break;
                    case 4:
                        encodedStrings[0] = ConfigStrings.unscramble("", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves unchanged through rethrow, so the static
            // initializer fails with the original exception type.
            throw rethrow(t);
        }
    }

    /**
     * Derives its DES key the same way as initEncodedStrings, except that the caller's key is also
     * XORed with 0x14. The cipher work only runs on the first request for an index. After that,
     * stringCache answers, so a wrong key shows up only on that first call.
     */
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x14L ^ 0x2b0c343f0a37b587L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance( new String(new byte[]{}, StandardCharsets.UTF_8) );
            } catch (Exception e) {
                // A failure to create the cipher or the factory is replaced by a RuntimeException
                // whose message comes from NameStrings.decrypt.
                throw new RuntimeException( NameStrings.decrypt("", (byte) 86, 67) );
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * The cast to T is erased at run time, so a checked Throwable is thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t) to satisfy
     * flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 once. A LinkageError raised while linking is stored in the cell, so every later
     * call rethrows that same error instead of trying again. When two threads race, keep returns
     * whichever holder was stored first.
     */
    private static String stringSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact takes its symbolic type from these casts and arguments, which is (int,
            // long) to String. It must match the target exactly, or WrongMethodTypeException is
            // thrown.
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 belongs to catalog, so stringSite1 through stringSite6 use cells 2 through 7, and
     * each method must keep its own cell.
     */
    private static String stringSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Provides the format pattern used by hashPassword, and its result must have placeholders for
     * the three arguments at their index positions.
     */
    private static String stringSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(catalog(), java.lang.invoke.MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap shape from
     * fields. A ReflectiveOperationException is converted by failure into a LinkageError and
     * stored, so it is rethrown on every later call.
     */
    private static java.lang.invoke.MethodHandle catalog() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        java.lang.invoke.MethodHandles.lookup()
                                .findStatic(PasswordHasher.class, "", fields()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType in, Object out: the parameter list that bootstrap has.
     */
    private static java.lang.invoke.MethodType fields() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * CallSiteCache.site checks that the linked target has exactly this type before the stringSite
     * methods invoke it.
     */
    private static java.lang.invoke.MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds a static method of this class, adapts it to the requested type with asType, and wraps
     * it in a MutableCallSite. Any failure becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.LogStrings.deobfuscate("", (byte) 3, 68), PasswordHasher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoderD.decode("", (byte) 3, 66) + name + com.prisarel.login.ErrorTextDecoder.unscramble("", (byte) 3, 69) + type.toString(), e);
        }
    }

    /**
     * Each cell is written at most once and holds either a linked object or the LinkageError that
     * linking raised.
     */
    private static final class CallSiteCache {

        /**
         * All eight cells are in use: stringSite0 uses cell 0, catalog uses cell 1, and
         * stringSite1 through stringSite6 use cells 2 through 7.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object object;

        final LinkageError error;

        CallSiteCache(Object object, LinkageError error) {
            this.object = object;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only replaces null, so a losing thread discards its own holder and
            // returns the winner's holder from the get.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.object;
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error
         * subtype. Example: NoSuchMethodException becomes NoSuchMethodError. Any other type falls
         * back to IncompatibleClassChangeError. The checked types tested are unrelated classes, so
         * at most one branch applies.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());

            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());

            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());

            // The cause is the wrapped exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested MethodType. Otherwise site throws WrongMethodTypeException, or
         * ClassCastException for a non-CallSite. Errors pass through unchanged, and any other
         * Throwable is wrapped in BootstrapMethodError, which is a LinkageError, so the stringSite
         * callers cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object o = bootstrap.invokeWithArguments(arguments);
                if (o instanceof CallSite) {
                    CallSite cs = (CallSite) o;
                    if (cs.getTarget().type().equals(arguments[2])) {
                        return o;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

    }

}
