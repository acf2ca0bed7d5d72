/*
 * Decides which login check, if any, a registered player must go through next, and builds a DES
 * cipher from a fixed seed. evaluatePlayer reads the player's pre-auth timestamps from the session
 * cache and applies a cooldown window. It then filters the shared static checkers list by type,
 * level and elapsed time, runs each remaining check, and applies the first one that passes.
 * Strings it needs at run time come from three link methods, which bind dynamic call sites once
 * and keep them in CallSiteLinker. initCipher indexes the constants table, so initConstants must
 * run before it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * All state is static and shared, so every call works against one checker list and one set of
 * timing limits.
 */
public final class AuthProcessor {
    private static long keySeed;
    /**
     * Public and mutable, so code outside this class can read or reset it.
     */
    public static int attemptCounter = 0;
    private static long timeoutSeedA;
    /**
     * Checked in list order, so the order of this list decides which passing checker is applied
     * first.
     */
    private static List<BaseListener> checkers;
    private static long hashSeedB;
    private static long errorSeedB;
    private static int maxCheckLevel;
    /**
     * Compared with the time since the player's cooldown start to choose between the blocked and
     * active states.
     */
    private static long cacheWindowMillis;
    /**
     * Filled by initConstants; initCipher reads indexes 2, 4, 5, 17 and 18, so this must be set
     * before it runs or those reads throw NullPointerException.
     */
    private static int[] constants;
    private static int unusedFlag;
    private static int levelLabelId;
    private static String[] messageParts;
    private static long siteSeedXor;
    private static long siteSeed;
    private static int unusedCounter;
    private static int stateBlocked;
    private static int stateActive;
    private static int playerKeyId;
    private static String[] cipherLabels;
    private static int siteOffset;
    private static int checkIndexMask;
    private static int suffixCode;
    private static int emptyArrayLength;
    private static int checkIndexSeed;
    /**
     * Smallest gap allowed between a level's recorded start time and now before that level's
     * checker may run again.
     */
    private static long minIntervalMillis;

    /**
     * Fills all 19 slots; several slots take the length of a StringDecoder7 result, so they depend
     * on that class's output.
     */
    private static void initConstants() {
        constants = new int[19];
        constants[0] = 51 ^ 60;
        constants[1] = -StringDecoder7.C("\u04b9", (byte) 76, 67).length();
        constants[2] = 0x2d ^ 0x56 ^ (0x51 ^ 0x22);
        constants[3] = StringDecoder7.F("\u0528\u0529\u052a", (byte) 76, 70).length();
        constants[4] = StringDecoder7.B("\u0137", (byte) 76, 66).length();
        constants[5] = (75 + 72 - 106 + 201 ^ 82 + 146 - 98 + 65) & (56 + 66 - 100 + 115 ^ 129 + 168 - 282 + 169
                ^ -StringDecoder7.E("\u0528", (byte) 76, 69).length());
        constants[6] = 0xe0 ^ 0x8a;
        constants[7] = ~0x388d & 0x1fc0388d;
        constants[8] = 59 + 227 - 57 + 17 ^ 36 + 13 - -35 + 76;
        constants[9] = -(~0x586 & 0x5fdf) & (~0x2103 & 0x40007b5b);
        constants[10] = 0x49 ^ 0x10;
        constants[11] = -(-(~0x120 & 0x6f7e) & (~0x10a2 & 0x2007eff));
        constants[12] = -(~0x202e & 0x64ff) & (~0x1029 & 0x57f9);
        constants[13] = 213 + 42 - 11 + 6 ^ 55 + 27 - 28 + 92;
        constants[14] = 0xf9 ^ 0xb0 ^ (0xf8 ^ 0x81);
        constants[15] = 160 + 180 - 295 + 183;
        constants[16] = 0x48 ^ 0xc;
        constants[17] = 0x44 ^ 0x7c;
        constants[18] = StringDecoder7.A("\u0137\u0138", (byte) 76, 65).length();
    }

    private static void initCipher() throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        keySeed = -3446261146986878488L;
        // The real key material is the seed XOR a fixed mask; both halves feed the byte extraction
        // below.
        long key = keySeed ^ 0x732ef3449bba71c2L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u051f\u0521\u0530\u050d\u0522\u0522\u0524\u0511\u0533\u052f\u0528\u0539\u051c\u0538\u054a\u054e\u054f\u0555\u055b\u0555", (byte) 98, 68));
        final SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance(StringDecoder7.E("\u0562\u0564\u0573", (byte) 98, 69));
        // constants[2] works out to 8 (0x2d^0x56 is 0x7b, 0x51^0x22 is 0x73, XOR gives 8), the key
        // length DESKeySpec needs.
        byte[] keyData = new byte[constants[2]];
        // Shifting the 64-bit value right by constants[17], which is 56 (0x44^0x7c), keeps only
        // its top byte.
        keyData[constants[5]] = (byte) ((int) (
                key >>> constants[17]));

