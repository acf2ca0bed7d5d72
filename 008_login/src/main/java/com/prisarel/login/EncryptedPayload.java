package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class EncryptedPayload {

    private static final Field longField;
    private static final Field bytesField;
    private static String[] stringTable;
    private static String[] decryptCache;
    private static long desKey;
    private static final int nestedIndex;
    private static final int longIndex;
    private static final int bytesIndex;
    private static final long longKey;
    private static final long longMask;
    private static final int byteCount;
    private static final int lastIndex;
    private static final int shiftBits;
    private static final long byteMask;
    private static final int arraySize;
    private static final int tableSize;
    private static final int shiftHalf;
    private static final long xorLow;
    private static final long xorHigh;
    private static final long xorLowAlt;
    private static final long longXorMask;
    private static final int emptyLength;
    private static final int zeroInt;
    private static final int shiftOne;
    private static final int maskAll;
    private static final int negShift;

    static {
        nestedIndex = Integer.reverse(Integer.MIN_VALUE);
        longIndex = Integer.reverse(0);
        bytesIndex = Integer.reverse(0);
        longKey = Long.reverse(2016435915944302116L);
        longMask = Long.reverse(2016435915944302116L);
        byteCount = Integer.reverse(268435456);
        lastIndex = Integer.reverse(-536870912);
        byteMask = Long.reverse(-72057594037927936L);
        shiftBits = (8192 >>> 170 | 8192 << -170);
        arraySize = 262144 >>> 240 | 262144 << ~240 + 1;
        tableSize = Integer.reverse(536870912);
        shiftHalf = (1073741824 >>> 125 | 1073741824 << ~125 + 1);
        xorLow = Long.reverse(9222195319737095716L);
        xorHigh = Long.reverse(7205759403792793600L);
        xorLowAlt = Long.reverse(9222195319737095716L);
        longXorMask = Long.reverse(7205759403792793600L);
        emptyLength = Integer.reverse(0);
        zeroInt = 0 >>> 37 | 0 << ~37 + 1;
        shiftOne = (16384 >>> 174 | 16384 << ~174 + 1);
        maskAll = (-1 >>> 211 | -1 << -211);
        negShift = Integer.reverse(-1073741824);
        decryptCache = new String[arraySize];
        stringTable = new String[tableSize];
        initStrings();
        Class<?> target;
        target = ReflectionChecks.findClass(stringSite0(zeroInt, longKey), new String[emptyLength]);
        if (target == null) {
            throw new IllegalArgumentException(stringSite1(shiftOne & maskAll, longMask));
        }
        Class<?>[] nestedClasses = target.getDeclaredClasses();
        Class<?> holderClass = nestedClasses[nestedIndex];
        longField = ReflectionHelper.findFieldByType(holderClass, Long.TYPE, longIndex);
        bytesField = ReflectionHelper.findFieldByType(holderClass, byte[].class, bytesIndex);
        if (longField == null) {
            throw new IllegalArgumentException(stringSite2(shiftHalf, xorLow ^ longXorMask));
        } else if (bytesField == null) {
            throw new IllegalArgumentException(stringSite3(negShift, xorLowAlt ^ xorHigh));
        }
    }

    private final byte[] data;
    private final long packedValue;

    public static EncryptedPayload readFrom(Object source) throws IllegalAccessException {
        long value = longField.getLong(source);
        byte[] bytes = (byte[]) bytesField.get(source);
        return new EncryptedPayload(value, bytes);
    }

    public EncryptedPayload(long packedValue, byte[] data) {
        this.packedValue = packedValue;
        this.data = data;
    }

    // Decrypts and caches the table entry at the given index; looked up by the name "a" in bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed;
        key ^= 38L;
        key ^= 0x25f8d9203bfc86b3L;
        String cached = decryptCache[index];
        if (cached == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 94, 64 + 1));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
            decryptCache[index] = decrypted;
        }
        return decryptCache[index];
    }

    public byte[] getData() {
        return data;
    }

    private static void initStrings() {
        try {
            desKey = 2623571410060828670L;
            long key = desKey;
            key ^= 0x25f8d9203bfc86b3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        stringTable[0] = StringDecoder7.A("", (byte) 71, 64 + 1);
                        stringTable[1] = StringDecoder7.A("", (byte) 71, 64 + 1);
                        stringTable[2] = StringDecoder7.F("", (byte) 71, 69 + 1);
                        stringTable[3] = StringDecoder7.D("", (byte) 71, 67 + 1);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.C("", (byte) 71, 66 + 1);
                        stringTable[1] = StringDecoder7.C("", (byte) 71, 66 + 1);
                        stringTable[2] = StringDecoder7.A("", (byte) 71, 64 + 1);
                        stringTable[3] = StringDecoder7.B("", (byte) 71, 65 + 1);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.A("", (byte) 71, 64 + 1);
                        break;
                    default:
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.D("", (byte) 71, 67 + 1);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[byteCount];
        long remaining = packedValue;
        for (int index = lastIndex; index >= 0; index--) {
            bytes[index] = (byte) ((int) (remaining & byteMask));
            remaining >>= shiftBits;
        }
        return bytes;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int index, long seed) {
        CallSiteLinker holder = CallSiteLinker.cells.get('\u0000');
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep('\u0000',
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep('\u0000', null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker holder = CallSiteLinker.cells.get('\u0001');
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep('\u0001',
                        MethodHandles.lookup().findStatic(
                                EncryptedPayload.class,
                                "",
                                bootstrapType()), null
                );
            } catch (ReflectiveOperationException exception) {
                holder = CallSiteLinker.keep('\u0001', null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep('\u0001', null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int index, long seed) {
        CallSiteLinker holder = CallSiteLinker.cells.get('\u0002');
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep('\u0002',
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep('\u0002', null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        CallSiteLinker holder = CallSiteLinker.cells.get('\u0003');
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep('\u0003',
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep('\u0003', null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        CallSiteLinker holder = CallSiteLinker.cells.get('\u0004');
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep('\u0004',
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep('\u0004', null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Links the string call sites to the static decryptor
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            EncryptedPayload.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F(
                                    "",
                                    (byte) (71 + 51),
                                    63 + 7), EncryptedPayload.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C(
                    "",
                    (byte) (71 + 51),
                    60 + 7) + name + StringDecoder7.F(
                    "",
                    (byte) (71 + 51),
                    63 + 7) + type.toString(), exception);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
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
                if (!(made instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError cause) {
                return cause;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
