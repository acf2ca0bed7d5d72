package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecrypter {

    private static int rowSalt;

    private static int playerNameKeyHi;

    private static int resetFlag;

    private static long textSaltLong;

    private static long fieldSaltLong;

    private static int emptyArgCount;

    private static int errorSuffixIndex;

    private static long encodedStrings;

    private static long errorSaltLong;

    private static float volumeValue;

    private static int pairFlag;

    private static int sqlIndexBits;

    private static long argArrayLen;

    private static long saltAm;

    private static long textSeedIndex;

    private static String[] decryptedCache;

    private static long keyLong;

    private static int decryptedCount;

    private static int stayIndex;

    private static int siteIndexMask;

    private static int subtitleKeyLo;

    private static int exceptionTextIndex;

    private static long methodParamLen;

    private static int padSeed;

    private static int classNameIndex;

    private static long cacheSize;

    private static int staysParamIndex;

    private static boolean flagEnabled;

    private static int constructorKeyHi;

    private static int fadeInIndex;

    private static long decryptKeyLo;

    private static long fadeInParamIndex;

    private static long prefixSaltLong;

    private static int queryPrefixKey;

    private static long fadeOutParamIndex;

    private static int pluginVersionIndex;

    private static int siteIndexBase;

    private static int extraIndex;

    private static int bedrockFlagValue;

    private static int dataMaskIndex;

    private static long sqlSalt;

    private static float pitchValue;

    private static int recordSaltLong;

    private static int holderFlag = (0 >>> 153 | 0 << ~153 + 1) & ~0;

    private static long seedSaltLong;

    private static String[] encryptedStrings;

    private static long saltAr;

    private static long flagSalt;

    private static int keyAltLong;

    private static int subtitleSeedIndex;

    private static int abortFlag;

    private static int tableSalt;

    private static int sendTitleMethod;

    private static int constructorKeyLo;

    private static int stringCount;

    private static long decryptKeyBase;

    static {
        siteIndexBase = (0 >>> 160 | 0 << -160) & ~0;
        classNameIndex = -1 >>> 190 | -1 << -190;
        encodedStrings = Long.reverse(5913562434398674459L);
        pluginVersionIndex = Integer.reverse(Integer.MIN_VALUE);
        siteIndexMask = (-1 >>> 183 | -1 << -183) & ~0;
        fadeInParamIndex = Long.reverse(5913562434398674459L);
        staysParamIndex = Integer.reverse(1073741824);
        fadeOutParamIndex = Long.reverse(7931175067460656667L);
        keyLong = Long.reverse(4323455642275676160L);
        keyAltLong = 96 >>> 37 | 96 << -37;
        decryptKeyLo = Long.reverse(7931175067460656667L);
        methodParamLen = Long.reverse(4323455642275676160L);
        emptyArgCount = (8 >>> 97 | 8 << ~97 + 1) & ~0;
        textSeedIndex = Long.reverse(5913562434398674459L);
        queryPrefixKey = Integer.reverse(-1610612736);
        prefixSaltLong = Long.reverse(5913562434398674459L);
        subtitleSeedIndex = 524288 >>> 19 | 524288 << ~19 + 1;
        subtitleKeyLo = (192 >>> 229 | 192 << -229) & ~0;
        sendTitleMethod = Integer.reverse(-1);
        argArrayLen = Long.reverse(5913562434398674459L);
        sqlIndexBits = 224 >>> 165 | 224 << ~165 + 1;
        seedSaltLong = Long.reverse(5913562434398674459L);
        fadeInIndex = (8 >>> 0 | 8 << -0) & ~0;
        stayIndex = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
        flagSalt = Long.reverse(5913562434398674459L);
        dataMaskIndex = Integer.reverse(0);
        volumeValue = Float.intBitsToFloat(-1073741563 >>> 170 | -1073741563 << ~170 + 1);
        pitchValue = Float.intBitsToFloat(1028 >>> 140 | 1028 << -140);
        constructorKeyLo = Integer.reverse(-1879048192);
        constructorKeyHi = -1 >>> 242 | -1 << -242;
        fieldSaltLong = Long.reverse(5913562434398674459L);
        playerNameKeyHi = 335544320 >>> 57 | 335544320 << -57;
        stringCount = Integer.reverse(-1);
        cacheSize = Long.reverse(5913562434398674459L);
        exceptionTextIndex = 0 >>> 211 | 0 << ~211 + 1;
        extraIndex = (1408 >>> 103 | 1408 << -103) & ~0;
        textSaltLong = Long.reverse(7931175067460656667L);
        saltAm = Long.reverse(4323455642275676160L);
        padSeed = Integer.reverse(805306368);
        errorSaltLong = Long.reverse(5913562434398674459L);
        bedrockFlagValue = 26 >>> 1 | 26 << ~1 + 1;
        errorSuffixIndex = Integer.reverse(-1);
        saltAr = Long.reverse(5913562434398674459L);
        resetFlag = Integer.reverse(0);
        abortFlag = Integer.reverse(0);
        tableSalt = 224 >>> 4 | 224 << -4;
        sqlSalt = Long.reverse(5913562434398674459L);
        rowSalt = 4 >>> 130 | 4 << ~130 + 1;
        pairFlag = Integer.reverse(0);
        decryptedCount = Integer.reverse(-268435456);
        recordSaltLong = 3840 >>> 104 | 3840 << ~104 + 1;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[recordSaltLong];
        initStrings();
    }

    private static void initStrings() {
        try {
            decryptKeyBase = -2847762845095131018L;
            long currentKeyIndex = decryptKeyBase;
            long decryptKey = currentKeyIndex ^ 0xbdc61536d6d20e67L;
            Cipher cipher =
                    Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[Long.BYTES];
            for (int index = 0; index < keyBytes.length; index++) {
                keyBytes[index] = (byte) (decryptKey << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[Long.BYTES]));
            int iterations = 1;
            for (int round = 0; round < iterations; round++) {
                switch (round) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 85, 66);
                        break;

                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 85, 67);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        break;

                    default:
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Linked by name from bootstrap: decrypts and caches one entry of encryptedStrings.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ 0x3cL ^ 0xbdc61536d6d20e67L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher =
                        Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
            }
            final byte[] keyBytes = new byte[Long.BYTES];
            for (int i1 = 0; i1 < keyBytes.length; i1++) {
                keyBytes[i1] = (byte) (decryptKey << (i1 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[Long.BYTES]));
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    public static void extractResources(AuthEventReporter eventReporter, AuthRequest context,
            boolean success) {
        DurationFormatter durationFormatter = new DurationFormatter();
        String zipName =
                EncryptedStrings3.formatDate(
                        durationFormatter, holderFlag != 0)
                        .replace(decryptSite0(siteIndexBase & classNameIndex, encodedStrings), decryptSite1(pluginVersionIndex & siteIndexMask, fadeInParamIndex))
                        + decryptSite2(staysParamIndex, fadeOutParamIndex ^ keyLong)
                        + EncryptedStrings3.formatTime(durationFormatter).replace(decryptSite3(keyAltLong, decryptKeyLo ^ methodParamLen),
                                decryptSite4(emptyArgCount, textSeedIndex))
                        + decryptSite5(queryPrefixKey, prefixSaltLong);
        flagEnabled = subtitleSeedIndex != 0;
        try {
            try {
                File zipDir = new File(
                        eventReporter.getDataFolder(), decryptSite6(subtitleKeyLo & sendTitleMethod, argArrayLen));
                if (!zipDir.exists() && !zipDir.mkdirs()) {
                    throw new IOException(decryptSite7(sqlIndexBits, seedSaltLong) + zipDir + decryptSite8(fadeInIndex & stayIndex, flagSalt));
                }
                List<File> filesToZip = ResourceLocator.listFiles(eventReporter.getDataFolder())
                        .stream()
                        .filter(path -> !path.toString().contains(decryptSite9(tableSalt, sqlSalt)) ? (rowSalt & 1) != 0
                                : (pairFlag & 1) != 0)
                        .map(Path::toFile)
                        .collect(Collectors.toList());
                if (filesToZip.isEmpty()) {
                    flagEnabled = dataMaskIndex != 0;
                    return;
                }
                ArchiveUtils.zip(filesToZip, new File(zipDir, zipName));
                if (context != null) {
                    Messenger2.playSound(context, CommandResult.SUCCESS, volumeValue, pitchValue);
                    context.sendMessage(success ? decryptSite10(constructorKeyLo & constructorKeyHi, fieldSaltLong)
                            : decryptSite11(playerNameKeyHi & stringCount, cacheSize));
                }
            } catch (Exception error) {
                Logger2.error(decryptSite12(extraIndex, textSaltLong ^ saltAm), error);
                if (context != null) {
                    context.sendMessage(success ? decryptSite13(padSeed, errorSaltLong)
                            : decryptSite14(bedrockFlagValue & errorSuffixIndex, saltAr));
                }
                flagEnabled = resetFlag != 0;
                return;
            }
        } catch (Throwable thrown) {
            flagEnabled = abortFlag != 0;
            throw thrown;
        }
        flagEnabled = exceptionTextIndex != 0;
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType bootstrapType) {
        try {
            final Class<?> caller = StringDecrypter.class;
            final String decryptMethodName =
                    new String(new byte[]{97}, StandardCharsets.UTF_8);
            final MethodType decryptMethodType =
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68),
                            caller.getClassLoader());

            return new MutableCallSite(
                    lookup.findStatic(caller, decryptMethodName, decryptMethodType).asType(bootstrapType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 126, 65) + name + StringDecoder7.C("", (byte) 126, 67) + bootstrapType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int arg1, long arg2) {
        final int site = 0;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(
                                bootstrapHandle0(),
                                MethodHandles.lookup(),
                                "",
                                stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        final int site = 1;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        MethodHandles.lookup().findStatic(StringDecrypter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(site, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int arg1, long arg2) {
        final int site = 2;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite2(int arg1, long arg2) {
        final int site = 3;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite3(int arg1, long arg2) {
        final int site = 4;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite4(int arg1, long arg2) {
        final int site = 5;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite5(int arg1, long arg2) {
        final int site = 6;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite6(int arg1, long arg2) {
        final int site = 7;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite7(int arg1, long arg2) {
        final int site = 8;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite8(int arg1, long arg2) {
        final int site = 9;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite9(int arg1, long arg2) {
        final int site = 10;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite10(int arg1, long arg2) {
        final int site = 11;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite11(int arg1, long arg2) {
        final int site = 12;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite12(int arg1, long arg2) {
        final int site = 13;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite13(int arg1, long arg2) {
        final int site = 14;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite14(int arg1, long arg2) {
        final int site = 15;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(site,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(site, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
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

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
