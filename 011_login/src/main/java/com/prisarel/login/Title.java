package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import lombok.Generated;

public class Title {

    private int fadeOut = defaultFadeOut;
    private int fadeIn = defaultFadeIn;
    private int stay = defaultStay;
    private String title;
    private String subtitle;

    public void send(Sender sender, Object... replacements) {
        if (title == null || subtitle == null || stay <= 0) {
            return;
        }

        if (sender != null && PasswordLimits.instance.isActive()) {
            String name = sender.getName();
            sender.handshake(
                    MessageFormatter.formatTemplate(title.replace(decodeString0(seedR, seedK ^ expectedIndexA), name), replacements),
                    MessageFormatter.formatTemplate(subtitle.replace(decodeString1(expectedChar, expectedChar2 ^ indexD), name), replacements),
                    fadeIn,
                    stay,
                    fadeOut);
        }
    }

    public static Title parse(String section, AliasIndex config) {
        if (!config.contains(section + decodeString2(seedT, arrayLenA ^ objIndexA))
                || !config.contains(section + decodeString3(indexE, replaceSeedB ^ charOffsetA))) {
            return ConsoleSender.decodedStrings;
        }

        Title title = new Title();
        title.title = StringCaseConverter.toUnderscoreCase(config.getString(section + decodeString4(maskF & replaceSeedA, jsonCodeA), decodeString5(seedP & pendingPackets, arrayLenB)));
        title.subtitle = StringCaseConverter.toUnderscoreCase(config.getString(section + decodeString6(argIndexB, indexC), decodeString7(maskC, seedL)));

        if (config.contains(section + decodeString8(codeA, seedI ^ seedC))) {
            title.fadeIn = config.getInt(section + decodeString9(checkIndexA & expectedByte, codeB));
        }

        if (config.contains(section + decodeString10(seedN & errorSeedB, arrayLenC))) {
            title.stay = config.getInt(section + decodeString11(codeC, seedG));
        }

        if (config.contains(section + decodeString12(errorArgCount, fadeOutCheckSeedA ^ fadeOutCheckSeedB))) {
            title.fadeOut = config.getInt(section + decodeString13(fadeOutMask, fadeOutSeed));
        }

        return title;
    }

    public boolean isEnabled() {
        return title != null && subtitle != null ? (divisorB & 1) != 0 : (maskB & 1) != 0;
    }

    @Override
    @Generated
    public String toString() {
        return decodeString14(titleLabelKey, titleLabelSeedA ^ titleLabelSeedB) + title +
                decodeString15(subtitleLabelKey, subtitleLabelSeedA ^ subtitleLabelSeedB) + subtitle +
                decodeString16(fadeInLabelKey, fadeInLabelSeedA ^ fadeInLabelSeedB) + fadeIn +
                decodeString17(stayLabelKeyA & stayLabelKeyB, stayLabelSeed) + stay +
                decodeString18(fadeOutLabelKey, fadeOutLabelSeedA ^ fadeOutLabelSeedB) + fadeOut +
                decodeString19(closingKey, closingSeedA ^ closingSeedB);
    }

    private static int seedP;
    private static int divisorB;
    private static int maskC;
    private static long arrayLenA;
    private static String[] encryptedStrings;
    private static int defaultFadeIn = Integer.reverse(0);
    private static int pendingPackets;
    private static long arrayLenC;
    private static int checkIndexA;
    private static long seedK;
    private static int titleLabelKey;
    private static int fadeOutMask;
    private static int fadeInLabelKey;
    private static long expectedChar2;
    private static long fadeOutLabelSeedA;
    private static long closingSeedA;
    private static int encryptedCount;
    private static long seedI;
    private static int defaultStay = 240 >>> 3 | 240 << ~3 + 1;
    private static int subtitleLabelKey;
    private static long charOffsetA;
    private static long objIndexA;
    private static long fadeInLabelSeedB;
    private static long codeB;
    private static long seedC;
    private static int expectedChar;
    private static int codeA;
    private static int errorArgCount;
    private static int expectedByte;
    private static long arrayLenB;
    private static int errorSeedB;
    private static long titleLabelSeedB;
    private static long fadeOutCheckSeedA;
    private static long jsonCodeA;
    private static int replaceSeedA;
    private static long packetConfig;
    private static int decryptedCount;
    private static int closingKey;
    private static int stayLabelKeyB;
    private static long indexD;
    private static long subtitleLabelSeedB;
    private static String[] decryptedStrings;
    private static long fadeOutSeed;
    private static long fadeOutLabelSeedB;
    private static int codeC;
    private static int maskF;
    private static long stayLabelSeed;
    private static int maskB;
    private static long seedL;
    private static long titleLabelSeedA;
    private static long closingSeedB;
    private static int seedR;
    private static int fadeOutLabelKey;
    private static int argIndexB;
    private static int defaultFadeOut = Integer.reverse(1610612736);
    private static int indexE;
    private static long indexC;
    private static int seedN;
    private static long fadeOutCheckSeedB;
    private static long replaceSeedB;
    private static long seedG;
    private static long expectedIndexA;
    private static long subtitleLabelSeedA;
    private static int stayLabelKeyA;
    private static long fadeInLabelSeedA;
    private static int seedT;

