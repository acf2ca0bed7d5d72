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
import java.security.Key;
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

public class CacheLoader {

    private final Client cacheFile;
    private final ResourceEntry displayEntry;
    private final ResourceEntry componentEntry;
    private final ResourceEntry sourceEntry;
    private final CommandState settings;

    private static String[] stringCache;
    private static String[] encodedStrings;
    private static long keySeed;
    private static int cacheSize;
    private static int encodedCount;

    private static int displayPrefixIndex = (0 >>> 37 | 0 << -37) & ~0;
    private static long displayPrefixSeed;
    private static int componentPrefixIndex;
    private static long componentPrefixSeed;
    private static long componentPrefixMask;
    private static int sourcePrefixIndex;
    private static int sourcePrefixIndexMask;
    private static long sourcePrefixSeed;
    private static int folderNameIndex;
    private static long folderNameSeed;
    private static long folderNameMask;
    private static int newFileTextIndex;
    private static long newFileTextSeed;
    private static int backupPathIndex;
    private static int backupPathIndexMask;
    private static long backupPathSeed;
    private static int backupSuffixIndex;
    private static long backupSuffixSeed;
    private static long backupSuffixMask;
    private static int resetFileTextIndex;
    private static int resetFileTextIndexMask;
    private static long resetFileTextSeed;
    private static int textErrorIndex;
    private static int textErrorIndexMask;
    private static long textErrorSeed;
    private static int linesErrorIndex;
    private static long linesErrorSeed;
    private static long linesErrorMask;
    private static int requireLinesErrorIndex;
    private static long requireLinesErrorSeed;
    private static long requireLinesErrorMask;
    private static int listSearchStart;
    private static int listFallbackStart;
    private static int listFlag;
    private static int textSearchStart;
    private static int displayKeyIndex;
    private static int consoleMirrorPrefixIndex;
    private static int consoleMirrorPrefixIndexMask;
    private static long consoleMirrorPrefixSeed;
    private static int consoleFirstLabelIndex;
    private static long consoleFirstLabelSeed;
    private static long consoleFirstLabelMask;
    private static int consoleSecondLabelIndex;
    private static long consoleSecondLabelSeed;
    private static long consoleSecondLabelMask;
    private static int consoleMirrorSuffixIndex;
    private static long consoleMirrorSuffixSeed;
    private static int flagA;
    private static int consoleDisplayTextIndex;
    private static long consoleDisplayTextSeed;
    private static long consoleDisplayTextMask;
    private static int flagB;
    private static int mirrorPrefixIndex;
    private static long mirrorPrefixSeed;
    private static long mirrorPrefixMask;
    private static int firstLabelIndex;
    private static long firstLabelSeed;
    private static long firstLabelMask;
    private static int secondLabelIndex;
    private static long secondLabelSeed;
    private static long secondLabelMask;
    private static int mirrorSuffixIndex;
    private static long mirrorSuffixSeed;
    private static long mirrorSuffixMask;
    private static int textFlagA;
    private static int displayTextIndex;
    private static long displayTextSeed;
    private static long displayTextMask;
    private static int textFlagB;
    private static int argCount;
    private static int argIndex;
    private static int placeholderIndex;
    private static long placeholderSeed;
    private static long placeholderMask;
    private static int lineMarkerIndex;
    private static long lineMarkerSeed;
    private static long lineMarkerMask;
    private static int lineSeparatorIndex;
    private static long lineSeparatorSeed;
    private static long lineSeparatorMask;
    private static int splitStart;
    private static int partMarkerIndex;
    private static long partMarkerSeed;
    private static long partMarkerMask;
    private static int partSeparatorIndex;
    private static long partSeparatorSeed;
    private static long partSeparatorMask;
    private static int partIndex;
    private static int keySeparatorIndex;
    private static long keySeparatorSeed;
    private static long keySeparatorMask;
    private static int keyPartCount;
    private static int fallbackTextIndex;
    private static long fallbackTextSeed;
    private static long fallbackTextMask;
    private static int textFallbackStart;
    private static int flagC;
    private static int componentNameIndex;
    private static int componentForce;
    private static int sourceNameIndex;
    private static int sourceForce;
    private static int loadMessagePrefixIndex;
    private static int loadMessagePrefixIndexMask;
    private static long loadMessagePrefixSeed;
    private static int loadMessageSuffixIndex;
    private static int loadMessageSuffixIndexMask;
    private static long loadMessageSuffixSeed;
    private static int initialStatus;
    private static int displayStart;
    private static int failedStatusA;
    private static int forceFlagA;
    private static int displayErrorPrefixIndex;
    private static int displayErrorPrefixIndexMask;
    private static long displayErrorPrefixSeed;
    private static int displayErrorNameIndex;
    private static int displayErrorSuffixIndex;
    private static long displayErrorSuffixSeed;
    private static long displayErrorSuffixMask;
    private static int componentStart;
    private static int failedStatusB;
    private static int componentErrorPrefixIndex;
    private static long componentErrorPrefixSeed;
    private static int componentErrorNameIndex;
    private static int componentErrorSuffixIndex;
    private static long componentErrorSuffixSeed;
    private static long componentErrorSuffixMask;
    private static int sourceStart;
    private static int failedStatusC;
    private static int sourceErrorPrefixIndex;
    private static long sourceErrorPrefixSeed;
    private static int sourceErrorNameIndex;
    private static int sourceErrorSuffixIndex;
    private static long sourceErrorSuffixSeed;

