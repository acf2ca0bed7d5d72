package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

    private static final String[] encryptedStrings;
    private static final long desKeySeed;
    private static int errorCodeSeed;
    private static long decodeSeedHigh;
    private static long decodeSeedLow;

    private static int fieldSearchIndex;

    private static int fieldSearchStart;
    private static int methodSearchStart;
    private static int nameSearchStart;

    private static int methodAccessFlag;
    private static int findMethodAccessFlag;
    private static int fieldAccessFlag;
    private static int fieldAccessFlagByIndex;

    private static int messageIntSeed;
    private static long messageLongSeed;
    private static int constructorAccessFlag;
    private static int decryptedCacheSize;
    private static int encryptedCount;
    private static String[] decryptedStrings;

    @Nullable
    public static Field findField(Class<?> clazz, int index) {
        return findFieldByIndex(clazz, null, index);
    }

    @Nullable
    public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... paramTypes) {
        try {
            return getAccessibleConstructor(clazz, paramTypes);
        } catch (NoSuchMethodException | ClassCastException e) {
            return null;
        }
    }

    @Nullable
    public static Method findMethod(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        int len = methods.length;
        for (int i = methodSearchStart; i < len; i++) {
            Method method = methods[i];
            if ((name == null || method.getName().equals(name)) && (returnType == null || method.getReturnType().equals(returnType)) && Arrays.equals(method.getParameterTypes(), paramTypes)) {
                method.setAccessible(findMethodAccessFlag != 0);
                return method;
            }
        }
        return null;
    }

    @Nullable
    public static Field findFieldByIndex(Class<?> clazz, @Nullable Class<?> fieldType, int fieldIndex) {
        if (fieldIndex < 0) {
            throw new IllegalArgumentException(decodeSite0(errorCodeSeed, decodeSeedHigh ^ decodeSeedLow) + fieldIndex);
        }
        Field[] declaredFields = clazz.getDeclaredFields();
        if (declaredFields.length > 0) {
            int lastFieldIndex = fieldSearchIndex;
            for (int i = fieldSearchStart; i < declaredFields.length; i++) {
                Field declaredField = declaredFields[i];
                if (fieldType != null) {
                    Class<?> lastFieldType = declaredField.getType();
                    if (fieldType == Object.class) {
                        if (lastFieldType != Object.class) {
                            continue;
                        }
                    } else if (lastFieldType == Object.class || !fieldType.isAssignableFrom(lastFieldType)) {
                        continue;
                    }
                }
                if (lastFieldIndex == fieldIndex) {
                    declaredField.setAccessible(fieldAccessFlagByIndex != 0);
                    return declaredField;
                }
                lastFieldIndex++;
            }
        }
        return null;
    }

    public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(methodAccessFlag != 0);
        return method;
    }

    static {
        methodSearchStart = 0;
        methodSearchStart = Integer.reverse(methodSearchStart);
        errorCodeSeed = 0;
        errorCodeSeed = Integer.reverse(errorCodeSeed);
        decodeSeedHigh = 5311373062782867743L;
        decodeSeedHigh = Long.reverse(decodeSeedHigh);
        decodeSeedLow = 5908722711110090752L;
        decodeSeedLow = Long.reverse(decodeSeedLow);
        fieldSearchIndex = 0;
        fieldSearchIndex = Integer.reverse(fieldSearchIndex);
        fieldSearchStart = 0;
        fieldSearchStart = fieldSearchStart >>> 183 | fieldSearchStart << -183;
        methodAccessFlag = 65536;
        methodAccessFlag = methodAccessFlag >>> 112 | methodAccessFlag << -112;
        fieldAccessFlagByIndex = 512;
        fieldAccessFlagByIndex = fieldAccessFlagByIndex >>> 9 | fieldAccessFlagByIndex << -9;
        messageIntSeed = 524288;
        messageIntSeed = messageIntSeed >>> 147 | messageIntSeed << -147;
        messageLongSeed = 1996723737038182687L;
        messageLongSeed = Long.reverse(messageLongSeed);
        findMethodAccessFlag = 33554432;
        findMethodAccessFlag = findMethodAccessFlag >>> 121 | findMethodAccessFlag << -121;
        nameSearchStart = 0;
        nameSearchStart = nameSearchStart >>> 66 | nameSearchStart << -66;
        fieldAccessFlag = 262144;
        fieldAccessFlag = fieldAccessFlag >>> 146 | fieldAccessFlag << -146;
        constructorAccessFlag = Integer.MIN_VALUE;
        constructorAccessFlag = Integer.reverse(constructorAccessFlag);
        decryptedCacheSize = 1073741824;
        decryptedCacheSize = Integer.reverse(decryptedCacheSize);
        encryptedCount = 1073741824;
        encryptedCount = Integer.reverse(encryptedCount);
        desKeySeed = -533110139489374830L;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Looked up by name from the bootstrap method, so its name must stay "a".
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4aL ^ 0xad0df5f1a7d6040fL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            byte[] data = Base64.getDecoder().decode(encryptedStrings[id]);
            decryptedStrings[id] = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public static <T> T invokeMethod(Method method, Object object, Object... params) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(object, params);
    }

    @Nullable
    public static <T> T invokeMethodSafely(Method method, Object object, Object... params) {
        if (method != null) {
            try {
                return invokeMethod(method, object, params);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }
        return null;
    }

    public static <T> T invokeStatic(Method method, Object... params) throws IllegalAccessException, InvocationTargetException {
        return invokeMethod(method, null, params);
    }

    @Nullable
    public static Field findFieldByAnyName(Class<?> clazz, String... names) {
        if (names.length == 0) {
            throw new IllegalArgumentException(decodeSite1(messageIntSeed, messageLongSeed));
        }
        int len = names.length;
        int i = nameSearchStart;
        while (true) {
            while (i < len) {
                String name = names[i];
                try {
                    return getAccessibleField(clazz, name);
                } catch (NoSuchFieldException e) {
                    i++;
                }
            }
            return null;
        }
    }


    public static <T> Constructor<T> getAccessibleConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(constructorAccessFlag != 0);
        return constructor;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(
                    ReflectionHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 41, 66),
                    ReflectionHelper.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67) + name + StringDecoder7.C("", (byte) 41, 67) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        long key = desKeySeed ^ 0xad0df5f1a7d6040fL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static <T> T invokeStaticSafely(Method method, Object... params) {
        if (method != null) {
            try {
                return invokeStatic(method, params);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static Method getMethodSafely(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return getAccessibleMethod(clazz, name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Field getAccessibleField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(fieldAccessFlag != 0);
        return field;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) created).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String decodeSite0(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                java.lang.invoke.MethodHandle handle = MethodHandles.lookup().findStatic(
                        ReflectionHelper.class,
                        "",
                        bootstrapType()
                );
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
