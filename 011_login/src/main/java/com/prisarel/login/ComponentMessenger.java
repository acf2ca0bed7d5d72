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

public class ComponentMessenger {
    private static final Class<?> firstConnectionClass;
    private static final Class<?> secondConnectionClass;
    private static final Class<?> thirdConnectionClass;
    private static final Method firstSendMethod;
    private static final Method secondSendMethod;
    private static final Method thirdSendMethod;

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long cipherSeed;

    private static int unsupportedConnectionSlot = Integer.reverse(0);
    private static long unsupportedConnectionKeyHigh = Long.reverse(-3287199754905737335L);
    private static long unsupportedConnectionKeyLow = Long.reverse(3170534137668829184L);
    private static int messageArrayLength;
    private static int messageArgIndex;
    private static int invokeFailureSlot;
    private static long invokeFailureKeyHigh;
    private static long invokeFailureKeyLow;
    private static int cellCount;
    private static int encryptedCount;
    private static int decodeSlotIndex;
    private static long keyMaskTail;
    private static long keyMaskMid;
    private static int stringSlotStart;
    private static long keyMaskLow;
    private static long keyMaskHigh;
    private static int firstClassSlot;
    private static long firstClassKey;
    private static int firstClassLookupLength;
    private static int firstClassErrorSlot;
    private static long firstClassErrorKey;
    private static int secondClassSlot;
    private static int secondClassSlotMask;
    private static long secondClassKey;
    private static int secondClassLookupLength;
    private static int secondClassErrorSlot;
    private static long secondClassErrorKeyHigh;
    private static long secondClassErrorKeyLow;
    private static int thirdClassSlot;
    private static long thirdClassKeyHigh;
    private static long thirdClassKeyLow;
    private static int thirdClassLookupLength;
    private static int thirdClassErrorSlot;
    private static long thirdClassErrorKeyHigh;
    private static long thirdClassErrorKeyLow;
    private static int firstMethodNameSlot;
    private static long firstMethodNameKey;
    private static int firstParameterCount;
    private static int firstParameterIndex;
    private static int firstMethodErrorSlot;
    private static long firstMethodErrorKeyHigh;
    private static long firstMethodErrorKeyLow;
    private static int secondMethodNameSlot;
    private static long secondMethodNameKeyHigh;
    private static long secondMethodNameKeyLow;
    private static int secondParameterCount;
    private static int secondParameterIndex;
    private static int secondMethodErrorSlot;
    private static long secondMethodErrorKeyHigh;
    private static long secondMethodErrorKeyLow;
    private static int thirdMethodNameSlot;
    private static long thirdMethodNameKey;
    private static int thirdParameterCount;
    private static int thirdParameterIndex;
    private static int thirdMethodErrorSlot;
    private static long thirdMethodErrorKey;

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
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
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    // Resolves the connection classes and their component send methods up front.
    static {
        messageArrayLength = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
        messageArgIndex = Integer.reverse(0);
        invokeFailureSlot = Integer.reverse(Integer.MIN_VALUE);
        invokeFailureKeyHigh = Long.reverse(-3287199754905737335L);
        invokeFailureKeyLow = Long.reverse(3170534137668829184L);
        cellCount = 33554432 >>> 21 | 33554432 << -21;
        encryptedCount = (2048 >>> 7 | 2048 << ~7 + 1) & ~0;
        decodeSlotIndex = Integer.reverse(1073741824);
        keyMaskTail = Long.reverse(-3287199754905737335L);
        keyMaskMid = Long.reverse(3170534137668829184L);
        stringSlotStart = 98304 >>> 207 | 98304 << ~207 + 1;
        keyMaskLow = Long.reverse(-3287199754905737335L);
        keyMaskHigh = Long.reverse(3170534137668829184L);
        firstClassSlot = Integer.reverse(536870912);
        firstClassKey = Long.reverse(-116665617236908151L);
        firstClassLookupLength = Integer.reverse(0);
        firstClassErrorSlot = Integer.reverse(-1610612736);
        firstClassErrorKey = Long.reverse(-116665617236908151L);
        secondClassSlot = (384 >>> 6 | 384 << ~6 + 1) & ~0;
        secondClassSlotMask = Integer.reverse(-1);
        secondClassKey = Long.reverse(-116665617236908151L);
        secondClassLookupLength = (0 >>> 194 | 0 << -194) & ~0;
        secondClassErrorSlot = 28672 >>> 172 | 28672 << ~172 + 1;
        secondClassErrorKeyHigh = Long.reverse(-3287199754905737335L);
        secondClassErrorKeyLow = Long.reverse(3170534137668829184L);
        thirdClassSlot = 536870912 >>> 218 | 536870912 << -218;
        thirdClassKeyHigh = Long.reverse(-3287199754905737335L);
        thirdClassKeyLow = Long.reverse(3170534137668829184L);
        thirdClassLookupLength = Integer.reverse(0);
        thirdClassErrorSlot = 1179648 >>> 209 | 1179648 << ~209 + 1;
        thirdClassErrorKeyHigh = Long.reverse(-3287199754905737335L);
        thirdClassErrorKeyLow = Long.reverse(3170534137668829184L);
        firstMethodNameSlot = Integer.reverse(1342177280);
        firstMethodNameKey = Long.reverse(-116665617236908151L);
        firstParameterCount = Integer.reverse(Integer.MIN_VALUE);
        firstParameterIndex = 0 >>> 135 | 0 << -135;
        firstMethodErrorSlot = Integer.reverse(-805306368);
        firstMethodErrorKeyHigh = Long.reverse(-3287199754905737335L);
        firstMethodErrorKeyLow = Long.reverse(3170534137668829184L);
        secondMethodNameSlot = (100663296 >>> 55 | 100663296 << -55) & ~0;
        secondMethodNameKeyHigh = Long.reverse(-3287199754905737335L);
        secondMethodNameKeyLow = Long.reverse(3170534137668829184L);
        secondParameterCount = Integer.reverse(Integer.MIN_VALUE);
        secondParameterIndex = 0 >>> 94 | 0 << -94;
        secondMethodErrorSlot = (104 >>> 131 | 104 << ~131 + 1) & ~0;
        secondMethodErrorKeyHigh = Long.reverse(-3287199754905737335L);
        secondMethodErrorKeyLow = Long.reverse(3170534137668829184L);
        thirdMethodNameSlot = 14336 >>> 234 | 14336 << -234;
        thirdMethodNameKey = Long.reverse(-116665617236908151L);
        thirdParameterCount = Integer.reverse(Integer.MIN_VALUE);
        thirdParameterIndex = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        thirdMethodErrorSlot = 60 >>> 226 | 60 << ~226 + 1;
        thirdMethodErrorKey = Long.reverse(-116665617236908151L);
        decryptedStrings = new String[cellCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        linkedString0(decodeSlotIndex, keyMaskTail ^ keyMaskMid);
        linkedString1(stringSlotStart, keyMaskLow ^ keyMaskHigh);
        firstConnectionClass = ReflectionChecks.findClass(linkedString2(firstClassSlot, firstClassKey), new String[firstClassLookupLength]);
        if (firstConnectionClass == null) {
            throw new IllegalArgumentException(linkedString3(firstClassErrorSlot, firstClassErrorKey));
        }
        secondConnectionClass = ReflectionChecks.findClass(linkedString4(secondClassSlot & secondClassSlotMask, secondClassKey), new String[secondClassLookupLength]);
        if (secondConnectionClass == null) {
            throw new IllegalArgumentException(linkedString5(secondClassErrorSlot, secondClassErrorKeyHigh ^ secondClassErrorKeyLow));
        }
        thirdConnectionClass = ReflectionChecks.findClass(linkedString6(thirdClassSlot, thirdClassKeyHigh ^ thirdClassKeyLow), new String[thirdClassLookupLength]);
        if (thirdConnectionClass == null) {
            throw new IllegalArgumentException(linkedString7(thirdClassErrorSlot, thirdClassErrorKeyHigh ^ thirdClassErrorKeyLow));
        }
        String firstMethodName = linkedString8(firstMethodNameSlot, firstMethodNameKey);
        Class<?>[] firstParameters = new Class<?>[firstParameterCount];
        firstParameters[firstParameterIndex] = Component.class;
        firstSendMethod = ReflectionHelper.findMethod(firstConnectionClass, firstMethodName, firstParameters);
        if (firstSendMethod == null) {
            throw new IllegalArgumentException(linkedString9(firstMethodErrorSlot, firstMethodErrorKeyHigh ^ firstMethodErrorKeyLow) + firstConnectionClass);
        }
        String secondMethodName = linkedString10(secondMethodNameSlot, secondMethodNameKeyHigh ^ secondMethodNameKeyLow);
        Class<?>[] secondParameters = new Class<?>[secondParameterCount];
        secondParameters[secondParameterIndex] = Component.class;
        secondSendMethod = ReflectionHelper.findMethod(secondConnectionClass, secondMethodName, secondParameters);
        if (secondSendMethod == null) {
            throw new IllegalArgumentException(linkedString11(secondMethodErrorSlot, secondMethodErrorKeyHigh ^ secondMethodErrorKeyLow) + secondConnectionClass);
        }
        String thirdMethodName = linkedString12(thirdMethodNameSlot, thirdMethodNameKey);
        Class<?>[] thirdParameters = new Class<?>[thirdParameterCount];
        thirdParameters[thirdParameterIndex] = Component.class;
        thirdSendMethod = ReflectionHelper.findMethod(thirdConnectionClass, thirdMethodName, thirdParameters);
        if (thirdSendMethod == null) {
            throw new IllegalArgumentException(linkedString13(thirdMethodErrorSlot, thirdMethodErrorKey) + thirdConnectionClass);
        }
    }

    static void sendComponent(InboundConnection connection, Component component) {
        Method methodToUse;
        if (firstConnectionClass.isAssignableFrom(connection.getClass())) {
            methodToUse = firstSendMethod;
        } else if (secondConnectionClass.isAssignableFrom(connection.getClass())) {
            methodToUse = secondSendMethod;
        } else if (thirdConnectionClass.isAssignableFrom(connection.getClass())) {
            methodToUse = thirdSendMethod;
        } else {
            throw new IllegalArgumentException(linkedString14(unsupportedConnectionSlot, unsupportedConnectionKeyHigh ^ unsupportedConnectionKeyLow) + connection.getClass().getCanonicalName());
        }

        try {
            Object[] arguments = new Object[messageArrayLength];
            arguments[messageArgIndex] = component;
            methodToUse.invoke(connection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(linkedString15(invokeFailureSlot, invokeFailureKeyHigh ^ invokeFailureKeyLow) + connection, e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = -7933678996349155765L;
            long key = cipherSeed ^ 0x793070DFA256C4C5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int index = 0; index < length; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by its name "a" from createCallSite, so the name must stay.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = keyMask ^ 0x34L;
        long key = mask ^ 0x793070DFA256C4C5L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 50, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // Each linkedString method lazily links its own call site and invokes it.
    private static String linkedString0(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ComponentMessenger.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String linkedString1(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString2(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString3(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString4(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString5(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString6(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString7(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString8(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString9(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString10(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString11(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString12(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString13(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString14(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkedString15(int slot, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static Object createCallSite(final MethodHandles.Lookup lookup, String name, final MethodType type) {
        try {
            MethodHandle initial = lookup.findStatic(ComponentMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 29, 70), ComponentMessenger.class.getClassLoader()));
            MutableCallSite mutableCallSite = new MutableCallSite(initial.asType(type));
            return mutableCallSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68) + name + StringDecoder7.A("", (byte) 29, 65) + type.toString(), e);
        }
    }
}
