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
    private static int noArgCount;
    private static long seedA;
    private static int classNameKey;
    private static long errorSeed;
    private static int patchKey;
    private static int encryptedCount;
    private static int methodKey;
    private static int stringKey;
    private static final Method sendMethod;
    private static long seedD;
    private static int maskKey;
    private static long seedB;
    private static int zeroKey;
    private static long desKey;
    private static String[] encryptedStrings;
    private static int argArrayLength;
    private static int lengthKey;
    private static long seedC;
    private static long messageSeed;
    private static int siteKeyA;
    private static int stringCount;
    private static int componentIndex;
    private static final Class<?> connectionClass;
    private static int messageSiteKey = (0 >>> 45 | 0 << ~45 + 1) & ~0;
    private static long siteKeyB;
    private static long seedE;
    private static String[] decryptedStrings;
    private static int siteMask;
    private static int argCount;
    private static int errorSiteKey;
    private static long seedF;
    private static int siteIndex;
    private static long seedG;

    static {
        messageSeed = Long.reverse(-7450356941693601732L);
        argCount = 2097152 >>> 85 | 2097152 << ~85 + 1;
        componentIndex = (0 >>> 110 | 0 << -110) & ~0;
        errorSiteKey = Integer.reverse(Integer.MIN_VALUE);
        errorSeed = Long.reverse(-7450356941693601732L);
        stringCount = Integer.reverse(268435456);
        encryptedCount = Integer.reverse(268435456);
        siteIndex = Integer.reverse(1073741824);
        siteMask = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
        seedE = Long.reverse(-7450356941693601732L);
        lengthKey = 24 >>> 227 | 24 << ~227 + 1;
        maskKey = -1 >>> 158 | -1 << -158;
        seedG = Long.reverse(-7450356941693601732L);
        noArgCount = Integer.reverse(0);
        patchKey = (256 >>> 134 | 256 << -134) & ~0;
        seedC = Long.reverse(-8891508822452160452L);
        seedD = Long.reverse(2017612633061982208L);
        stringKey = (20480 >>> 44 | 20480 << -44) & ~0;
        methodKey = Integer.reverse(-1);
        seedB = Long.reverse(-7450356941693601732L);
        classNameKey = 6 >>> 160 | 6 << ~160 + 1;
        seedA = Long.reverse(-8891508822452160452L);
        seedF = Long.reverse(2017612633061982208L);
        argArrayLength = (128 >>> 103 | 128 << ~103 + 1) & ~0;
        zeroKey = Integer.reverse(0);
        siteKeyA = Integer.reverse(-536870912);
        siteKeyB = Long.reverse(-7450356941693601732L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
        stringSite0(siteIndex & siteMask, seedE);
        connectionClass = ReflectionChecks.findClass(stringSite1(lengthKey & maskKey, seedG), new String[noArgCount]);
        stringSite2(patchKey, seedC ^ seedD);
        if (connectionClass == null) {
            throw new IllegalArgumentException(stringSite3(stringKey & methodKey, seedB));
        }
        Class lookupClass = connectionClass;
        String methodName = stringSite4(classNameKey, seedA ^ seedF);
        Class[] parameterTypes = new Class[argArrayLength];
        parameterTypes[zeroKey] = Component.class;
        sendMethod = ReflectionHelper.findMethodOrNull(lookupClass, methodName, parameterTypes);
        if (sendMethod == null) {
            throw new IllegalArgumentException(stringSite5(siteKeyA, siteKeyB) + connectionClass);
        }
    }

    // Resolved reflectively by its name in bootstrapCallSite, so the name must stay.
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = seed ^ 0x38L ^ 0xe70581a59877cc53L;
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68));
            }

            // decrypt via DES
            byte[] array = new byte[8];
            array[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            return (decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8));
        }
        return decryptedStrings[key];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType stub) {
        try {
            String desc = StringDecoder7.B("", (byte) 39, 66);
            Class<?> cls = ConnectionMessenger.class;
            MethodType type = MethodType.fromMethodDescriptorString(desc, cls.getClassLoader());
            MethodHandle handle = lookup.findStatic(cls, new String(new byte[] {97}, StandardCharsets.UTF_8), type);
            return new MutableCallSite(handle.asType(stub));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 39, 67) + name + StringDecoder7.B("", (byte) 39, 66) + stub.toString(), e);
        }
    }

    static void sendMessage(InboundConnection connection, Component message) {
        if (!connectionClass.isAssignableFrom(connection.getClass())) {
            throw new IllegalArgumentException(stringSite6(messageSiteKey, messageSeed) + connection.getClass().getCanonicalName());
        }
        try {
            Method method = sendMethod;
            Object[] arguments = new Object[argCount];
            arguments[componentIndex] = message;
            method.invoke(connection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(stringSite7(errorSiteKey, errorSeed) + connection, e);
        }
    }

    private static void initStringTable() {
        try {
            desKey = 4331686636447389985L;
            long desKey = ConnectionMessenger.desKey ^ 0xe70581a59877cc53L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] array = new byte[8];
            array[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int tableCase = 0; tableCase < tableCount; tableCase++) {
                switch (tableCase) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle found = MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", bootstrapType());
                cell = CallSiteLinker.keep(1, found, null);
            } catch (ReflectiveOperationException linkError) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(linkError));
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(1, null, linkError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootArgs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootArgs);
    }

    private static MethodType stringSiteType() {
        Class<?>[] stringArgs = {int.class, long.class};
        return MethodType.methodType(String.class, stringArgs);
    }

    // Each string site links its call site once, caches it in its cell and invokes it.
    private static String stringSite0(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(0, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite1(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(2, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(3, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(4, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(5, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(6, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(7, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int stringIndex, long stringSeed) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkError) {
                cell = CallSiteLinker.keep(8, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(stringIndex, stringSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle convert = MethodHandles.identity((Class<?>) args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return convert.invoke(result);
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            Throwable cause = reflective.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError err = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                err = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(reflective.getMessage());
            }
            err.initCause(cause != null ? cause : reflective);
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
