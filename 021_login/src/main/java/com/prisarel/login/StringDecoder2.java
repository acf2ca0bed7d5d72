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

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class StringDecoder2 {

    private static long prefixMask;
    private static long suffixMask;
    private static String[] decrypted;
    private static long suffixKey;
    private static int encryptedSize;
    private static int cacheSize;
    private static int suffixIndex;
    private static String[] encrypted;
    private static int prefixIndex;
    private static long keySeed;
    private static int matchFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long prefixKey;
    private static int missFlag = (0 >>> 119 | 0 << ~119 + 1) & ~0;

    @Nullable
    private final UUID uuid;

    // Bootstrap for the call sites below; found by name through bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(StringDecoder2.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e", (byte) 66, 69), StringDecoder2.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08c4\u08c4\u08c5\u08b2\u08ca\u08c8\u08d3\u08b1\u08ba\u08df\u0553", (byte) 66, 70) + name + StringDecoder7.E("\u0538", (byte) 66, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; reached through the call sites.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 46L) ^ 0x289461701236c44L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) (23 + 46), (byte) (46 + 37), (byte) (8 + 39), (byte) (64 + 3), (byte) (41 + 25), (byte) (45 + 22), (byte) 47, (byte) (5 + 75), (byte) (30 + 45), (byte) (64 + 3), (byte) (36 + 47), (byte) (12 + 41), (byte) (60 + 20), (byte) (74 + 23), (byte) (7 + 93), (byte) (46 + 54), (byte) (48 + 57), (byte) (89 + 21), (byte) (100 + 3)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0495\u0495\u0496\u0483\u049b\u0499\u04a4\u0482\u048b\u04b0", (byte) 40, 65));
            }
            // Spread the 64-bit key over the eight DES key bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int shift = 1; shift < 8; ++shift) {
                keyBytes[shift] = (byte) ((int) (key << shift * 8 >>> 56));
            }
            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public boolean isRegisteredIn(DataFolderProvider<?> provider) {
        return uuid != null && UuidLookup.isRegisteredUuid(provider, uuid) ? (matchFlag & 1) != 0 : (missFlag & 1) != 0;
    }

    private static void loadStrings() {
        try {
            keySeed = -336121663413240507L;
            final long key = keySeed ^ 0x289461701236c44L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (40 + 29), (byte) (15 + 68), (byte) (33 + 14), (byte) 67, (byte) (33 + 33), (byte) (26 + 41), (byte) (23 + 24), (byte) (43 + 37), (byte) (29 + 46), (byte) (56 + 11), (byte) (44 + 39), (byte) (15 + 38), (byte) (57 + 23), (byte) (6 + 91), (byte) (24 + 76), (byte) (67 + 33), (byte) 105, (byte) (29 + 81), (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) (20 + 63)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int shift = 1; shift < 8; ++shift) {
                keyBytes[shift] = (byte) ((int) (key << shift * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first case runs; the others are never reached.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("\u00fd\u00fc\u0119\u011a\u00fb\u00e5\u0104\u0118\u0130\u0123\u00ee\u010e\u00f0\u0135\u012d\u012f\u00f8\u0133\u00f7\u00fa\u00f8\u013d\u0118\u0120\u0121\u0119\u0111\u0134\u0113\u00fe\u00f8\u0103\u0143\u011d\u0107\u012a\u0119\u012a\u0136\u011a\u013b\u0125\u0144\u0117", (byte) 24, 66);
                        encrypted[1] = StringDecoder7.A("\u0123\u0109\u00fa\u0101\u011d\u00df\u0102\u011e\u00e8\u011e\u010a\u00f7", (byte) 24, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u0522\u0521\u053e\u053f\u0520\u050a\u0529\u053d\u0555\u0548\u0513\u0533\u0515\u055a\u0552\u0554\u051d\u0558\u051c\u051f\u051d\u0562\u053d\u0545\u0546\u053e\u0536\u0559\u0538\u0523\u051d\u0528\u0536\u056b\u056e\u052b\u054c\u0545\u054a\u0531\u055f\u054f\u0569\u053c", (byte) 24, 70);
                        encrypted[1] = StringDecoder7.F("\u0540\u054a\u052c\u0518\u0551\u050e\u054a\u0535\u053d\u053f\u051f\u051c", (byte) 24, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u045f\u0456\u0454\u0459\u0452\u0449\u044a\u044d\u0467\u043e\u0458\u0445", (byte) 24, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u044b\u046b\u0438\u0450\u0466\u043b\u0453\u0438\u046f\u043d\u0471\u0479\u0454\u0443\u0452\u0460\u0458\u0480\u0461\u0443\u0484\u0479\u0450\u0451", (byte) 24, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decryptPrefix(prefixIndex, prefixKey ^ prefixMask) + getUuid() + decryptSuffix(suffixIndex, suffixKey ^ suffixMask);
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptPrefix(int index, long seed) {
        CallSiteCacheHelper linked = CallSiteCacheHelper.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCacheHelper.store(0, CallSiteCacheHelper.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCacheHelper.store(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCacheHelper.sneakyThrow(thrown);
        }
    }

    private static String decryptSuffix(int index, long seed) {
        CallSiteCacheHelper linked = CallSiteCacheHelper.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCacheHelper.store(2, CallSiteCacheHelper.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCacheHelper.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCacheHelper.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCacheHelper linked = CallSiteCacheHelper.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCacheHelper.store(1, MethodHandles.lookup().findStatic(StringDecoder2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCacheHelper.store(1, null, CallSiteCacheHelper.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCacheHelper.store(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(-6720198288448181537L);
        prefixMask = Long.reverse(8358680908399640576L);
        suffixIndex = 16777216 >>> 24 | 16777216 << ~24 + 1;
        suffixKey = Long.reverse(-6720198288448181537L);
        suffixMask = Long.reverse(8358680908399640576L);
        cacheSize = Integer.reverse(1073741824);
        encryptedSize = (16777216 >>> 55 | 16777216 << ~55 + 1) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedSize];
        loadStrings();
    }

    // Caches a linked call site or the error raised while linking it, one cell per site.
    private static final class CallSiteCacheHelper {
        static final AtomicReferenceArray<CallSiteCacheHelper> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCacheHelper(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static CallSiteCacheHelper store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCacheHelper(value, error));
            return cells.get(cell);
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