    static {
        seedR = Integer.reverse(0);
        seedK = Long.reverse(-3422300705140129481L);
        expectedIndexA = Long.reverse(8214565720323784704L);
        expectedChar = Integer.reverse(Integer.MIN_VALUE);
        expectedChar2 = Long.reverse(-3422300705140129481L);
        indexD = Long.reverse(8214565720323784704L);
        divisorB = Integer.reverse(Integer.MIN_VALUE);
        maskB = Integer.reverse(0);
        seedT = Integer.reverse(1073741824);
        arrayLenA = Long.reverse(-3422300705140129481L);
        objIndexA = Long.reverse(8214565720323784704L);
        indexE = 25165824 >>> 151 | 25165824 << -151;
        replaceSeedB = Long.reverse(-3422300705140129481L);
        charOffsetA = Long.reverse(8214565720323784704L);
        maskF = Integer.reverse(536870912);
        replaceSeedA = Integer.reverse(-1);
        jsonCodeA = Long.reverse(-6736950030884814537L);
        seedP = 80 >>> 100 | 80 << -100;
        pendingPackets = (-1 >>> 211 | -1 << ~211 + 1) & ~0;
        arrayLenB = Long.reverse(-6736950030884814537L);
        argIndexB = Integer.reverse(1610612736);
        indexC = Long.reverse(-6736950030884814537L);
        maskC = 1792 >>> 40 | 1792 << -40;
        seedL = Long.reverse(-6736950030884814537L);
        codeA = Integer.reverse(268435456);
        seedI = Long.reverse(-3422300705140129481L);
        seedC = Long.reverse(8214565720323784704L);
        checkIndexA = Integer.reverse(-1879048192);
        expectedByte = Integer.reverse(-1);
        codeB = Long.reverse(-6736950030884814537L);
        seedN = Integer.reverse(1342177280);
        errorSeedB = -1 >>> 1 | -1 << ~1 + 1;
        arrayLenC = Long.reverse(-6736950030884814537L);
        codeC = Integer.reverse(-805306368);
        seedG = Long.reverse(-6736950030884814537L);
        errorArgCount = 50331648 >>> 214 | 50331648 << ~214 + 1;
        fadeOutCheckSeedA = Long.reverse(-3422300705140129481L);
        fadeOutCheckSeedB = Long.reverse(8214565720323784704L);
        fadeOutMask = (-2147483642 >>> 159 | -2147483642 << ~159 + 1) & ~0;
        fadeOutSeed = Long.reverse(-6736950030884814537L);
        titleLabelKey = Integer.reverse(1879048192);
        titleLabelSeedA = Long.reverse(-3422300705140129481L);
        titleLabelSeedB = Long.reverse(8214565720323784704L);
        subtitleLabelKey = (7864320 >>> 179 | 7864320 << ~179 + 1) & ~0;
        subtitleLabelSeedA = Long.reverse(-3422300705140129481L);
        subtitleLabelSeedB = Long.reverse(8214565720323784704L);
        fadeInLabelKey = Integer.reverse(134217728);
        fadeInLabelSeedA = Long.reverse(-3422300705140129481L);
        fadeInLabelSeedB = Long.reverse(8214565720323784704L);
        stayLabelKeyA = 68 >>> 226 | 68 << ~226 + 1;
        stayLabelKeyB = Integer.reverse(-1);
        stayLabelSeed = Long.reverse(-6736950030884814537L);
        fadeOutLabelKey = 9437184 >>> 51 | 9437184 << -51;
        fadeOutLabelSeedA = Long.reverse(-3422300705140129481L);
        fadeOutLabelSeedB = Long.reverse(8214565720323784704L);
        closingKey = (9728 >>> 73 | 9728 << ~73 + 1) & ~0;
        closingSeedA = Long.reverse(-3422300705140129481L);
        closingSeedB = Long.reverse(8214565720323784704L);
        decryptedCount = 2560 >>> 231 | 2560 << -231;
        encryptedCount = (5 >>> 126 | 5 << ~126 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts and caches a pooled string; the bootstrap method looks this up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = key ^ 0x4eL ^ 0xe69323fdd862c8b7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)74, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveKey >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(effectiveKey << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            packetConfig = -1404083151263661813L;
            long effectiveKey = packetConfig ^ 0xe69323fdd862c8b7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveKey >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(effectiveKey << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first step runs, so the pool is filled by case 0.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)8, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)8, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)8, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)8, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)8, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)8, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)8, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)8, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decodeString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Title.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)61, 66), Title.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)61, 70) + name + StringDecoder7.E("", (byte)61, 69) + type.toString(), e);
        }
    }

    private static String decodeString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Title.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<Title.CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Title.CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Title.CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite)callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
