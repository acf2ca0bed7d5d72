package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

// 반사 메서드 호출, 시스템 프로퍼티 읽기, 운영체제 정보 수집을 담당하는 런타임 헬퍼.
public class RuntimeProbe {
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int encryptedSize;
    private static int decryptedCacheSize;
    private static long desKeySeed;

    static {
        encryptedSize = Integer.reverse(-536870912);
        decryptedCacheSize = 14 >>> 65 | 14 << ~65 + 1;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    public static String getSystemProperty() {
        return System.getProperty(linkedString6(propertyMask & propertyMaskB, propertyKey));
    }

    public static int readLeadingNumber() {
        String value = getSystemProperty();
        if (value.startsWith(linkedString0(prefixSeed, CONST)))
            value = value.substring(substringStart, substringEnd);
        else {
            int splitIndex = value.indexOf(linkedString1(indexSeed, indexMask ^ indexMaskB));
            if (splitIndex != notFoundIndex)
                value = value.substring(indexStart, splitIndex);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = digitStart; i < value.length(); i++) {
            char current = value.charAt(i);
            if (!(StringCipher.isAlphabetChar(current)))
                break;
            builder.append(current);
        }
        if (builder.length() == 0)
            throw new RuntimeException(linkedString2(errorSeed, errorSeedLong) + getSystemProperty());
        return Integer.parseInt(builder.toString());
    }

    public static void invokeStaticWithInt(int value) {
        try {
            Class<?> targetClass = System.class;
            String methodName = linkedString5(classSeedA, classSeedB).concat(linkedString4(methodSeedA, methodSeed ^ methodSeedB))
                    .concat(linkedString3(suffixSeedA, suffixSeedB ^ suffixSeedC));
            Class<?>[] parameterTypes = new Class[paramCount];
            parameterTypes[paramIndex] = int.class;
            Method nativeMethod = MethodLookup.findMethod(targetClass, methodName, parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[argIndex] = value;
            nativeMethod.invoke(null, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // 암호화된 문자열 테이블을 채운다.
    private static void initStrings() {
        try {
            desKeySeed = 5777509886334573459L;
            long desKey = desKeySeed ^ 0xefd7ddb3305b1df4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int partCount = 1;
            for (int part = 0; part < partCount; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 부트스트랩 메서드가 이름 "a"로 찾으므로 이 이름을 유지한다.
    private static String a(int index, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = n ^ 0x6d ^ 0xefd7ddb3305b1df4L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decryptedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(RuntimeProbe.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 11, 70), RuntimeProbe.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + s + StringDecoder7.D("", (byte) 11, 68) + mt.toString(), e);
        }
    }

    private static String linkedString0(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(0, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(RuntimeProbe.class, "", MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class })), null);
        } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(1, null, error);
        }
        return (MethodHandle) linkage.get();
    }

    private static String linkedString1(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(2, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedString2(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(3, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedString3(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(4, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedString4(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(5, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedString5(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(6, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String linkedString6(int arg1, long arg2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) try {
            linkage = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[] { int.class, long.class })), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.store(7, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static long CONST;
    private static long methodSeed;
    private static long methodSeedB;
    private static long suffixSeedB;
    private static long suffixSeedC;
    private static long propertyKey;

    private static int propertyMask;
    private static int notFoundIndex;
    private static int propertyMaskB;
    private static int indexStart;
    private static int digitStart;
    private static int prefixSeed;
    private static int substringStart;
    private static int substringEnd;
    private static int indexSeed;
    private static long indexMask;
    private static long indexMaskB;
    private static int errorSeed;
    private static long errorSeedLong;
    private static int classSeedA;
    private static long classSeedB;
    private static int methodSeedA;
    private static int suffixSeedA;
    private static int paramCount;
    private static int paramIndex;
    private static int argCount;
    private static int argIndex;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        CONST = Long.reverse(9212643764838577162L);
        methodSeed = Long.reverse(-3901838350064307190L);
        methodSeedB = Long.reverse(-5332261958806667264L);
        suffixSeedB = Long.reverse(-3901838350064307190L);
        suffixSeedC = Long.reverse(-5332261958806667264L);
        propertyKey = Long.reverse(9212643764838577162L);
        propertyMask = (24 >>> 195 | 24 << ~195 + 1) & ~0;
        propertyMaskB = -1 >>> 35 | -1 << ~35 + 1;
        notFoundIndex = (-1 >>> 107 | -1 << -107) & ~0;
        indexStart = Integer.reverse(0);
        digitStart = Integer.reverse(0);
        prefixSeed = 0 >>> 39 | 0 << ~39 + 1;
        substringStart = (1048576 >>> 115 | 1048576 << ~115 + 1) & ~0;
        substringEnd = 196608 >>> 112 | 196608 << -112;
        indexSeed = Integer.reverse(Integer.MIN_VALUE);
        indexMask = Long.reverse(-3901838350064307190L);
        indexMaskB = Long.reverse(-5332261958806667264L);
        errorSeed = 1048576 >>> 179 | 1048576 << -179;
        errorSeedLong = Long.reverse(9212643764838577162L);
        classSeedA = (134217728 >>> 249 | 134217728 << -249) & ~0;
        classSeedB = Long.reverse(9212643764838577162L);
        methodSeedA = Integer.reverse(-1610612736);
        suffixSeedA = (384 >>> 198 | 384 << ~198 + 1) & ~0;
        paramCount = Integer.reverse(Integer.MIN_VALUE);
        paramIndex = 0 >>> 248 | 0 << ~248 + 1;
        argCount = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        argIndex = 0 >>> 6 | 0 << -6;
    }

    // 호출 지점별로 한 번만 연결된 결과(또는 연결 오류)를 보관한다.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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

        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
