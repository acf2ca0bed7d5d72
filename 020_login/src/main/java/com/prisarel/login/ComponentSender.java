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

    private static long keyLongE;
    private static int argumentCount;
    private static int componentIndex;
    private static int errorIndexB = (0 >>> 108 | 0 << -108) & ~0;
    private static int errorIndexA;
    private static int errorIndexC;
    private static long keyLongF;
    private static int stringArraySize;
    private static int encryptedStringCount;
    private static int keyIntB;
    private static long stringKeyA;
    private static int keyIntA;
    private static int maskA;
    private static long keyLongL;
    private static int stringIndexA;
    private static long keyLongH;
    private static int stringIndexB;
    private static int stringIndexC;
    private static int thirdParamCountIndex;
    private static long keyLongC;
    private static int thirdKeyOffset;
    private static long reversedKeyLong = Long.reverse(5922727673936373744L);
    private static long keyLongN;
    private static long stringKeyB;
    private static int stringIndexD;
    private static int thirdSizeMask;
    private static long keyLongI;
    private static int stringIndexE;
    private static long keyLongG;
    private static int componentCount;
    private static int keyLongK;
    private static long keyLongD;
    private static long keyLongM;
    private static int firstNameOffset;
    private static int firstNameMask;
    private static long firstKeyLong;
    private static int firstParamCount;
    private static int firstParamIndex;
    private static int missingOffsetA;
    private static int missingOffsetB;
    private static long firstKeyLong2;
    private static int secondNameOffset;
    private static long secondKeyLong3;
    private static long secondKeyLong2;
    private static int secondParamCount;
    private static int secondParamIndex;
    private static int secondNameMask;
    private static long secondKeyLong;
    private static int thirdNameOffset;
    private static int thirdNameMask;
    private static long thirdKeyLong2;
    private static int thirdParamCount;
    private static int thirdParamIndex;
    private static int thirdErrorOffset;
    private static long thirdKeyLong;

    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static long desKeyValue;

    private static final Method playerSendMethod;
    private static final Method proxySendMethod;
    private static final Method secondSendMethod;

    private static final Class<?> playerClass;
    private static final Class<?> serverConnectionClass;
    private static final Class<?> proxyConnectionClass;

    static {
        keyLongE = Long.reverse(-7061644215716937728L);
        argumentCount = 268435456 >>> 124 | 268435456 << -124;
        componentIndex = Integer.reverse(0);
        errorIndexA = Integer.reverse(Integer.MIN_VALUE);
        errorIndexC = (-1 >>> 181 | -1 << ~181 + 1) & ~0;
        keyLongF = Long.reverse(-3732989927145969680L);
        stringArraySize = Integer.reverse(134217728);
        encryptedStringCount = Integer.reverse(134217728);
        keyIntB = 4 >>> 225 | 4 << -225;
        stringKeyA = Long.reverse(-3732989927145969680L);
        keyIntA = 50331648 >>> 216 | 50331648 << ~216 + 1;
        maskA = Integer.reverse(-1);
        keyLongL = Long.reverse(-3732989927145969680L);
        stringIndexA = (4 >>> 32 | 4 << ~32 + 1) & ~0;
        keyLongH = Long.reverse(-3732989927145969680L);
        stringIndexB = Integer.reverse(0);
        stringIndexC = Integer.reverse(-1610612736);
        thirdParamCountIndex = -1 >>> 235 | -1 << ~235 + 1;
        keyLongC = Long.reverse(-3732989927145969680L);
        thirdKeyOffset = -1073741824 >>> 93 | -1073741824 << ~93 + 1;
        keyLongN = Long.reverse(5922727673936373744L);
        stringKeyB = Long.reverse(-7061644215716937728L);
        stringIndexD = 0 >>> 90 | 0 << -90;
        thirdSizeMask = Integer.reverse(-536870912);
        keyLongI = Long.reverse(-3732989927145969680L);
        stringIndexE = 4194304 >>> 147 | 4194304 << ~147 + 1;
        keyLongG = Long.reverse(-3732989927145969680L);
        componentCount = Integer.reverse(0);
        keyLongK = (36864 >>> 108 | 36864 << -108) & ~0;
        keyLongD = Long.reverse(5922727673936373744L);
        keyLongM = Long.reverse(-7061644215716937728L);
        firstNameOffset = (671088640 >>> 250 | 671088640 << ~250 + 1) & ~0;
        firstNameMask = -1 >>> 155 | -1 << ~155 + 1;
        firstKeyLong = Long.reverse(-3732989927145969680L);
        firstParamCount = Integer.reverse(Integer.MIN_VALUE);
        firstParamIndex = (0 >>> 40 | 0 << -40) & ~0;
        missingOffsetA = (88 >>> 99 | 88 << -99) & ~0;
        missingOffsetB = Integer.reverse(-1);
        firstKeyLong2 = Long.reverse(-3732989927145969680L);
        secondNameOffset = (1572864 >>> 209 | 1572864 << -209) & ~0;
        secondKeyLong3 = Long.reverse(5922727673936373744L);
        secondKeyLong2 = Long.reverse(-7061644215716937728L);
        secondParamCount = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        secondParamIndex = 0 >>> 36 | 0 << ~36 + 1;
        secondNameMask = (832 >>> 38 | 832 << ~38 + 1) & ~0;
        secondKeyLong = Long.reverse(-3732989927145969680L);
        thirdNameOffset = 57344 >>> 76 | 57344 << ~76 + 1;
        thirdNameMask = (-1 >>> 17 | -1 << -17) & ~0;
        thirdKeyLong2 = Long.reverse(-3732989927145969680L);
        thirdParamCount = 4 >>> 34 | 4 << ~34 + 1;
        thirdParamIndex = Integer.reverse(0);
        thirdErrorOffset = Integer.reverse(-268435456);
        thirdKeyLong = Long.reverse(-3732989927145969680L);
        decryptedCache = new String[stringArraySize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        decryptLinked0(keyIntB, stringKeyA);
        decryptLinked1(keyIntA & maskA, keyLongL);
        if ((playerClass = ReflectionChecks.findClass(decryptLinked2(stringIndexA, keyLongH), new String[stringIndexB])) == null) {
            throw new IllegalArgumentException(decryptLinked3(stringIndexC & thirdParamCountIndex, keyLongC));
        }
        if ((serverConnectionClass = ReflectionChecks.findClass(decryptLinked4(thirdKeyOffset, keyLongN ^ stringKeyB), new String[stringIndexD])) == null) {
            throw new IllegalArgumentException(decryptLinked5(thirdSizeMask, keyLongI));
        }
        if ((proxyConnectionClass = ReflectionChecks.findClass(decryptLinked6(stringIndexE, keyLongG), new String[componentCount])) == null) {
            throw new IllegalArgumentException(decryptLinked7(keyLongK, keyLongD ^ keyLongM));
        }
        Class playerType = playerClass;
        String playerMethodName = decryptLinked8(firstNameOffset & firstNameMask, firstKeyLong);
        Class[] playerParamTypes = new Class[firstParamCount];
        playerParamTypes[firstParamIndex] = Component.class;
        if ((playerSendMethod = ReflectionHelper.findDeclaredMethod(playerType, playerMethodName, playerParamTypes)) == null) {
            throw new IllegalArgumentException(decryptLinked9(missingOffsetA & missingOffsetB, firstKeyLong2) + playerClass);
        }
        Class serverConnectionType = serverConnectionClass;
        String serverMethodName = decryptLinked10(secondNameOffset, secondKeyLong3 ^ secondKeyLong2);
        Class[] serverParamTypes = new Class[secondParamCount];
        serverParamTypes[secondParamIndex] = Component.class;
        if ((secondSendMethod = ReflectionHelper.findDeclaredMethod(serverConnectionType, serverMethodName, serverParamTypes)) == null) {
            throw new IllegalArgumentException(decryptLinked11(secondNameMask, secondKeyLong) + serverConnectionClass);
        }
        Class proxyConnectionType = proxyConnectionClass;
        String proxyMethodName = decryptLinked12(thirdNameOffset & thirdNameMask, thirdKeyLong2);
        Class[] proxyParamTypes = new Class[thirdParamCount];
        proxyParamTypes[thirdParamIndex] = Component.class;
        if ((proxySendMethod = ReflectionHelper.findDeclaredMethod(proxyConnectionType, proxyMethodName, proxyParamTypes)) == null) {
            throw new IllegalArgumentException(decryptLinked13(thirdErrorOffset, thirdKeyLong) + proxyConnectionClass);
        }
    }

    static void sendComponent(InboundConnection commandSource, Component component) {
        final Method sendMethod;
        if (playerClass.isAssignableFrom(commandSource.getClass())) {
            sendMethod = playerSendMethod;
        } else if (serverConnectionClass.isAssignableFrom(commandSource.getClass())) {
            sendMethod = secondSendMethod;
        } else if (proxyConnectionClass.isAssignableFrom(commandSource.getClass())) {
            sendMethod = proxySendMethod;
        } else {
            throw new IllegalArgumentException(decryptLinked14(errorIndexB, reversedKeyLong ^ keyLongE) + commandSource.getClass().getCanonicalName());
        }
        final Object[] args = new Object[argumentCount];
        args[componentIndex] = component;
        try {
            sendMethod.invoke(commandSource, args);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(decryptLinked15(errorIndexA & errorIndexC, keyLongF) + commandSource, e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desKeyValue = 1145702390675246154L;
            final long key = desKeyValue ^ 0xb03ac96149e6ea30L;
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            byte i = 1;
            for (; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            int size = 1;
            for (byte ix = 0; ix < size; ix++)
                switch (ix) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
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

    // Decrypts and caches the string at the given index; the bootstrap method looks it up by the name "a".
    private static String a(int i, long v) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long j = v ^ 0x79 ^ 0xb03ac96149e6ea30L;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j >>> 56);
            for (byte i3 = 1; i3 < 8; i3++) {
                keyBytes[i3] = (byte) (j << i3 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    private static String decryptLinked15(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked14(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ComponentSender.class, new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 125, 70), ComponentSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65) + name + StringDecoder7.E("", (byte) 125, 69) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ComponentSender.class, "", ComponentSender.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType decryptType() {
        final Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptLinked13(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked12(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked11(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked10(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked9(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked1(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked8(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked0(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked7(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked6(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked5(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked4(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked3(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLinked2(int p0, long p1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(ComponentSender.bootstrapHandle(), MethodHandles.lookup(), "", ComponentSender.decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);

        private final LinkageError error;
        private final Object value;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle handle, Object... parameters) {
            try {
                final Object raw = handle.invokeWithArguments(parameters);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) raw).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return raw;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle handle, Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
