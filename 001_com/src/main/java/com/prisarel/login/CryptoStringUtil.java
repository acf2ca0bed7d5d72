/*
 * Supplies random helpers (ints, bounded ranges and strings drawn from a character set) backed by
 * a shared Random and a SecureRandom, plus a table of strings decrypted on demand. The static
 * block first fills encryptedStrings through StringDecoder7 and only then creates both generators.
 * Method a decrypts one table entry on first request and caches it in decodedStrings.
 * randomBetween gets its exception messages through call sites built by bootstrap, whose handle
 * targets a, and CallSiteCache keeps each site, handle or linkage failure in a fixed slot so it is
 * resolved at most once per slot.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoStringUtil {
    private static final Random fastRandom;
    private static final SecureRandom secureRandom;
    private static int stringCount = 6144 >>> 235 | 6144 << (~235 + 1);
    private static int decodedCount = Integer.reverse(-1073741824); // 3
    /**
     * Lazily filled cache of decrypted strings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedCount];
    /**
     * Holds Base64 ciphertexts written by initStrings; these initializers run before the static
     * block below, so the array already exists when initStrings stores into it.
     */
    private static String[] encryptedStrings = new String[stringCount];
    private static long desKey;
    private static int loopStart = Integer.reverse(0);
    /**
     * These site fields are the key arguments handed to the message call sites in randomBetween;
     * the B/C and D/E pairs are combined with XOR at the call, not stored pre-combined.
     */
    private static long sitePayloadA = Long.reverse(-4148025622784639287L);
    private static int sitePrefix = 8 >>> 99 | 8 << -99;
    private static long sitePayloadB = Long.reverse(1184236336022027977L);
    private static long sitePayloadC = Long.reverse(-3026418949592973312L);
    private static int siteCodeB = Integer.reverse(1073741824);
    private static int zeroValue = 0 >>> 157 | 0 << (~157 + 1);
    private static long sitePayloadD = Long.reverse(1184236336022027977L);
    private static long sitePayloadE = Long.reverse(-3026418949592973312L);
    private static int zeroOffset = (0 >>> 159 | 0 << -159) & ~0;

    public static int randomInt(int bound) {
        // A zero bound returns zeroValue instead of calling nextInt, which rejects non-positive
        // bounds; a negative bound still reaches nextInt and throws IllegalArgumentException.
        return bound == 0 ? zeroValue : fastRandom.nextInt(bound);
    }

    public static String randomString(String chars, int length) {
        // A null chars string throws NullPointerException here.
        return randomChars(chars.toCharArray(), length);
    }

    public static Random getRandom() {
        return fastRandom;
    }

    // Found by name from bootstrap, so the name has to stay "a".
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {

        // The caller's key is XORed with two constants and the result supplies the eight DES key
        // bytes below.
        long k = key ^ 0x6bL ^ 0x8c0c6c7ded0cf878L;
        // Each index is decrypted only while its cache slot is null; later calls return the cached
        // String without touching the cipher.
        if (null == decodedStrings[index]) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure for either the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 31, 65));
            }

            // The key bytes are k in big-endian order: byte 0 is the top eight bits, and for i = 1
            // the shift left by 8 then unsigned shift right by 56 yields the second-highest byte,
            // and so on to byte 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((k << i * 8) >>> 56);

            // The IV is a fresh eight-byte array, so it holds only zeros; the same IV must be used
            // to produce the ciphertexts for decryption to succeed.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Uses secureRandom, not fastRandom; a length of zero or less gives an empty string, while an
     * empty chars array throws from nextInt(0) once length is positive.
     */
    public static String randomChars(char[] chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = loopStart; i < length; i++) sb.append(chars[secureRandom.nextInt(chars.length)]);
        return sb.toString();
    }

    /**
     * Each rejected argument throws IllegalArgumentException whose message comes from a separate
     * call-site helper, so building the message happens only on the failure path.
     */
    public static int randomBetween(int minInclusive, int maxExclusive) {
        if (minInclusive == maxExclusive)
            throw new IllegalArgumentException(
                    messageSameBounds((int) (zeroOffset & 0xffffffffL), sitePayloadA));
        if (minInclusive < 0)
            throw new IllegalArgumentException(
                    messageNegative((int) (sitePrefix & 0xffffffffL), sitePayloadB ^ sitePayloadC));
        if (maxExclusive <= 0)
            throw new IllegalArgumentException(
                    messageNonPositive(
                            (int) (siteCodeB & 0xffffffffL), sitePayloadD ^ sitePayloadE));
        // Reached only when both bounds pass the checks, e.g. randomBetween(5, 2) swaps to min 2
        // and max 5.
        if (minInclusive > maxExclusive) {
            int temp = maxExclusive;
            maxExclusive = minInclusive;
            minInclusive = temp;
        }
        // For min 2 and max 5 this returns 2 plus randomInt(3), a value in 2 through 4; the upper
        // bound is never returned.
        return minInclusive + randomInt(maxExclusive - minInclusive);
    }

    public static String randomStringOf(ConfigKeyHolder constants, int length) {
        // Draws characters from the decryptedStrings field of the given holder; a null holder
        // throws NullPointerException.
        return CryptoStringUtil.randomString(constants.decryptedStrings, length);
    }

    /**
     * Builds a DES cipher from desKey exactly as a does, then writes ciphertext entries into
     * encryptedStrings.
     */
    private static void initStrings() {
        try {
            desKey = -7818304640771754488L;
            long k = desKey ^ 0x8c0c6c7ded0cf878L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((k << i * 8) >>> 56);

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // count starts at 1 and is never changed, so the loop body runs once with i equal to
            // 0.
            for (int count = 1, i = 0; i < count; ++i)
                switch (i) {
                    case 0:
                        CryptoStringUtil.encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        CryptoStringUtil.encryptedStrings[1] = StringDecoder7.A("", (byte) 72, 65);
                        CryptoStringUtil.encryptedStrings[2] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 1:
                        CryptoStringUtil.encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        CryptoStringUtil.encryptedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        CryptoStringUtil.encryptedStrings[2] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    case 2:
                        CryptoStringUtil.encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 4:
                        CryptoStringUtil.encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                }
        } catch (Throwable __throwable__) {
            // Rethrows the original throwable unchanged; because this runs from the static block,
            // the JVM wraps any non-Error in ExceptionInInitializerError and the class fails to
            // initialise.
            throw sneakyThrow(__throwable__);
        }
    }

    static {
        // initStrings must run before the generators are assigned, and its failure stops the whole
        // class from loading.
        initStrings();
        fastRandom = new Random();
        secureRandom = new SecureRandom();
    }

    /**
     * Resolves a by name with a descriptor decoded through StringDecoder7, adapts it with asType
     * to the requested methodType and wraps it in a MutableCallSite; any lookup failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    CryptoStringUtil.class,
                                    "\u0061",
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 96, 65),
                                            CryptoStringUtil.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 96, 69)
                            + name
                            + StringDecoder7.A("", (byte) 96, 65)
                            + methodType.toString(),
                    e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; it always
     * throws, so its return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }

    private static String messageSameBounds(int op, long key) {
        // Slot 0 holds this helper's call site; the first caller builds it and later callers reuse
        // whatever keep stored.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError e) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which is why the result is
            // cast to String right in the call expression.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(op, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by the three message helpers; reflective failures
     * are first converted to a LinkageError so only that type is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                CryptoStringUtil.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Same pattern as messageSameBounds but in slot 2.
     */
    private static String messageNegative(int op, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(op, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as messageSameBounds but in slot 3.
     */
    private static String messageNonPositive(int op, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                3,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(op, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One immutable cell holding either a resolved value or the LinkageError raised while
     * resolving it.
     */
    private static final class CallSiteCache {
        /**
         * Four slots: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; returning cells.get lets
            // racing callers all use that same winning entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed slot never yields a value.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                // Errors propagate as they are, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then passes its
         * result through an identity handle of the type in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned
         * directly, otherwise the checks below pick a matching error, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            result.initCause(
                    exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, letting the helpers rethrow any throwable
         * from invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable)
                throws T {
            throw (T) throwable;
        }
    }
}
