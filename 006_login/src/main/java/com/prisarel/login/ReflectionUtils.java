package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionUtils {
    private static int indexedFieldStart;
    private static long longSeedA;
    private static String[] encodedStrings;
    private static int stringSeed;
    private static int decodedStringsSize;
    private static long desKeyBits;
    private static int encodedStringsSize;
    private static long maskSeed;
    private static long longSeedB;
    private static int fieldNameStart;
    private static int indexedFieldAccessible;
    private static int fieldAccessible;
    private static int maskB;
    private static int indexedFieldCounter;
    private static int accessibleFlag = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
    private static int constructorAccessible;
    private static int maskA;
    private static int methodSearchStart = (0 >>> 213 | 0 << ~213 + 1) & ~0;
    private static int methodAccessible = 65536 >>> 208 | 65536 << ~208 + 1;
    private static String[] decodedStrings;

    static {
        stringSeed = Integer.reverse(0);
        longSeedA = Long.reverse(-6137440522128590048L);
        longSeedB = Long.reverse(-7349874591868649472L);
        indexedFieldCounter = Integer.reverse(0);
        indexedFieldStart = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        indexedFieldAccessible = 2 >>> 225 | 2 << -225;
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskB = Integer.reverse(-1);
        maskSeed = Long.reverse(3518277078953753376L);
        fieldNameStart = (0 >>> 7 | 0 << -7) & ~0;
        fieldAccessible = (4096 >>> 236 | 4096 << -236) & ~0;
        constructorAccessible = 8 >>> 131 | 8 << -131;
        decodedStringsSize = Integer.reverse(1073741824);
        encodedStringsSize = Integer.reverse(1073741824);
        decodedStrings = new String[decodedStringsSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
    }

    @Nullable
    public static Method findAccessibleMethod(Class<?> type, String methodName, Class<?>... funcParamTypes) {

        try {
            return getAccessibleMethod(type, methodName, funcParamTypes);
        } catch (NoSuchMethodException e) {
            // method not found
        }
        return null;
    }

    public static < T > T invokeStaticOrNull(Method method,
            Object... parameter) {
        if (method == null) {
            return null;
        }
        try {
            return invokeStatic(method,
                    parameter);
        } catch (InvocationTargetException | IllegalAccessException
                | ClassCastException e) {
            return null;
        }
    }

    public static Method getAccessibleMethod(Class<?> type, String methodName,
            Class<?>... funcParamTypes) throws NoSuchMethodException {
        Method m = type.getDeclaredMethod(methodName, funcParamTypes);
        m.setAccessible(accessibleFlag != 0);
        return m;
    }

    public static < T > T invokeMethod(Method method, Object target,
            Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(target, args);
    }

    public static Field getAccessibleField(Class<?> type, String fieldName) throws NoSuchFieldException {
        Field m = type.getDeclaredField(fieldName);
        m.setAccessible(fieldAccessible != 0);
        return m;
    }

    @Nullable
    public static Field getFieldByTypeAndIndex(final Class<?> clazz, @Nullable final Class<?> fieldType,
            final int fieldIndex) {
        if (fieldIndex < 0) {
            throw new IllegalArgumentException(
                    secondDecodeSite(stringSeed, longSeedA ^ longSeedB) + fieldIndex);
        }
        Field[] fields = clazz.getDeclaredFields();
        if (fields.length > 0) {
            int fieldCounter = indexedFieldCounter;
            int length = fields.length;
            for (int index = indexedFieldStart; index < length; index++) {
                Field field = fields[index];
                if (fieldType != null) {
                    Class<?> nextField = field.getType();
                    if (fieldType == Object.class) {
                        if (nextField != Object.class) {
                            continue;
                        }
                    } else {
                        if (nextField == Object.class) {
                            continue;
                        }
                        if (!fieldType.isAssignableFrom(nextField)) {
                            continue;
                        }
                    }
                }
                if (fieldCounter == fieldIndex) {
                    field.setAccessible(indexedFieldAccessible != 0);
                    return field;
                }
                ++fieldCounter;
            }
        }
        return null;
    }

    private static void initEncodedStrings() {
        try {
            desKeyBits = 351269892763601749L;
            long key = desKeyBits ^ 0x4B3CDCE3642A139CL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (((key << (i * 8)) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Nullable
    public static Method findMethod(
            Class<?> clazz, @Nullable String methodName, @Nullable Class<?> returnType, Class<?>... types) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = methodSearchStart, length = methods.length; i < length; i++) {
            Method method = methods[i];
            if (methodName != null && !method.getName().equals(methodName)) {
                continue;
            } else if (returnType != null && !method.getReturnType().equals(returnType)) {
                continue;
            } else if (!Arrays.equals(method.getParameterTypes(), types)) {
                continue;
            }
            method.setAccessible(methodAccessible != 0);
            return method;
        }
        return null;
    }

    private static Object lookupStatic(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ReflectionUtils.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 109, 70), ReflectionUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67) + name + StringDecoder7.D("", (byte) 109, 68)
                    + type.toString(), e);
        }
    }

    @Nullable
    public static < T > Constructor< T > findConstructor(
            Class<?> clazz, Class<?>... types) {
        try {
            return getAccessibleConstructor(clazz, types);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    public static < T > Constructor< T > getAccessibleConstructor(Class<?> type,
            Class<?>... types) throws NoSuchMethodException {
        Constructor c = type.getDeclaredConstructor(types);
        c.setAccessible(constructorAccessible != 0);
        return c;
    }

    @Nullable
    public static Field findField(Class<?> clazz, String... names) {
        if (names.length == 0) {
            throw new IllegalArgumentException(firstDecodeSite(maskA & maskB, maskSeed));
        }
        int length = names.length;
        int index = fieldNameStart;
        while (index < length) {
            String name = names[index];
            try {
                return getAccessibleField(clazz, name);
            } catch (NoSuchFieldException ex) {
                // attempt next
                index++;
            }
        }
        return null;
    }

    @Nullable
    public static < T > T invokeOrNull(Method method, Object target,
            Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return invokeMethod(method,
                    target, args);
        } catch (InvocationTargetException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static < T > T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        return invokeMethod(method, null, args);
    }

    @Nullable
    public static Field getFieldAt(final Class<?> clazz, final int fieldIndex) {
        return getFieldByTypeAndIndex(clazz, null, fieldIndex);
    }

    // Resolved by the name "a" from lookupStatic, so the name must stay.
    private static String a(final int stringIndex, final long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = stringKey ^ 0x59 ^ 0x4B3CDCE3642A139CL;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 79, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (((key << (j * 8)) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    private static String firstDecodeSite(int stringIndex, long stringKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, stringKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ReflectionUtils.class, "", bootstrapType()), null);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondDecodeSite(int stringIndex, long stringKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, stringKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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