    static {
        displayPrefixSeed = Long.reverse(-1067003214839786251L);
        componentPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        componentPrefixSeed = Long.reverse(-7696301866329156363L);
        componentPrefixMask = Long.reverse(7205759403792793600L);
        sourcePrefixIndex = (16 >>> 227 | 16 << -227) & ~0;
        sourcePrefixIndexMask = (-1 >>> 179 | -1 << ~179 + 1) & ~0;
        sourcePrefixSeed = Long.reverse(-1067003214839786251L);
        folderNameIndex = Integer.reverse(-1073741824);
        folderNameSeed = Long.reverse(-7696301866329156363L);
        folderNameMask = Long.reverse(7205759403792793600L);
        newFileTextIndex = 131072 >>> 239 | 131072 << -239;
        newFileTextSeed = Long.reverse(-1067003214839786251L);
        backupPathIndex = Integer.reverse(-1610612736);
        backupPathIndexMask = -1 >>> 94 | -1 << -94;
        backupPathSeed = Long.reverse(-1067003214839786251L);
        backupSuffixIndex = Integer.reverse(1610612736);
        backupSuffixSeed = Long.reverse(-7696301866329156363L);
        backupSuffixMask = Long.reverse(7205759403792793600L);
        resetFileTextIndex = Integer.reverse(-536870912);
        resetFileTextIndexMask = Integer.reverse(-1);
        resetFileTextSeed = Long.reverse(-1067003214839786251L);
        textErrorIndex = Integer.reverse(268435456);
        textErrorIndexMask = (-1 >>> 171 | -1 << -171) & ~0;
        textErrorSeed = Long.reverse(-1067003214839786251L);
        linesErrorIndex = 9 >>> 0 | 9 << ~0 + 1;
        linesErrorSeed = Long.reverse(-7696301866329156363L);
        linesErrorMask = Long.reverse(7205759403792793600L);
        requireLinesErrorIndex = 41943040 >>> 214 | 41943040 << ~214 + 1;
        requireLinesErrorSeed = Long.reverse(-7696301866329156363L);
        requireLinesErrorMask = Long.reverse(7205759403792793600L);
        listSearchStart = Integer.reverse(0);
        listFallbackStart = Integer.reverse(0);
        listFlag = 65536 >>> 112 | 65536 << ~112 + 1;
        textSearchStart = Integer.reverse(0);
        displayKeyIndex = 0 >>> 126 | 0 << -126;
        consoleMirrorPrefixIndex = (1408 >>> 7 | 1408 << ~7 + 1) & ~0;
        consoleMirrorPrefixIndexMask = -1 >>> 235 | -1 << -235;
        consoleMirrorPrefixSeed = Long.reverse(-1067003214839786251L);
        consoleFirstLabelIndex = Integer.reverse(805306368);
        consoleFirstLabelSeed = Long.reverse(-7696301866329156363L);
        consoleFirstLabelMask = Long.reverse(7205759403792793600L);
        consoleSecondLabelIndex = Integer.reverse(-1342177280);
        consoleSecondLabelSeed = Long.reverse(-7696301866329156363L);
        consoleSecondLabelMask = Long.reverse(7205759403792793600L);
        consoleMirrorSuffixIndex = Integer.reverse(1879048192);
        consoleMirrorSuffixSeed = Long.reverse(-1067003214839786251L);
        flagA = Integer.reverse(0);
        consoleDisplayTextIndex = Integer.reverse(-268435456);
        consoleDisplayTextSeed = Long.reverse(-7696301866329156363L);
        consoleDisplayTextMask = Long.reverse(7205759403792793600L);
        flagB = 0 >>> 220 | 0 << -220;
        mirrorPrefixIndex = Integer.reverse(134217728);
        mirrorPrefixSeed = Long.reverse(-7696301866329156363L);
        mirrorPrefixMask = Long.reverse(7205759403792793600L);
        firstLabelIndex = Integer.reverse(-2013265920);
        firstLabelSeed = Long.reverse(-7696301866329156363L);
        firstLabelMask = Long.reverse(7205759403792793600L);
        secondLabelIndex = (294912 >>> 46 | 294912 << ~46 + 1) & ~0;
        secondLabelSeed = Long.reverse(-7696301866329156363L);
        secondLabelMask = Long.reverse(7205759403792793600L);
        mirrorSuffixIndex = 318767104 >>> 56 | 318767104 << -56;
        mirrorSuffixSeed = Long.reverse(-7696301866329156363L);
        mirrorSuffixMask = Long.reverse(7205759403792793600L);
        textFlagA = 0 >>> 48 | 0 << -48;
        displayTextIndex = (20 >>> 128 | 20 << -128) & ~0;
        displayTextSeed = Long.reverse(-7696301866329156363L);
        displayTextMask = Long.reverse(7205759403792793600L);
        textFlagB = Integer.reverse(0);
        argCount = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95) & ~0;
        argIndex = 0 >>> 31 | 0 << ~31 + 1;
        placeholderIndex = Integer.reverse(-1476395008);
        placeholderSeed = Long.reverse(-7696301866329156363L);
        placeholderMask = Long.reverse(7205759403792793600L);
        lineMarkerIndex = 1610612737 >>> 28 | 1610612737 << ~28 + 1;
        lineMarkerSeed = Long.reverse(-7696301866329156363L);
        lineMarkerMask = Long.reverse(7205759403792793600L);
        lineSeparatorIndex = 6029312 >>> 178 | 6029312 << ~178 + 1;
        lineSeparatorSeed = Long.reverse(-7696301866329156363L);
        lineSeparatorMask = Long.reverse(7205759403792793600L);
        splitStart = Integer.reverse(0);
        partMarkerIndex = (6144 >>> 8 | 6144 << -8) & ~0;
        partMarkerSeed = Long.reverse(-7696301866329156363L);
        partMarkerMask = Long.reverse(7205759403792793600L);
        partSeparatorIndex = 1600 >>> 70 | 1600 << -70;
        partSeparatorSeed = Long.reverse(-7696301866329156363L);
        partSeparatorMask = Long.reverse(7205759403792793600L);
        partIndex = (0 >>> 55 | 0 << -55) & ~0;
        keySeparatorIndex = Integer.reverse(1476395008);
        keySeparatorSeed = Long.reverse(-7696301866329156363L);
        keySeparatorMask = Long.reverse(7205759403792793600L);
        keyPartCount = Integer.reverse(1073741824);
        fallbackTextIndex = 3538944 >>> 113 | 3538944 << -113;
        fallbackTextSeed = Long.reverse(-7696301866329156363L);
        fallbackTextMask = Long.reverse(7205759403792793600L);
        textFallbackStart = Integer.reverse(0);
        flagC = 256 >>> 8 | 256 << ~8 + 1;
        componentNameIndex = Integer.reverse(0);
        componentForce = 0 >>> 139 | 0 << ~139 + 1;
        sourceNameIndex = (0 >>> 147 | 0 << -147) & ~0;
        sourceForce = Integer.reverse(0);
        loadMessagePrefixIndex = Integer.reverse(939524096);
        loadMessagePrefixIndexMask = -1 >>> 215 | -1 << -215;
        loadMessagePrefixSeed = Long.reverse(-1067003214839786251L);
        loadMessageSuffixIndex = Integer.reverse(-1207959552);
        loadMessageSuffixIndexMask = (-1 >>> 248 | -1 << ~248 + 1) & ~0;
        loadMessageSuffixSeed = Long.reverse(-1067003214839786251L);
        initialStatus = 131072 >>> 17 | 131072 << ~17 + 1;
        displayStart = (0 >>> 158 | 0 << -158) & ~0;
        failedStatusA = Integer.reverse(0);
        forceFlagA = Integer.reverse(Integer.MIN_VALUE);
        displayErrorPrefixIndex = Integer.reverse(2013265920);
        displayErrorPrefixIndexMask = Integer.reverse(-1);
        displayErrorPrefixSeed = Long.reverse(-1067003214839786251L);
        displayErrorNameIndex = 0 >>> 103 | 0 << -103;
        displayErrorSuffixIndex = Integer.reverse(-134217728);
        displayErrorSuffixSeed = Long.reverse(-7696301866329156363L);
        displayErrorSuffixMask = Long.reverse(7205759403792793600L);
        componentStart = 0 >>> 83 | 0 << ~83 + 1;
        failedStatusB = Integer.reverse(0);
        componentErrorPrefixIndex = 8388608 >>> 114 | 8388608 << -114;
        componentErrorPrefixSeed = Long.reverse(-1067003214839786251L);
        componentErrorNameIndex = Integer.reverse(0);
        componentErrorSuffixIndex = 16896 >>> 105 | 16896 << ~105 + 1;
        componentErrorSuffixSeed = Long.reverse(-7696301866329156363L);
        componentErrorSuffixMask = Long.reverse(7205759403792793600L);
        sourceStart = Integer.reverse(0);
        failedStatusC = (0 >>> 80 | 0 << -80) & ~0;
        sourceErrorPrefixIndex = Integer.reverse(1140850688);
        sourceErrorPrefixSeed = Long.reverse(-1067003214839786251L);
        sourceErrorNameIndex = (0 >>> 187 | 0 << -187) & ~0;
        sourceErrorSuffixIndex = Integer.reverse(-1006632960);
        sourceErrorSuffixSeed = Long.reverse(-1067003214839786251L);
        cacheSize = 4718592 >>> 177 | 4718592 << -177;
        encodedCount = Integer.reverse(603979776);
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private void loadComponent(Component2 component) {
        String name = component.names.items()[componentNameIndex];
        LookupResult result = LookupResult.find(name, cacheFile);
        if (!result.isFound()) {
            Client fallback = (settings == CommandState.PLAYER || settings == CommandState.CONSOLE)
                    ? LoginUtils.secondaryTempFile : LoginUtils.primaryTempFile;
            if (fallback != null) {
                result = LookupResult.find(name, fallback);
            }
        }
        Environment.store(component, componentEntry, result, componentForce != 0);
    }

