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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ProtectedText extends ProtectedTextBase {

    private static int suffixIndex;
    private static long suffixKey;
    private static int decryptedCacheSize;
    private static int prefixIndex = 0 >>> 6 | 0 << ~6 + 1;
    private static String[] decryptedCache;
    public static final int markerValue;
    private static String[] encryptedStrings;
    private static int markerSeed;
    private static long seedLong;
    private final String knownName;
    private static long prefixKey = Long.reverse(-2296522729044988380L);
    private static int encryptedStringsSize;

    static {
        suffixIndex = (1 >>> 160 | 1 << -160) & ~0;
        suffixKey = Long.reverse(-2296522729044988380L);
        decryptedCacheSize = 33554432 >>> 120 | 33554432 << ~120 + 1;
        encryptedStringsSize = 262144 >>> 209 | 262144 << ~209 + 1;
        markerSeed = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        initTables();
        markerValue = markerSeed;
    }

    // Decrypts the stored string at the given index once and caches it; looked up by name from c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x71L ^ 0xbea077c1e3529d0eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (57 + 12), (byte) (41 + 42), (byte) (38 + 9), (byte) (59 + 8), (byte) (33 + 33), (byte) (4 + 63), (byte) (40 + 7), (byte) (47 + 33), (byte) (57 + 18), (byte) (44 + 23), (byte) (5 + 78), (byte) (42 + 11), 80, (byte) (34 + 63), 100, (byte) (62 + 38), (byte) (31 + 74), (byte) (60 + 50), (byte) (90 + 13)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (19 + 64)}, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0464\u047e\u0479\u0483\u0484\u045c\u0472\u0486\u048e", (byte) 26, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtectedText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c1\u04e3\u04e5\u04c5\u04e9\u0508\u0500\u0516\u0502\u04d1\u050f\u0505\u0513\u050d\u04d6\u04fb\u051d\u051c\u0514\u051a\u0514\u04e9", (byte) 76, 68), ProtectedText.class.getClassLoader())).asType(type));
        } catch (Exception err) {
            throw new RuntimeException(StringDecoder7.D("\u04fc\u0509\u0508\u04cb\u050b\u0507\u0502\u050b\u0516\u0505\u04d2\u0510\u0514\u050d\u0510\u0516\u04d8\u084a\u0864\u085f\u0869\u086a\u0842\u0858\u086c\u0874\u04ed", (byte) 76, 68) + name + StringDecoder7.D("\u04d3", (byte) 76, 68) + type.toString(), err);
        }
    }

    @Generated
    public String getKnownName() {
        return knownName;
    }

    @Override
    @Generated
    public String toString() {
        return prefixText(prefixIndex, prefixKey) + getKnownName() + suffixText(suffixIndex, suffixKey);
    }

    private static void initTables() {
        try {
            seedLong = 2627169971657540726L;
            long key = seedLong ^ 0xbea077c1e3529d0eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (21 + 48), (byte) (56 + 27), (byte) (38 + 9), (byte) (60 + 7), (byte) (14 + 52), (byte) (3 + 64), (byte) (45 + 2), (byte) (67 + 13), 75, 67, (byte) (2 + 81), (byte) (43 + 10), (byte) (45 + 35), (byte) (50 + 47), (byte) (90 + 10), (byte) (25 + 75), (byte) (9 + 96), (byte) (26 + 84), (byte) (60 + 43)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, (byte) (69 + 14)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0130\u0130\u0128\u0117\u013e\u0126\u0106\u012a\u013f\u0122\u0143\u0108\u014c\u011b\u0125\u0133\u0156\u0157\u0148\u012a\u0111\u0114\u011b\u014f\u0154\u015c\u013a\u012e\u015f\u0122\u0161\u013b\u0140\u015c\u0133\u0136\u0149\u013b\u0137\u0142\u0137\u0145\u015f\u013c\u016c\u013d\u0133\u0135\u0163\u0130\u0153\u0172\u0135\u015b\u016e\u0147\u0148\u0153\u017f\u0179\u0182\u0152\u0185\u0154", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u0471\u0483\u0484\u04a2\u04a7\u0480\u0465\u04a7\u04a3\u0495\u0479\u0472", (byte) 39, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u048d\u048d\u0485\u0474\u049b\u0483\u0463\u0487\u049c\u047f\u04a0\u0465\u04a9\u0478\u0482\u0490\u04b3\u04b4\u04a5\u0487\u046e\u0471\u0478\u04ac\u04b1\u04b9\u0497\u048b\u04bc\u047f\u04be\u0498\u049d\u04b9\u0490\u0493\u04a6\u0498\u0494\u049f\u0494\u04a2\u04bc\u0499\u04c9\u049a\u0490\u0492\u04c0\u048d\u04b0\u04cf\u0492\u04b1\u04af\u04a2\u049a\u04d2\u04b2\u04bb\u04ad\u04ce\u04c1\u049b", (byte) 39, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0498\u0491\u0476\u0462\u045d\u047a\u04a7\u049d\u047e\u049e\u046c\u0472", (byte) 39, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0114\u0126\u013e\u0114\u0133\u0106\u0147\u014c\u0128\u011f\u011e\u011f\u011b\u0140\u0126\u0150\u0134\u012b\u012d\u012f\u0130\u0158\u012e\u0156\u0135\u011e\u012d\u013d\u0152\u015a\u0153\u013f", (byte) 39, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0105\u0134\u0117\u00ff\u0102\u014c\u0117\u0120\u010d\u0122\u0148\u0127\u0145\u0150\u010e\u0114\u0132\u012c\u0142\u014d\u0117\u014b\u0113\u0131\u0126\u014d\u0117\u015a\u014a\u013f\u0120\u0162", (byte) 39, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public ProtectedText(String knownName) {
        this.knownName = knownName;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ProtectedText.class, "c", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String suffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    // Holds each lazily linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
