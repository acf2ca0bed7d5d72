/*
 * Keeps a per-name, per-action cooldown in a Guava cache of start times in milliseconds, keyed by
 * the name, a separator string and the action joined together. tryStartCooldown reads the entry
 * and, if it is absent or older than the scaled duration, writes the current time. getElapsed and
 * getRemaining read the same entry to report how far a cooldown has run. The static initializer
 * must run first: it fills the constant table, derives the key arguments and builds the cache.
 * Each separator string comes from a lazily linked method-handle call site that CallSiteLinker
 * caches in a shared atomic array.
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CooldownGuard {
    /**
     * Int argument passed to callKey1 when tryStartCooldown looks up an existing entry.
     */
    static int firstKeyPart;
    /**
     * Equal to seventhKeyPart because both come from the same reversed literal, so callKey0 and
     * callKey1 receive the same long.
     */
    static long firstKeySalt;
    /**
     * Result flag returned by tryStartCooldown while a cooldown is still running.
     */
    static int cooldownActiveFlag;
    static long secondKeySalt;
    /**
     * Encoded entries that initEncryptedStrings fills and decryptString decodes on first use,
     * indexed alike with decryptedStrings.
     */
    static String[] encryptedStrings;
    /**
     * Built from the same literal as expireAfterWriteMinutes, so the two cache limits are equal.
     */
    static long expireAfterAccessMinutes;
    static long expireAfterWriteMinutes;
    /**
     * Applied to the caller's duration before it is compared with elapsed milliseconds; it has the
     * same bits as remainingScale and remainingDivisor.
     */
    static double durationScale;
    /**
     * Int argument that callKey2 receives when tryStartCooldown writes a new start time.
     */
    static int thirdKeyPart;
    static long remainingKeySalt;
    /**
     * Length of decryptedStrings, fixed in the static initializer before any string is decoded.
     */
    static int decryptedCount;
    /**
     * Int argument that callKey0 receives inside getElapsed.
     */
    static int fifthKeyPart;
    static int encryptedCount;
    /**
     * Maps each joined name-separator-action key to its start time from System.currentTimeMillis.
     * Final and shared by every caller.
     */
    static final Cache<String, Long> cooldowns;
    static int remainingKeyPart;
    static double remainingDivisor;
    static double remainingScale;
    static long seventhKeyPart;
    static int cooldownStartedFlag;
    /**
     * Sixteen ints filled by initConstants. Array sizes, loop bounds, shift counts and cipher mode
     * all read this table, so it must be filled first.
     */
    static int[] constants;
    static long stringKeySeed;
    static long firstKeyMask;
    /**
     * Memo of decoded strings. A null slot means the slot at that index has not been decoded yet.
     */
    static String[] decryptedStrings;
    /**
     * Equal to remainingKeySalt, both reversed from the same literal, so callKey2 and callKey3 get
     * the same long.
     */
    static long thirdKeyMask;

    static {
        // Must run first, because every later initializer indexes into constants.
        initConstants();
        // The pattern (x >>> n | x << -n) is a right rotation of x by n bits. The result is then
        // masked with constants[2].
        remainingKeyPart = (CooldownGuard.constants[0]
                >>> CooldownGuard.constants[1]
                | CooldownGuard.constants[0]
                << -CooldownGuard.constants[1])
                & CooldownGuard.constants[2];
        remainingKeySalt = Long.reverse(1097452328691772254L);
        // remainingScale and remainingDivisor are built from the same bits, so getRemaining
        // multiplies and divides by one factor.
        remainingScale = Double.longBitsToDouble(Long.reverse(192770L));
        remainingDivisor = Double.longBitsToDouble(Long.reverse(192770L));
        fifthKeyPart = (CooldownGuard.constants[3]
                >>> CooldownGuard.constants[4]
                | CooldownGuard.constants[3]
                << (CooldownGuard.constants[4]
                ^ CooldownGuard.constants[2])
                + CooldownGuard.constants[5])
                & CooldownGuard.constants[2];
        firstKeySalt = Long.reverse(2394489021374475102L);
        firstKeyMask = Long.reverse(3314649325744685056L);
        firstKeyPart = CooldownGuard.constants[6]
                >>> CooldownGuard.constants[7]
                | CooldownGuard.constants[6]
                << (CooldownGuard.constants[7]
                ^ CooldownGuard.constants[2])
                + CooldownGuard.constants[5];
        seventhKeyPart = Long.reverse(2394489021374475102L);
        secondKeySalt = Long.reverse(3314649325744685056L);
        durationScale = Double.longBitsToDouble(Long.reverse(192770L));
        thirdKeyPart = (CooldownGuard.constants[8]
                >>> CooldownGuard.constants[9]
                | CooldownGuard.constants[8]
                << -CooldownGuard.constants[9])
                & CooldownGuard.constants[2];
        thirdKeyMask = Long.reverse(1097452328691772254L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0, so this flag
        // is 1 and a fresh start returns true.
        cooldownStartedFlag = Integer.reverse(Integer.MIN_VALUE);
        cooldownActiveFlag = Integer.reverse(CooldownGuard.constants[0]);
        decryptedCount = Integer.reverse(CooldownGuard.constants[10]);
        encryptedCount = (CooldownGuard.constants[11]
                >>> CooldownGuard.constants[12]
                | CooldownGuard.constants[11]
                << -CooldownGuard.constants[12])
                & CooldownGuard.constants[2];
        expireAfterWriteMinutes = Long.reverse(8646911284551352320L);
        expireAfterAccessMinutes = Long.reverse(8646911284551352320L);
        // Both string arrays are sized here before initEncryptedStrings writes into them; an index
        // at or beyond these counts would throw.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // Built last, after both expiry values exist. An entry is dropped once either limit
        // passes, and afterwards the pair counts as free again.
        cooldowns = CacheBuilder.newBuilder().expireAfterWrite(expireAfterWriteMinutes, TimeUnit.MINUTES)
                .expireAfterAccess(expireAfterAccessMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Delegates using the sender's name, so a sender and a plain string with that name share one
     * cooldown.
     */
    public static boolean tryStartCooldown(Nameable sender, String action, double duration) {
        return tryStartCooldown(sender.getName(), action, duration);
    }

    /**
     * Fills encryptedStrings step by step and prepares a cipher keyed from stringKeySeed. Any
     * failure is rethrown unchecked through sneakyThrow, which aborts class initialization.
     */
    static void initEncryptedStrings() {
        try {
            stringKeySeed = 8850867977771768964L;
            long key = stringKeySeed ^ 0x783dcbfcb5a9ce9cL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u0139\u013b\u014a\u0127\u013c\u013c\u013e\u012b\u014d\u0149\u0142\u0153\u0136\u0152\u0164\u0168\u0169\u016f\u0175\u016f",
                    (byte) 59, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u053b\u053d\u054c",
                    (byte) 59, 69));
            // Each key byte is cut from the 64-bit key by a left shift of i times constants[11]
            // followed by an unsigned right shift of constants[13]. Byte 0 uses only the right
            // shift.
            byte[] keyBytes = new byte[constants[11]];
            keyBytes[constants[0]] = (byte) (int) (key >>> constants[13]);
            int i = constants[5];
            while (i < constants[11]) {
                keyBytes[i] = (byte) (int) (key << i * constants[11] >>> constants[13]);
                i++;
                "".length();
                // opaque predicate, never true
                if (((32 + 151 - -31 + 41 ^ 109 + 133 - 113 + 32) & (80 + 79 - 15 + 78 ^ 48 + 60 - 34 + 54
                        ^ -StringDecoder7.E("\u0517", (byte) 59, 69).length()))
                        >= StringDecoder7.A("\u0115", (byte) 59, 65).length()) {
                    return;
                }
            }
            // The IV is all zero bytes of the same length as the key.
            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[11]]));
            int count = constants[5];
            int step = constants[0];
            // Runs steps constants[0] up to constants[5]. Each step selects one switch case, and a
            // later step overwrites the slots an earlier one set.
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.D("\u04bf\u04a0\u04d8\u04b4\u04d9\u04e0\u04ae\u04e3\u04a7\u04e7\u04e1\u04b8\u04a9\u04c8\u04e3\u04bd\u04dd\u04c9\u04f0\u04df\u04ad\u04f2\u04b9\u04ba",
                                    (byte) 59, 68);
                            encryptedStrings[constants[5]] = StringDecoder7.E("\u0550\u0531\u0569\u0545\u056a\u0571\u053f\u0574\u0538\u0578\u0572\u0549\u053a\u0559\u0574\u054e\u056e\u055a\u0581\u0570\u053e\u0583\u054a\u054b",
                                    (byte) 59, 69);
                            encryptedStrings[constants[14]] = StringDecoder7.E("\u0550\u0531\u0569\u0545\u056a\u0571\u053f\u0574\u0538\u0578\u0572\u0549\u053a\u0559\u0574\u054e\u056e\u055a\u0581\u0570\u053e\u0583\u054a\u054b",
                                    (byte) 59, 69);
                            encryptedStrings[constants[15]] = StringDecoder7.D("\u04bf\u04a0\u04d8\u04b4\u04d9\u04e0\u04ae\u04e3\u04a7\u04e7\u04e1\u04b8\u04a9\u04c8\u04e3\u04bd\u04dd\u04c9\u04f0\u04df\u04ad\u04f2\u04b9\u04ba",
                                    (byte) 59, 68);
                            "".length();
                            if (-(0x76 ^ 0x28 ^ (0x66 ^ 0x3c)) >= 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.F("\u0550\u0531\u0569\u0545\u056a\u0571\u053f\u0574\u0538\u0578\u0573\u054f\u0553\u054f\u054e\u055e\u055c\u055c\u0582\u055f\u0554\u054d\u054a\u054b",
                                    (byte) 59, 70);
                            encryptedStrings[constants[5]] = StringDecoder7.F("\u0550\u0531\u0569\u0545\u056a\u0571\u053f\u0574\u0538\u0578\u0573\u0568\u0550\u055e\u0538\u0577\u056e\u0550\u057e\u054e\u053b\u0583\u054a\u054b",
                                    (byte) 59, 70);
                            encryptedStrings[constants[14]] = StringDecoder7.B("\u014e\u012f\u0167\u0143\u0168\u016f\u013d\u0172\u0136\u0176\u0171\u0138\u0165\u0156\u0144\u0145\u016c\u0160\u0179\u015a\u0160\u014b\u0148\u0149",
                                    (byte) 59, 66);
                            encryptedStrings[constants[15]] = StringDecoder7.B("\u014e\u012f\u0167\u0143\u0168\u016f\u013d\u0172\u0136\u0176\u016e\u0157\u0130\u0177\u0139\u0137\u0151\u0154\u017b\u0182\u0155\u0171\u0148\u0149",
                                    (byte) 59, 66);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.E("\u056f\u052d\u052f\u054b\u053c\u0555\u0566\u0532\u0579\u0579\u0539\u0553\u0544\u057b\u053d\u0578\u053d\u057c\u054e\u054b\u0581\u055d\u054a\u054b",
                                    (byte) 59, 69);
                            "".length();
                            if ((0 ^ 4) <= -StringDecoder7.B("\u0115", (byte) 59, 66)
                                    .length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u016a\u015b\u014b\u0142\u0129\u0130\u015c\u014a\u014b\u016a\u0154\u013d",
                                (byte) 59, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (StringDecoder7.C("\u0486", (byte) 59, 67).length() < 0) {
                    return;
                }
            }
            "".length();
            if ((0xa8 ^ 0x9d ^ (0x94 ^ 0xa4)) == 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns 1, 0 or -1 like a three-way compare. For example compare(500.0, 1000.0) is -1 and
     * compare(1000.0, 1000.0) is 0. If either side is NaN, both tests fail and the result is -1.
     */
    static int compare(double first, double second) {
        return first > second ? 1 : first == second ? 0 : -1;
    }

    /**
     * Returns milliseconds since the stored start. With no entry the default is 0L, so the result
     * is the full current epoch time, which exceeds any normal scaled duration.
     */
    public static double getElapsed(String name, String action) {
        return System.currentTimeMillis() - cooldowns.asMap()
                .getOrDefault(String.valueOf(name + callKey0(fifthKeyPart, firstKeySalt ^ firstKeyMask) + action), 0L);
    }

    /**
     * Returns the active flag while an entry exists and its elapsed time is at or below duration
     * times durationScale. Otherwise it stores the current time and returns the started flag.
     */
    public static boolean tryStartCooldown(String name, String action, double duration) {
        // The lookup key uses callKey1 and the write key uses callKey2. Both sites must yield the
        // same separator for a name and action, or the entry written here is never found.
        if (cooldowns.getIfPresent(String.valueOf(name + callKey1(firstKeyPart, seventhKeyPart ^ secondKeySalt) + action)) != null
                && compare(getElapsed(name, action), duration * durationScale) <= 0) {
            return cooldownActiveFlag != 0;
        }
        // Overwrites any expired-by-time entry, so starting again resets the clock to now.
        cooldowns.put(String.valueOf(name + callKey2(thirdKeyPart, thirdKeyMask) + action),
                System.currentTimeMillis());
        return cooldownStartedFlag != 0;
    }

    /**
     * Converts the sender to its name and defers to the string overload.
     */
    public static double getRemaining(Nameable sender, String action, double duration) {
        return getRemaining(sender.getName(), action, duration);
    }

    /**
     * Same key as getElapsed(String, String), built from the sender's name.
     */
    public static double getElapsed(Nameable sender, String action) {
        return getElapsed(sender.getName(), action);
    }

    /**
     * Decodes encryptedStrings[idx] once and caches it in decryptedStrings. Later calls with the
     * same idx return the memo without touching the cipher, whatever key they pass.
     */
    private static String decryptString(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before the key bytes are cut from it.
        long mixedKey = key ^ 0x74L ^ 0x783dcbfcb5a9ce9cL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u013b\u013d\u014c\u0129\u013e\u013e\u0140\u012d\u014f\u014b\u0144\u0155\u0138\u0154\u0166\u016a\u016b\u0171\u0177\u0171",
                        (byte) 60, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u013b\u013d\u014c",
                        (byte) 60, 65));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04a8\u04bf\u04ad\u04b3\u04bd\u04b6\u04d6\u04ce\u04c7\u04ca\u04c9\u04a6\u04a7",
                        (byte) 60, 65));
            }
            "".length();
            if ((0x11 ^ 0x6b ^ 105 + 102 - 116 + 36) <= 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[11]];
            keyBytes[constants[0]] = (byte) (int) (mixedKey >>> constants[13]);
            int i = constants[5];
            while (i < constants[11]) {
                keyBytes[i] = (byte) (int) (mixedKey << i * constants[11] >>> constants[13]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // Decryption uses the same byte layout and zero IV as initEncryptedStrings. The entry
            // is Base64-decoded first and the plain bytes are read as UTF-8.
            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[11]]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    // Bootstrap for the key call sites; looked up by name in bootstrapHandle()
    static Object _1882851188(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class whose name and descriptor are produced at run
        // time. It adapts the method to the requested type and wraps it in a MutableCallSite.
        // Lookup failures become a RuntimeException naming the call and its type, with the
        // original cause attached.
        try {
            return new MutableCallSite(lookup.findStatic(CooldownGuard.class,
                    StringDecoder7.A("\u0146\u014d\u0150\u014a\u0150\u014d\u0154\u0154\u0155\u0150",
                    (byte) 75, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165",
                    (byte) 75, 65), CooldownGuard.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04c6\u04dd\u04cb\u04d1\u04db\u04d4\u04f4\u04ec\u04e5\u04e8\u04e7\u04c4\u04c5\u016d",
                    (byte) 75, 66)).append(name)
                    .append(StringDecoder7.A("\u014f", (byte) 75, 65))
                    .append(type.toString())), ex);
        }
    }

    /**
     * With an entry, returns duration times remainingScale minus elapsed, divided by
     * remainingDivisor. The result can be negative if the entry outlives the scaled duration
     * before expiry. With no entry it returns 0.0.
     */
    public static double getRemaining(String name, String action, double duration) {
        double remaining;
        // Uses callKey3 for the separator, which must match the string callKey2 wrote in
        // tryStartCooldown.
        if (cooldowns.getIfPresent(String.valueOf(name + callKey3(remainingKeyPart, remainingKeySalt) + action)) != null) {
            remaining = (duration * remainingScale - getElapsed(name, action)) / remainingDivisor;
            "".length();
            if (-StringDecoder7.B("\u0137\u0138\u0139", (byte) 76, 66).length() > 0) {
                return 0.0;
            }
        } else {
            remaining = 0.0;
        }
        return remaining;
    }

    static void initConstants() {
        // Every slot is computed from literals or string lengths. Nothing else writes this array
        // later.
        constants = new int[16];
        constants[0] = (0x14 ^ 0x22) & ~(0x67 ^ 0x51);
        constants[1] = 45 + 200 - 70 + 58;
        constants[2] = -StringDecoder7.A("\u0175", (byte) 107, 65).length();
        constants[3] = ~0xb90 & 0x40000b90;
        constants[4] = 0x5a ^ 0x24;
        constants[5] = StringDecoder7.F("\u0547", (byte) 107, 70).length();
        constants[6] = -(~0x40a4 & 0x6cf6) & (~0x4280 & 0x26ed1);
        constants[7] = 47 + 236 - 170 + 127;
        constants[8] = 99 + 68 - 120 + 126 ^ 50 + 76 - -23 + 22;
        constants[9] = 13 + 129 - 62 + 145;
        constants[10] = ~0x5388 & 0x20005388;
        constants[11] = 0x6e ^ 3 ^ (0x4f ^ 0x2a);
        constants[12] = 128 + 125 - 186 + 94;
        constants[13] = 8 ^ 0x59 ^ (0xe6 ^ 0x8f);
        constants[14] = StringDecoder7.E("\u0547\u0548", (byte) 107, 69).length();
        constants[15] = StringDecoder7.D("\u0516\u0517\u0518", (byte) 107, 68).length();
    }

    /**
     * Casts to a generic throwable type so a checked exception leaves without a throws clause. The
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call-site slot 0 on first use and invokes it with (idx, key). invokeExact needs the
     * site's target type to be exactly (int, long) String, which createCallSite checks.
     */
    private static String callKey0(int idx, long key) {
        CallSiteLinker linker = CallSiteLinker.linkers.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.initLinker(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "474774651", keyType()),
                        null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.initLinker(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(idx, key);
        } catch (Throwable th) {
            throw CallSiteLinker.link(th);
        }
    }

    /**
     * Caches in slot 1 a handle to the bootstrap method, found by its literal name and the
     * three-argument bootstrapType. Reflective failures are mapped to LinkageError by reThrow
     * before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.linkers.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.initLinker(1,
                        MethodHandles.lookup()
                        .findStatic(CooldownGuard.class, "_1882851188", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.initLinker(1, null, CallSiteLinker.reThrow(ex));
            } catch (LinkageError ex) {
                linker = CallSiteLinker.initLinker(1, null, ex);
            }
        }
        return (MethodHandle) linker.getTarget();
    }

    /**
     * Shape of a call-site bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape of the separator call sites, (int, long) String, which is also what createCallSite
     * checks against.
     */
    private static MethodType keyType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as callKey0, but on slot 2 and with its own call-site name.
     */
    private static String callKey1(int idx, long key) {
        CallSiteLinker linker = CallSiteLinker.linkers.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.initLinker(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "-1065001537", keyType()),
                        null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.initLinker(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(idx, key);
        } catch (Throwable th) {
            throw CallSiteLinker.link(th);
        }
    }

    /**
     * Same pattern as callKey0 on slot 3, used for the write in tryStartCooldown.
     */
    private static String callKey2(int idx, long key) {
        CallSiteLinker linker = CallSiteLinker.linkers.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.initLinker(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "1993976593", keyType()),
                        null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.initLinker(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(idx, key);
        } catch (Throwable th) {
            throw CallSiteLinker.link(th);
        }
    }

    /**
     * Same pattern as callKey0 on slot 4, used by getRemaining.
     */
    private static String callKey3(int idx, long key) {
        CallSiteLinker linker = CallSiteLinker.linkers.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.initLinker(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "1894257067", keyType()),
                        null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.initLinker(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(idx, key);
        } catch (Throwable th) {
            throw CallSiteLinker.link(th);
        }
    }

    /**
     * One immutable record per slot holding either a resolved target or the LinkageError that
     * stopped resolution.
     */
    private static final class CallSiteLinker {
        /**
         * Five slots: 0, 2, 3 and 4 for the separator sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> linkers = new AtomicReferenceArray<>(5);
        final Object target;
        final LinkageError error;

        CallSiteLinker(Object target, LinkageError error) {
            this.target = target;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot. When threads race, the first record wins
         * and every caller gets that record back from the follow-up get.
         */
        static CallSiteLinker initLinker(int id, Object target, LinkageError error) {
            linkers.compareAndSet(id, null, new CallSiteLinker(target, error));
            return linkers.get(id);
        }

        /**
         * Throws the stored error on every call, so one failed link keeps failing.
         */
        Object getTarget() {
            if (error != null) {
                throw error;
            }
            return target;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2]. Errors pass through unchanged, and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e2) {
                throw e2;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle of the class in args[2],
         * which casts it to that class.
         */
        static Object wrapType(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e2) {
                throw e2;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it picks the
         * matching error type, where each later instanceof test replaces the
         * IncompatibleClassChangeError default. The original cause is attached, or the exception
         * itself if it has none.
         */
        static LinkageError reThrow(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError er = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                er = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                er = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                er = new NoSuchFieldError(e.getMessage());
            }
            er.initCause(e.getCause() == null ? e : e.getCause());
            return er;
        }

        /**
         * Rethrows the cause unchecked with the same erasure trick as sneakyThrow, so callKey
         * methods can pass on whatever the call-site target threw.
         */
        static <T extends Throwable> RuntimeException link(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