    public NamedValue getSourceValue(MessageSource source) {
        return (NamedValue) source.lookup(sourceEntry);
    }

    private List<String> requireLines(DisplayMode display, Object... args) {
        if (!display.listBased) throw new IllegalStateException(display
                + decryptSite0(requireLinesErrorIndex, requireLinesErrorSeed ^ requireLinesErrorMask));
        return display.getLines(displayEntry, args);
    }

    CacheLoader(AuthConfig config, CommandState settings, String fileName) {
        this.settings = settings;
        this.displayEntry = new ResourceEntry(decryptSite1(displayPrefixIndex, displayPrefixSeed) + settings.basePrefix,
                DisplayMode.values().length);
        this.componentEntry = new ResourceEntry(decryptSite2(componentPrefixIndex, componentPrefixSeed ^ componentPrefixMask)
                + settings.basePrefix, Component2.values().length);
        this.sourceEntry = new ResourceEntry(decryptSite3(sourcePrefixIndex & sourcePrefixIndexMask, sourcePrefixSeed)
                + settings.basePrefix, MessageSource.values().length);
        this.cacheFile = new Client(new File(config.getDataFolder() + File.separator
                + decryptSite4(folderNameIndex, folderNameSeed ^ folderNameMask), fileName));

        String suffix = settings.baseSuffix;
        if (!this.cacheFile.exists()) {
            this.cacheFile.write(decryptSite5(newFileTextIndex, newFileTextSeed) + suffix);
            this.loadAll();
        } else if (!this.loadAll()) {
            File renamed = new File(config.getDataFolder() + decryptSite6(backupPathIndex & backupPathIndexMask, backupPathSeed),
                    fileName + decryptSite7(backupSuffixIndex, backupSuffixSeed ^ backupSuffixMask));
            if (!renamed.exists() && this.cacheFile.getFile().renameTo(renamed)) {
                this.cacheFile.write(decryptSite8(resetFileTextIndex & resetFileTextIndexMask, resetFileTextSeed) + suffix);
                this.loadAll();
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 25, 70),
                            CacheLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70) + name
                    + StringDecoder7.B("", (byte) 25, 66) + type.toString(), e);
        }
    }

    // Only the first stage of the table below is ever run.
    private static void loadEncodedStrings() {
        try {
            keySeed = -5824734671329784663L;
            long key = keySeed ^ 0xc134edb38ad0e294L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[27] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[31] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void loadSource(MessageSource source) {
        String name = source.keys.items()[sourceNameIndex];
        NamedValue value = MessageSource.find(name, cacheFile);
        if (value == null) {
            Client fallback = (settings == CommandState.PLAYER || settings == CommandState.CONSOLE)
                    ? LoginUtils.secondaryTempFile : LoginUtils.primaryTempFile;
            if (fallback != null) {
                value = MessageSource.find(name, fallback);
            }
        }
        if (value == null) value = (NamedValue) source.getDefault();
        Environment.store(source, sourceEntry, value, sourceForce != 0);
    }

    private boolean loadAll() {
        File file = this.cacheFile.getFile();
        AuthLogger.info(decryptSite9(loadMessagePrefixIndex & loadMessagePrefixIndexMask, loadMessagePrefixSeed) + file.getName()
                + decryptSite10(loadMessageSuffixIndex & loadMessageSuffixIndexMask, loadMessageSuffixSeed));
        int status = initialStatus;
        DisplayMode[] displays = DisplayMode.values();
        int displayCount = displays.length;
        for (int i = displayStart; i < displayCount; i++) {
            DisplayMode display = displays[i];
            try {
                this.updateDisplay(display);
            } catch (Exception e) {
                status = failedStatusA;
                Environment.store(display, displayEntry, display.defaultValue, forceFlagA != 0);
                AuthLogger.error(decryptSite11(displayErrorPrefixIndex & displayErrorPrefixIndexMask, displayErrorPrefixSeed)
                        + display.keys.items()[displayErrorNameIndex]
                        + decryptSite12(displayErrorSuffixIndex, displayErrorSuffixSeed ^ displayErrorSuffixMask)
                        + file.getName(), e);
            }
        }
        Component2[] components = Component2.values();
        int componentCount = components.length;
        for (int i = componentStart; i < componentCount; i++) {
            Component2 component = components[i];
            try {
                this.loadComponent(component);
            } catch (Exception e) {
                status = failedStatusB;
                AuthLogger.error(decryptSite13(componentErrorPrefixIndex, componentErrorPrefixSeed)
                        + component.names.items()[componentErrorNameIndex]
                        + decryptSite14(componentErrorSuffixIndex, componentErrorSuffixSeed ^ componentErrorSuffixMask)
                        + file.getName(), e);
            }
        }
        MessageSource[] sources = MessageSource.values();
        int sourceCount = sources.length;
        for (int i = sourceStart; i < sourceCount; i++) {
            MessageSource source = sources[i];
            try {
                this.loadSource(source);
            } catch (Exception e) {
                status = failedStatusC;
                AuthLogger.error(decryptSite15(sourceErrorPrefixIndex, sourceErrorPrefixSeed)
                        + source.keys.items()[sourceErrorNameIndex]
                        + decryptSite16(sourceErrorSuffixIndex, sourceErrorSuffixSeed) + file.getName(), e);
            }
        }
        return (status & 1) != 0;
    }

    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x26L ^ 0xc134edb38ad0e294L;
        if (stringCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (7 * 8));
            for (int b = 1; b < 8; ++b) keyBytes[b] = (byte) (key << (b * 8) >>> (7 * 8));
            DESKeySpec dks = new DESKeySpec(keyBytes);
            Key desKey = skf.generateSecret(dks);
            IvParameterSpec ips = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, ips);
            stringCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return stringCache[id];
    }

    public List<String> getLines(DisplayMode display, Object... args) {
        if (!display.listBased) throw new IllegalStateException(display
                + decryptSite17(linesErrorIndex, linesErrorSeed ^ linesErrorMask));
        return display.formatLines(displayEntry, args);
    }

    private String getText(DisplayMode display, Object... args) {
        if (display.listBased) throw new IllegalStateException(display
                + decryptSite18(textErrorIndex & textErrorIndexMask, textErrorSeed));
        return display.formatText(displayEntry, args);
    }

    final LookupResult getComponentResult(Component2 component) {
        return (LookupResult) component.lookup(componentEntry);
    }

    private void updateDisplay(DisplayMode display) {
        if (display.listBased) {
            List<String> list = null;
            String[] keys = display.keys.items();
            int keyCount = keys.length;
            for (int i = listSearchStart; i < keyCount; i++) {
                String key = keys[i];
                list = this.cacheFile.getList(key, null);
                if (list != null) break;
            }
            if (list == null) {
                Client fallback = (settings == CommandState.PLAYER || settings == CommandState.CONSOLE)
                        ? LoginUtils.secondaryTempFile : LoginUtils.primaryTempFile;
                if (fallback != null) {
                    String[] allKeys = display.keys.items();
                    int allKeyCount = allKeys.length;
                    for (int i = listFallbackStart; i < allKeyCount; i++) {
                        list = fallback.getList(allKeys[i], null);
                        if (list != null) break;
                    }
                }
            }
            if (list == null || list.isEmpty()) list = (List<String>) display.defaultValue;
            Environment.store(display, displayEntry, list, listFlag != 0);
        } else {
            String value = null;
            String[] keys = display.keys.items();
            int keyCount = keys.length;
            for (int i = textSearchStart; i < keyCount; i++) {
                String key = keys[i];
                value = this.cacheFile.getString(key);
                if (value != null) break;
            }
            if (value == null) {
                switch (display) {
                    case TITLE:
                    case SUBTITLE: {
                        DisplayMode mirror = (display == DisplayMode.CHAT) ? DisplayMode.TITLE : DisplayMode.SUBTITLE;
                        if (this.cacheFile.containsKey(mirror.keys.items()[displayKeyIndex])) {
                            Object[] args = new Object[argCount];
                            args[argIndex] = decryptSite29(placeholderIndex, placeholderSeed ^ placeholderMask);
                            String raw = this.getText(mirror, args);
                            if (raw.contains(decryptSite30(lineMarkerIndex, lineMarkerSeed ^ lineMarkerMask))) {
                                String[] parts = raw.split(decryptSite31(lineSeparatorIndex, lineSeparatorSeed ^ lineSeparatorMask));
                                int partCount = parts.length;
                                for (int i = splitStart; i < partCount; i++) {
                                    String part = parts[i];
                                    if (part.contains(decryptSite32(partMarkerIndex, partMarkerSeed ^ partMarkerMask))) {
                                        String[] subParts = part.split(decryptSite33(partSeparatorIndex, partSeparatorSeed ^ partSeparatorMask));
                                        if (subParts.length > 0) {
                                            String candidate = subParts[partIndex];
                                            if (candidate.split(decryptSite34(keySeparatorIndex, keySeparatorSeed ^ keySeparatorMask)).length == keyPartCount) {
                                                value = candidate;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (value == null) {
                                value = decryptSite35(fallbackTextIndex, fallbackTextSeed ^ fallbackTextMask);
                            }
                        } else {
                            if (settings == CommandState.PLAYER || settings == CommandState.CONSOLE) {
                                Environment.store(mirror, displayEntry,
                                        decryptSite24(consoleMirrorPrefixIndex & consoleMirrorPrefixIndexMask, consoleMirrorPrefixSeed)
                                                + (display == DisplayMode.CHAT
                                                ? decryptSite25(consoleFirstLabelIndex, consoleFirstLabelSeed ^ consoleFirstLabelMask)
                                                : decryptSite26(consoleSecondLabelIndex, consoleSecondLabelSeed ^ consoleSecondLabelMask))
                                                + decryptSite27(consoleMirrorSuffixIndex, consoleMirrorSuffixSeed),
                                        flagA != 0);
                                Environment.store(display, displayEntry,
                                        decryptSite28(consoleDisplayTextIndex, consoleDisplayTextSeed ^ consoleDisplayTextMask), flagB != 0);
                            } else {
                                Environment.store(mirror, displayEntry,
                                        decryptSite19(mirrorPrefixIndex, mirrorPrefixSeed ^ mirrorPrefixMask)
                                                + (display == DisplayMode.CHAT
                                                ? decryptSite20(firstLabelIndex, firstLabelSeed ^ firstLabelMask)
                                                : decryptSite21(secondLabelIndex, secondLabelSeed ^ secondLabelMask))
                                                + decryptSite22(mirrorSuffixIndex, mirrorSuffixSeed ^ mirrorSuffixMask),
                                        textFlagA != 0);
                                Environment.store(display, displayEntry,
                                        decryptSite23(displayTextIndex, displayTextSeed ^ displayTextMask), textFlagB != 0);
                            }
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            if (value == null) {
                Client fallback = (settings == CommandState.PLAYER || settings == CommandState.CONSOLE)
                        ? LoginUtils.secondaryTempFile : LoginUtils.primaryTempFile;
                if (fallback != null) {
                    String[] allKeys = display.keys.items();
                    int allKeyCount = allKeys.length;
                    for (int i = textFallbackStart; i < allKeyCount; i++) {
                        value = fallback.getString(allKeys[i]);
                        if (value != null) break;
                    }
                }
            }
            if (value == null) value = (String) display.defaultValue;
            Environment.store(display, displayEntry, value, flagC != 0);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(0, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(0, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static MethodHandle bootstrap0() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CacheLoader.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null); } catch (ReflectiveOperationException ex) { linkage = CallLinkage.keep(1, null, CallLinkage.failure(ex)); } catch (LinkageError err) { linkage = CallLinkage.keep(1, null, err); }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType siteType0() { return MethodType.methodType(String.class, int.class, long.class); }

    private static String decryptSite1(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(2, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(2, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite2(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(3, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(3, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite3(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(4, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(4, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite4(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(5, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(5, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite5(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(6, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(6, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite6(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(7, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(7, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite7(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(8, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(8, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite8(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(9, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(9, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite9(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(10, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(10, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite10(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(11, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(11, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite11(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(12, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(12, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite12(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(13, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(13, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite13(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(14, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(14, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite14(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(15, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(15, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite15(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(16, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(16, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite16(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(17, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(17, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite17(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(18, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(18, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite18(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(19, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(19, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite19(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(20, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(20, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite20(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(21, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(21, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite21(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(22, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(22, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite22(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(23, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(23, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite23(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(24, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(24, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite24(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(25, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(25, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite25(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(26, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(26, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite26(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(27, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(27, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite27(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(28, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(28, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite28(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(29, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(29, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite29(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(30);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(30, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(30, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite30(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(31);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(31, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(31, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite31(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(32);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(32, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(32, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite32(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(33);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(33, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(33, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite33(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(34);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(34, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(34, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite34(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(35, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(35, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static String decryptSite35(int a, long c) {
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try { linkage = CallLinkage.keep(36, CallLinkage.site(bootstrap0(), MethodHandles.lookup(), "", siteType0()), null); } catch (LinkageError err) { linkage = CallLinkage.keep(36, null, err); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, c); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(37);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int ix, Object value, LinkageError error) {
            cells.compareAndSet(ix, null, new CallLinkage(value, error));
            return cells.get(ix);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError created = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                created = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(ex.getMessage());
            }
            created.initCause(ex.getCause() == null ? ex : ex.getCause());
            return created;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
