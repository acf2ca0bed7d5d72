package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionChannelLocator {
    // Resolved by name ("a") from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long maskedSeed = seed ^ 0x77L;
        long key = maskedSeed ^ 0x4c1cea354e0c2ea6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 66, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int delegateOwnerArgCount;
    private static int playerFieldErrorIndex;
    private static long playerClassErrorKey;
    private static int delegateFieldNameCount;
    private static int playerClassErrorIndex;
    private static int handlerFieldErrorSuffixIndex;
    private static long playerFieldErrorSuffixKey;
    private static long handlerClassNameKey;
    private static int playerFieldErrorSuffixIndex;
    private static long minecraftConnectionErrorKey;
    private static int playerFieldOrdinal;
    private static long firstPrimeKey;
    private static int playerClassArgCount;
    private static long minecraftConnectionNameKey;
    private static int logSuffixIndex;
    private static final Class<?> minecraftConnectionClass;
    private static Field delegateField;
    private static int secondPrimeIndex;
    private static int minecraftConnectionErrorIndex;
    private static int firstPrimeIndexMask;
    private static int decryptedStringCount;
    private static long handlerFieldErrorKey;
    private static long playerFieldErrorKeyMask;
    private static final Field channelField;
    private static long minecraftConnectionErrorKeyMask;
    private static int delegateFieldNameSlot;
    private static long logPrefixKeyMask;
    private static int delegateFieldNameIndex;
    private static int firstPrimeIndex;
    private static int handlerClassErrorIndex;
    private static long delegateFieldNameKey;
    private static final Field minecraftConnectionField;
    private static int handlerFieldErrorIndex;
    private static int handlerClassNameIndex;
    private static long delegateOwnerNameKey;
    private static int handlerFieldErrorIndexMask;
    private static int channelFieldOrdinal;
    private static int playerClassNameIndex;
    private static long logSuffixKey;
    private static int delegateOwnerNameIndex;
    private static long stringKeySeed;
    private static long playerFieldErrorKey;
    private static int handlerClassArgCount;
    private static long delegateFieldErrorKeyMask;
    private static long logSuffixKeyMask;
    private static int logPrefixIndex = (0 >>> 161 | 0 << -161) & ~0;
    private static long handlerClassErrorKey;
    private static long handlerClassErrorKeyMask;
    private static String[] decryptedStrings;
    private static final Field connectionField;
    private static int minecraftConnectionNameIndex;
    private static int logArgCount;
    private static long handlerFieldErrorSuffixKey;
    private static long delegateFieldErrorKey;
    private static String[] encryptedStrings;
    private static long logPrefixKey = Long.reverse(-7110997745552037416L);
    private static long secondPrimeKey;
    private static int delegateFieldErrorIndex;
    private static int encryptedStringCount;
    private static int handlerFieldOrdinal;
    private static final Class<?> connectedPlayerClass;
    private static long delegateOwnerNameKeyMask;
    private static int minecraftConnectionArgCount;
    private static int delegateFieldNameIndexMask;
    private static long playerClassNameKey;

    @Nullable
    public static Channel getChannel(Object subject, InboundConnection inboundConnection) {
        try {
            Object playerConnection;

            Class<?> connectionClass = inboundConnection.getClass();
            if (connectionClass.isAssignableFrom(connectedPlayerClass)) {
                playerConnection = connectionField.get(inboundConnection);
            } else if (delegateField != null) {
                InboundConnection initialConnection = (InboundConnection) delegateField.get(inboundConnection);
                playerConnection = minecraftConnectionField.get(initialConnection);
            } else {
                playerConnection = minecraftConnectionField.get(inboundConnection);
            }
            return (Channel) channelField.get(playerConnection);
        } catch (Exception e) {
            ErrorLogger.log(decryptSite15(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + subject.getClass().getCanonicalName()
                    + decryptSite16(logSuffixIndex, logSuffixKey ^ logSuffixKeyMask), e, new Object[logArgCount]);
            return null;
        }
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 1987815350885223097L;
            long key = stringKeySeed ^ 0x4c1cea354e0c2ea6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 59, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 59, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 59, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                }
            }
        } catch (
                Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    // Resolves the Velocity connection classes and the fields leading to the Netty channel.
    static {
        logPrefixKeyMask = Long.reverse(-1297036692682702848L);
        logSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        logSuffixKey = Long.reverse(-7110997745552037416L);
        logSuffixKeyMask = Long.reverse(-1297036692682702848L);
        logArgCount = Integer.reverse(0);
        decryptedStringCount = 272 >>> 68 | 272 << -68;
        encryptedStringCount = 35651584 >>> 213 | 35651584 << -213;
        firstPrimeIndex = Integer.reverse(1073741824);
        firstPrimeIndexMask = -1 >>> 13 | -1 << -13;
        firstPrimeKey = Long.reverse(8309327378564540888L);
        secondPrimeIndex = Integer.reverse(-1073741824);
        secondPrimeKey = Long.reverse(8309327378564540888L);
        handlerClassNameIndex = Integer.reverse(536870912);
        handlerClassNameKey = Long.reverse(8309327378564540888L);
        handlerClassArgCount = (0 >>> 16 | 0 << -16) & ~0;
        handlerClassErrorIndex = Integer.reverse(-1610612736);
        handlerClassErrorKey = Long.reverse(-7110997745552037416L);
        handlerClassErrorKeyMask = Long.reverse(-1297036692682702848L);
        minecraftConnectionNameIndex = (1572864 >>> 146 | 1572864 << ~146 + 1) & ~0;
        minecraftConnectionNameKey = Long.reverse(8309327378564540888L);
        minecraftConnectionArgCount = Integer.reverse(0);
        minecraftConnectionErrorIndex = (58720256 >>> 151 | 58720256 << -151) & ~0;
        minecraftConnectionErrorKey = Long.reverse(-7110997745552037416L);
        minecraftConnectionErrorKeyMask = Long.reverse(-1297036692682702848L);
        playerClassNameIndex = Integer.reverse(268435456);
        playerClassNameKey = Long.reverse(8309327378564540888L);
        playerClassArgCount = Integer.reverse(0);
        playerClassErrorIndex = Integer.reverse(-1879048192);
        playerClassErrorKey = Long.reverse(8309327378564540888L);
        handlerFieldOrdinal = Integer.reverse(0);
        handlerFieldErrorIndex = Integer.reverse(1342177280);
        handlerFieldErrorIndexMask = Integer.reverse(-1);
        handlerFieldErrorKey = Long.reverse(8309327378564540888L);
        handlerFieldErrorSuffixIndex = Integer.reverse(-805306368);
        handlerFieldErrorSuffixKey = Long.reverse(8309327378564540888L);
        playerFieldOrdinal = Integer.reverse(0);
        playerFieldErrorIndex = (6291456 >>> 51 | 6291456 << -51) & ~0;
        playerFieldErrorKey = Long.reverse(-7110997745552037416L);
        playerFieldErrorKeyMask = Long.reverse(-1297036692682702848L);
        playerFieldErrorSuffixIndex = (53248 >>> 236 | 53248 << -236) & ~0;
        playerFieldErrorSuffixKey = Long.reverse(8309327378564540888L);
        delegateOwnerNameIndex = 58720256 >>> 86 | 58720256 << ~86 + 1;
        delegateOwnerNameKey = Long.reverse(-7110997745552037416L);
        delegateOwnerNameKeyMask = Long.reverse(-1297036692682702848L);
        delegateOwnerArgCount = 0 >>> 22 | 0 << ~22 + 1;
        delegateFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        delegateFieldNameSlot = (0 >>> 207 | 0 << -207) & ~0;
        delegateFieldNameIndex = (15360 >>> 170 | 15360 << -170) & ~0;
        delegateFieldNameIndexMask = -1 >>> 243 | -1 << -243;
        delegateFieldNameKey = Long.reverse(8309327378564540888L);
        delegateFieldErrorIndex = Integer.reverse(134217728);
        delegateFieldErrorKey = Long.reverse(-7110997745552037416L);
        delegateFieldErrorKeyMask = Long.reverse(-1297036692682702848L);
        channelFieldOrdinal = Integer.reverse(0);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        decryptSite0(firstPrimeIndex & firstPrimeIndexMask, firstPrimeKey);
        decryptSite1(secondPrimeIndex, secondPrimeKey);
        Class<?> channelHandlerClass = ClassLookupHelper.findClass(decryptSite2(handlerClassNameIndex, handlerClassNameKey), new String[handlerClassArgCount]);
        if (channelHandlerClass == null)
            throw new IllegalArgumentException(decryptSite3(handlerClassErrorIndex, handlerClassErrorKey ^ handlerClassErrorKeyMask));
        minecraftConnectionClass = ClassLookupHelper.findClass(decryptSite4(minecraftConnectionNameIndex, minecraftConnectionNameKey), new String[minecraftConnectionArgCount]);
        if (minecraftConnectionClass == null)
            throw new IllegalArgumentException(decryptSite5(minecraftConnectionErrorIndex, minecraftConnectionErrorKey ^ minecraftConnectionErrorKeyMask));
        connectedPlayerClass = ClassLookupHelper.findClass(decryptSite6(playerClassNameIndex, playerClassNameKey), new String[playerClassArgCount]);
        if (connectedPlayerClass == null)
            throw new IllegalArgumentException(decryptSite7(playerClassErrorIndex, playerClassErrorKey));
        minecraftConnectionField = MethodLookupHelper.findByType(channelHandlerClass, minecraftConnectionClass, handlerFieldOrdinal);
        if (minecraftConnectionField == null)
            throw new IllegalArgumentException(decryptSite8(handlerFieldErrorIndex & handlerFieldErrorIndexMask, handlerFieldErrorKey) + minecraftConnectionClass
                    + decryptSite9(handlerFieldErrorSuffixIndex, handlerFieldErrorSuffixKey) + channelHandlerClass);
        connectionField = MethodLookupHelper.findByType(connectedPlayerClass, minecraftConnectionClass, playerFieldOrdinal);
        if (connectionField == null)
            throw new IllegalArgumentException(decryptSite10(playerFieldErrorIndex, playerFieldErrorKey ^ playerFieldErrorKeyMask) + minecraftConnectionClass
                    + decryptSite11(playerFieldErrorSuffixIndex, playerFieldErrorSuffixKey) + connectedPlayerClass);
        Class<?> connectionClass = ClassLookupHelper.findClass(decryptSite12(delegateOwnerNameIndex, delegateOwnerNameKey ^ delegateOwnerNameKeyMask), new String[delegateOwnerArgCount]);
        if (connectionClass != null) {
            String[] fieldNames = new String[delegateFieldNameCount];
            fieldNames[delegateFieldNameSlot] = decryptSite13(delegateFieldNameIndex & delegateFieldNameIndexMask, delegateFieldNameKey);
            delegateField = MethodLookupHelper.findByNames(connectionClass, fieldNames);
            if (delegateField == null)
                throw new NullPointerException(decryptSite14(delegateFieldErrorIndex, delegateFieldErrorKey ^ delegateFieldErrorKeyMask));
        } else {
            delegateField = null;
        }
        channelField = MethodLookupHelper.findByType(minecraftConnectionClass, Channel.class, channelFieldOrdinal);
    }

    // Links each call site to the string decryptor method.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionChannelLocator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 61, 68), ConnectionChannelLocator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65) + name + StringDecoder7.C("", (byte) 61, 67) + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(18);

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
            if (error != null)
                throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite))
                    throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable th) {
                throw new java.lang.BootstrapMethodError(th);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable th) {
                throw new java.lang.BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(java.lang.Throwable th) throws T {
            throw (T) th;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConnectionChannelLocator.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType decryptType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static java.lang.String decryptSite0(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite1(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite2(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite3(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite4(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite5(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite6(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite7(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite8(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite9(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite10(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite11(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite12(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite13(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite14(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite15(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.String decryptSite16(int stringId, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, key);
        } catch (java.lang.Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