        // The remaining key bytes are taken from the seed, most significant byte first
        for (int i = constants[4]; !(i >= constants[2]); i++) {
            // Shifting left by i*8 first drops the i higher bytes, so the >>> 56 keeps byte i
            // counted from the top; for i = 1 that is bits 55 to 48.
            keyData[i] = (byte) ((int) (key << i * constants[2]
                    >>> constants[17]));
            if (StringDecoder7.E("\u053e", (byte) 98, 69).length() <= 0) {
                return;
            }
        }

        // DESKeySpec reads the first 8 bytes of keyData and throws InvalidKeyException if fewer
        // are present.
        final DESKeySpec desSpec = new DESKeySpec(keyData);
        final SecretKey secretKey = keyFactory.generateSecret(desSpec);
        // The IV array uses the same length as the key, which matches DES's 8-byte block size.
        final IvParameterSpec iv = new IvParameterSpec(new byte[constants[2]]);
        // The mode passed to init comes from constants[18], so the cipher encrypts or decrypts
        // depending on that slot.
        cipher.init(constants[18], secretKey, iv);
        int bound = constants[4];
        int i = constants[5];
        // Each pass writes labels into cipherLabels at slots constants[5], constants[4] and
        // constants[18]; the array must already exist and be long enough, or these writes throw.
        while (i < bound) {
            switch (i) {
                case 0x34 ^ 0x34:
                    cipherLabels[constants[5]] = StringDecoder7.C("\u0553\u0542\u054f\u0548\u0532\u0555\u0559\u0524\u0548\u054d\u055e\u0550\u0559\u0532\u054c\u052c\u0516\u0562\u055c\u0538\u0530\u0567\u052e\u052f", (byte) 98,
                            67);
                    cipherLabels[constants[4]] = StringDecoder7.C(
                            "\u0524\u0535\u0547\u0535\u0533\u0546\u0556\u0524\u052d\u0537\u052a\u0523", (byte) 98, 67);
                    cipherLabels[constants[18]] = StringDecoder7.D(
                            "\u054f\u054d\u052a\u0553\u0540\u052d\u0553\u0515\u0559\u0515\u0515\u0523", (byte) 98, 68);
                    if (StringDecoder7.E("\u053e\u053f\u0540", (byte) 98, 69).length()
                            <= ((1 ^ 0x7f ^ (0x85 ^ 0xa2)) & (207 + 119 - 211 + 135 ^ 57 + 98 - 7 + 15
                            ^ -StringDecoder7.C("\u04fb", (byte) 98, 67).length()))) {
                        return;
                    }
                    break;
                case 0x20 ^ 0x21:
                    cipherLabels[constants[5]] = StringDecoder7.A(
                            "\u01bb\u01aa\u01b7\u01b0\u019a\u01bd\u01c1\u018c\u01b0\u01b5\u01c6\u0182\u0188\u017b\u01a5\u01b8\u01a0\u01b9\u0197\u019e\u018f\u0199\u0196\u0197", (byte) 98, 65);
                    cipherLabels[constants[4]] = StringDecoder7.F(
                            "\u0573\u0582\u057a\u0564\u0589\u0564\u059e\u0599\u0599\u0593\u0597\u0566", (byte) 98, 70);
                    cipherLabels[constants[18]] = StringDecoder7.E(
                            "\u0578\u0556\u0575\u0564\u057b\u0573\u0588\u0589\u0595\u059f\u058f\u0566", (byte) 98, 69);
                    if (StringDecoder7.A("\u0163\u0164\u0165", (byte) 98, 65).length() <= 0) {
                        return;
                    }
                    break;
                case 2:
                    cipherLabels[constants[5]] = StringDecoder7.D(
                            "\u054f\u0523\u050d\u0525\u0556\u0533\u0538\u0557\u0534\u0525\u055c\u0523", (byte) 98, 68);
                    if (-StringDecoder7.D("\u04fb\u04fc\u04fd", (byte) 98, 68).length() >= 0) {
                        return;
                    }
                    break;
                case 4:
                    cipherLabels[constants[5]] = StringDecoder7.C("\u053c\u054c\u0527\u0551\u0538\u0539\u054a\u052a\u0515\u050f\u052e\u0523", (byte) 98,
                            67);
                    break;
                default:
                    break;
            }

            i++;
            if ((0x2c ^ 0x28) == 0) {
                return;
            }
        }
        if (((0x4b ^ 0x33 ^ (0x9d ^ 0xad)) & (22 + 193 - 56 + 60 ^ 17 + 100 - 51 + 81
                ^ -StringDecoder7.F("\u053e", (byte) 98, 70).length())) > 0) {
            return;
        }
    }

    /**
     * Returns the level of the checker applied to the player, or null when nothing applies: a null
     * or unregistered player, a non-zero state, or no checker passing.
     */
    public static Integer evaluatePlayer(
            final nLogin plugin, final AuthPlayer authPlayer, final Player player) {
        if (authPlayer == null) {
            return null;
        }
        if (authPlayer.isRegistered()) {
            final PlayerCache cache = SessionCache.forPlayer(authPlayer);
            // The cache entry is a map from a level number, stored as a Byte key, to a start time
            // in milliseconds; it can be absent.
            final Map preAuthStates = (Map) cache.lookup(AuthFlag.lookupKey);
            // The entry under playerKeyId marks when the player's cooldown began; the cast to byte
            // must match how the keys were stored, or get returns null.
            Long cooldownStart = preAuthStates != null ? (Long) preAuthStates.get((byte) playerKeyId) : null;
            if (preAuthStates != null && -StringDecoder7.A("\u0157", (byte) 92, 65).length() > 0) {
                return null;
            }
            final long now = System.currentTimeMillis();

            int userType;
            // Example: with a 5000 ms window and a start 3000 ms ago, compareLongs(3000, 5000) is
            // -1, so the player is put in stateBlocked; at 6000 ms ago the result is 1 and the
            // state is stateActive.
            if (cooldownStart != null && compareLongs(now - cooldownStart, cacheWindowMillis) <= 0) {
                userType = stateBlocked;
                if (StringDecoder7.A("\u0157\u0158\u0159", (byte) 92, 65).length() <= 0) {
                    return null;
                }
            } else {
                userType = stateActive;
            }

            // The looked-up name is resolved through the cached call site at slot 0 of
            // CallSiteLinker.
            boolean isAuthenticator = authPlayer.exists(linkString0(siteOffset, siteSeedXor ^ siteSeed));

            if (userType == 0) {
                List<BaseListener> applicableCheckers = new ArrayList<>();
                for (BaseListener checker : checkers) {
                    // LoginHook checkers only run for players for whom isAuthenticator is true;
                    // other players skip them.
                    if ((checker instanceof LoginHook) && !isAuthenticator) {
                        if (((89 + 103 - 179 + 116 ^ 173 + 106 - 193 + 113) & (41 + 35 - -109 + 15
                                ^ 137 + 111 - 227 + 121
                                ^ -StringDecoder7.F("\u0538", (byte) 92, 70).length()))
                                > StringDecoder7.B("\u0157\u0158\u0159", (byte) 92, 66).length()) {
                            return null;
                        }
                        continue;
                    }

                    // Level and timing limits apply only when the player has a timestamp map;
                    // without one, every checker that is not skipped goes straight to check.
                    if (preAuthStates != null) {
                        int level = checker.getLevel();
                        // A level above maxCheckLevel is a setup error and aborts the whole
                        // evaluation, not just this checker.
                        if (level > maxCheckLevel) {
                            // check level not exists
                            throw new IllegalArgumentException(
                                    checker
                                            + linkString2(levelLabelId,
                                    timeoutSeedA ^ hashSeedB) + level
                                            + linkString1(checkIndexSeed & checkIndexMask, errorSeedB) + suffixCode);
                        }

                        // A missing start time means the level has not run yet, so the checker is
                        // not held back.
                        Long startTime = (Long) preAuthStates.get((byte) level);
                        if (startTime != null) {
                            // A start time of exactly 0 marks the level as permanently skipped.
                            if (compareLongs(startTime, 0L) == (0x4B ^ 0x4B)) {
                                continue;
                            } else if (compareLongs(now - startTime, minIntervalMillis) < 0) {
                                if (null != null) {
                                    return null;
                                }
                                continue;
                            }
                        }
                    }

                    // check runs for every checker left after filtering; only the ones returning
                    // true are collected.
                    if (checker.check(plugin, authPlayer, player, cache)) {
                        applicableCheckers.add(checker);
                    }
                    if (-StringDecoder7.A("\u0157", (byte) 92, 65).length()
                            >= StringDecoder7.D("\u04e9", (byte) 92, 68).length()) {
                        return null;
                    }
                }

                int applicableCheckersSize = applicableCheckers.size();
                if (applicableCheckersSize > 0) {
                    // toArray with a sized array argument returns a new array when the argument is
                    // too short, so the collected checkers keep their list order.
                    ArrayIterator arrayIter = new ArrayIterator(
                            applicableCheckers.toArray(new BaseListener[emptyArrayLength]));
                    // The iterator is stored before the first checker is taken, so whatever reads
                    // AuthFlag.storeKey sees the same position this method moves.
                    cache.store(AuthFlag.storeKey, arrayIter);
                    // Takes the first collected checker, which is the earliest passing one in
                    // checkers order.
                    BaseListener checker = arrayIter.nextItem();
                    checker.apply(plugin, authPlayer, player, cache);
                    // The status sent to the player carries the same level that this method
                    // returns.
                    if (checker.shouldNotify()) {
                        SessionFactory.of(player).sendStatus(checker.getLevel());
                    }
                    return checker.getLevel();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gives -1, 0 or 1 like Long.compare; compareLongs(7, 7) is 0 and compareLongs(-2, 5) is -1.
     */
    private static int compareLongs(long x, long y) {
        return x < y ? -1 : x == y ? 0 : 1;
    }

    // Links each dynamic call site once and caches the result or the linkage error
    private static final class CallSiteLinker {
        /**
         * One slot per linked value: slots 0, 2 and 3 hold the call sites for linkString0,
         * linkString1 and linkString2, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first result wins and
         * every caller gets that same stored cell back.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * the same way without being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else
                return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, and accepts the result only
         * if it is a CallSite whose target type equals the requested type in x[2].
         */
        static Object site(MethodHandle mh, Object... x) {
            try {
                Object v = mh.invokeWithArguments(x);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) v).getTarget().type().equals(x[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return v;
                }
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a handle that takes at least two parameters with a Lookup first, invokes it,
         * then passes the result through an identity handle of type x[2], which checks that the
         * result fits that type.
         */
        static Object constant(MethodHandle mh, Object... x) {
            try {
                if (mh.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                } else if (mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles
                            .identity((Class<?>) x[2])
                            .invoke(mh.invokeWithArguments(x));
                }
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Turns a reflective lookup exception into the matching LinkageError, or returns the cause
         * directly when it already is one.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // more specific access, method or field error.
            LinkageError res = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                res = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(ex.getMessage());
            }
            // The error keeps the deepest known cause, so the original reflective failure stays in
            // its stack trace.
            res.initCause(ex.getCause() == null ? ex : ex.getCause());
            return res;
        }

        /**
         * Because of erasure the cast to T is never checked, so a checked Throwable is rethrown as
         * is. The RuntimeException return type lets callers write throw pass(t), so the compiler
         * sees the method end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links on first use and calls the cached target after that; invokeExact needs the (int,
     * long)String signature from siteType, so changing these parameter types or the String cast
     * breaks the call.
     */
    private static String linkString0(int x, long y) {
        CallSiteLinker cl = CallSiteLinker.cells.get(0);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "1361077975", siteType()), null);
            } catch (LinkageError ex) {
                cl = CallSiteLinker.keep(0, null, ex);
            }
        }

        try {
            return (String) ((CallSite) cl.get())
                    .getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the static method _166124118 in this class with the bootstrapType signature and
     * caches either the handle or the failure in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cl = CallSiteLinker.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AuthProcessor.class, "_166124118", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cl = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                cl = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) cl.get();
    }

    /**
     * Matches the standard bootstrap method shape: a Lookup, a name and a MethodType in, an Object
     * out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every link method checks its call site against this type, so all three targets must take
     * (int, long) and return String.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Works like linkString0 but uses slot 2 and its own site name.
     */
    private static String linkString1(int x, long y) {
        CallSiteLinker cl = CallSiteLinker.cells.get(2);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "-417107791", siteType()), null);
            } catch (LinkageError ex) {
                cl = CallSiteLinker.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) cl.get())
                    .getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Works like linkString0 but uses slot 3; evaluatePlayer uses it to build the exception
     * message for an unknown checker level.
     */
    private static String linkString2(int x, long y) {
        CallSiteLinker cl = CallSiteLinker.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "-1586389056", siteType()), null);
            } catch (LinkageError ex) {
                cl = CallSiteLinker.keep(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) cl.get())
                    .getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
