package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LibraryLoader {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private final ConfigSource pluginInfo;
    private final ConfigSection localFile;
    private final LoginAttempt artifactCache;
    private final LoginAttempt typeCache;
    private final LoginAttempt stageCache;

    private static long stringKeySeed;
    private static int decryptedCount;
    private static int encryptedCount;

    private static int site0Id;
    private static int site0IdMask;
    private static long site0Key;
    private static int site1Id;
    private static long site1Key;
    private static long site1KeyMask;
    private static int site2Id;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Id;
    private static long site3Key;
    private static long site3KeyMask;
    private static int site4Id;
    private static long site4Key;
    private static long site4KeyMask;
    private static int site5Id;
    private static long site5Key;
    private static long site5KeyMask;
    private static int site6Id;
    private static long site6Key;
    private static int site7Id;
    private static int site7IdMask;
    private static long site7Key;
    private static int site8Id;
    private static int site8IdMask;
    private static long site8Key;
    private static int site9Id = Integer.reverse(0);
    private static long site9Key;
    private static long site9KeyMask;
    private static int site10Id;
    private static long site10Key;
    private static long site10KeyMask;
    private static int site11Id;
    private static long site11Key;
    private static int site12Id;
    private static long site12Key;
    private static long site12KeyMask;
    private static int site13Id;
    private static long site13Key;
    private static long site13KeyMask;
    private static int site14Id;
    private static int site14IdMask;
    private static long site14Key;
    private static int site15Id;
    private static long site15Key;
    private static long site15KeyMask;
    private static int site16Id;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site17Id;
    private static long site17Key;
    private static long site17KeyMask;
    private static int site18Id;
    private static int site18IdMask;
    private static long site18Key;
    private static int site19Id;
    private static long site19Key;
    private static long site19KeyMask;
    private static int site20Id;
    private static long site20Key;
    private static long site20KeyMask;
    private static int site21Id;
    private static long site21Key;
    private static long site21KeyMask;
    private static int site22Id;
    private static long site22Key;
    private static long site22KeyMask;
    private static int site23Id;
    private static int site23IdMask;
    private static long site23Key;
    private static int site24Id;
    private static long site24Key;
    private static long site24KeyMask;
    private static int site25Id;
    private static long site25Key;
    private static int site26Id;
    private static long site26Key;
    private static long site26KeyMask;
    private static int site27Id;
    private static int site27IdMask;
    private static long site27Key;
    private static int site28Id;
    private static int site28IdMask;
    private static long site28Key;
    private static int site29Id;
    private static long site29Key;
    private static long site29KeyMask;
    private static int site30Id;
    private static long site30Key;
    private static long site30KeyMask;
    private static int site31Id;
    private static long site31Key;
    private static long site31KeyMask;
    private static int site32Id;
    private static int site32IdMask;
    private static long site32Key;
    private static int site33Id;
    private static long site33Key;
    private static long site33KeyMask;
    private static int site34Id;
    private static long site34Key;
    private static int site35Id;
    private static long site35Key;
    private static long site35KeyMask;
    private static int site36Id;
    private static long site36Key;
    private static long site36KeyMask;
    private static int site37Id;
    private static long site37Key;
    private static long site37KeyMask;

    private static int backupListKeyStart;
    private static int listReportFlag;
    private static int sourceKeyIndex;
    private static int secondarySourceReportFlag;
    private static int secondaryMessageReportFlag;
    private static int sourceReportFlag;
    private static int defaultMessageReportFlag;
    private static int formatArgCount;
    private static int formatArgIndex;
    private static int unsplitLength;
    private static int altSplitLength;
    private static int noArgCount;
    private static int replacedReportFlag;
    private static int partCount;
    private static int firstPartIndex;
    private static int firstPartMinLength;
    private static int secondPartIndex;
    private static int secondPartMinLength;
    private static int prefixPartIndex;
    private static int suffixPartIndex;
    private static int prefixSourceIndex;
    private static int prefixOffset;
    private static int suffixSourceIndex;
    private static int suffixStart;
    private static int backupKeyStart;
    private static int messageReportFlag;
    private static int classNameIndex;
    private static int classReportFlag;
    private static int pairKeyIndex;
    private static int pairReportFlag;
    private static int initialResult;
    private static int messageFailure;
    private static int fallbackReportFlag;
    private static int messageKeyIndex;
    private static int classFailure;
    private static int classKeyIndex;
    private static int pairFailure;
    private static int pairLogKeyIndex;

    static {
        site9Key = Long.reverse(-5746015506289052536L);
        site9KeyMask = Long.reverse(720575940379279360L);
        site10Id = (8192 >>> 45 | 8192 << ~45 + 1) & ~0;
        site10Key = Long.reverse(-5746015506289052536L);
        site10KeyMask = Long.reverse(720575940379279360L);
        site11Id = (32 >>> 132 | 32 << -132) & ~0;
        site11Key = Long.reverse(-5025439565909773176L);
        site12Id = Integer.reverse(-1073741824);
        site12Key = Long.reverse(-5746015506289052536L);
        site12KeyMask = Long.reverse(720575940379279360L);
        site13Id = Integer.reverse(536870912);
        site13Key = Long.reverse(-5746015506289052536L);
        site13KeyMask = Long.reverse(720575940379279360L);
        site14Id = Integer.reverse(-1610612736);
        site14IdMask = Integer.reverse(-1);
        site14Key = Long.reverse(-5025439565909773176L);
        site15Id = 12582912 >>> 245 | 12582912 << ~245 + 1;
        site15Key = Long.reverse(-5746015506289052536L);
        site15KeyMask = Long.reverse(720575940379279360L);
        site16Id = Integer.reverse(-536870912);
        site16Key = Long.reverse(-5746015506289052536L);
        site16KeyMask = Long.reverse(720575940379279360L);
        site8Id = Integer.reverse(268435456);
        site8IdMask = Integer.reverse(-1);
        site8Key = Long.reverse(-5025439565909773176L);
        site18Id = Integer.reverse(-1879048192);
        site18IdMask = Integer.reverse(-1);
        site18Key = Long.reverse(-5025439565909773176L);
        site17Id = (640 >>> 198 | 640 << ~198 + 1) & ~0;
        site17Key = Long.reverse(-5746015506289052536L);
        site17KeyMask = Long.reverse(720575940379279360L);
        backupListKeyStart = Integer.reverse(0);
        listReportFlag = Integer.reverse(Integer.MIN_VALUE);
        sourceKeyIndex = (0 >>> 92 | 0 << -92) & ~0;
        site24Id = Integer.reverse(-805306368);
        site24Key = Long.reverse(-5746015506289052536L);
        site24KeyMask = Long.reverse(720575940379279360L);
        site25Id = 12288 >>> 42 | 12288 << ~42 + 1;
        site25Key = Long.reverse(-5025439565909773176L);
        site26Id = Integer.reverse(-1342177280);
        site26Key = Long.reverse(-5746015506289052536L);
        site26KeyMask = Long.reverse(720575940379279360L);
        site27Id = Integer.reverse(1879048192);
        site27IdMask = Integer.reverse(-1);
        site27Key = Long.reverse(-5025439565909773176L);
        secondarySourceReportFlag = 0 >>> 220 | 0 << ~220 + 1;
        site28Id = (60 >>> 162 | 60 << ~162 + 1) & ~0;
        site28IdMask = Integer.reverse(-1);
        site28Key = Long.reverse(-5025439565909773176L);
        secondaryMessageReportFlag = 0 >>> 187 | 0 << ~187 + 1;
        site19Id = Integer.reverse(134217728);
        site19Key = Long.reverse(-5746015506289052536L);
        site19KeyMask = Long.reverse(720575940379279360L);
        site20Id = Integer.reverse(-2013265920);
        site20Key = Long.reverse(-5746015506289052536L);
        site20KeyMask = Long.reverse(720575940379279360L);
        site21Id = Integer.reverse(1207959552);
        site21Key = Long.reverse(-5746015506289052536L);
        site21KeyMask = Long.reverse(720575940379279360L);
        site22Id = 4980736 >>> 178 | 4980736 << ~178 + 1;
        site22Key = Long.reverse(-5746015506289052536L);
        site22KeyMask = Long.reverse(720575940379279360L);
        sourceReportFlag = 0 >>> 210 | 0 << ~210 + 1;
        site23Id = 2560 >>> 7 | 2560 << ~7 + 1;
        site23IdMask = (-1 >>> 239 | -1 << -239) & ~0;
        site23Key = Long.reverse(-5025439565909773176L);
        defaultMessageReportFlag = Integer.reverse(0);
        formatArgCount = (4096 >>> 44 | 4096 << -44) & ~0;
        formatArgIndex = Integer.reverse(0);
        site29Id = Integer.reverse(-1476395008);
        site29Key = Long.reverse(-5746015506289052536L);
        site29KeyMask = Long.reverse(720575940379279360L);
        site30Id = 360448 >>> 174 | 360448 << -174;
        site30Key = Long.reverse(-5746015506289052536L);
        site30KeyMask = Long.reverse(720575940379279360L);
        unsplitLength = Integer.reverse(Integer.MIN_VALUE);
        site31Id = Integer.reverse(-402653184);
        site31Key = Long.reverse(-5746015506289052536L);
        site31KeyMask = Long.reverse(720575940379279360L);
        altSplitLength = 128 >>> 70 | 128 << ~70 + 1;
        noArgCount = Integer.reverse(0);
        site32Id = Integer.reverse(402653184);
        site32IdMask = (-1 >>> 181 | -1 << -181) & ~0;
        site32Key = Long.reverse(-5025439565909773176L);
        site33Id = (1677721600 >>> 122 | 1677721600 << -122) & ~0;
        site33Key = Long.reverse(-5746015506289052536L);
        site33KeyMask = Long.reverse(720575940379279360L);
        replacedReportFlag = (0 >>> 211 | 0 << -211) & ~0;
        partCount = 4096 >>> 107 | 4096 << ~107 + 1;
        firstPartIndex = Integer.reverse(0);
        firstPartMinLength = (16384 >>> 110 | 16384 << ~110 + 1) & ~0;
        secondPartIndex = Integer.reverse(Integer.MIN_VALUE);
        secondPartMinLength = Integer.reverse(Integer.MIN_VALUE);
        prefixPartIndex = Integer.reverse(0);
        site34Id = 218103808 >>> 215 | 218103808 << -215;
        site34Key = Long.reverse(-5025439565909773176L);
        suffixPartIndex = Integer.reverse(Integer.MIN_VALUE);
        site35Id = Integer.reverse(-671088640);
        site35Key = Long.reverse(-5746015506289052536L);
        site35KeyMask = Long.reverse(720575940379279360L);
        prefixSourceIndex = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        prefixOffset = 524288 >>> 243 | 524288 << -243;
        site36Id = (7 >>> 158 | 7 << ~158 + 1) & ~0;
        site36Key = Long.reverse(-5746015506289052536L);
        site36KeyMask = Long.reverse(720575940379279360L);
        suffixSourceIndex = 536870912 >>> 29 | 536870912 << -29;
        suffixStart = (0 >>> 171 | 0 << ~171 + 1) & ~0;
        site37Id = Integer.reverse(-1207959552);
        site37Key = Long.reverse(-5746015506289052536L);
        site37KeyMask = Long.reverse(720575940379279360L);
        backupKeyStart = Integer.reverse(0);
        messageReportFlag = Integer.reverse(Integer.MIN_VALUE);
        classNameIndex = 0 >>> 25 | 0 << -25;
        classReportFlag = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        pairKeyIndex = Integer.reverse(0);
        pairReportFlag = 0 >>> 138 | 0 << -138;
        site0Id = 491520 >>> 78 | 491520 << ~78 + 1;
        site0IdMask = (-1 >>> 72 | -1 << -72) & ~0;
        site0Key = Long.reverse(-5025439565909773176L);
        site1Id = Integer.reverse(-134217728);
        site1Key = Long.reverse(-5746015506289052536L);
        site1KeyMask = Long.reverse(720575940379279360L);
        initialResult = 4096 >>> 44 | 4096 << ~44 + 1;
        messageFailure = Integer.reverse(0);
        fallbackReportFlag = Integer.reverse(Integer.MIN_VALUE);
        site2Id = Integer.reverse(67108864);
        site2Key = Long.reverse(-5746015506289052536L);
        site2KeyMask = Long.reverse(720575940379279360L);
        messageKeyIndex = Integer.reverse(0);
        site3Id = 33 >>> 64 | 33 << -64;
        site3Key = Long.reverse(-5746015506289052536L);
        site3KeyMask = Long.reverse(720575940379279360L);
        classFailure = 0 >>> 4 | 0 << ~4 + 1;
        site4Id = Integer.reverse(1140850688);
        site4Key = Long.reverse(-5746015506289052536L);
        site4KeyMask = Long.reverse(720575940379279360L);
        classKeyIndex = Integer.reverse(0);
        site5Id = (18350080 >>> 211 | 18350080 << ~211 + 1) & ~0;
        site5Key = Long.reverse(-5746015506289052536L);
        site5KeyMask = Long.reverse(720575940379279360L);
        pairFailure = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        site6Id = (18874368 >>> 51 | 18874368 << -51) & ~0;
        site6Key = Long.reverse(-5025439565909773176L);
        pairLogKeyIndex = Integer.reverse(0);
        site7Id = Integer.reverse(-1543503872);
        site7IdMask = Integer.reverse(-1);
        site7Key = Long.reverse(-5025439565909773176L);
        decryptedCount = 311296 >>> 173 | 311296 << -173;
        encryptedCount = 622592 >>> 238 | 622592 << ~238 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts and caches one string; the call site bootstrap looks this method up by its name.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 0x50;
        l ^= 0xe2842904f8c04154L;
        if (LibraryLoader.decryptedStrings[i] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte) (l << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            LibraryLoader.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(LibraryLoader.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return LibraryLoader.decryptedStrings[i];
    }

    private boolean verifyFiles() {
        final File file = localFile.getFile();
        Logger2.info(stringSite0(site0Id & site0IdMask, site0Key) + file.getName() + stringSite1(site1Id, site1Key ^ site1KeyMask));
        int result = LibraryLoader.initialResult;

        for (Messages messages : Messages.values()) {
            try {
                verifyMessage(messages);
            } catch (Exception ex) {
                result = LibraryLoader.messageFailure;
                ArchiveUtils.report((CachedEntry) messages, typeCache, (Object) messages.fallback, LibraryLoader.fallbackReportFlag != 0);
                Logger2.error(stringSite2(site2Id, site2Key ^ site2KeyMask) + messages.keys.get()[LibraryLoader.messageKeyIndex] + stringSite3(site3Id, site3Key ^ site3KeyMask) + file.getName(), ex);
            }
        }

        for (ClassEntry classEntry : ClassEntry.values()) {
            try {
                verifyClassEntry(classEntry);
            } catch (Exception ex) {
                result = LibraryLoader.classFailure;
                Logger2.error(stringSite4(site4Id, site4Key ^ site4KeyMask) + classEntry.names.get()[LibraryLoader.classKeyIndex] + stringSite5(site5Id, site5Key ^ site5KeyMask) + file.getName(), ex);
            }
        }

        for (PairEntry pairEntry : PairEntry.values()) {
            try {
                verifyPairEntry(pairEntry);
            } catch (Exception ex) {
                result = LibraryLoader.pairFailure;
                Logger2.error(stringSite6(site6Id, site6Key) + pairEntry.keys.get()[LibraryLoader.pairLogKeyIndex] + stringSite7(site7Id & site7IdMask, site7Key) + file.getName(), ex);
            }
        }
        return (result & 1) != 0;
    }

    LibraryLoader(final PluginHost host, final ConfigSource pluginInfo, final String fileName) {
        this.pluginInfo = pluginInfo;
        typeCache = new LoginAttempt(stringSite9(site9Id, site9Key ^ site9KeyMask) + pluginInfo.code, Messages.values().length);
        stageCache = new LoginAttempt(stringSite10(site10Id, site10Key ^ site10KeyMask) + pluginInfo.code, ClassEntry.values().length);
        artifactCache = new LoginAttempt(stringSite11(site11Id, site11Key) + pluginInfo.code, PairEntry.values().length);
        localFile = new ConfigSection(new File(host.getDataFolder() + File.separator + stringSite12(site12Id, site12Key ^ site12KeyMask), fileName));
        String resourceName = pluginInfo.resourceName;
        if (!localFile.exists()) {
            localFile.createFrom(stringSite13(site13Id, site13Key ^ site13KeyMask) + resourceName);
            verifyFiles();
        } else if (!verifyFiles()) {
            File file = new File(host.getDataFolder() + stringSite14(site14Id & site14IdMask, site14Key), fileName + stringSite15(site15Id, site15Key ^ site15KeyMask));
            if (!file.exists() && localFile.getFile().renameTo(file)) {
                localFile.createFrom(stringSite16(site16Id, site16Key ^ site16KeyMask) + resourceName);
                verifyFiles();
            }
        }
    }

    public EncodedPair resolve(final PairEntry pairEntry) {
        return (EncodedPair) pairEntry.resolveWith(artifactCache);
    }

    // Bootstrap for the string call sites.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LibraryLoader.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66), LibraryLoader.class.getClassLoader())).asType(methodType));
        } catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + s + StringDecoder7.E("", (byte) 99, 69) + methodType.toString(), ex);
        }
    }

    private List<String> itemsOf(final Messages messages, final Object... array) {
        if (!messages.listMode) {
            throw new IllegalStateException(messages + stringSite17(site17Id, site17Key ^ site17KeyMask));
        }
        return messages.formatItems(typeCache, array);
    }

    public List<String> listOf(final Messages messages, final Object... array) {
        if (!messages.listMode) {
            throw new IllegalStateException(messages + stringSite18(site18Id & site18IdMask, site18Key));
        }
        return messages.formatList(typeCache, array);
    }

    private static void initStrings() {
        try {
            LibraryLoader.stringKeySeed = 1237508707595600397L;
            long l = stringKeySeed ^ 0xe2842904f8c04154L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int n = 1;
            int j = 0;

            while (j < n) {
                switch (j) {
                    case 0: {
                        LibraryLoader.encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[1] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[3] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[5] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[6] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[7] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[8] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[9] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[10] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[11] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[12] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[13] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[14] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[15] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[16] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[17] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[18] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[19] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[20] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[21] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[22] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[23] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[24] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[25] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[26] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[27] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[28] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[29] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[30] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[31] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[32] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[33] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[34] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[35] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[36] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[37] = StringDecoder7.F("", (byte) 81, 70);
                        break;
                    }
                    case 1: {
                        LibraryLoader.encryptedStrings[0] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[1] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[2] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[3] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[4] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[5] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[6] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[7] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[8] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[9] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[10] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[11] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[12] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[13] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[14] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[15] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[16] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[17] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[18] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[19] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[20] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[21] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[22] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[23] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[24] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[25] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[26] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[27] = StringDecoder7.E("", (byte) 81, 69);
                        LibraryLoader.encryptedStrings[28] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[29] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[30] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[31] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[32] = StringDecoder7.C("", (byte) 81, 67);
                        LibraryLoader.encryptedStrings[33] = StringDecoder7.D("", (byte) 81, 68);
                        LibraryLoader.encryptedStrings[34] = StringDecoder7.B("", (byte) 81, 66);
                        LibraryLoader.encryptedStrings[35] = StringDecoder7.A("", (byte) 81, 65);
                        LibraryLoader.encryptedStrings[36] = StringDecoder7.F("", (byte) 81, 70);
                        LibraryLoader.encryptedStrings[37] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    }
                    case 2: {
                        LibraryLoader.encryptedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    }
                    case 4: {
                        LibraryLoader.encryptedStrings[0] = StringDecoder7.F("", (byte) 81, 70);
                        break;
                    }
                }
                ++j;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void verifyPairEntry(final PairEntry pairEntry) {
        final String s = pairEntry.keys.get()[LibraryLoader.pairKeyIndex];
        EncodedPair encoders = PairEntry.find(s, localFile);
        if (encoders == null) {
            ConfigSection backup = pluginInfo != ConfigSource.SECONDARY_DEFAULT && pluginInfo != ConfigSource.SECONDARY_VARIANT ? MessageHelper.primaryBackup : MessageHelper.secondaryBackup;
            if (backup != null) {
                encoders = PairEntry.find(s, backup);
            }
        }
        if (encoders == null) {
            encoders = (EncodedPair) pairEntry.fallback();
        }
        ArchiveUtils.report(pairEntry, artifactCache, encoders, LibraryLoader.pairReportFlag != 0);
    }

    private void verifyClassEntry(final ClassEntry classEntry) {
        final String s = classEntry.names.get()[LibraryLoader.classNameIndex];
        RemoteSource source = RemoteSource.fromName(s, localFile);
        if (!source.isReady()) {
            ConfigSection backup = pluginInfo != ConfigSource.SECONDARY_DEFAULT && pluginInfo != ConfigSource.SECONDARY_VARIANT ? MessageHelper.primaryBackup : MessageHelper.secondaryBackup;
            if (backup != null) {
                source = RemoteSource.fromName(s, backup);
            }
        }
        ArchiveUtils.report(classEntry, stageCache, source, LibraryLoader.classReportFlag != 0);
    }

    private String formatMessage(final Messages messages, final Object... array) {
        if (messages.listMode) {
            throw new IllegalStateException(messages + stringSite8(LibraryLoader.site8Id & LibraryLoader.site8IdMask, LibraryLoader.site8Key));
        }
        return messages.formatString(typeCache, array);
    }

    private void verifyMessage(final Messages messages) {
        if (messages.listMode) {
            List value = null;
            String[] keys;
            for (int i = 0, length = (keys = messages.keys.get()).length; i < length; ++i) {
                final String s = keys[i];
                if ((value = localFile.getStringListOr(s, null)) != null) {
                    break;
                }
            }
            if (value == null) {
                ConfigSection backup = pluginInfo != ConfigSource.SECONDARY_DEFAULT && pluginInfo != ConfigSource.SECONDARY_VARIANT ? MessageHelper.primaryBackup : MessageHelper.secondaryBackup;
                if (backup != null) {
                    String[] backupKeys;
                    for (int j = LibraryLoader.backupListKeyStart, length2 = (backupKeys = messages.keys.get()).length; j < length2; ++j) {
                        final String s2 = backupKeys[j];
                        if ((value = backup.getStringListOr(s2, null)) != null) {
                            break;
                        }
                    }
                }
            }
            if (value == null || value.isEmpty()) {
                value = (List) messages.fallback;
            }
            ArchiveUtils.report(messages, typeCache, value, LibraryLoader.listReportFlag != 0);
        } else {
            String value = null;
            String[] keys;
            for (int k = 0, length3 = (keys = messages.keys.get()).length; k < length3; ++k) {
                final String s3 = keys[k];
                if ((value = localFile.getKeys(s3)) != null) {
                    break;
                }
            }
            if (value == null) {
                switch (StageSwitchMap.$SwitchMap$com$prisarel$login$Messages[messages.ordinal()]) {
                    case 1:
                    case 2: {
                        final Messages template = (messages == Messages.DERIVED_FIRST)
                                ? Messages.TEMPLATE_FIRST
                                : Messages.TEMPLATE_SECOND;
                        if (!localFile.contains(template.keys.get()[LibraryLoader.sourceKeyIndex])) {
                            if (pluginInfo == ConfigSource.SECONDARY_DEFAULT || pluginInfo == ConfigSource.SECONDARY_VARIANT) {
                                ArchiveUtils.report(template, typeCache, stringSite24(site24Id, site24Key ^ site24KeyMask) + ((messages == Messages.DERIVED_FIRST) ? stringSite25(site25Id, site25Key) : stringSite26(site26Id, site26Key ^ site26KeyMask)) + stringSite27(site27Id & site27IdMask, site27Key), LibraryLoader.secondarySourceReportFlag != 0);
                                ArchiveUtils.report(messages, typeCache, stringSite28(site28Id & site28IdMask, site28Key), LibraryLoader.secondaryMessageReportFlag != 0);
                            } else {
                                ArchiveUtils.report(template, typeCache, stringSite19(site19Id, site19Key ^ site19KeyMask) + ((messages == Messages.DERIVED_FIRST) ? stringSite20(site20Id, site20Key ^ site20KeyMask) : stringSite21(site21Id, site21Key ^ site21KeyMask)) + stringSite22(site22Id, site22Key ^ site22KeyMask), LibraryLoader.sourceReportFlag != 0);
                                ArchiveUtils.report(messages, typeCache, stringSite23(site23Id & site23IdMask, site23Key), LibraryLoader.defaultMessageReportFlag != 0);
                            }
                            return;
                        }
                        final Object[] args = new Object[LibraryLoader.formatArgCount];
                        args[LibraryLoader.formatArgIndex] = stringSite29(site29Id, site29Key ^ site29KeyMask);
                        String format = formatMessage(template, args);

                        String[] split = format.split(stringSite30(site30Id, site30Key ^ site30KeyMask));
                        if (split.length == LibraryLoader.unsplitLength) {
                            split = format.split(stringSite31(site31Id, site31Key ^ site31KeyMask));
                            if (split.length == LibraryLoader.altSplitLength) {
                                format = template.formatString(typeCache, new Object[LibraryLoader.noArgCount]).replace(stringSite32(site32Id & site32IdMask, site32Key), stringSite33(site33Id, site33Key ^ site33KeyMask));
                                ArchiveUtils.report(template, typeCache, format, LibraryLoader.replacedReportFlag != 0);
                            }
                        }
                        if (split.length == LibraryLoader.partCount && split[LibraryLoader.firstPartIndex].length() > LibraryLoader.firstPartMinLength && split[LibraryLoader.secondPartIndex].length() > LibraryLoader.secondPartMinLength) {
                            final int lastIndex = split[LibraryLoader.prefixPartIndex].lastIndexOf(stringSite34(site34Id, site34Key));
                            final int index = split[LibraryLoader.suffixPartIndex].indexOf(stringSite35(site35Id, site35Key ^ site35KeyMask));
                            if (lastIndex >= 0 && index > 0) {
                                value = split[LibraryLoader.prefixSourceIndex].substring(lastIndex + prefixOffset) + stringSite36(site36Id, site36Key ^ site36KeyMask) + split[LibraryLoader.suffixSourceIndex].substring(LibraryLoader.suffixStart, index);
                                break;
                            }
                        }
                        value = stringSite37(site37Id, site37Key ^ site37KeyMask);
                        break;
                    }
                }
            }
            if (value == null) {
                ConfigSection backup = pluginInfo != ConfigSource.SECONDARY_DEFAULT && pluginInfo != ConfigSource.SECONDARY_VARIANT ? MessageHelper.primaryBackup : MessageHelper.secondaryBackup;
                if (backup != null) {
                    String[] backupKeys;
                    for (int l = LibraryLoader.backupKeyStart, length5 = (backupKeys = messages.keys.get()).length; l < length5; ++l) {
                        final String s4 = backupKeys[l];
                        if ((value = backup.getKeys(s4)) != null) {
                            break;
                        }
                    }
                }
            }
            if (value == null) {
                value = (String) messages.fallback;
            }
            ArchiveUtils.report(messages, typeCache, value, LibraryLoader.messageReportFlag != 0);
        }
    }

    final RemoteSource loadRemote(final ClassEntry classEntry) {
        return (RemoteSource) classEntry.resolveWith(stageCache);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(0, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(1);
        if (callSiteLinkage != null) {
            return (MethodHandle) callSiteLinkage.get();
        }
        try {
            callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LibraryLoader.class, "", MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class})), null);
        } catch (final ReflectiveOperationException ex) {
            callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(1, null, LibraryLoader.CallSiteLinkage.failure(ex));
        } catch (final LinkageError linkageError) {
            callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(1, null, linkageError);
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static String stringSite1(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(2, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite2(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(3, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite3(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(4, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite4(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(5, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite5(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(6, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite6(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(7, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite7(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(8, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite8(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(9, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite9(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(10, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite10(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(11, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite11(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(12, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite12(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(13, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite13(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(14, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite14(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(15, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite15(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(16, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite16(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(17, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite17(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(18, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite18(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(19, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite19(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(20, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite20(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(21, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite21(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(22, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite22(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(23, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite23(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(24, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite24(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(25, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite25(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(26, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite26(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(27, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite27(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(28, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite28(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(29, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite29(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(30, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite30(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(31, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite31(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(32, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite32(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(33, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite33(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(34, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite34(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(35, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite35(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(36, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite36(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(37, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite37(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = LibraryLoader.CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(38, LibraryLoader.CallSiteLinkage.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE})), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = LibraryLoader.CallSiteLinkage.keep(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw LibraryLoader.CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<LibraryLoader.CallSiteLinkage> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LibraryLoader.CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            LibraryLoader.CallSiteLinkage.cells.compareAndSet(n, null, new LibraryLoader.CallSiteLinkage(o, linkageError));
            return LibraryLoader.CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object o = methodHandle.invokeWithArguments(array);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
