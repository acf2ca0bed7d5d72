/*
 * Converts between UUIDs and strings, and builds name-based offline UUIDs. Every piece of text it
 * uses to match, replace or prefix is fetched at run time rather than written inline. The static
 * initializer sets numeric seeds, fills encryptedCache with Base64 text and compiles DASH_PATTERN.
 * Each text helper links a MutableCallSite once through bootstrap method c, whose target is a(int,
 * long); a decrypts one cache slot with a key derived from the long and memoizes the result.
 * Per-slot link outcomes, success or LinkageError, live in CallSiteCache, and the first stored
 * outcome is reused by every later call.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and no instance state exists; every public method needs the static
 * initializer to have finished, because the text helpers read caches it fills.
 */
public class UuidUtil {
    private static final Pattern DASH_PATTERN;
    /**
     * Seeds are combined in pairs before use: the int selects a cache slot in a(...) and the long
     * becomes key material. These declaration initializers run before the static block because
     * they come first in the text.
     */
    private static int dashMarkerSeed = Integer.reverse(0);
    private static int replacementIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int uuidPrefixSeed;
    private static int uuidPrefixMask;
    private static int patternSeed;
    private static int encryptedCacheSize;
    private static int decryptedCacheSize;
    private static int dashMarkerMask = Integer.reverse(-1);
    private static int hyphenReplaceOffset;
    private static int hyphenSeedInt;
    private static long replaceSeedLow;
    private static long dashMarkerString = Long.reverse(4996207148436161673L);
    private static long hyphenSeedHigh;
    private static long hyphenSeedLow;
    private static long replaceSeedHigh;
    private static long keySeed;
    private static long patternSeedLong;
    private static long uuidPrefixSeedLong;
    private static long desKeySeed;
    /**
     * Holds Base64 ciphertext per slot, filled by initEncryptedStrings; decryptedCache keeps the
     * plaintext under the same index once a(...) has run for it.
     */
    private static String[] encryptedCache;
    private static String[] decryptedCache;

    public static UUID fromLenientString(@Nullable String str) {
        // Null and empty input both return null instead of throwing.
        if (str != null && !str.isEmpty()) {
            String formatted;
            // Input that already contains the text from dashMarkerText is parsed unchanged; any
            // other input has every DASH_PATTERN match replaced by the text from dashReplacement
            // first.
            if (str.contains(dashMarkerText(dashMarkerSeed & dashMarkerMask, dashMarkerString))) {
                formatted = str;
            } else {
                formatted = DASH_PATTERN.matcher(str).replaceAll(dashReplacement(replacementIndex, replaceSeedLow ^ replaceSeedHigh));
            }
            // UUID.fromString throws IllegalArgumentException when the text is still not in its
            // accepted form, so malformed input fails here rather than returning null.
            return UUID.fromString(formatted);
        }
        return null;
    }

    public static UUID resolveUuid(String name, UUID uuid) {
        // The result depends entirely on the resolver AccessChecker.getCurrentType() returns; both
        // arguments pass through untouched.
        return AccessChecker.getCurrentType().resolve(name, uuid);
    }

