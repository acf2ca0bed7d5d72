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

import lombok.Generated;

public class PlayerIdentity extends BaseNamedEntry {

    private static int labelIndex0 = 0 >>> 182 | 0 << -182;
    private static long labelKey0A = Long.reverse(640700277604704807L);
    public static final int sentinel;
    private static String[] encryptedValues;
    private static String[] decryptedCache;
    private static long tableKeySeed;
    private static long labelKey0B;
    private static int labelIndex1;
    private static long labelKey1A;
    private static long labelKey1B;
    private static int labelIndex2;
    private static long labelKey2A;
    private static long labelKey2B;
    private static int labelIndex3;
    private static long labelKey3A;
    private static long labelKey3B;
    private static int cacheSize;
    private static int tableSize;
    private static int sentinelValue;
    private final String name;
    private final @Nullable UUID mojangId;
    private final @Nullable UUID bedrockId;

    static {
        labelKey0B = Long.reverse(3314649325744685056L);
        labelIndex1 = Integer.reverse(Integer.MIN_VALUE);
        labelKey1A = Long.reverse(640700277604704807L);
        labelKey1B = Long.reverse(3314649325744685056L);
        labelIndex2 = Integer.reverse(1073741824);
        labelKey2A = Long.reverse(640700277604704807L);
        labelKey2B = Long.reverse(3314649325744685056L);
        labelIndex3 = Integer.reverse(-1073741824);
        labelKey3A = Long.reverse(640700277604704807L);
        labelKey3B = Long.reverse(3314649325744685056L);
        cacheSize = Integer.reverse(536870912);
        tableSize = 262144 >>> 208 | 262144 << ~208 + 1;
        sentinelValue = Integer.reverse(0);
        decryptedCache = new String[cacheSize];
        encryptedValues = new String[tableSize];
        initDecryptTables();
        sentinel = sentinelValue;
    }

    @Override
    @Generated
    public String toString() {
        return labelSite0(labelIndex0, labelKey0A ^ labelKey0B) + getName()
                + labelSite1(labelIndex1, labelKey1A ^ labelKey1B) + getMojangId()
                + labelSite2(labelIndex2, labelKey2A ^ labelKey2B) + getBedrockId()
                + labelSite3(labelIndex3, labelKey3A ^ labelKey3B);
    }

