/*
 * Answers timing questions about pairs of strings by looking up millisecond timestamps in an
 * expiring cache keyed by the first string, a separator and the second string. Each separator text
 * comes from a lazily linked call site: linkedDecrypt or linkedDecryptAlt asks linkedCall for the
 * bootstrap handle, CallLinkage.site builds the call site, and the result is cached per slot in
 * CallLinkage.cells. The static initializer must finish first. It fills constants, derives the
 * index, key and scale fields from them, loads the Base64 ciphertexts and only then builds the
 * cache. elapsedSince subtracts a stored timestamp from the current time, and remainingTime turns
 * that into what is left of a scaled duration.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps timestamps per key and computes elapsed and remaining time for them.
 */
public class TimedStringCache {

    private static int remainingSeparatorIndex;
    /**
     * Lazily filled by decryptString: slot n holds the plaintext of encryptedStrings[n] once it
     * has been decrypted, and stays null until then.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by loadEncryptedStrings. Any index passed to decryptString must
     * be valid here and in decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long spareRemainingKey;
    private static double spareScale;
    private static long expireAfterWriteMinutes;
    private static int elapsedSeparatorIndex;
    /**
     * Maps a composed key to epoch milliseconds; elapsedSince subtracts the value from
     * System.currentTimeMillis(), so the values must be timestamps in that unit.
     */
    private static final Cache<String, Long> cache;
    private static long spareElapsedKey;
    private static double durationScale;
    private static double resultScale;
    private static int encryptedStringCount;
    private static int spareSeparatorIndex;
    /**
     * Sixteen ints from initConstants, used as array indices, shift counts, masks, the key length
     * and the Cipher.init mode; every other static field is derived from them, so they must exist
     * before anything else is computed.
     */
    private static int[] constants;
    private static long spareElapsedMask;
    private static int zeroValue;
    private static long expireAfterAccessMinutes;
    private static int decryptedStringCount;
    private static long remainingSeparatorKey;
    private static long elapsedSeparatorMask;
    private static long stringKeySeed;
    private static int spareElapsedIndex;
    private static long elapsedSeparatorKey;
    private static int unitValue;

