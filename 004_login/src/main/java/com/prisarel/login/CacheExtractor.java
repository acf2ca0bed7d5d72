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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheExtractor {
    private static int site7Index;
    private static int site6Index;
    private static int thrownResetValue;
    private static float progressTotal;
    private static long site4Key;
    private static int decryptedCount;
    private static int thirdArgIndex;
    private static int site15Index;
    private static long desKeySeed;
    private static int site13Index;
    private static long site9Key;
    private static int doneArgCount;
    private static long site8Mask;
    private static int errorResetValue;
    private static long site15Key;
    private static long site1Key;
    private static int logsFolderFlag;
    private static float progressFraction;
    private static int otherFileFlag;
    private static int site8Index;
    private static long site11Key;
    private static long site12Key;
    private static int site4Index;
    private static int site5Index;
    private static int busyArgCount;
    private static long site6Key;
    private static int errorLogArgCount;
    private static int site4IndexMask;
    private static int secondArgIndex;
    private static int encryptedCount;
    private static int site12IndexMask;
    private static final AtomicBoolean busy;
    private static int site14Index;
    private static long site9Mask;
    private static int site10Index;
    private static long site3Key;
    private static int doneResetValue;
    private static int site0Index;
    private static int emptyResetValue;
    private static long site3Mask;
    private static int site11Index;
    private static long site16Mask;
    private static long site13Key;
    private static long site16Key;
    private static int firstArgIndex;
    private static String[] encryptedStrings;
    private static long site2Key;
    private static int site16Index;
    private static long site10Key;
    private static long site11Mask;
    private static int site10IndexMask;
    private static long site6Mask;
    private static int site1Index;
    private static long site5Key;
    private static int site1IndexMask;
    private static int site12Index;
    private static int site9Index;
    private static int site7IndexMask;
    private static long site15Mask;
    private static int nameArgCount;
    private static int initialBusyValue;
    private static long site8Key;
    private static long site14Key;
    private static int errorArgCount;
    private static int site3Index;
    private static long site7Key;
    private static int startArgCount;
    private static long site0Key;
    private static int site2Index;
    private static int busyValue = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedStrings;
    private static long site2Mask;

    static {
        site0Index = Integer.reverse(0);
        site0Key = Long.reverse(-3363043750392563352L);
        site1Index = (2 >>> 193 | 2 << -193) & ~0;
        site1IndexMask = -1 >>> 248 | -1 << -248;
        site1Key = Long.reverse(-3363043750392563352L);
        busyArgCount = Integer.reverse(0);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(960411891883112808L);
        site2Mask = Long.reverse(-2594073385365405696L);
        site3Index = 6144 >>> 171 | 6144 << ~171 + 1;
        site3Key = Long.reverse(960411891883112808L);
        site3Mask = Long.reverse(-2594073385365405696L);
        startArgCount = 0 >>> 134 | 0 << -134;
        site4Index = (2048 >>> 201 | 2048 << ~201 + 1) & ~0;
        site4IndexMask = Integer.reverse(-1);
        site4Key = Long.reverse(-3363043750392563352L);
        site5Index = 20971520 >>> 54 | 20971520 << ~54 + 1;
        site5Key = Long.reverse(-3363043750392563352L);
        site6Index = (6144 >>> 106 | 6144 << -106) & ~0;
        site6Key = Long.reverse(960411891883112808L);
        site6Mask = Long.reverse(-2594073385365405696L);
        site7Index = 3584 >>> 105 | 3584 << -105;
        site7IndexMask = Integer.reverse(-1);
        site7Key = Long.reverse(-3363043750392563352L);
        nameArgCount = 384 >>> 231 | 384 << -231;
        firstArgIndex = 0 >>> 76 | 0 << ~76 + 1;
        secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
        thirdArgIndex = Integer.reverse(1073741824);
        site9Index = 4194304 >>> 19 | 4194304 << ~19 + 1;
        site9Key = Long.reverse(960411891883112808L);
        site9Mask = Long.reverse(-2594073385365405696L);
        site8Index = Integer.reverse(-1879048192);
        site8Key = Long.reverse(960411891883112808L);
        site8Mask = Long.reverse(-2594073385365405696L);
        site10Index = 80 >>> 3 | 80 << ~3 + 1;
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(-3363043750392563352L);
        site11Index = Integer.reverse(-805306368);
        site11Key = Long.reverse(960411891883112808L);
        site11Mask = Long.reverse(-2594073385365405696L);
        emptyResetValue = Integer.reverse(0);
        progressFraction = Float.intBitsToFloat(-1073741563 >>> 42 | -1073741563 << ~42 + 1);
        progressTotal = Float.intBitsToFloat(263168 >>> 244 | 263168 << -244);
        site12Index = 192 >>> 164 | 192 << ~164 + 1;
        site12IndexMask = Integer.reverse(-1);
        site12Key = Long.reverse(-3363043750392563352L);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(-3363043750392563352L);
        doneArgCount = (0 >>> 42 | 0 << -42) & ~0;
        doneResetValue = (0 >>> 120 | 0 << -120) & ~0;
        site14Index = Integer.reverse(1879048192);
        site14Key = Long.reverse(-3363043750392563352L);
        errorLogArgCount = Integer.reverse(0);
        site15Index = 3840 >>> 136 | 3840 << ~136 + 1;
        site15Key = Long.reverse(960411891883112808L);
        site15Mask = Long.reverse(-2594073385365405696L);
        site16Index = (512 >>> 37 | 512 << ~37 + 1) & ~0;
        site16Key = Long.reverse(960411891883112808L);
        site16Mask = Long.reverse(-2594073385365405696L);
        errorArgCount = 0 >>> 42 | 0 << -42;
        errorResetValue = Integer.reverse(0);
        thrownResetValue = (0 >>> 111 | 0 << -111) & ~0;
        otherFileFlag = Integer.reverse(Integer.MIN_VALUE);
        logsFolderFlag = Integer.reverse(0);
        decryptedCount = 1140850688 >>> 58 | 1140850688 << ~58 + 1;
        encryptedCount = Integer.reverse(-2013265920);
        initialBusyValue = 0 >>> 235 | 0 << -235;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        busy = new AtomicBoolean(initialBusyValue != 0);
    }

    public static File extractToCache(AuthContext context, @Nullable MessageSender sender, boolean detailed) {
        if (busy.getAndSet(busyValue != 0)) {
            if (sender != null) {
                MessageUtil.send(sender,
                        detailed ? decryptSite0(site0Index, site0Key) : decryptSite1(site1Index & site1IndexMask, site1Key),
                        new Object[busyArgCount]);
            }
            return null;
        }
        if (sender != null) {
            MessageUtil.send(sender,
                    detailed ? decryptSite2(site2Index, site2Key ^ site2Mask) : decryptSite3(site3Index, site3Key ^ site3Mask),
                    new Object[startArgCount]);
        }
        File newFile;
        try {
            try {
                // Evaluate relative time
                RelativeTimeFormatter rtf = new RelativeTimeFormatter();

                // Make sure required folders exists
                File logsFolder = new File(context.getCacheDir(), decryptSite4(site4Index & site4IndexMask, site4Key));
                if (!logsFolder.exists() && !logsFolder.mkdirs()) {
                    throw new IOException(decryptSite5(site5Index, site5Key) + logsFolder
                            + decryptSite6(site6Index, site6Key ^ site6Mask));
                }

                // Generate the file name
                String format = decryptSite7(site7Index & site7IndexMask, site7Key);
                Object[] formatArgs = new Object[nameArgCount];
                formatArgs[firstArgIndex] = rtf.getWeeksFormat();
                formatArgs[secondArgIndex] = rtf.getDaysFormat();
                formatArgs[thirdArgIndex] = rtf.getHoursFormat();
                // @noformat
                String name = new StringBuilder()
                        .append(String.format(format, formatArgs))
                        .append(decryptSite9(site9Index, site9Key ^ site9Mask))
                        .append(rtf.getMinutesFormat())
                        .append(decryptSite8(site8Index, site8Key ^ site8Mask))
                        .append(rtf.getSecondsFormat())
                        .toString();
                // @format

                // Get next available file within the folder
                newFile = FileUtil.nextAvailableFile(new File(logsFolder,
                        name + decryptSite10(site10Index & site10IndexMask, site10Key)),
                        name + decryptSite11(site11Index, site11Key ^ site11Mask));

                // Archive logs
                // (NOTE: If there are no files just ignore this.)
                List<File> files = Arrays.stream(Objects.requireNonNull(context.getCacheDir().listFiles()))
                        .filter(f -> !f.equals(logsFolder) ? (otherFileFlag & 1) != 0 : (logsFolderFlag & 1) != 0)
                        .collect(Collectors.toList());
                if (files.isEmpty()) {
                    busy.set(emptyResetValue != 0);
                    return null;
                }
                ArchiveUtils.zipFiles(files, newFile);

                // Done
                if (sender != null) {
                    MessageUtil.sendProgress(sender, ExecutionMode.PROGRESS, progressFraction, progressTotal);
                    MessageUtil.send(sender,
                            detailed ? decryptSite12(site12Index & site12IndexMask, site12Key) : decryptSite13(site13Index, site13Key),
                            new Object[doneArgCount]);
                }
            } catch (Exception ex) {
                ErrorLogger.log(decryptSite14(site14Index, site14Key), ex, new Object[errorLogArgCount]);
                if (sender != null) {
                    MessageUtil.send(sender,
                            detailed ? decryptSite15(site15Index, site15Key ^ site15Mask) : decryptSite16(site16Index, site16Key ^ site16Mask),
                            new Object[errorArgCount]);
                }
                busy.set(errorResetValue != 0);
                return null;
            }
        } catch (Throwable thrown) {
            busy.set(thrownResetValue != 0);
            throw thrown;
        }
        busy.set(doneResetValue != 0);
        return newFile;
    }

    // Binds the string call sites to a(int, long), which is looked up by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheExtractor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 4, 67),
                            CacheExtractor.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65) + name
                    + StringDecoder7.F("", (byte) 4, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x3bL ^ 0x84082409498d05ebL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            desKeySeed = 1630025641921882800L;
            long key = desKeySeed ^ 0x84082409498d05ebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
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

    private static String decryptSite0(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CacheExtractor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSite1(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite11(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite12(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite13(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite14(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite15(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite16(int siteKey, long siteSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteKey, siteSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<CallSiteLinkage>(18);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
