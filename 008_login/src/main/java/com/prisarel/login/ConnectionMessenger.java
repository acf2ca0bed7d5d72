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

public class ConnectionMessenger {
    private static int componentParameterIndex;
    private static int missingMethodIndex;
    private static long missingClassMask;
    private static int invokeFailureIndex;
    private static long missingMethodKey;
    private static final Class<?> connectionClass;
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static long invokeFailureMask;
    private static long methodNameMask;
    private static long wrongTypeMask;
    private static long wrongTypeKey;
    private static long classNameMask;
    private static long invokeFailureKey;
    private static int lookupArgumentCount;
    private static int missingClassIndex;
    private static long classNameKey;
    private static int decryptedCount;
    private static int parameterCount;
    private static int argumentCount;
    private static int methodNameIndex;
    private static long firstDiscardedKey;
    private static long secondDiscardedKey;
    private static int secondDiscardedIndex;
    private static long secondDiscardedMask;
    private static int missingMethodIndexMask;
    private static int componentArgumentIndex;
    private static int firstDiscardedIndex;
    private static long methodNameKey;
    private static int wrongTypeIndex = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static final Method sendMethod;
    private static long missingClassKey;
    private static int classNameIndex;
    private static long keySeed;

    static {
        wrongTypeKey = Long.reverse(4157784110944163383L);
        wrongTypeMask = Long.reverse(-8214565720323784704L);
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgumentIndex = Integer.reverse(0);
        invokeFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        invokeFailureKey = Long.reverse(4157784110944163383L);
        invokeFailureMask = Long.reverse(-8214565720323784704L);
        decryptedCount = (8 >>> 128 | 8 << -128) & ~0;
        encryptedCount = (2 >>> 190 | 2 << -190) & ~0;
        firstDiscardedIndex = 2097152 >>> 84 | 2097152 << ~84 + 1;
        firstDiscardedKey = Long.reverse(-5209703113986468297L);
        classNameIndex = (96 >>> 5 | 96 << -5) & ~0;
        classNameKey = Long.reverse(4157784110944163383L);
        classNameMask = Long.reverse(-8214565720323784704L);
        lookupArgumentCount = Integer.reverse(0);
        secondDiscardedIndex = Integer.reverse(536870912);
        ConnectionMessenger.secondDiscardedKey = Long.reverse(4157784110944163383L);
        secondDiscardedMask = Long.reverse(-8214565720323784704L);
        missingClassIndex = Integer.reverse(-1610612736);
        missingClassKey = Long.reverse(4157784110944163383L);
        missingClassMask = Long.reverse(-8214565720323784704L);
        methodNameIndex = 3072 >>> 169 | 3072 << ~169 + 1;
        methodNameKey = Long.reverse(4157784110944163383L);
        methodNameMask = Long.reverse(-8214565720323784704L);
        parameterCount = Integer.reverse(Integer.MIN_VALUE);
        componentParameterIndex = Integer.reverse(0);
        missingMethodIndex = Integer.reverse(-536870912);
        missingMethodIndexMask = Integer.reverse(-1);
        missingMethodKey = Long.reverse(-5209703113986468297L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        firstDiscardedString(firstDiscardedIndex, firstDiscardedKey);
        connectionClass = ClassResolver.findClass(classNameString(classNameIndex, classNameKey ^ classNameMask),
                new String[lookupArgumentCount]);
        secondDiscardedString(secondDiscardedIndex, ConnectionMessenger.secondDiscardedKey ^ secondDiscardedMask);
        if (connectionClass == null) {
            throw new IllegalArgumentException(missingClassMessage(missingClassIndex, missingClassKey ^ missingClassMask));
        }
        Class targetClass = connectionClass;
        String methodName = methodNameString(methodNameIndex, methodNameKey ^ methodNameMask);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[componentParameterIndex] = Component.class;
        sendMethod = MethodResolver.findMethod(targetClass, methodName, parameterTypes);
        if (sendMethod == null) {
            throw new IllegalArgumentException(missingMethodMessage(missingMethodIndex & missingMethodIndexMask,
                    missingMethodKey) + connectionClass);
        }
    }

    static void sendMessage(InboundConnection connection, Component component) {
        if (!connectionClass.isAssignableFrom(((Object) connection).getClass())) {
            throw new IllegalArgumentException(wrongConnectionMessage(wrongTypeIndex, wrongTypeKey ^ wrongTypeMask)
                    + ((Object) connection).getClass().getCanonicalName());
        }
        try {
            Method method = sendMethod;
            Object[] arguments = new Object[ConnectionMessenger.argumentCount];
            arguments[componentArgumentIndex] = component;
            method.invoke(connection, arguments);
            return;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(invokeFailureMessage(invokeFailureIndex, invokeFailureKey ^ invokeFailureMask)
                    + connection, e);
        }
    }

    // Bootstrap for the string call sites: links them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 46, 68), ConnectionMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 46, 69) + name + StringDecoder7.E("", (byte) 46, 69)
                    + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -1411621620625781348L;
            long key = keySeed ^ 0x2c1e51b91cb8df30L;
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
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 25, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 25, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 25, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 25, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 25, 70);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 25, 69);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 25, 67);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 25, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 25, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 25, 69);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 25, 68);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 25, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 25, 67);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 25, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 25, 68);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 25, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 25, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 25, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x71L ^ 0x2c1e51b91cb8df30L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 18, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstDiscardedString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", bootstrapType()), null);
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

    private static String classNameString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondDiscardedString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingClassMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String methodNameString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingMethodMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String wrongConnectionMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokeFailureMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error from linking it) once per cell.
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
