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
    private static long initialKey;
    private static int wrongConnectionId = Integer.reverse(0);
    private static long invokeFailureKey;
    private static long postLookupKey;
    private static int encodedStringCount;
    private static int postLookupId;
    private static int componentParamIndex;
    private static long wrongConnectionMask;
    private static int classNameId;
    private static long stringSeed;
    private static int componentArgIndex;
    private static int stringCacheSize;
    private static int initialId;
    private static long missingClassKey;
    private static long wrongConnectionKey = Long.reverse(-7325440092983912379L);
    private static long classNameMask;
    private static int invokeFailureId;
    private static int paramCount;
    private static int missingClassId;
    private static int missingMethodId;
    private static long methodNameKey;
    private static String[] encodedStrings;
    private static long classNameKey;
    private static int emptyArgsLength;
    private static int methodNameId;
    private static final Method sendMethod;
    private static long missingClassMask;
    private static final Class<?> connectionClass;
    private static int argCount;
    private static long missingMethodKey;
    private static String[] decryptedStrings;

    static {
        wrongConnectionMask = Long.reverse(2305843009213693952L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgIndex = Integer.reverse(0);
        invokeFailureId = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        invokeFailureKey = Long.reverse(-5019597083770218427L);
        stringCacheSize = 16777216 >>> 181 | 16777216 << -181;
        encodedStringCount = Integer.reverse(268435456);
        initialId = Integer.reverse(1073741824);
        initialKey = Long.reverse(-5019597083770218427L);
        classNameId = (6 >>> 1 | 6 << -1) & ~0;
        classNameKey = Long.reverse(-7325440092983912379L);
        classNameMask = Long.reverse(2305843009213693952L);
        emptyArgsLength = Integer.reverse(0);
        postLookupId = 1 >>> 222 | 1 << -222;
        postLookupKey = Long.reverse(-5019597083770218427L);
        ConnectionMessenger.missingClassId = (163840 >>> 143 | 163840 << -143) & ~0;
        missingClassKey = Long.reverse(-7325440092983912379L);
        missingClassMask = Long.reverse(2305843009213693952L);
        methodNameId = Integer.reverse(1610612736);
        methodNameKey = Long.reverse(-5019597083770218427L);
        paramCount = Integer.reverse(Integer.MIN_VALUE);
        componentParamIndex = 0 >>> 125 | 0 << ~125 + 1;
        missingMethodId = Integer.reverse(-536870912);
        missingMethodKey = Long.reverse(-5019597083770218427L);
        decryptedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncryptedStrings();
        loadInitialString(initialId, initialKey);
        connectionClass = ReflectionChecks.findClass(connectionClassName(classNameId, classNameKey ^ classNameMask),
                new String[emptyArgsLength]);
        loadPostLookupString(postLookupId, postLookupKey);
        if (connectionClass == null) {
            throw new IllegalArgumentException(missingClassMessage(ConnectionMessenger.missingClassId,
                    missingClassKey ^ missingClassMask));
        }
        Class targetClass = connectionClass;
        String methodName = sendMethodName(methodNameId, methodNameKey);
        Class[] parameterTypes = new Class[paramCount];
        parameterTypes[componentParamIndex] = Component.class;
        sendMethod = ReflectionUtil.findMethod(targetClass, methodName, parameterTypes);
        if (sendMethod == null) {
            throw new IllegalArgumentException(missingMethodMessage(missingMethodId, missingMethodKey) + connectionClass);
        }
    }

    // Bootstrap that binds each call site to the string decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 113, 69),
                    ConnectionMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 113, 66) + s + StringDecoder7.A("", (byte) 113, 65)
                    + type.toString(), e);
        }
    }

    static void sendMessage(InboundConnection connection, Component component) {
        if (!connectionClass.isAssignableFrom(connection.getClass())) {
            throw new IllegalArgumentException(wrongConnectionMessage(wrongConnectionId,
                    wrongConnectionKey ^ wrongConnectionMask) + connection.getClass().getCanonicalName());
        }
        try {
            Method method = sendMethod;
            Object[] arguments = new Object[ConnectionMessenger.argCount];
            arguments[componentArgIndex] = component;
            method.invoke(connection, arguments);
            return;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(invokeFailureMessage(invokeFailureId, invokeFailureKey) + connection, e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            stringSeed = -6766567901392311719L;
            long key = stringSeed ^ 0x9304c31e5c8860e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 100, 68);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 100, 69);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 100, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 100, 65);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 100, 66);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 100, 65);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 100, 65);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 100, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 100, 68);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 100, 66);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 100, 70);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 100, 69);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 100, 66);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 100, 70);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 100, 70);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 100, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 100, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 100, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = key ^ 4L ^ 0x9304c31e5c8860e8L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 83, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String loadInitialString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(ConnectionMessenger.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String connectionClassName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String loadPostLookupString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sendMethodName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Links each call site once through the bootstrap and caches the result or the failure.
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
