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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

// Holds an optional UUID and checks sessions and bridges against it.
@SuppressWarnings("unused")
@RequiredArgsConstructor
public class PlayerSession5 {
    /**
     * Each slot caches the decoded text for the same index of encodedValues, filled on first use
     * by a().
     */
    private static String[] decodedValues;
    private static String[] encodedValues;
    /**
     * matchFlag's initializer runs before the static blocks below because it comes first in the
     * file; Integer.reverse(MIN_VALUE) gives 1.
     */
    private static int slotCount, keySlotCount, primaryFlag, secondaryFlag, matchFlag = Integer.reverse(Integer.MIN_VALUE), noMatchFlag, clearMask, setMask;
    private static int shiftBits;
    private static long keyBits, seedA, seedB;

    static {
        // Java takes int shift distances mod 32, so these read as rotations. Here both halves
        // shift 0, giving noMatchFlag 0.
        noMatchFlag = 0 >>> 102 | 0 << ~102 + 1;
        // 168 mod 32 is 8 and -168 mod 32 is 24, so this is 256 >>> 8 | 256 << 24, which gives 1
        // because the left half overflows to 0.
        primaryFlag = (256 >>> 168 | 256 << -168) & ~0;
        secondaryFlag = (0 >>> 65 | 0 << ~65 + 1) & ~0;
        // reverse(0) is 0 and reverse(-1) is -1, so clearMask & setMask is 0, the index toString
        // passes for the prefix.
        clearMask = Integer.reverse(0);
        setMask = Integer.reverse(-1);
        seedA = Long.reverse(-5005049850445693848L);
        // 2^27 >>> 27 | 2^27 << 5 gives 1, the index toString passes for the suffix.
        shiftBits = 134217728 >>> 123 | 134217728 << -123;
        seedB = Long.reverse(-5005049850445693848L);
        // reverse(2^30) is 2, so decodedValues gets two slots.
        slotCount = Integer.reverse(1073741824);
        // 64 >>> 5 | 64 << 27 gives 2, because the left half overflows; this sizes encodedValues.
        keySlotCount = (64 >>> 101 | 64 << ~101 + 1) & ~0;
    }

    static {
        // These array blocks must run after the counts are set and before initStrings, which
        // writes encodedValues[0] and [1].
        String[] result = new String[PlayerSession5.slotCount];
        decodedValues = result;
    }

    static {
        String[] result = new String[PlayerSession5.keySlotCount];
        encodedValues = result;
    }

    static {
        PlayerSession5.initStrings();
    }

    @Nullable
    @Getter
    private final UUID uuid;

    /**
     * Decodes encodedValues[index] once and caches it, so later calls with the same index return
     * the cached text and ignore key.
     */
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xor = key ^ 0x4bL ^ 0xf3bd388c528f3fe4L;
        if (PlayerSession5.decodedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (61 + 8), (byte) (32 + 51),
                        (byte) (8 + 39), (byte) (54 + 13), (byte) (17 + 49), (byte) (29 + 38), (byte) (25 + 22),
                        (byte) (48 + 32), (byte) (4 + 71), (byte) (11 + 56), (byte) (41 + 42), (byte) (39 + 14),
                        (byte) (73 + 7), (byte) (11 + 86), (byte) (71 + 29), 100, (byte) (34 + 71), 110,
                        (byte) (49 + 54)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (20 + 49), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049e\u04a6\u04aa\u0491\u04a6\u04b4\u04ab\u0493", (byte) 43, 66));
            }

