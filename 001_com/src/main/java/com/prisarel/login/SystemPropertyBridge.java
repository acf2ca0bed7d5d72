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

public class SystemPropertyBridge {
    private static int prefixIndex = Integer.reverse(0);
    private static long methodPrefixMask;
    private static long errorKey;
    private static int methodPrefixIndex;
    private static int propertyIndex;
    private static int argSlot;
    private static int encodedCount;
    private static int argCount;
    private static long methodSuffixMask;
    private static long propertyKey;
    private static int paramCount;
    private static int digitStart;
    private static int substringStart;
    private static int versionStart;
    private static String[] decoded;
    private static String[] encoded;
    private static long propertyMask;
    private static long separatorKey;
    private static int notFound;
    private static long prefixKey = Long.reverse(-1821404000556428995L);
    private static long methodMiddleMask;
    private static long prefixMask = Long.reverse(7205759403792793600L);
    private static long methodSuffixKey;
    private static int decodedCount;
    private static int methodSuffixIndex;
    private static int methodMiddleIndex;
    private static int paramSlot;
    private static int errorIndex;
    private static long keySeed;
    private static int versionEnd;
    private static long methodMiddleKey;
    private static long methodPrefixKey;
    private static int separatorIndex;

    static {
        versionStart = 524288 >>> 50 | 524288 << -50;
        versionEnd = Integer.reverse(-1073741824);
        separatorIndex = 32768 >>> 143 | 32768 << -143;
        separatorKey = Long.reverse(-9027163404349222595L);
        notFound = (-1 >>> 133 | -1 << -133) & ~0;
        substringStart = Integer.reverse(0);
        digitStart = (0 >>> 22 | 0 << ~22 + 1) & ~0;
        errorIndex = (8388608 >>> 54 | 8388608 << ~54 + 1) & ~0;
        errorKey = Long.reverse(-9027163404349222595L);
        propertyIndex = Integer.reverse(-1073741824);
        propertyKey = Long.reverse(-1821404000556428995L);
        propertyMask = Long.reverse(7205759403792793600L);
        methodPrefixIndex = (8192 >>> 171 | 8192 << -171) & ~0;
        methodPrefixKey = Long.reverse(-1821404000556428995L);
        methodPrefixMask = Long.reverse(7205759403792793600L);
        methodMiddleIndex = Integer.reverse(-1610612736);
        methodMiddleKey = Long.reverse(-1821404000556428995L);
        methodMiddleMask = Long.reverse(7205759403792793600L);
        methodSuffixIndex = Integer.reverse(1610612736);
        methodSuffixKey = Long.reverse(-1821404000556428995L);
        methodSuffixMask = Long.reverse(7205759403792793600L);
        paramCount = Integer.reverse(Integer.MIN_VALUE);
        paramSlot = Integer.reverse(0);
        argCount = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
        argSlot = Integer.reverse(0);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = (7340032 >>> 244 | 7340032 << -244) & ~0;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        loadEncodedStrings();
    }

    public static String readSystemProperty() {
        return System.getProperty(linkPropertyName(propertyIndex, propertyKey ^ propertyMask));
    }

    public static void invokeWithIntArg(int arg) {
        try {
            Class<?> targetClass = System.class;
            String methodName = linkMethodNamePrefix(methodPrefixIndex, methodPrefixKey ^ methodPrefixMask)
                    .concat(linkMethodNameMiddle(methodMiddleIndex, methodMiddleKey ^ methodMiddleMask))
                    .concat(linkMethodNameSuffix(methodSuffixIndex, methodSuffixKey ^ methodSuffixMask));
            Class<?>[] parameterTypes = new Class[paramCount];
            parameterTypes[paramSlot] = int.class;
            Method method = ReflectionUtil.findMethodOrNull(targetClass, methodName, parameterTypes);
            Object[] argsArray = new Object[argCount];
            argsArray[argSlot] = arg;
            method.invoke(null, argsArray);
            return;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static int parseLeadingInt() {
        String value = readSystemProperty();
        if (value.startsWith(linkVersionPrefix(prefixIndex, prefixKey ^ prefixMask))) {
            value = value.substring(versionStart, versionEnd);
        } else {
            int equalsIndex = value.indexOf(linkSeparator(separatorIndex, separatorKey));
            if (equalsIndex != notFound) {
                value = value.substring(substringStart, equalsIndex);
            }
        }

        StringBuilder digits = new StringBuilder();
        for (int i = digitStart; i < value.length(); i++) {
            char c = value.charAt(i);
            if (IntParser.isDigit(c)) {
                digits.append(c);
            } else {
                break;
            }
        }
        if (digits.length() == 0) {
            throw new RuntimeException(linkErrorMessage(errorIndex, errorKey) + readSystemProperty());
        }
        return Integer.parseInt(digits.toString());
    }

    // Fills the table of encrypted, Base64-encoded strings.
    private static void loadEncodedStrings() {
        try {
            keySeed = -4860551351030473369L;
            long key = keySeed ^ 0xcaf26ee8dca6de21L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 117, 65);
                        encoded[1] = StringDecoder7.E("",
                                (byte) 117, 69);
                        encoded[2] = StringDecoder7.A("",
                                (byte) 117, 65);
                        encoded[3] = StringDecoder7.D("",
                                (byte) 117, 68);
                        encoded[4] = StringDecoder7.D("",
                                (byte) 117, 68);
                        encoded[5] = StringDecoder7.C("",
                                (byte) 117, 67);
                        encoded[6] = StringDecoder7.E("",
                                (byte) 117, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 117, 68);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 117, 66);
                        encoded[2] = StringDecoder7.C("",
                                (byte) 117, 67);
                        encoded[3] = StringDecoder7.F("",
                                (byte) 117, 70);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 117, 69);
                        encoded[5] = StringDecoder7.A("",
                                (byte) 117, 65);
                        encoded[6] = StringDecoder7.E("",
                                (byte) 117, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("",
                                (byte) 117, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 117, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x26L ^ 0xcaf26ee8dca6de21L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 93, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String linkageName, MethodType linkageType) {
        try {
            return new MutableCallSite(caller.findStatic(SystemPropertyBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 28, 69), SystemPropertyBridge.class.getClassLoader())).asType(linkageType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 28, 65) + linkageName
                    + StringDecoder7.F("", (byte) 28, 70)
                    + linkageType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkPropertyName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(SystemPropertyBridge.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkMethodNameSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkMethodNameMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkMethodNamePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkVersionPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and the bootstrap handle, each kept once in its own cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
