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

public class MethodLookup {
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static int fieldIndexStart;
    private static int declaredMethodAccessible;
    private static int methodScanStart;
    private static int stringSeedA;
    private static int fieldAccessible;
    private static String[] decryptedStrings;
    private static int fieldScanStart;
    private static String[] encryptedStrings;
    private static long stringSeedBHigh;
    private static int stringSeedC;
    private static long stringSeedBLow;
    private static int constructorAccessible;
    private static long stringSeedDHigh;
    private static int fieldNameStart;
    private static int searchedFieldAccessible;
    private static int searchedMethodAccessible;
    private static long stringSeedDLow;
    private static long seedValue;

    static {
        MethodLookup.declaredMethodAccessible = (0x10000 >>> 112 | 0x10000 << ~112 + 1) << 0;
        MethodLookup.methodScanStart = Integer.reverse(0);
        MethodLookup.stringSeedC = (0 >>> 121 | 0 << -121) << 0;
        MethodLookup.stringSeedDHigh = Long.reverse(-1288604892649268784L);
        MethodLookup.stringSeedDLow = Long.reverse(7926335344172072960L);
        MethodLookup.fieldIndexStart = 0 >>> 82 | 0 << ~82 + 1;
        MethodLookup.fieldScanStart = Integer.reverse(0);
        MethodLookup.searchedFieldAccessible = (0x20000000 >>> 189 | 0x20000000 << -189) << 0;
        MethodLookup.stringSeedA = Integer.reverse(Integer.MIN_VALUE);
        MethodLookup.stringSeedBHigh = Long.reverse(-1288604892649268784L);
        MethodLookup.stringSeedBLow = Long.reverse(7926335344172072960L);
        MethodLookup.fieldNameStart = 0 >>> 224 | 0 << ~224 + 1;
        MethodLookup.fieldAccessible = Integer.reverse(Integer.MIN_VALUE);
        MethodLookup.constructorAccessible = (0x200 >>> 169 | 0x200 << -169) << 0;
        MethodLookup.stringCacheSize = 0x400000 >>> 245 | 0x400000 << ~245 + 1;
        MethodLookup.encryptedStringCount = Integer.reverse(0x40000000);
        MethodLookup.decryptedStrings = new String[MethodLookup.stringCacheSize];
        MethodLookup.encryptedStrings = new String[MethodLookup.encryptedStringCount];
        MethodLookup.searchedMethodAccessible = (0x200 >>> 41 | 0x200 << ~41 + 1) << 0;
        initEncryptedStrings();
    }

    @Nullable
    public static Field findFieldByIndex(final Class<?> clazz, final int index) {
        return findFieldByTypeIndex(clazz, null, index);
    }

    public static <T> Constructor<T> getAccessibleConstructor(final Class<?> clazz, final Class<?>... parameterTypes) throws NoSuchMethodException {
        final Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(MethodLookup.constructorAccessible != 0);
        return (Constructor<T>) constructor;
    }

    @Nullable
    public static Method findMethodByNameAndReturn(final Class<?> clazz, @Nullable final String name, @Nullable final Class<?> returnType, final Class<?>... parameterTypes) {
        final Method[] methods = clazz.getDeclaredMethods();
        for (int methods_length = methods.length, i = MethodLookup.methodScanStart; i < methods_length; i++) {
            final Method method = methods[i];
            if (name != null && !method.getName().equals(name) || returnType != null && !method.getReturnType().equals(returnType) || !Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                continue;
            }
            method.setAccessible(MethodLookup.searchedMethodAccessible != 0);
            return method;
        }
        return null;
    }