    static {
        // Must run first: every following assignment reads constants, and without it they would
        // throw a NullPointerException inside the initializer.
        initConstants();
        // The pattern (x >>> n | x << -n) is a 32-bit rotate right by n, because Java masks int
        // shift counts to five bits; the result is then masked with constants[2].
        remainingSeparatorIndex = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        remainingSeparatorKey = Long.reverse(1097452328691772254L);
        // Long.reverse flips the bit order, and the result is read as raw double bits;
        // durationScale, resultScale and spareScale use the same expression, so all three hold the
        // same value.
        durationScale = Double.longBitsToDouble(Long.reverse(192770L));
        resultScale = Double.longBitsToDouble(Long.reverse(192770L));
        elapsedSeparatorIndex = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[2]) + constants[5]) & constants[2];
        elapsedSeparatorKey = Long.reverse(2394489021374475102L);
        elapsedSeparatorMask = Long.reverse(3314649325744685056L);
        spareElapsedIndex = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[5];
        spareElapsedKey = Long.reverse(2394489021374475102L);
        spareElapsedMask = Long.reverse(3314649325744685056L);
        spareScale = Double.longBitsToDouble(Long.reverse(192770L));
        spareSeparatorIndex = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[2];
        spareRemainingKey = Long.reverse(1097452328691772254L);
        unitValue = Integer.reverse(Integer.MIN_VALUE);
        zeroValue = Integer.reverse(constants[0]);
        decryptedStringCount = Integer.reverse(constants[10]);
        encryptedStringCount = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[2];
        expireAfterWriteMinutes = Long.reverse(8646911284551352320L);
        expireAfterAccessMinutes = Long.reverse(8646911284551352320L);
        // The array sizes come from the two counts, so decryptString only works for an index below
        // both decryptedStringCount and encryptedStringCount.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        try {
            // Every checked exception thrown by loadEncryptedStrings is a
            // GeneralSecurityException. Wrapping it makes class initialization fail, so later uses
            // of the class get NoClassDefFoundError instead of a half-initialized cache.
            loadEncryptedStrings();
        } catch (GeneralSecurityException exception) {
            throw new ExceptionInInitializerError(exception);
        }
        // Both limits are in minutes and both apply, so an entry is evicted as soon as either the
        // write age or the idle time runs out.
        cache = CacheBuilder.newBuilder().expireAfterWrite(expireAfterWriteMinutes, TimeUnit.MINUTES).expireAfterAccess(expireAfterAccessMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Three-way comparison returning 1, 0 or -1; if either argument is NaN, both tests are false,
     * so compare(NaN, 0.0) returns -1.
     */
    private static int compare(double d, double d1) {
        return d > d1 ? 1 : (d == d1 ? 0 : -1);
    }

    /**
     * The key is string + separator + string2, and StringBuilder turns a null part into the text
     * "null". A missing key falls back to 0L, so the result is then the whole current epoch time
     * in milliseconds, as a double.
     */
    public static double elapsedSince(String string, String string2) {
        return (double) System.currentTimeMillis() - (double) cache.asMap().getOrDefault(String.valueOf(new StringBuilder().append(string).append(linkedDecrypt(elapsedSeparatorIndex, elapsedSeparatorKey ^ elapsedSeparatorMask)).append(string2)), 0L);
    }

    // Decrypts the string at the given index once and keeps the result.
    private static String decryptString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is the caller's long XORed with two fixed values; the same n must always be
        // passed with the same l, because the first successful call is memoized for that index.
        long l2 = l ^ 0x74L ^ 0x783dcbfcb5a9ce9cL;
        // Only the first request for an index pays for key setup and decryption; later calls
        // return the stored plaintext directly.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both lookups happen on every cache miss. A failure of either one is rethrown as
                // an unchecked RuntimeException, so callers see no NoSuchAlgorithmException.
                cipher = Cipher.getInstance(StringDecoder7.A("\u00e5\u00e7\u00f6\u00d3\u00e8\u00e8\u00ea\u00d7\u00f9\u00f5\u00ee\u00ff\u00e2\u00fe\u0110\u0114\u0115\u011b\u0121\u011b", (byte) 17, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u042c\u042e\u043d", (byte) 17, 68));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u0799\u07b0\u079e\u07a4\u07ae\u07a7\u07c7\u07bf\u07b8\u07bb\u07ba\u0797\u0798", (byte) 17, 68));
            }
            "".length();
            if ((0x11 ^ 0x6b ^ 105 + 102 - 116 + 36) <= 0) {
                return null;
            }
            // Unpacks l2 into the key bytes. Slot 0 takes l2 shifted right by constants[13], and
            // each later slot i first shifts l2 left by i times constants[11], so each slot picks
            // a different byte-sized part of the same long.
            byte[] byArray = new byte[constants[11]];
            byArray[constants[0]] = (byte) (l2 >>> constants[13]);
            int i = constants[5];
            while (i < constants[11]) {
                byArray[i] = (byte) (l2 << i * constants[11] >>> constants[13]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The key bytes go through DESKeySpec and the factory. The IV is a fresh zero-filled
            // array the same length as the key array, so decrypting is deterministic for a given
            // index and seed.
            cipher.init(constants[14], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants[11]]));
            // Base64-decodes the stored ciphertext, deciphers it and reads the bytes as UTF-8. Bad
            // padding or a wrong block length propagates as a checked exception and leaves the
            // slot null, so the next call tries again.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * The presence test uses the separator from linkedDecryptAlt with the remaining* fields, while
     * elapsedSince builds its own key through linkedDecrypt with the elapsed* fields; both keys
     * must name the same entry for the result to be meaningful.
     */
    public static double remainingTime(String string, String string2, double d) {
        double d2;
        if (cache.getIfPresent(String.valueOf(new StringBuilder().append(string).append(linkedDecryptAlt(remainingSeparatorIndex, remainingSeparatorKey)).append(string2))) != null) {
            // Scales d into the cache's time unit, subtracts the elapsed milliseconds and scales
            // back. The result goes negative once the elapsed time exceeds the scaled duration;
            // nothing here clamps it.
            d2 = (d * durationScale - elapsedSince(string, string2)) / resultScale;
            "".length();
            if (-StringDecoder7.E("\u04e5\u04e6\u04e7", (byte) 9, 69).length() > 0) {
                return 0.0;
            }
        } else {
            // With no entry, either never stored or already evicted by the cache, nothing remains,
            // so the answer is exactly zero.
            d2 = 0.0;
        }
        return d2;
    }

    /**
     * Bootstrap method: resolves a static method of this class whose name and descriptor strings
     * are built at run time, resolves the descriptor with this class's loader and adapts the
     * handle to the requested methodType. The adapted handle is wrapped in a MutableCallSite, and
     * any failure becomes a RuntimeException carrying the requested name and type.
     */
    private static Object _1882851188(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TimedStringCache.class, StringDecoder7.B("\u00fe\u0105\u0108\u0102\u0108\u0105\u010c\u010c\u010d\u0108", (byte) 39, 66), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0452\u0474\u0476\u0456\u047a\u0499\u0491\u04a7\u0493\u0462\u04a0\u0496\u04a4\u049e\u0467\u048c\u04ae\u04ad\u04a5\u04ab\u04a5\u047a", (byte) 39, 67), TimedStringCache.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u047e\u0495\u0483\u0489\u0493\u048c\u04ac\u04a4\u049d\u04a0\u049f\u047c\u047d\u0125", (byte) 39, 66)).append(string).append(StringDecoder7.C("\u0464", (byte) 39, 67)).append(methodType.toString())), exception);
        }
    }

    /**
     * The key is built the same way as in decryptString but from the fixed stringKeySeed. The loop
     * runs the switch once for each index below constants[5]; later cases overwrite slots written
     * by earlier ones, so the last case that runs decides each slot's final text.
     */
    private static void loadEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        stringKeySeed = 8850867977771768964L;
        long l2 = stringKeySeed ^ 0x783dcbfcb5a9ce9cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u052d\u052f\u053e\u051b\u0530\u0530\u0532\u051f\u0541\u053d\u0536\u0547\u052a\u0546\u0558\u055c\u055d\u0563\u0569\u0563", (byte) 45, 69));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u052d\u052f\u053e", (byte) 45, 69));
        byte[] byArray = new byte[constants[11]];
        byArray[constants[0]] = (byte) (l2 >>> constants[13]);
        int i = constants[5];
        while (i < constants[11]) {
            byArray[i] = (byte) (l2 << i * constants[11] >>> constants[13]);
            i++;
            "".length();
            if (((32 + 151 - -31 + 41 ^ 109 + 133 - 113 + 32) & (80 + 79 - 15 + 78 ^ 48 + 60 - 34 + 54 ^ -StringDecoder7.E("\u0509", (byte) 45, 69).length())) >= StringDecoder7.D("\u045c", (byte) 45, 68).length()) {
                return;
            }
        }
        cipher.init(constants[14], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants[11]]));
        int count = constants[5];
        int index = constants[0];
        while (index < count) {
            switch (index) {
                case 0: {
                    // Slots constants[0], constants[5], constants[14] and constants[15] are
                    // filled; the last two receive identical decoder arguments here.
                    encryptedStrings[constants[0]] = StringDecoder7.D("\u0495\u0476\u04ae\u048a\u04af\u04b6\u0484\u04b9\u047d\u04bd\u04b7\u048e\u047f\u049e\u04b9\u0493\u04b3\u049f\u04c6\u04b5\u0483\u04c8\u048f\u0490", (byte) 45, 68);
                    encryptedStrings[constants[5]] = StringDecoder7.F("\u0542\u0523\u055b\u0537\u055c\u0563\u0531\u0566\u052a\u056a\u0564\u053b\u052c\u054b\u0566\u0540\u0560\u054c\u0573\u0562\u0530\u0575\u053c\u053d", (byte) 45, 70);
                    encryptedStrings[constants[14]] = StringDecoder7.A("\u0132\u0113\u014b\u0127\u014c\u0153\u0121\u0156\u011a\u015a\u0154\u012b\u011c\u013b\u0156\u0130\u0150\u013c\u0163\u0152\u0120\u0165\u012c\u012d", (byte) 45, 65);
                    encryptedStrings[constants[15]] = StringDecoder7.A("\u0132\u0113\u014b\u0127\u014c\u0153\u0121\u0156\u011a\u015a\u0154\u012b\u011c\u013b\u0156\u0130\u0150\u013c\u0163\u0152\u0120\u0165\u012c\u012d", (byte) 45, 65);
                    "".length();
                    if (-(0x76 ^ 0x28 ^ (0x66 ^ 0x3c)) >= 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encryptedStrings[constants[0]] = StringDecoder7.F("\u0542\u0523\u055b\u0537\u055c\u0563\u0531\u0566\u052a\u056a\u0565\u0541\u0545\u0541\u0540\u0550\u054e\u054e\u0574\u0551\u0546\u053f\u053c\u053d", (byte) 45, 70);
                    encryptedStrings[constants[5]] = StringDecoder7.C("\u0495\u0476\u04ae\u048a\u04af\u04b6\u0484\u04b9\u047d\u04bd\u04b8\u04ad\u0495\u04a3\u047d\u04bc\u04b3\u0495\u04c3\u0493\u0480\u04c8\u048f\u0490", (byte) 45, 67);
                    encryptedStrings[constants[14]] = StringDecoder7.C("\u0495\u0476\u04ae\u048a\u04af\u04b6\u0484\u04b9\u047d\u04bd\u04b8\u047f\u04ac\u049d\u048b\u048c\u04b3\u04a7\u04c0\u04a1\u04a7\u0492\u048f\u0490", (byte) 45, 67);
                    encryptedStrings[constants[15]] = StringDecoder7.F("\u0542\u0523\u055b\u0537\u055c\u0563\u0531\u0566\u052a\u056a\u0562\u054b\u0524\u056b\u052d\u052b\u0545\u0548\u056f\u0576\u0549\u0565\u053c\u053d", (byte) 45, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encryptedStrings[constants[0]] = StringDecoder7.B("\u0151\u010f\u0111\u012d\u011e\u0137\u0148\u0114\u015b\u015b\u011b\u0135\u0126\u015d\u011f\u015a\u011f\u015e\u0130\u012d\u0163\u013f\u012c\u012d", (byte) 45, 66);
                    "".length();
                    if ((0 ^ 4) <= -StringDecoder7.E("\u0509", (byte) 45, 69).length()) {
                        return;
                    }
                    break;
                }
                case 4:
                    // Case 4 is reached only if the loop count exceeds four; otherwise slot
                    // constants[0] keeps what an earlier case wrote.
                    encryptedStrings[constants[0]] = StringDecoder7.C("\u04b1\u04a2\u0492\u0489\u0470\u0477\u04a3\u0491\u0492\u04b1\u049b\u0484", (byte) 45, 67);
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            if (StringDecoder7.C("\u045c", (byte) 45, 67).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0xa8 ^ 0x9d ^ (0x94 ^ 0xa4)) == 0) {
            return;
        }
    }

    /**
     * The first key part is the Nameable's name, so a null nameable throws NullPointerException
     * before any lookup.
     */
    public static boolean isExpired(Nameable nameable, String string, double d) {
        return tryAcquire(nameable.getName(), string, d);
    }

    /**
     * Each slot is computed from constant arithmetic or from the length of a decoded string, so
     * the values are fixed once this runs, and it must run before any field that reads them.
     */
    private static void initConstants() {
        constants = new int[16];
        constants[0] = (0x14 ^ 0x22) & ~(0x67 ^ 0x51);
        constants[1] = 45 + 200 - 70 + 58;
        constants[2] = -StringDecoder7.F("\u0542", (byte) 102, 70).length();
        constants[3] = ~0xb90 & 0x40000b90;
        constants[4] = 0x5a ^ 0x24;
        constants[5] = StringDecoder7.F("\u0542", (byte) 102, 70).length();
        constants[6] = -(~0x40a4 & 0x6cf6) & (~0x4280 & 0x26ed1);
        constants[7] = 47 + 236 - 170 + 127;
        constants[8] = 99 + 68 - 120 + 126 ^ 50 + 76 - -23 + 22;
        constants[9] = 13 + 129 - 62 + 145;
        constants[10] = ~0x5388 & 0x20005388;
        constants[11] = 0x6e ^ 3 ^ (0x4f ^ 0x2a);
        constants[12] = 128 + 125 - 186 + 94;
        constants[13] = 8 ^ 0x59 ^ (0xe6 ^ 0x8f);
        constants[14] = StringDecoder7.E("\u0542\u0543", (byte) 102, 69).length();
        constants[15] = StringDecoder7.F("\u0542\u0543\u0544", (byte) 102, 70).length();
    }

    /**
     * Same as remainingTime, with the Nameable's name as the first key part.
     */
    public static double scaledRemainingTime(Nameable nameable, String string, double d) {
        return remainingTime(nameable.getName(), string, d);
    }

    /**
     * Uses CallLinkage slot 0. The first call asks linkedCall for the bootstrap handle and builds
     * a call site typed (int, long) to String; a LinkageError is stored instead, so every later
     * call rethrows it rather than relinking.
     */
    private static String linkedDecrypt(int n, long l) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(linkedCall(), MethodHandles.lookup(), "474774651", decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String types, which the unboxed arguments
            // and the String cast supply. Anything thrown by the target is rethrown unchanged
            // through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method _1882851188. A reflective lookup failure is
     * converted to a matching LinkageError and stored, so it is thrown again on each later call.
     */
    private static MethodHandle linkedCall() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(TimedStringCache.class, "_1882851188", linkedMethodType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkedMethodType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptMethodType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same linking as linkedDecrypt but in slot 2 under a different name string, so it gets its
     * own call site and its own failure state.
     */
    private static String linkedDecryptAlt(int n, long l) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkedCall(), MethodHandles.lookup(), "1894257067", decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Holds the outcome of one linking attempt: either a value or the LinkageError that replaced
     * it, never retried once stored.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet only succeeds on an empty slot, so when threads race, the first stored
         * holder wins. Every caller gets back that winner, not necessarily the object it just
         * made.
         */
        static CallLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown on every access, so one failed link makes that slot fail
         * permanently.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), then checks that the result is a
         * CallSite whose target type equals objectArray[2]. Errors pass through unchanged; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object created = methodHandle.invokeWithArguments(objectArray);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a handle with fewer than two parameters or whose first parameter is not a
         * Lookup. The handle's result is then passed through the identity for the class in
         * objectArray[2], which casts it to that type or throws.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the type follows the exception type, falling back to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable, checked ones included, without wrapping: the cast to T is
         * erased, so the original object is thrown. The RuntimeException return type only lets
         * callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Three slots, one each for linkedDecrypt (0), linkedCall (1) and linkedDecryptAlt
            // (2).
            cells = new AtomicReferenceArray(3);
        }
    }
}
