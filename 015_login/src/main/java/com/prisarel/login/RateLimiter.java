/*
 * Tracks per-key cooldowns in an expiring in-memory cache and answers whether a caller is inside
 * its cooldown window and how much of it remains. The static initializer fills a constants table,
 * derives numeric parameters from it, fills the ciphertext table through a DESKeySpec cipher
 * set-up, and finally builds the cache with write and access expiry. checkRateLimit and
 * computeRemaining build cache keys from the caller string, a separator returned by a lazily
 * linked call site, and the site identifier, and take elapsed time from
 * CooldownGuard.elapsedMillis. Each call site is resolved once through bootstrap and kept in
 * Linkage cells shared by all threads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RateLimiter {
    private static long firstKeySalt;
    private static int thirdKeyPart;
    /**
     * Maps a composite caller-plus-site key to the System.currentTimeMillis() value recorded when
     * the cooldown started.
     */
    private static final Cache<String, Long> cooldownCache;
    private static long thirdKeyMask;
    private static double intervalFactor;
    private static long firstKeySaltCopy;
    private static double cooldownMultiplier;
    private static int allowedResult;
    private static long accessExpiryMinutes;
    private static int firstKeyPart;
    private static int fifthKeyPart;
    private static double cooldownDivisor;
    private static long secondKeySaltCopy;
    private static long keySeed;
    private static int sixthKeyPart;
    /**
     * Lazily filled plaintexts, one slot per index into encryptedStrings; a null slot means not
     * yet decrypted.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts that decryptEntry decodes and decrypts on demand.
     */
    private static String[] encryptedStrings;
    private static long writeExpiryMinutes;
    private static int decryptedCacheSize;
    private static int blockedResult;
    private static long fourthKeySalt;
    private static long secondKeySalt;
    private static int encryptedCount;
    /**
     * Sixteen-slot table read by almost every other initializer and method, so it must be filled
     * before anything else in the static block.
     */
    private static int[] constants;

    static {
        // Must run first, because every derived field below indexes constants.
        initConstants();
        // The pattern x >>> n | x << -n is a right rotation, since Java masks int shift counts to
        // their low five bits; the result is then masked with constants[2].
        sixthKeyPart = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        fourthKeySalt = Long.reverse(1097452328691772254L);
        cooldownMultiplier = Double.longBitsToDouble(Long.reverse(192770L));
        cooldownDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        fifthKeyPart = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[2]) + constants[5])
                & constants[2];
        firstKeySaltCopy = Long.reverse(2394489021374475102L);
        secondKeySaltCopy = Long.reverse(3314649325744685056L);
        thirdKeyPart = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[5];
        firstKeySalt = Long.reverse(2394489021374475102L);
        secondKeySalt = Long.reverse(3314649325744685056L);
        intervalFactor = Double.longBitsToDouble(Long.reverse(192770L));
        firstKeyPart = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[2];
        thirdKeyMask = Long.reverse(1097452328691772254L);
        blockedResult = Integer.reverse(Integer.MIN_VALUE);
        allowedResult = Integer.reverse(constants[0]);
        decryptedCacheSize = Integer.reverse(constants[10]);
        encryptedCount = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[2];
        writeExpiryMinutes = Long.reverse(8646911284551352320L);
        accessExpiryMinutes = Long.reverse(8646911284551352320L);
        // Both arrays are sized here, before initCache writes into encryptedStrings, so an index
        // outside these sizes throws ArrayIndexOutOfBoundsException.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        try {
            initCache();
        } catch (GeneralSecurityException e) {
            // Wrapping the failure makes class initialization fail, so every later use of
            // RateLimiter throws NoClassDefFoundError instead of running with an empty string
            // table.
            throw new ExceptionInInitializerError(e);
        }
        // Built last because it reads the two expiry fields set above; an entry is dropped once
        // either the write-expiry or access-expiry interval passes.
        cooldownCache = CacheBuilder.newBuilder().expireAfterWrite(writeExpiryMinutes, TimeUnit.MINUTES).expireAfterAccess(accessExpiryMinutes, TimeUnit.MINUTES).build();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String decryptEntry(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key material from the seed with two fixed XOR masks; the extra 0x74
        // mask differs from initCache, so the same seed yields different keys there.
        long key = seed ^ 0x74L ^ 0x783dcbfcb5a9ce9cL;
        // Decrypts only on the first request for an index; later calls return the cached plaintext
        // without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 46, 69));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 46, 70));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked lookup exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 46, 65));
            }
            "".length();
            if ((0x11 ^ 0x6b ^ 105 + 102 - 116 + 36) <= 0) {
                return null;
            }
            // Key bytes are cut from the 64-bit key: the first slot takes the top shift, and each
            // later byte shifts left by i times constants[11] before the same right shift, so each
            // byte reads a different slice.
            byte[] dk = new byte[constants[11]];
            dk[constants[0]] = (byte) (key >>> constants[13]);
            for (int i = constants[5]; i < constants[11]; i++) {
                dk[i] = (byte) (key << i * constants[11] >>> constants[13]);
                "".length();
                if (1 == 0) {
                    return null;
                }
            }
            SecretKey sharedKey = factory.generateSecret(new DESKeySpec(dk));
            cipher.init(constants[14], sharedKey, new IvParameterSpec(new byte[constants[11]]));
            // The ciphertext is Base64-decoded, decrypted, and the bytes read as UTF-8; the
            // plaintext is stored before returning so the next call hits the cache.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initConstants() {
        // Some slots below come from lengths of decoded strings, so the table depends on
        // StringDecoder7 being usable during class initialization.
        constants = new int[16];
        constants[0] = (0x14 ^ 0x22) & ~(0x67 ^ 0x51);
        constants[1] = 45 + 200 - 70 + 58;
        constants[2] = -StringDecoder7.E("", (byte) 14, 69).length();
        constants[3] = ~0xb90 & 0x40000b90;
        constants[4] = 0x5a ^ 0x24;
        constants[5] = StringDecoder7.F("", (byte) 14, 70).length();
        constants[6] = -(~0x40a4 & 0x6cf6) & (~0x4280 & 0x26ed1);
        constants[7] = 47 + 236 - 170 + 127;
        constants[8] = 99 + 68 - 120 + 126 ^ 50 + 76 - -23 + 22;
        constants[9] = 13 + 129 - 62 + 145;
        constants[10] = ~0x5388 & 0x20005388;
        constants[11] = 0x6e ^ 3 ^ (0x4f ^ 0x2a);
        constants[12] = 128 + 125 - 186 + 94;
        constants[13] = 8 ^ 0x59 ^ (0xe6 ^ 0x8f);
        constants[14] = StringDecoder7.C("", (byte) 14, 67).length();
        constants[15] = StringDecoder7.D("", (byte) 14, 68).length();
    }

    private static int compareDoubles(double a, double b) {
        // NaN in either argument makes both comparisons false and yields -1, so a NaN elapsed time
        // in checkRateLimit compares as inside the window.
        return a > b ? 1 : a == b ? 0 : -1;
    }

    // Bootstrap for the lazily linked string lookups below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it with asType to
            // the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(RateLimiter.class, StringDecoder7.C("", (byte) 85, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 85, 67), RateLimiter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The requested name and type go into the message so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67) + name + StringDecoder7.F("", (byte) 85, 70) + type.toString(), e);
        }
    }

    public static boolean checkRateLimit(String str, String siteIdentifier, double interval) {
        // Reading the entry counts as an access, which restarts its access-expiry timer even when
        // nothing is written.
        Long lastSiteA = cooldownCache.getIfPresent(str + RateLimiter.decryptSiteA(thirdKeyPart, firstKeySalt ^ secondKeySalt) + siteIdentifier);
        if (lastSiteA != null) {
            // The elapsed time comes from CooldownGuard rather than from the stored timestamp; the
            // stored value only decides whether this branch runs.
            double elapsed = CooldownGuard.elapsedMillis(str, siteIdentifier);
            // Inside the window the method returns early without rewriting the timestamp, so
            // repeated calls do not extend the cooldown; if elapsed equals the scaled interval
            // exactly, compareDoubles returns 0 and this branch still wins.
            if (RateLimiter.compareDoubles(elapsed, interval * intervalFactor) <= 0) {
                return allowedResult != 0;
            }
        }
        // Reached when no entry exists or the window has passed; the key here uses decryptSiteB's
        // separator, while the lookup above uses decryptSiteA's.
        cooldownCache.put(str + RateLimiter.decryptSiteB(firstKeyPart, thirdKeyMask) + siteIdentifier, System.currentTimeMillis());
        return blockedResult != 0;
    }

    private static void initCache() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // Uses the same key derivation as decryptEntry except for the 0x74 mask, with the seed
        // fixed here.
        keySeed = 8850867977771768964L;
        long k = keySeed ^ 0x783dcbfcb5a9ce9cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 0, 69));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 0, 65));
        // Builds the key bytes with the same slice-per-index scheme as decryptEntry.
        byte[] dk = new byte[constants[11]];
        dk[constants[0]] = (byte) (k >>> constants[13]);
        for (int i = constants[5]; i < constants[11]; i++) {
            dk[i] = (byte) (k << i * constants[11] >>> constants[13]);
            "".length();
            if (((32 + 151 - -31 + 41 ^ 109 + 133 - 113 + 32) & (80 + 79 - 15 + 78 ^ 48 + 60 - 34 + 54
                    ^ -StringDecoder7.B("", (byte) 0, 66).length()))
                    >= StringDecoder7.D("", (byte) 0, 68).length()) {
                return;
            }
        }
        SecretKey sharedKey = factory.generateSecret(new DESKeySpec(dk));
        cipher.init(constants[14], sharedKey, new IvParameterSpec(new byte[constants[11]]));
        // Runs the switch for i from constants[0] up to but not including constants[5]; cases that
        // write the same slot overwrite earlier values, so the last executed case decides each
        // slot.
        int operation = constants[5];
        int i = constants[0];
        while (i < operation) {
            switch (i) {
                case 0: {
                    encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 0, 66);
                    encryptedStrings[constants[5]] = StringDecoder7.A("", (byte) 0, 65);
                    encryptedStrings[constants[14]] = StringDecoder7.E("", (byte) 0, 69);
                    encryptedStrings[constants[15]] = StringDecoder7.C("", (byte) 0, 67);
                    "".length();
                    if (-(0x76 ^ 0x28 ^ (0x66 ^ 0x3c)) >= 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 0, 69);
                    encryptedStrings[constants[5]] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[constants[14]] = StringDecoder7.B("", (byte) 0, 66);
                    encryptedStrings[constants[15]] = StringDecoder7.D("", (byte) 0, 68);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 0, 65);
                    "".length();
                    if ((0 ^ 4) <= -StringDecoder7.F("", (byte) 0, 70).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 0, 65);
                    break;
                }
                default:
                    break;
            }
            ++i;
            "".length();
            if (StringDecoder7.E("", (byte) 0, 69).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0xa8 ^ 0x9d ^ (0x94 ^ 0xa4)) == 0) {
            return;
        }
    }

    /**
     * Returns 0.0 when the cache holds no entry for the key, meaning no cooldown is active.
     */
    public static double computeRemaining(String str, String site, double coolDownSeconds) {
        double remaining = 0.0;
        Long last = cooldownCache.getIfPresent(str + RateLimiter.decryptSiteC(sixthKeyPart, fourthKeySalt) + site);
        if (last != null) {
            // Scales the cooldown, subtracts the elapsed time and divides by cooldownDivisor;
            // nothing clamps the result, so if elapsed already exceeds the scaled cooldown the
            // value is negative.
            remaining = (coolDownSeconds * cooldownMultiplier - CooldownGuard.elapsedMillis(str, site)) / cooldownDivisor;
            "".length();
            if (-StringDecoder7.F("", (byte) 107, 70).length() > 0) {
                return 0.0;
            }
        }
        return remaining;
    }

    /**
     * Despite the name, returns the raw elapsed value from CooldownGuard for the sender's name and
     * does not consult cooldownCache.
     */
    public static double checkRateLimitFor(Nameable sender, String site) {
        return CooldownGuard.elapsedMillis(sender.getName(), site);
    }

    private static String decryptSiteA(int index, long seed) {
        // Cell 0 holds this method's call site; the first caller links it, and later callers reuse
        // whatever was stored, including a stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is kept so every later call rethrows the same error instead of
                // retrying the bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the String cast is part of that
            // signature, and any other cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged through pass, so checked exceptions from the target
            // escape without being declared.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all three call sites, so the reflective
        // lookup runs at most once successfully.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RateLimiter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they fit the error slot
                // of Linkage and are rethrown by get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Same (int, long)String shape as decryptEntry; Linkage.site rejects a call site whose
        // target type differs.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(int index, long seed) {
        // Same linking pattern as decryptSiteA, but using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSiteC(int index, long seed) {
        // Same linking pattern as decryptSiteA, but using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each call site or bootstrap handle once resolved, or the error that linking produced.
    private static final class Linkage {
        /**
         * Four cells: 0, 2 and 3 hold the call sites for decryptSiteA, B and C, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell wins; a racing thread's value is discarded and
            // every caller gets back the stored one, so all threads agree.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored link failure is rethrown on every access rather than being replaced.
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
                // arguments[2] is the MethodType the caller passed, so the call site must already
                // have exactly the type that invokeExact will use.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as the WrongMethodTypeException raised above pass through unchanged,
                // while other throwables become BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through an identity handle for the class in arguments[2], which checks
                // and casts it.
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
            // A LinkageError cause is returned as is; otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other kind.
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
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself, so the stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast is erased, so any Throwable, checked or not, is thrown without a
            // throws clause; the method never returns normally, and the return type only lets
            // callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