    // Decrypts the encrypted entry at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two fixed constants, so the seed a caller passes for a
        // slot fully determines the key used to decrypt that slot.
        long key = seed ^ 0xbL ^ 0x213ec9ce3e4cfd73L;
        // The cipher and key are built only on a cache miss; afterwards the stored plaintext is
        // returned directly.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (65 + 4), (byte) (40 + 43),
                        (byte) (2 + 45), (byte) (19 + 48), (byte) (65 + 1), (byte) (22 + 45), (byte) (9 + 38), 80,
                        (byte) (48 + 27), (byte) (25 + 42), (byte) (41 + 42), (byte) (26 + 27), (byte) (66 + 14), 97,
                        (byte) (83 + 17), (byte) (28 + 72), (byte) (96 + 9), (byte) (11 + 99), (byte) (16 + 87)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (31 + 38), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory is rethrown as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d1\u08c9\u08d9\u08dc\u08ab\u08d7\u08c2\u08e2\u08d8\u08d1",
                        (byte) 70, 69));
            }
            // Spreads the 64-bit key into eight bytes, most significant first: byte p is (key <<
            // 8p) >>> 56. For key 0x0102030405060708, position 3 shifts left 24 bits then right
            // 56, giving 0x04, so rawKey becomes 01 02 03 04 05 06 07 08.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                rawKey[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // The IV is eight zero bytes on every call; only the seed-derived key varies.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and stores the UTF-8 text; text that is not
            // valid Base64 makes the decoder throw IllegalArgumentException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static UUID offlineUuid(String usernameCase) {
        // nameUUIDFromBytes yields a version 3 (MD5) UUID of the prefix plus the name as UTF-8, so
        // the same string always gives the same UUID and names differing only in letter case give
        // different UUIDs.
        return UUID.nameUUIDFromBytes((offlinePrefix(uuidPrefixSeed & uuidPrefixMask, uuidPrefixSeedLong) + usernameCase).getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap that links each call site to the decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // asType adapts a to the requested type, which every caller here gives as (int,
            // long)String from stringIntLongType. invokedName does not choose the target; it only
            // appears in the failure message.
            return new MutableCallSite(caller.findStatic(UuidUtil.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0401\u0423\u0425\u0405\u0429\u0448\u0440\u0456\u0442\u0411\u044f\u0445\u0453\u044d\u0416\u043b\u045d\u045c\u0454\u045a\u0454\u0429", (byte) 12, 67), UuidUtil.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException carrying the site's name and type, with
            // the original as cause; createSite then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0466\u045e\u046e\u0471\u0440\u046c\u0457\u0477\u046d\u0466\u00ec", (byte) 12, 66) + invokedName + StringDecoder7.E("\u0502", (byte) 12, 69) + invokedType.toString(), e);
        }
    }

    static {
        // Each seed is stored as the bit-reversed or rotated form of its literal, never the
        // literal itself, so changing a literal changes the working value in that transformed way.
        replaceSeedLow = Long.reverse(-7685929402239155063L);
        replaceSeedHigh = Long.reverse(-3458764513820540928L);
        hyphenSeedInt = Integer.reverse(1073741824);
        hyphenSeedHigh = Long.reverse(-7685929402239155063L);
        hyphenSeedLow = Long.reverse(-3458764513820540928L);
        // (x >>> n | x << ~n + 1) rotates x right by n mod 32, since ~n + 1 equals -n, and & ~0
        // changes nothing. Here 129 mod 32 is 1, and 6 rotated right by 1 gives 3.
        hyphenReplaceOffset = (6 >>> 129 | 6 << ~129 + 1) & ~0;
        keySeed = Long.reverse(4996207148436161673L);
        uuidPrefixSeed = 64 >>> 196 | 64 << -196;
        uuidPrefixMask = -1 >>> 159 | -1 << -159;
        uuidPrefixSeedLong = Long.reverse(4996207148436161673L);
        decryptedCacheSize = Integer.reverse(1610612736);
        encryptedCacheSize = (6291456 >>> 84 | 6291456 << ~84 + 1) & ~0;
        patternSeed = (2560 >>> 137 | 2560 << -137) & ~0;
        patternSeedLong = Long.reverse(4996207148436161673L);
        // encryptedCache must exist before initEncryptedStrings writes slots 0 to 5, so its size
        // must be at least six.
        decryptedCache = new String[decryptedCacheSize];
        encryptedCache = new String[encryptedCacheSize];
        // Must precede compiling DASH_PATTERN: patternText decrypts a slot of encryptedCache,
        // which stays empty until this call fills it.
        initEncryptedStrings();
        DASH_PATTERN = Pattern.compile(patternText(patternSeed, patternSeedLong));
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -7989258966688830807L;
            long keySeed = desKeySeed ^ 0x213ec9ce3e4cfd73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (46 + 23),
                    (byte) (81 + 2), (byte) (37 + 10), (byte) (28 + 39), (byte) (38 + 28), (byte) (51 + 16),
                    (byte) (36 + 11), (byte) (20 + 60), 75, (byte) (22 + 45), (byte) (12 + 71), (byte) (5 + 48),
                    (byte) (7 + 73), (byte) (51 + 46), (byte) (28 + 72), 100, (byte) (88 + 17), (byte) (60 + 50),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9),
                    (byte) (22 + 47), 83}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)((int)(keySeed >>> 56));

            for(int key = 1; key < 8; ++key) {
                rawKey[key] = (byte)((int)((keySeed << key * 8) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for(int key = 0; key < count; ++key) {
                switch (key) {
                    case 0:
                        // Slots 0 to 5 receive the Base64 texts StringDecoder7 returns; a(...)
                        // decrypts each lazily by index.
                        encryptedCache[0] = StringDecoder7.A("\u0122\u012e\u0155\u0120\u011f\u0120\u0133\u0153\u0166\u0128\u0138\u0131", (byte) 53, 65);
                        encryptedCache[1] = StringDecoder7.E("\u051c\u0563\u0539\u0540\u052e\u055a\u0526\u054d\u055e\u054f\u0575\u056c\u053e\u0573\u0550\u0548\u0566\u0547\u0574\u0548\u0579\u057d\u0544\u0545", (byte) 53, 69);
                        encryptedCache[2] = StringDecoder7.F("\u052a\u0536\u055d\u0528\u0527\u0528\u053b\u055b\u056e\u0530\u0540\u0539", (byte) 53, 70);
                        encryptedCache[3] = StringDecoder7.D("\u04a4\u04be\u04b0\u04c4\u04af\u0484\u0491\u04a7\u04c5\u04cf\u0492\u049c", (byte) 53, 68);
                        encryptedCache[4] = StringDecoder7.A("\u0153\u0139\u011f\u0154\u0162\u014f\u0169\u0151\u013d\u013e\u0158\u0139\u0129\u0164\u013e\u0169\u0163\u0173\u0142\u012b\u016d\u0175\u013c\u013d", (byte) 53, 65);
                        encryptedCache[5] = StringDecoder7.A("\u0135\u0153\u014c\u0137\u0166\u0139\u0147\u0124\u0149\u0168\u0137\u016e\u0139\u0164\u0128\u0151\u012a\u013c\u0147\u0145\u0136\u0156\u014a\u0130\u0162\u017c\u016e\u0146\u0156\u017a\u013c\u014e\u015f\u014e\u015c\u0186\u0165\u015f\u0188\u0148\u016a\u0142\u0155\u0161\u0144\u0188\u0161\u0147\u0148\u014f\u016d\u018f\u0186\u015f\u015c\u015d", (byte) 53, 65);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.D("\u0483\u04cf\u04bc\u04a3\u0491\u048a\u04c8\u048c\u0490\u04bf\u04c9\u049c", (byte) 53, 68);
                        encryptedCache[1] = StringDecoder7.E("\u051c\u0563\u0539\u0540\u052e\u055a\u0526\u054d\u055e\u054f\u0572\u0552\u0568\u052e\u0536\u0536\u057a\u0574\u056d\u055c\u055b\u0551\u054f\u0576\u056d\u0540\u053f\u0585\u055c\u0579\u0552\u0574", (byte) 53, 69);
                        encryptedCache[2] = StringDecoder7.C("\u049f\u04ce\u04c9\u048a\u04b0\u04ab\u0492\u0486\u04c4\u04b3\u04cd\u049c", (byte) 53, 67);
                        encryptedCache[3] = StringDecoder7.F("\u0526\u0569\u056d\u056b\u0520\u0561\u0544\u052b\u053c\u052d\u0540\u0539", (byte) 53, 70);
                        encryptedCache[4] = StringDecoder7.A("\u0153\u0139\u011f\u0154\u0162\u014f\u0169\u0151\u013d\u013e\u0158\u0146\u0127\u0143\u0129\u014a\u0166\u0133\u0163\u014c\u0164\u0156\u0134\u0146\u0146\u0174\u015c\u0150\u0158\u015d\u0136\u013e", (byte) 53, 65);
                        encryptedCache[5] = StringDecoder7.D("\u04a0\u04be\u04b7\u04a2\u04d1\u04a4\u04b2\u048f\u04b4\u04d3\u04a2\u04d9\u04a4\u04cf\u0493\u04bc\u0495\u04a7\u04b2\u04b0\u04a1\u04c1\u04b5\u049b\u04cd\u04e7\u04d9\u04b1\u04c1\u04e5\u04a7\u04b9\u04ca\u04b9\u04c7\u04f1\u04d0\u04ca\u04f3\u04b3\u04d5\u04ad\u04c0\u04e4\u04e6\u04d5\u04e8\u04b4\u04fc\u04de\u04c7\u04b6\u04da\u04da\u04fd\u04f6\u0500\u04e1\u04de\u04c0\u0507\u0507\u0503\u04db", (byte) 53, 68);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.D("\u04be\u04af\u04bd\u0487\u04cf\u049f\u04bb\u04b5\u04a9\u0492\u04bf\u04cc\u04a6\u0499\u04b3\u04ca\u04db\u0498\u04d0\u04aa\u04bd\u04aa\u04a7\u04a8", (byte) 53, 68);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.E("\u053e\u0525\u056d\u0540\u0526\u0539\u056c\u055f\u056b\u053d\u056a\u0539", (byte) 53, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked cryptographic exceptions included, escapes undeclared through
            // rethrow and makes class initialization fail, so later uses of UuidUtil raise
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    public static String toUndashedString(@Nullable UUID uuid) {
        // Null gives null; otherwise every literal occurrence of the hyphenTarget text in the
        // standard 36-character form is replaced with the replacementText text. String.replace
        // matches plainly, unlike the regex in fromLenientString.
        return uuid != null ? uuid.toString().replace(hyphenTarget(hyphenSeedInt, hyphenSeedHigh ^ hyphenSeedLow), replacementText(hyphenReplaceOffset, keySeed)) : null;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and checked
        // exceptions leave without a throws clause; the RuntimeException return type only lets
        // callers write throw rethrow(x).
        throw (T) thrown;
    }

    private static String patternText(int x0, long x1) {
        // Links call-site slot 0 on first use, then invokes its target a(x0, x1): x0 selects the
        // cache slot and x1 the key seed. The other text helpers repeat these steps with their own
        // slots.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // If threads link concurrently, keep stores only the first outcome and all use it;
                // a stored LinkageError makes every later call rethrow it without relinking.
                linked = CallSiteCache.keep(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to be exactly (int, long)String, which the int
            // and long parameters and the String cast guarantee; any mismatch throws
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            // Throwables from the target, including a's checked cryptographic exceptions, pass
            // through unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap method c shared by every text helper; reflective
        // failures are converted by failure into the matching LinkageError so they can be stored
        // and rethrown like other link errors.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidUtil.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature (Lookup, String, MethodType)Object, or findStatic throws
        // NoSuchMethodException, stored as NoSuchMethodError.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        // The type every text helper invokes with, and the type createSite checks the linked
        // target against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String dashMarkerText(int x0, long x1) {
        // Uses slot 2, with the same linking and invocation as patternText.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dashReplacement(int x0, long x1) {
        // Uses slot 3; the name it passes differs from the other helpers, but c ignores the name
        // when choosing the target.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String offlinePrefix(int x0, long x1) {
        // Uses slot 4, following the same steps as patternText.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String hyphenTarget(int x0, long x1) {
        // Uses slot 5, following the same steps as patternText.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String replacementText(int x0, long x1) {
        // Uses slot 6, the last index the seven-cell array allows.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Seven cells: 0 and 2 to 6 for the text helpers' call sites, 1 for the bootstrap handle.
         * A new helper needs its own unused index and a longer array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        /**
         * A non-null error means linking failed and value is unused.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first outcome is kept and returned to
            // every later caller, even one that linked successfully after a failure was stored.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The stored error is rethrown on every call, so a failed link is never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with (lookup, name, type); arguments[2] must be that
                // MethodType, since the target's type is compared against it.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Non-CallSite results and targets of another type are rejected; those exceptions,
                // like any non-Error throwable from the bootstrap, are wrapped in
                // BootstrapMethodError, while Errors pass through as they are.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned unchanged; otherwise each reflective exception maps
            // to its matching LinkageError subclass, and any other kind becomes
            // IncompatibleClassChangeError.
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

            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Throws without a throws clause, exactly as UuidUtil.rethrow does, so callers can
            // write throw CallSiteCache.pass(x).
            throw (T) thrown;
        }
    }
}