    // Decrypts and caches the string at the given index; resolved by the name "a" in the call site bootstrap.
    private static String a(final int idx, long ignored) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        ignored ^= 118L;
        ignored ^= 0xF7287CB8C12245B7L;
        if (MethodLookup.decryptedStrings[idx] == null) {
            final javax.crypto.Cipher cipher;
            final javax.crypto.SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 78, 69));
            }
            final byte[] key = new byte[8];
            key[0] = (byte) (ignored >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (ignored << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            MethodLookup.decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(MethodLookup.encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return MethodLookup.decryptedStrings[idx];
    }

    public static <T> T invokeStatic(final Method method, final Object... args) throws IllegalAccessException, InvocationTargetException {
        return invokeMethod(method, null, args);
    }

    @Nullable
    public static Field findFirstField(final Class<?> clazz, final String... names) {
        if (names.length == 0) {
            throw new IllegalArgumentException(emptyNamesMessage(MethodLookup.stringSeedA, MethodLookup.stringSeedBHigh ^ MethodLookup.stringSeedBLow));
        }
        for (int i = MethodLookup.fieldNameStart, length = names.length; i < length; ++i) {
            final String name = names[i];
            try {
                return getAccessibleField(clazz, name);
            } catch (NoSuchFieldException ex) {
                // try the next name
            }
        }
        return null;
    }

    @Nullable
    public static Field findFieldByTypeIndex(final Class<?> clazz, @Nullable final Class<?> type, final int index) {
        if (index < 0) {
            throw new IllegalArgumentException(negativeIndexMessage(MethodLookup.stringSeedC, MethodLookup.stringSeedDHigh ^ MethodLookup.stringSeedDLow) + index);
        }
        final Field[] array = clazz.getDeclaredFields();
        if (array.length > 0) {
            int count = MethodLookup.fieldIndexStart;
            for (int i = MethodLookup.fieldScanStart; i < array.length; i++) {
                final Field field = array[i];
                if (type != null) {
                    final Class<?> fieldType = field.getType();
                    if ((type != Object.class) ? (fieldType == Object.class || !type.isAssignableFrom(fieldType)) : (fieldType != Object.class)) {
                        continue;
                    }
                }
                if (count++ != index) {
                    continue;
                }
                field.setAccessible(MethodLookup.searchedFieldAccessible != 0);
                return field;
            }
        }
        return null;
    }

    public static <T> T invokeStaticSafely(final Method method, final Object... args) {
        if (method != null) {
            try {
                return invokeStatic(method, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ex) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static <T> T invokeSafely(final Method method, final Object instance, final Object... args) {
        if (method != null) {
            try {
                return invokeMethod(method, instance, args);
            } catch (InvocationTargetException | IllegalAccessException | ClassCastException ex) {
                return null;
            }
        }
        return null;
    }

    private static void initEncryptedStrings() {
        try {
            MethodLookup.seedValue = 836248646880049271L;
            long keySeed = MethodLookup.seedValue;
            keySeed ^= 0xF7287CB8C12245B7L;
            final javax.crypto.Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final javax.crypto.SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; ++j) {
                key[j] = (byte) (keySeed << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int j = 0, i = 1; j < i; ++j) {
                switch (j) {
                    case 0:
                        MethodLookup.encryptedStrings['\0'] = StringDecoder7.E("", (byte)45, 69);
                        MethodLookup.encryptedStrings['\u0001'] = StringDecoder7.A("", (byte)45, 65);
                        break;
                    case 1:
                        MethodLookup.encryptedStrings['\0'] = StringDecoder7.D("", (byte)45, 68);
                        MethodLookup.encryptedStrings['\u0001'] = StringDecoder7.E("", (byte)45, 69);
                        break;
                    case 2:
                        MethodLookup.encryptedStrings['\0'] = StringDecoder7.A("", (byte)45, 65);
                        break;
                    case 4:
                        MethodLookup.encryptedStrings['\0'] = StringDecoder7.B("", (byte)45, 66);
                        break;
                }
            }
        }
        catch (Throwable w) {
            throw rethrow(w);
        }
    }

    public static Method getAccessibleDeclaredMethod(final Class<?> clazz, final String name, final Class<?>... parameterTypes) throws NoSuchMethodException {
        final Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(MethodLookup.declaredMethodAccessible != 0);
        return method;
    }

    @Nullable
    public static <T> Constructor<T> findConstructor(final Class<?> clazz, final Class<?>... parameterTypes) {
        try {
            return getAccessibleConstructor(clazz, parameterTypes);
        } catch (NoSuchMethodException | ClassCastException ex) {
            return null;
        }
    }

    // Bootstrap for the message call sites: binds them to the string decryptor.
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MethodLookup.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70), MethodLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69) + name + StringDecoder7.F("", (byte) 121, 70) + type.toString(), e);
        }
    }

    @Nullable
    public static Method findMethod(final Class<?> clazz, final String name, final Class<?>... parameterTypes) {
        try {
            return getAccessibleDeclaredMethod(clazz, name, parameterTypes);
        } catch (NoSuchMethodException ex) {
            return null;
        }
    }

    public static <T> T invokeMethod(final Method method, final Object instance, final Object... args) throws IllegalAccessException, InvocationTargetException {
        return (T) method.invoke(instance, args);
    }

    public static Field getAccessibleField(final Class<?> clazz, final String name) throws NoSuchFieldException {
        final Field field = clazz.getDeclaredField(name);
        field.setAccessible(MethodLookup.fieldAccessible != 0);
        return field;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    private static String emptyNamesMessage(final int value, final long value2) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.createCallSite(messageBootstrap(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value, value2);
        } catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    private static MethodHandle messageBootstrap() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MethodLookup.class, "", lookupBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType lookupBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType messageType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String negativeIndexMessage(final int value, final long value2) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.createCallSite(messageBootstrap(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value, value2);
        } catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(3);
        }

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable err2) {
                throw new BootstrapMethodError(err2);
            }
        }

        static Object createConstant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error err) {
                throw err;
            } catch (Throwable err2) {
                throw new BootstrapMethodError(err2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause((Throwable) ((cause.getCause() == null) ? cause : cause.getCause()));
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
