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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JavaVersionInfo {

    private static int prefixMask = 0 >>> 207 | 0 << ~207 + 1;
    private static int errorMessageIndex;
    private static int paramCount;
    private static int versionDelimiterIndex;
    private static int allOnesMask = Integer.reverse(-1);
    private static long keyMaskC;
    private static long keyMaskB;
    private static int zeroIndexB;
    private static int methodNameIndex;
    private static long methodPrefixKey;
    private static int notFoundIndex;
    private static int prefixEndIndex;
    private static int stringTableSize;
    private static int zeroStartIndex;
    private static long propertyNameKey;
    private static long desCipherKey;
    private static int methodIndexA;
    private static int argCount;
    private static int methodPrefixIndex;
    private static int propertyNameIndex;
    private static String[] encryptedStrings;
    private static long keyMaskA;
    private static int zeroLoopStart;
    private static int stringCount;
    private static long keyMaskD;
    private static long keyMaskE;
    private static long prefixKey = Long.reverse(-4584102453204810444L);
    private static String[] decryptedCache;
    private static int zeroIndex;
    private static long messageKeyB;
    private static int prefixLength = Integer.reverse(1073741824);
    private static long keyMaskF;

    static {
        prefixEndIndex = (3072 >>> 138 | 3072 << ~138 + 1) & ~0;
        versionDelimiterIndex = 16 >>> 228 | 16 << ~228 + 1;
        keyMaskA = Long.reverse(2189311386360415540L);
        keyMaskC = Long.reverse(-2449958197289549824L);
        notFoundIndex = -1 >>> 40 | -1 << ~40 + 1;
        zeroStartIndex = 0 >>> 129 | 0 << ~129 + 1;
        zeroLoopStart = Integer.reverse(0);
        errorMessageIndex = (1 >>> 191 | 1 << -191) & ~0;
        messageKeyB = Long.reverse(-4584102453204810444L);
        propertyNameIndex = Integer.reverse(-1073741824);
        propertyNameKey = Long.reverse(-4584102453204810444L);
        methodPrefixIndex = Integer.reverse(536870912);
        methodPrefixKey = Long.reverse(-4584102453204810444L);
        methodNameIndex = Integer.reverse(-1610612736);
        keyMaskE = Long.reverse(2189311386360415540L);
        keyMaskD = Long.reverse(-2449958197289549824L);
        methodIndexA = Integer.reverse(1610612736);
        keyMaskB = Long.reverse(2189311386360415540L);
        keyMaskF = Long.reverse(-2449958197289549824L);
        paramCount = 1073741824 >>> 94 | 1073741824 << ~94 + 1;
        zeroIndex = (0 >>> 220 | 0 << -220) & ~0;
        argCount = 1 >>> 224 | 1 << ~224 + 1;
        zeroIndexB = 0 >>> 147 | 0 << ~147 + 1;
        stringCount = Integer.reverse(-536870912);
        stringTableSize = Integer.reverse(-536870912);
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }

    public static String getSystemPropertyValue() {
        return System.getProperty(stringSite0(propertyNameIndex, propertyNameKey));
    }

    private static Object bootstrapStatic(
            MethodHandles.Lookup caller, String name, MethodType type
    ) {
        try {
            MethodHandle resultMH = caller.findStatic(
                    JavaVersionInfo.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 13, 70),
                            JavaVersionInfo.class.getClassLoader()
                    )
            );
            MethodHandle classMH = resultMH.asType(type);
            return new MutableCallSite(classMH);
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 13, 65) + name + StringDecoder7.B(
                            "",
                            (byte) 13,
                            66
                    ) + type.toString(),
                    e
            );
        }
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    // Looked up by its name from bootstrapStatic; decrypts and caches one entry of encryptedStrings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = key ^ 0x7bL ^ 0x1137a764aa057a9dL;
        if (decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory desKeyFactory;
            try {
                desCipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8)
                );
                desKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }
            byte[] key1 = new byte[8];
            key1[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                key1[i] = (byte) (l1 << i * 8 >>> 56);
            }
            Key secretKey = desKeyFactory.generateSecret(new DESKeySpec(key1));

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedCache[index] = new String(
                    desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedCache[index];
    }

    public static int parseMajorVersion() {
        String version = getSystemPropertyValue();
        if (version.startsWith(stringSite1(
                prefixMask & allOnesMask,
                prefixKey
        ))) {
            version = version.substring(prefixLength, prefixEndIndex);
        } else {
            int dotIndex = version.indexOf(stringSite2(
                    versionDelimiterIndex,
                    keyMaskA ^ keyMaskC
            ));
            if (dotIndex != notFoundIndex) {
                version = version.substring(zeroStartIndex, dotIndex);
            }
        }
        StringBuilder parsedVersion = new StringBuilder();
        for (int i = zeroLoopStart; i < version.length(); i++) {
            char part = version.charAt(i);
            if (!ValueCodec.isDelimiter(part)) {
                break;
            }
            parsedVersion.append(part);
        }
        if (parsedVersion.length() == 0) {
            throw new RuntimeException(
                    stringSite3(errorMessageIndex, messageKeyB) + getSystemPropertyValue()
            );
        }
        return Integer.parseInt(parsedVersion.toString());
    }

    public static void invokeSystemMethod(int value) {
        Class<?> clazz = System.class;
        Method method;
        try {
            String methodName = stringSite6(
                    methodPrefixIndex,
                    methodPrefixKey
            ).concat(
                    stringSite5(
                            methodNameIndex,
                            keyMaskE ^ keyMaskD
                    )
            ).concat(
                    stringSite4(
                            methodIndexA,
                            keyMaskB ^ keyMaskF
                    )
            );
            Class<?>[] parameterTypes = new Class<?>[paramCount];
            parameterTypes[zeroIndex] = int.class;
            method = ReflectUtil.findMethod(
                    clazz,
                    methodName,
                    parameterTypes
            );
            Object[] arguments = new Object[argCount];
            arguments[zeroIndexB] = value;
            method.invoke(null, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desCipherKey = 3215813662228842104L;
            long l1 = desCipherKey ^ 0x1137a764aa057a9dL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (l1 << i * 8 >>> 56);
            }
            Key secretKey = desKeyFactory.generateSecret(new DESKeySpec(key));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int passCount = 1;
            int index = 0;
            while (index < passCount) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                }
                index++;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(0, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(JavaVersionInfo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failed) {
                linked = Linkage.keep(1, null, Linkage.failure(failed));
            } catch (LinkageError failed) {
                linked = Linkage.keep(1, null, failed);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(2, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(3, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(4, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(5, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(6, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(7, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            Linkage created = new Linkage(value, error);
            cells.compareAndSet(index, null, created);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() != null ? error.getCause() : error);
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