    /**
     * @return `UUID` object or `null`
     */
    @Generated
    public @Nullable UUID getMojangId() {
        return this.mojangId;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x74L ^ 0xe946c2f770448bcfL;
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (5 + 64), (byte) (39 + 44),
                        (byte) (45 + 2), (byte) (57 + 10), (byte) (19 + 47), (byte) (61 + 6), (byte) (23 + 24), 80,
                        (byte) (61 + 14), (byte) (28 + 39), (byte) (34 + 49), (byte) (25 + 28), (byte) (27 + 53),
                        (byte) (41 + 56), (byte) (37 + 63), (byte) (77 + 23), 105, (byte) (41 + 69), (byte) (47 + 56)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (56 + 13), (byte) (4 + 79)},
                        StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u04fa\u0514\u050f\u0519\u051a\u04f2\u0508\u051c\u0524",
                        (byte) 101, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initDecryptTables() {
        try {
            tableKeySeed = -1997636292390934768L;
            long xorK = tableKeySeed ^ 0xe946c2f770448bcfL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (36 + 33),
                    (byte) (27 + 56), (byte) (42 + 5), (byte) (49 + 18), (byte) (51 + 15), 67, (byte) (20 + 27),
                    (byte) (22 + 58), (byte) (68 + 7), (byte) (62 + 5), (byte) (20 + 63), 53, (byte) (71 + 9),
                    (byte) (7 + 90), (byte) (81 + 19), (byte) (60 + 40), (byte) (83 + 22), (byte) (7 + 103),
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, 83},
                    StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (xorK >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (xorK << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; the remaining cases are never reached.
            int rounds = 1;
            for (int idx = 0; idx < rounds; idx++) {
                switch (idx) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.C("\u04d9\u04c0\u04bf\u04eb\u04ec\u04ac\u04c4\u04e9\u04b7\u04cd\u04c6\u04c4\u04ef\u04fb\u04ea\u04dd\u04d1\u04e0\u04dd\u04ee\u04e6\u04f6\u04c1\u04dd\u0503\u0507\u04f8\u04da\u04de\u04c7\u04eb\u04f0\u0511\u04d1\u0501\u04cd\u0511\u0500\u0504\u04f7\u04d4\u0506\u050a\u04dc\u04e5\u0508\u0511\u0513\u04e0\u0501\u04db\u0502\u0512\u0514\u04eb\u04ec",
                                (byte) 65, 67);
                        encryptedValues[1] = StringDecoder7.D("\u04cf\u04cc\u04ee\u04e6\u04de\u04e3\u04b4\u04b5\u04f6\u04c9\u04ea\u04d2\u04bb\u04d1\u04d5\u04ba\u04fc\u04bb\u04d6\u04f9\u04ff\u04de\u04cb\u04cc",
                                (byte) 65, 68);
                        encryptedValues[2] = StringDecoder7.E("\u0571\u0545\u0540\u0548\u0567\u055b\u054e\u057c\u0538\u0580\u057b\u0552\u056d\u055b\u0557\u0558\u0542\u057c\u0565\u0584\u0561\u0579\u0550\u0551",
                                (byte) 65, 69);
                        encryptedValues[3] = StringDecoder7.E("\u0557\u0577\u0571\u0559\u0579\u054f\u056a\u055c\u0573\u054f\u0560\u0545",
                                (byte) 65, 69);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.A("\u0162\u0149\u0148\u0174\u0175\u0135\u014d\u0172\u0140\u0156\u014f\u014d\u0178\u0184\u0173\u0166\u015a\u0169\u0166\u0177\u016f\u017f\u014a\u0166\u018c\u0190\u0181\u0163\u0167\u0150\u0174\u0179\u019a\u015a\u018a\u0156\u019a\u0189\u018d\u0180\u015d\u018f\u0193\u0197\u0175\u01a8\u0192\u0198\u0179\u0183\u0174\u0168\u017a\u0187\u0174\u0175",
                                (byte) 65, 65);
                        encryptedValues[1] = StringDecoder7.D("\u04cf\u04cc\u04ee\u04e6\u04de\u04e3\u04b4\u04b5\u04f6\u04c9\u04ec\u04e4\u04ba\u04de\u04df\u04dc\u04f3\u0502\u04fe\u04d0\u0500\u04ce\u04cb\u04cc",
                                (byte) 65, 68);
                        encryptedValues[2] = StringDecoder7.C("\u04ec\u04c0\u04bb\u04c3\u04e2\u04d6\u04c9\u04f7\u04b3\u04fb\u04f7\u04c5\u04ba\u04bb\u04d3\u04e0\u04e9\u04b8\u0500\u04be\u04f5\u04de\u04cb\u04cc",
                                (byte) 65, 67);
                        encryptedValues[3] = StringDecoder7.C("\u04cc\u04ae\u04df\u04b1\u04f0\u04d4\u04ef\u04ce\u04cf\u04f4\u04ed\u04c0",
                                (byte) 65, 67);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.A("\u017a\u0145\u017c\u016e\u016a\u015a\u0173\u013c\u0172\u0171\u016e\u0149",
                                (byte) 65, 65);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.A("\u0178\u0170\u016a\u014f\u0156\u0149\u0160\u0152\u016f\u014f\u015c\u0149",
                                (byte) 65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    @Generated
    public UUID getBedrockId() {
        return this.bedrockId;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public PlayerIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    // Bootstrap: binds a call site to the static decoder method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerIdentity.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175",
                    (byte) 83, 66), PlayerIdentity.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u085f\u0879\u0874\u087e\u087f\u0857\u086d\u0881\u0889\u0502",
                    (byte) 83, 67) + name + StringDecoder7.B("\u015f", (byte) 83, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String labelSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerIdentity.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String labelSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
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
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
