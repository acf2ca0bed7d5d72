/*
 * Decrypts entries of a table of Base64 strings on demand into a parallel cache, and builds
 * encode's result from a mixed seed, a transformed key and a string fetched through a lazily
 * linked call site. The static initializer runs initConstants first, because every derived index,
 * key and array size reads the constants table. It then sizes cache and originals and calls
 * init(). decryptLinked links its target once through a reflectively found bootstrap handle.
 * CallSiteCache keeps the handle and the call site, or the LinkageError raised while making them,
 * so later calls reuse the stored result.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecoder11 {

    /**
     * originals and cache are parallel arrays: cache[i] holds the decrypted text of originals[i],
     * so an index must fit both arrays.
     */
    private static String[] originals;
    private static String[] cache;
    /**
     * Filled only by initConstants; its values serve as array indices, shift distances, sizes and
     * the cipher mode.
     */
    private static int[] constants;
    private static int cacheSize;
    private static int spareIndex;
    private static final int primaryConstant;
    private static int mixerKey;
    private static int originalsSize;
    private static long siteKey;
    private static int backupIndex;
    private static long extraKey;
    private static long backupKey;
    private static final int secondaryConstant;
    private static int extraIndex;
    private static int siteIndex;
    private static long reserveKey;
    private static int siteIndexMask;
    private static long spareKey;
    private static int shiftedIndex;
    private static int reversedIndex;
    private static int maskedIndex;

    static {
        initConstants();
        primaryConstant = constants[0];
        secondaryConstant = constants[1];
        // Shift precedence makes the left shift distance (constants[3] ^ constants[4]) +
        // constants[5], since + binds tighter than <<.
        mixerKey = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5])
                & constants[4];
        // A left shift by the negated distance equals a shift by 32 minus it, because int shifts
        // use only the low five bits; for a distance of 8 that is 24, so the whole expression is a
        // right rotation.
        siteIndex = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[4];
        siteIndexMask = Integer.reverse(constants[4]);
        siteKey = Long.reverse(-7896568544528482767L);
        extraIndex = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[4];
        extraKey = Long.reverse(3920876877691698737L);
        spareKey = Long.reverse(-6629298651489370112L);
        shiftedIndex = (constants[8] >>> constants[10] | constants[8] << (constants[10] ^ constants[4]) + constants[5])
                & constants[4];
        spareIndex = (constants[6] >>> constants[11] | constants[6] << -constants[11]) & constants[4];
        reversedIndex = Integer.reverse(constants[12]);
        backupIndex = (constants[8] >>> constants[10] | constants[8] << -constants[10]) & constants[4];
        backupKey = Long.reverse(-7896568544528482767L);
        maskedIndex = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[4]) + constants[5])
                & constants[4];
        // Same rotate-right pattern as above; the result sets the cache length, so it must exceed
        // every index later passed to decryptCachedString.
        cacheSize = constants[15] >>> constants[16] | constants[15] << -constants[16];
        originalsSize = Integer.reverse(constants[17]);

        // Both arrays must exist before init() runs, since the decryption path indexes them.
        cache = new String[cacheSize];
        originals = new String[originalsSize];
        init();
    }

    public static String encode(String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The seed depends on ChatColors.source and on mixerKey, which is derived in the static
        // initializer, so it is fixed for the class's lifetime.
        String base64Seed = KeyMixer.mix(ChatColors.source, mixerKey);
        String transformed = CipherUtil4.transform(key, base64Seed);
        String seedBase64 = CryptoUtil.encode(base64Seed.getBytes(StandardCharsets.UTF_8));
        // The result is the encoded seed, then the string from the linked call site, then the
        // transformed key, in that order.
        return String.valueOf(new StringBuilder().append(seedBase64).append(decryptLinked(siteIndex & siteIndexMask, siteKey))
                .append(transformed));
    }

    /**
     * Decrypts originals[index] only on first request and returns the cached string afterwards, so
     * the seed is used only on a cache miss.
     */
    private static String decryptCachedString(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's seed is mixed with fixed values before it becomes key material, so equal
        // seeds always yield equal keys.
        long finalSeed = seed ^ 37L ^ 0x6e33a5e01faf0e19L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // carrying a message from StringDecoder7.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 11, 66));
                skf = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 11, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70));
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 11, 68).length() >= 0) {
                return null;
            }
            // constants[18] sets the key length, the bit step between key bytes and the IV length.
            byte[] keyBytes = new byte[constants[18]];
            // The byte at index constants[6] is taken from the seed without any left shift first.
            keyBytes[constants[6]] = (byte) ((int) (finalSeed >>> constants[19]));
            int i = constants[5];
            while (i < constants[18]) {
                // Each later byte i shifts the seed left by i * constants[18] bits before the same
                // right shift, so successive bytes take successive slices of the seed.
                keyBytes[i] = (byte) ((int) ((finalSeed << i * constants[18]) >>> constants[19]));
                ++i;
                "".length();
                if (((0xaf ^ 0x88 ^ (0x85 ^ 0xad)) & (23 + 68 - -36 + 22 ^ 150 + 102 - 99 + 1 ^ -StringDecoder7.E(
                        "", (byte) 11, 69).length())) == 0) continue;
                return null;
            }
            // constants[20] is passed as the cipher's operation mode; the IV is a fresh array of
            // constants[18] bytes.
            cipher.init(constants[20], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[18]]));
            // The Base64 text is decoded, run through the cipher and read as UTF-8; a padding or
            // block-size failure propagates and leaves the slot null.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(originals[index])),
                    StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    /**
     * Several entries come from lengths of strings returned by StringDecoder7, so this depends on
     * that class initializing first.
     */
    private static void initConstants() {
        constants = new int[21];
        constants[0] = ~0x7150 & 0x73fc;
        constants[1] = 0x8d ^ 0xb8 ^ (0x65 ^ 0x40);
        constants[2] = ~0x3b2 & 0x103b2;
        constants[3] = 87 + 55 - -75 + 19;
        constants[4] = -StringDecoder7.C("", (byte) 38, 67).length();
        constants[5] = StringDecoder7.F("", (byte) 38, 70).length();
        constants[6] = (82 + 29 - 94 + 170 ^ 96 + 28 - -9 + 4) & (74 + 75 - 70
                + 168 ^ 179 + 20 - 112 + 110 ^ -StringDecoder7.D("", (byte) 38, 68).length());
        constants[7] = 81 + 20 - 42 + 77 + (3 ^ 0x1c) - (0xed ^ 0x8d) + (48 + 129 - 171 + 143);
        constants[8] = -(~0xa81 & 0x6b99) & (~0x1e08 & 0xff1f);
        constants[9] = 82 + 81 - 150 + 130;
        constants[10] = 85 + 96 - 117 + 81 + ((0xac ^ 0x99) & ~(0x92 ^ 0xa7))
                - -(0x8c ^ 0xac) + (0x5c ^ 0x41);
        constants[11] = 62 + 52 - -2 + 70 ^ 67 + 133 - 121 + 55;
        constants[12] = -(~0x1d58 & 0x3f7f) & (~0x4480 & 0x354066a6);
        constants[13] = ~0x44a3 & 0x45a3;
        constants[14] = 0x48 ^ 0x60;
        constants[15] = 0x41 ^ 0x59;
        constants[16] = (0x3b ^ 0x4b) + (0x66 ^ 0x49) - (0x7e ^ 0x4e) + (0xa7 ^ 0x93);
        constants[17] = -(-(~0x14 & 0x77fc) & (~0x810 & 0x40007ff7));
        constants[18] = 0x68 ^ 0x1f ^ 94 + 46 - 103 + 90;
        constants[19] = 0xe2 ^ 0xa1 ^ (0x31 ^ 0x4a);
        constants[20] = StringDecoder7.A("", (byte) 38, 65).length();
    }

    // Links the decryption call site through the bootstrap method once and reuses it afterwards.
    private static String decryptLinked(int keyLength, long saltEntropy) {
        // Cell 0 holds the linked call site; it is created on first use and then reused.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site has already checked
            // against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLength, saltEntropy);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, a static method of this class looked up with the
     * lookupType signature.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DesStringDecoder11.class, "", DesStringDecoder11.lookupType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError before being
                // stored.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }


    /**
     * Two-slot memo whose entries each hold either a value or the error met while producing it.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell, so racing threads all return
         * that same winner.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error rather than returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup, then converts its result to
         * the class in args[2], so a mismatch fails as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns the cause when it is already a LinkageError; otherwise picks the LinkageError
         * subtype matching the exception, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError base = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                base = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                base = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                base = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when present, otherwise the exception itself.
            base.initCause(e.getCause() == null ? e : e.getCause());
            return base;
        }

        // Rethrows any throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The RuntimeException return type lets callers write throw pass(t), so checked
            // throwables from invokeExact leave the method undeclared.
            throw (T) e;
        }

    }
}