            // Splits the 64-bit value into 8 key bytes, most significant first: 0x0102030405060708
            // gives 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xor >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xor << i * 8 >>> 7 * 8);
            }

            // Uses a zero IV, so the same key and input always decode to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            PlayerSession5.decodedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerSession5.encodedValues[index])), StandardCharsets.UTF_8);
        }

        return PlayerSession5.decodedValues[index];
    }

    /**
     * Links a MutableCallSite to a static method of this class and adapts it with asType to the
     * requested type. Any lookup failure becomes a RuntimeException that carries name and type.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051a\u053c\u053e\u051e\u0542\u0561\u0559\u056f\u055b\u052a\u0568\u055e\u056c\u0566\u052f\u0554\u0576\u0575\u056d\u0573\u056d\u0542", (byte) 54, 69), PlayerSession5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0820\u0828\u082c\u0813\u0828\u0836\u082d\u0815\u04aa", (byte) 54, 68) + name + StringDecoder7.C("\u0491", (byte) 54, 67) + type.toString(), e);
        }
    }

    public boolean isVerified(PlayerSession<?> session) {
        // primaryFlag & 1 is 1 and secondaryFlag & 1 is 0. The result is true only when uuid is
        // set and matches the session.
        return (uuid == null || !ProfileLookup.matchesSession(session, uuid)) ? (secondaryFlag & 1 & 0x1) != 0 : (primaryFlag & 1 & 0x1) != 0;
    }

    /**
     * Must run after the array blocks; a missing cipher or a bad key escapes through rethrow
     * unwrapped.
     */
    private static void initStrings() {
        try {
            PlayerSession5.keyBits = 1603264647006146838L;
            long key = PlayerSession5.keyBits ^ 0xf3bd388c528f3fe4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (59 + 10), 83,
                    (byte) (14 + 33), (byte) (9 + 58), (byte) (2 + 64), (byte) (42 + 25), (byte) (17 + 30),
                    (byte) (9 + 71), (byte) (51 + 24), (byte) (51 + 16), (byte) (25 + 58), (byte) (41 + 12),
                    (byte) (50 + 30), (byte) (70 + 27), 100, (byte) (13 + 87), (byte) (79 + 26), (byte) (72 + 38),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48), 69,
                    (byte) (31 + 52)}, StandardCharsets.UTF_8));

            // derive the DES key from the seed
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 7 * 8);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int slot = 0;
            int slots = 1;
            // slots stays 1, so the loop runs once with slot 0, which fills both encodedValues
            // entries.
            while (slot < slots) {
                switch (slot) {
                    case 0: {
                        PlayerSession5.encodedValues[0] = StringDecoder7.B("\u019a\u0160\u0199\u01a2\u01aa\u0179\u0187\u0190\u016c\u01aa\u017c\u01b4\u01a8\u01a0\u016f\u01a8\u018d\u0193\u01ad\u0199\u018e\u018c\u019e\u0175\u01bd\u0177\u01b6\u019c\u01b5\u0195\u01af\u0187\u01a0\u01b9\u019e\u0199\u01b4\u01ce\u0197\u018f\u019f\u01a7\u01c0\u0197", (byte) 88, 66);
                        PlayerSession5.encodedValues[1] = StringDecoder7.B("\u0190\u019e\u017d\u01a9\u01ad\u0164\u0199\u0190\u018d\u01a5\u017e\u0177", (byte) 88, 66);
                        break;
                    }
                    case 1: {
                        PlayerSession5.encodedValues[0] = StringDecoder7.B("\u019a\u0160\u0199\u01a2\u01aa\u0179\u0187\u0190\u016c\u01aa\u017c\u01b4\u01a8\u01a0\u016f\u01a8\u018d\u0193\u01ad\u0199\u018e\u018c\u019e\u0175\u01bd\u0177\u01b6\u019c\u01b5\u0195\u01af\u0187\u01a2\u01c0\u01a2\u01ca\u0195\u01b6\u019a\u01c9\u01ba\u01ae\u01a6\u0197", (byte) 88, 66);
                        PlayerSession5.encodedValues[1] = StringDecoder7.C("\u0530\u04f5\u04f4\u0535\u0523\u0533\u04fa\u051e\u0514\u04fa\u050c\u0505", (byte) 88, 67);
                        break;
                    }
                    case 2: {
                        PlayerSession5.encodedValues[0] = StringDecoder7.D("\u0533\u0513\u0531\u050f\u052b\u0527\u0514\u051c\u0539\u050e\u0514\u0511\u0511\u052b\u050d\u050f\u051a\u0513\u0513\u053e\u050a\u0513\u0524\u0536\u0548\u0541\u052e\u052f\u0550\u052f\u050e\u052b", (byte) 88, 68);
                        break;
                    }
                    case 4: {
                        PlayerSession5.encodedValues[0] = StringDecoder7.C("\u0521\u0536\u04f6\u0521\u04f7\u0528\u0532\u0537\u04f9\u0529\u0510\u050b\u0519\u050d\u0522\u0510\u0541\u053e\u053d\u053b\u0515\u0513\u0510\u0511", (byte) 88, 67);
                        break;
                    }
                    default:
                        break;
                }
                slot++;
            }
        } catch (Throwable throwable) {
            throw PlayerSession5.<RuntimeException>rethrow(throwable);
        }
    }

    @Override
    public String toString() {
        // Prefix index 0 and suffix index 1 address the two slots initStrings fills.
        return decryptPrefix(clearMask & setMask, seedA) + getUuid() + decryptSuffix(shiftBits, seedB);
    }

    public boolean hasAccess(@Nullable PluginBridge bridge) {
        // matchFlag & 1 is 1 and noMatchFlag & 1 is 0. A null bridge still reaches isPremiumUuid
        // when uuid is set.
        return (uuid == null || !ProfileLookup.isPremiumUuid(bridge, uuid)) ? (noMatchFlag & 1) != 0 : (matchFlag & 1) != 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 once. Later calls, and later failures, reuse what keep stored, so a
     * LinkageError repeats on every call.
     */
    private static String decryptPrefix(final int index, long key) {
        PlayerSession5.CallSiteCache linked = PlayerSession5.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = PlayerSession5.CallSiteCache.keep(0, PlayerSession5.CallSiteCache.site(PlayerSession5.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PlayerSession5.decryptType()), null);
            } catch (LinkageError ex) {
                linked = PlayerSession5.CallSiteCache.keep(0, null, ex);
            }
        }

        try {
            // invokeExact needs exactly (int, long)String, which site() checks against
            // decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw PlayerSession5.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by both call sites.
     */
    private static MethodHandle bootstrapHandle() {
        PlayerSession5.CallSiteCache linked = PlayerSession5.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = PlayerSession5.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerSession5.class, "c", PlayerSession5.bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = PlayerSession5.CallSiteCache.keep(1, null, PlayerSession5.CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                linked = PlayerSession5.CallSiteCache.keep(1, null, ex);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSuffix(final int index, long key) {
        PlayerSession5.CallSiteCache linked = PlayerSession5.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = PlayerSession5.CallSiteCache.keep(2, PlayerSession5.CallSiteCache.site(PlayerSession5.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PlayerSession5.decryptType()), null);
            } catch (LinkageError ex) {
                linked = PlayerSession5.CallSiteCache.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw PlayerSession5.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cells: 0 is the prefix call site, 1 the bootstrap handle, 2 the suffix call site.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<PlayerSession5.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PlayerSession5.CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry when threads race, and every caller gets
            // that entry back.
            PlayerSession5.CallSiteCache.cells.compareAndSet(cell, null, new PlayerSession5.CallSiteCache(value, error));
            return PlayerSession5.CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached link failure is rethrown as the same error object each time.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object made = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the fallback.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
