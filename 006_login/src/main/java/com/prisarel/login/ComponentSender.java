package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import net.kyori.adventure.text.Component;

public class ComponentSender {
    private static long preloadKeyA;
    private static int invalidConnectionIndex = Integer.reverse(0);
    private static long methodMissingKeyA;
    private static int preloadIndex;
    private static final Method sendMethod;
    private static int methodMissingIndex;
    private static long methodMissingKeyB;
    private static int secondPreloadMask;
    private static int parameterCount;
    private static long classNameKey;
    private static int classMissingIndex;
    private static long methodNameKeyA;
    private static int componentIndex;
    private static int invokeFailureMask;
    private static long invokeFailureKey;
    private static int cacheSize;
    private static long methodNameKeyB;
    private static int emptyLength;
    private static int methodNameIndex;
    private static final Class<?> connectionClass;
    private static long invalidConnectionKeyA = Long.reverse(-6893491928642542892L);
    private static long classMissingKeyA;
    private static String[] decryptedCache;
    private static long invalidConnectionKeyB = Long.reverse(-6773413839565225984L);
    private static long secondPreloadKey;
    private static int secondPreloadIndex;
    private static int tableSize;
    private static long classMissingKeyB;
    private static int argumentCount = Integer.reverse(Integer.MIN_VALUE);
    private static long keySeed;
    private static int classNameIndex;
    private static int invokeFailureIndex;
    private static int componentSlot = 0 >>> 25 | 0 << -25;
    private static String[] encryptedTable;
    private static long preloadKeyB;

    static {
        invokeFailureIndex = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        invokeFailureMask = -1 >>> 75 | -1 << -75;
        invokeFailureKey = Long.reverse(168152287074394836L);
        cacheSize = 256 >>> 165 | 256 << -165;
        tableSize = (131072 >>> 206 | 131072 << -206) & ~0;
        preloadIndex = 134217728 >>> 122 | 134217728 << ~122 + 1;
        preloadKeyA = Long.reverse(-6893491928642542892L);
        preloadKeyB = Long.reverse(-6773413839565225984L);
        classNameIndex = Integer.reverse(-1073741824);
        classNameKey = Long.reverse(168152287074394836L);
        emptyLength = Integer.reverse(0);
        secondPreloadIndex = (2 >>> 191 | 2 << -191) & ~0;
        secondPreloadMask = -1 >>> 91 | -1 << ~91 + 1;
        secondPreloadKey = Long.reverse(168152287074394836L);
        classMissingIndex = (671088640 >>> 91 | 671088640 << -91) & ~0;
        classMissingKeyA = Long.reverse(-6893491928642542892L);
        classMissingKeyB = Long.reverse(-6773413839565225984L);
        methodNameIndex = Integer.reverse(1610612736);
        methodNameKeyA = Long.reverse(-6893491928642542892L);
        methodNameKeyB = Long.reverse(-6773413839565225984L);
        parameterCount = (16 >>> 100 | 16 << -100) & ~0;
        componentIndex = Integer.reverse(0);
        methodMissingIndex = 117440512 >>> 184 | 117440512 << -184;
        methodMissingKeyA = Long.reverse(-6893491928642542892L);
        methodMissingKeyB = Long.reverse(-6773413839565225984L);
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initEncryptedTable();
        preloadFirstString(preloadIndex, preloadKeyA ^ preloadKeyB);
        connectionClass = ClassResolver.findClass(classNameString(classNameIndex, classNameKey), new String[emptyLength]);
        preloadSecondString(secondPreloadIndex & secondPreloadMask, secondPreloadKey);
        if (connectionClass == null) {
            throw new IllegalArgumentException(classMissingMessage(classMissingIndex, classMissingKeyA ^ classMissingKeyB));
        }
        Class<?> targetClass = connectionClass;
        String methodName = methodNameString(methodNameIndex, methodNameKeyA ^ methodNameKeyB);
        Class<?>[] parameterTypes = new Class<?>[parameterCount];
        parameterTypes[componentIndex] = Component.class;
        sendMethod = ReflectionUtils.findAccessibleMethod(targetClass, methodName, parameterTypes);
        if (sendMethod == null) {
            throw new IllegalArgumentException(methodMissingMessage(methodMissingIndex, methodMissingKeyA ^ methodMissingKeyB) + connectionClass);
        }
    }

    static void sendComponent(InboundConnection inboundConnection, Component component) {
        if (!connectionClass.isAssignableFrom(inboundConnection.getClass())) {
            throw new IllegalArgumentException(invalidConnectionMessage(invalidConnectionIndex, invalidConnectionKeyA ^ invalidConnectionKeyB) + inboundConnection.getClass().getCanonicalName());
        }
        try {
            Method method = sendMethod;
            Object[] arguments = new Object[argumentCount];
            arguments[componentSlot] = component;
            method.invoke(inboundConnection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(invokeFailureMessage(invokeFailureIndex & invokeFailureMask, invokeFailureKey) + inboundConnection, e);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x45L ^ 0xb7020f17325deb5eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 7, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Links a string call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ComponentSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 110, 69), ComponentSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 110, 65) + name
                    + StringDecoder7.F("", (byte) 110, 70)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedTable() {
        try {
            keySeed = 3117824498240760325L;
            long key = keySeed ^ 0xb7020f17325deb5eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedTable[1] = StringDecoder7.E("",
                                (byte) 85, 69);
                        encryptedTable[2] = StringDecoder7.B("",
                                (byte) 85, 66);
                        encryptedTable[3] = StringDecoder7.F("",
                                (byte) 85, 70);
                        encryptedTable[4] = StringDecoder7.C("",
                                (byte) 85, 67);
                        encryptedTable[5] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedTable[6] = StringDecoder7.B("",
                                (byte) 85, 66);
                        encryptedTable[7] = StringDecoder7.E("",
                                (byte) 85, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("",
                                (byte) 85, 66);
                        encryptedTable[1] = StringDecoder7.A("",
                                (byte) 85, 65);
                        encryptedTable[2] = StringDecoder7.B("",
                                (byte) 85, 66);
                        encryptedTable[3] = StringDecoder7.F("",
                                (byte) 85, 70);
                        encryptedTable[4] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedTable[5] = StringDecoder7.E("",
                                (byte) 85, 69);
                        encryptedTable[6] = StringDecoder7.D("",
                                (byte) 85, 68);
                        encryptedTable[7] = StringDecoder7.B("",
                                (byte) 85, 66);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("",
                                (byte) 85, 68);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.A("",
                                (byte) 85, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String preloadFirstString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        MethodHandles.lookup().findStatic(ComponentSender.class, "", bootstrapType()),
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String classNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String preloadSecondString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String classMissingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String methodNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String methodMissingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String invalidConnectionMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String invokeFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error that linking it raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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
