package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelFinder {

    private static final Class<?> connectionClass;
    private static final Class<?> proxyConnectionClass;
    private static final Field channelField;
    private static final Field connectionField;
    private static final Field connectionValueField;
    private static Field wrappedFieldRef;
    private static long keySeed;
    private static int eightBitReverseZero = Integer.reverse(0);
    private static long encKeyLogA = Long.reverse(7299067207387961024L);
    private static int classIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static int maskIndexC = Integer.reverse(-1);
    private static long encKeyLoG = Long.reverse(7299067207387961024L);
    private static int maskIndexE = 0 >>> 213 | 0 << ~213 + 1;
    private static int decryptedStringCount = Integer.reverse(-2013265920);
    private static int encryptedStringCount = 2176 >>> 167 | 2176 << ~167 + 1;
    private static int siteIndexK = 2 >>> 32 | 2 << ~32 + 1;
    private static int maskAllBits = Integer.reverse(-1);
    private static long encKeyInitA = Long.reverse(7299067207387961024L);
    private static int siteIndexH = 98304 >>> 239 | 98304 << -239;
    private static long encKeyInitB = Long.reverse(5713800138553546432L);
    private static long encKeyInitC = Long.reverse(3026418949592973312L);
    private static int siteIndexG = Integer.reverse(536870912);
    private static long encKeyLoH = Long.reverse(5713800138553546432L);
    private static long encKeyHiH = Long.reverse(3026418949592973312L);
    private static int emptyArrayLenA = (0 >>> 63 | 0 << -63) & ~0;
    private static int siteIndexE = Integer.reverse(-1610612736);
    private static long encKeyTailA = Long.reverse(5713800138553546432L);
    private static long encKeyTailB = Long.reverse(3026418949592973312L);
    private static int siteIndexD = Integer.reverse(1610612736);
    private static long encKeyHiA = Long.reverse(5713800138553546432L);
    private static long encKeyHiF = Long.reverse(3026418949592973312L);
    private static int emptyArrayLenE = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    private static int classIndexC = Integer.reverse(-536870912);
    private static long encKeyLoA = Long.reverse(7299067207387961024L);
    private static int siteIndexF = Integer.reverse(268435456);
    private static long encKeyHiE = Long.reverse(5713800138553546432L);
    private static long encKeyLoB = Long.reverse(3026418949592973312L);
    private static int emptyArrayLenB = Integer.reverse(0);
    private static int maskIndexD = (0x80000004 >>> 95 | 0x80000004 << ~95 + 1) & ~0;
    private static int maskIndexA = Integer.reverse(-1);
    private static long encKeyTailC = Long.reverse(7299067207387961024L);
    private static int lookupIndexC = Integer.reverse(0);
    private static int siteIndexA = Integer.reverse(1342177280);
    private static int maskIndexB = -1 >>> 209 | -1 << ~209 + 1;
    private static long encKeyMidB = Long.reverse(7299067207387961024L);
    private static int maskIndexF = 1610612737 >>> 157 | 1610612737 << ~157 + 1;
    private static int maskIndexH = Integer.reverse(-1);
    private static long encKeyTailD = Long.reverse(7299067207387961024L);
    private static int lookupIndexA = Integer.reverse(0);
    private static int lookupIndexB = Integer.reverse(805306368);
    private static int maskIndexG = Integer.reverse(-1);
    private static long encKeyTailE = Long.reverse(7299067207387961024L);
    private static int siteIndexJ = 104 >>> 131 | 104 << ~131 + 1;
    private static long encKeyHiG = Long.reverse(5713800138553546432L);
    private static long encKeyHiC = Long.reverse(3026418949592973312L);
    private static int siteIndexI = Integer.reverse(1879048192);
    private static long encKeyHiD = Long.reverse(5713800138553546432L);
    private static long encKeyHiB = Long.reverse(3026418949592973312L);
    private static int emptyArrayLenC = (0 >>> 66 | 0 << ~66 + 1) & ~0;
    private static int stringTableSize = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndex = Integer.reverse(0);
    private static int classIndexB = Integer.reverse(-268435456);
    private static long encKeyMidC = Long.reverse(5713800138553546432L);
    private static long encKeyMidF = Long.reverse(3026418949592973312L);
    private static int siteIndexB = Integer.reverse(134217728);
    private static long encKeyMidE = Long.reverse(5713800138553546432L);
    private static long encKeyMidD = Long.reverse(3026418949592973312L);
    private static int lookupIndexD = (0 >>> 42 | 0 << ~42 + 1) & ~0;
    private static String[] decryptedStrings = new String[decryptedStringCount];
    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        initEncryptedStrings();
        linkSite0(siteIndexK & maskAllBits, encKeyInitA);
        linkSite1(siteIndexH, encKeyInitB ^ encKeyInitC);
        Class<?> serverConnectionClassRef = ReflectionChecks.findClass(linkSite2(siteIndexG, encKeyLoH ^ encKeyHiH), new String[emptyArrayLenA]);
        if (serverConnectionClassRef == null) {
            throw new IllegalArgumentException(linkSite3(siteIndexE, encKeyTailA ^ encKeyTailB));
        }

        if ((connectionClass = ReflectionChecks.findClass(linkSite4(siteIndexD, encKeyHiA ^ encKeyHiF), new String[emptyArrayLenE])) == null) {
            throw new IllegalArgumentException(linkSite5(classIndexC, encKeyLoA));
        }

        if ((proxyConnectionClass = ReflectionChecks.findClass(linkSite6(siteIndexF, encKeyHiE ^ encKeyLoB), new String[emptyArrayLenB])) == null) {
            throw new IllegalArgumentException(linkSite7(maskIndexD & maskIndexA, encKeyTailC));
        }

        if ((connectionField = ReflectionHelper.findFieldByType(serverConnectionClassRef, connectionClass, lookupIndexC)) == null) {
            throw new IllegalArgumentException(linkSite8(siteIndexA & maskIndexB, encKeyMidB) + connectionClass + linkSite9(maskIndexF & maskIndexH, encKeyTailD) + serverConnectionClassRef);
        }

        if ((connectionValueField = ReflectionHelper.findFieldByType(proxyConnectionClass, connectionClass, lookupIndexA)) == null) {
            throw new IllegalArgumentException(linkSite10(lookupIndexB & maskIndexG, encKeyTailE) + connectionClass + linkSite11(siteIndexJ, encKeyHiG ^ encKeyHiC) + proxyConnectionClass);
        }

        Class<?> adapterClass = ReflectionChecks.findClass(linkSite12(siteIndexI, encKeyHiD ^ encKeyHiB), new String[emptyArrayLenC]);
        if (adapterClass != null) {
            String[] fieldNames = new String[stringTableSize];
            fieldNames[zeroIndex] = linkSite13(classIndexB, encKeyMidC ^ encKeyMidF);
            wrappedFieldRef = ReflectionHelper.findFirstField(adapterClass, fieldNames);
            if (wrappedFieldRef == null) {
                throw new NullPointerException(linkSite14(siteIndexB, encKeyMidE ^ encKeyMidD));
            }
        } else {
            wrappedFieldRef = null;
        }

        channelField = ReflectionHelper.findFieldByType(
                connectionClass,
                Channel.class,
                lookupIndexD
        );
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ChannelFinder.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0x6a, 0x45), ChannelFinder.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x6a, 0x45) + name + StringDecoder7.B("", (byte) 0x6a, 0x42) + type.toString(), exception);
        }
    }

    @Nullable
    public static Channel getChannel(Object server, InboundConnection source) {
        try {
            Object connection = null;
            if (source.getClass().isAssignableFrom(proxyConnectionClass)) {
                connection = connectionValueField.get(source);
            } else if (wrappedFieldRef != null) {
                InboundConnection wrapped = (InboundConnection) wrappedFieldRef.get(source);
                connection = connectionField.get(wrapped);
            } else {
                connection = connectionField.get(source);
            }
            return (Channel) channelField.get(connection);
        } catch (Exception exception) {
            FormattingLogger.log(linkSite15(eightBitReverseZero, encKeyLogA) + server.getClass().getCanonicalName() + linkSite16(classIndexA & maskIndexC, encKeyLoG), exception, new Object[maskIndexE]);
            return null;
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 246554624037671666L;
            long encKeyFrame = keySeed ^ 0xdb69824501a03a0cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encKeyDataBytes = new byte[8];
            encKeyDataBytes[0] = (byte) (encKeyFrame >>> 56);
            for (int i = 1; i < 8; i++) {
                encKeyDataBytes[i] = (byte) (encKeyFrame << i * 8 >>> 56);
            }
            DESKeySpec encKeySpec = new DESKeySpec(encKeyDataBytes);
            Key key = secretKeyFactory.generateSecret(encKeySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x79, 0x45);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 0x79, 0x41);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 0x79, 0x45);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x79, 0x45);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x79, 0x41);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x79, 0x44);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 0x79, 0x41);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 0x79, 0x41);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 0x79, 0x43);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 0x79, 0x46);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 0x79, 0x42);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x79, 0x41);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x79, 0x45);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Resolved by name from bootstrap(), so the name has to stay "a".
    private static String a(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long encKeyFrame = nonce ^ 0x54L ^ 0xdb69824501a03a0cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x3c, 0x46));
            }
            byte[] encKeyDataBytes = new byte[8];
            encKeyDataBytes[0] = (byte) (encKeyFrame >>> 56);
            for (int j = 1; j < 8; j++) {
                encKeyDataBytes[j] = (byte) (encKeyFrame << j * 8 >>> 56);
            }
            DESKeySpec encKeySpec = new DESKeySpec(encKeyDataBytes);
            Key key = secretKeyFactory.generateSecret(encKeySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkSite0(int index, long key) {
        int siteIndex = 0;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite1(int index, long key) {
        int siteIndex = 2;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite2(int index, long key) {
        int siteIndex = 3;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite3(int index, long key) {
        int siteIndex = 4;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite4(int index, long key) {
        int siteIndex = 5;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite5(int index, long key) {
        int siteIndex = 6;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite6(int index, long key) {
        int siteIndex = 7;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite7(int index, long key) {
        int siteIndex = 8;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite8(int index, long key) {
        int siteIndex = 9;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite9(int index, long key) {
        int siteIndex = 10;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite10(int index, long key) {
        int siteIndex = 11;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite11(int index, long key) {
        int siteIndex = 12;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite12(int index, long key) {
        int siteIndex = 13;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite13(int index, long key) {
        int siteIndex = 14;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite14(int index, long key) {
        int siteIndex = 15;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite15(int index, long key) {
        int siteIndex = 16;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite16(int index, long key) {
        int siteIndex = 17;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                link = CallSiteLinkage.keep(siteIndex, callSite, null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int siteIndex = 1;
        CallSiteLinkage link = CallSiteLinkage.cells.get(siteIndex);
        if (link == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ChannelFinder.class, "", bootstrapType());
                link = CallSiteLinkage.keep(siteIndex, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(siteIndex, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringType() {
        Class<?>[] args = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
