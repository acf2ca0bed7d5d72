package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginJarValidator {

    private static int constTable[];

    private static void initConstTable() {
        constTable = new int[79];
        constTable[0] = (0xff ^ 0x97 ^ (0x3d ^ 0x76)) & (0xf2 ^ 0xa9 ^ (0x25 ^ 0x5d)
                ^ -StringDecoder7.F("", (byte) 51, 70).length());
        constTable[1] = -(~0xb94 & 0x7fd7) & (~0x88d & 0x20007ccf);
        constTable[2] = 0x6a ^ 0xd ^ (0xa2 ^ 0x98);
        constTable[3] = -StringDecoder7.A("", (byte) 51, 65).length();
        constTable[4] = StringDecoder7.B("", (byte) 51, 66).length();
        constTable[5] = ~0x5a5e & 0x805a5e;
        constTable[6] = 21 + 87 - 9 + 84;
        constTable[7] = 150 + 111 - 161 + 138 + (0x68 ^ 0x6d) - (112 + 19 - 57 + 76) + (24 + 49 - 23 + 111);
        constTable[8] = 0xc5 ^ 0xb6;
        constTable[9] = -(~0x89c & 0x69bc) & (~0x1a80 & 0x40007b9f);
        constTable[10] = 0x37 ^ 0x4f ^ (0xc2 ^ 0xb6);
        constTable[11] = StringDecoder7.A("", (byte) 51, 65).length();
        constTable[12] = 0xc ^ 0x39;
        constTable[13] = -(~0x39dc & 0x600039dc);
        constTable[14] = 70 + 18 - 56 + 129 ^ 16 + 56 - 43 + 110;
        constTable[15] = -(~0x6002 & 0x7183) & (~0x41e & 0xd59e);
        constTable[16] = (1 ^ 0x6f) + (0x1f ^ 0x6b) - (21 + 25 - -99 + 18) + (30 + 53 - 58 + 117);
        constTable[17] = -(~0x4401 & 0x4f25) & (~0x3090 & 0xe03bb3);
        constTable[18] = 24 + 147 - 60 + 70;
        constTable[19] = ~0x40e1 & 0x10040e1;
        constTable[20] = 143 + 76 - 119 + 49;
        constTable[21] = -(~0x1ba8 & 0x70001ba8);
        constTable[22] = ~0x2719 & 0x50002719;
        constTable[23] = -(-(~0x140 & 0x7fde) & (~0x140 & 0x30007fdd));
        constTable[24] = 49 + 33 - 35 + 125 ^ 111 + 153 - 198 + 104;
        constTable[25] = (0x27 ^ 0x48) + (0x22 ^ 0x1f) - (0x43 ^ 0x76) + (0x1d ^ 0x35);
        constTable[26] = -(~0x803 & 0x493f) & (~0x2e00 & 0x68006f3b);
        constTable[27] = 101 + 30 - 102 + 103 + (95 + 43 - 103 + 97) - (52 + 49 - 41 + 160) + (109 + 7 - 11 + 38);
        constTable[28] = ~0xd5c & 0x3800d5c;
        constTable[29] = 76 + 16 - -19 + 27 + (0x33 ^ 0xa) - (0x2c ^ 0x5c) + (0x43 ^ 0);
        constTable[30] = -(~0x17b1 & 0x100017b1);
        constTable[31] = -(~0x206a & 0x7f6f) & (~1 & 0x8005f05);
        constTable[32] = -(~0x30b2 & 0x780030b2);
        constTable[33] = ~0xa4d & 0x48000a4d;
        constTable[34] = -(-(~0x808 & 0x6d5f) & (~0x1209 & 0x3800775f));
        constTable[35] = -(~0x1061 & 0x1ef9) & (~0x1068 & 0x281eff);
        constTable[36] = 0x65 ^ 0x3f ^ (0x18 ^ 0x73);
        constTable[37] = -(~0x334 & 0x58000334);
        constTable[38] = ~0x3a6 & 0x5ba6;
        constTable[39] = 52 + 19 - 47 + 146;
        constTable[40] = -(~0x592a & 0x1800592a);
        constTable[41] = -(~0x64c8 & 0x7fdb) & (~0x44a1 & 0x18005fb3);
        constTable[42] = 39 + 42 - -23 + 80;
        constTable[43] = -(~0x2990 & 0x7fbe) & (~0x1c0 & 0x19057ed);
        constTable[44] = 0x75 ^ 0x44 ^ (0x7c ^ 0x59);
        constTable[45] = -(~0x308 & 0x677f) & (~0x81 & 0x3464f7);
        constTable[46] = 0x2c ^ 0x3b ^ (0xa4 ^ 0xc2);
        constTable[47] = -(-(~0x4340 & 0x7ffd) & (~0x4000 & 0x28007cbc));
        constTable[48] = (0x5a ^ 0x6b) + (0x43 ^ 0x15) - (0x73 ^ 0x4f) + (0xb3 ^ 0x85);
        constTable[49] = -(~0 & 0x2eda) & (~0x4002 & 0x38006edb);
        constTable[50] = 134 + 14 - 120 + 195;
        constTable[51] = 212 + 182 - 339 + 161 ^ 120 + 96 - 150 + 68;
        constTable[52] = -(-(~0x2022 & 0x2daa) & (~0x6060 & 0x48006de7));
        constTable[53] = ~0x35e & 0xe835e;
        constTable[54] = 0x29 ^ 0x46;
        constTable[55] = 0xb0 ^ 0x8d ^ (0x46 ^ 0x73);
        constTable[56] = 20 + 8 - -220 + 4 ^ 73 + 142 - 132 + 113;
        constTable[57] = StringDecoder7.A("", (byte) 51, 65).length();
        constTable[58] = 0x54 ^ 0x65 ^ (0x87 ^ 0xb2);
        constTable[59] = 0xb2 ^ 0xb7;
        constTable[60] = 98 + 147 - 202 + 152 ^ 12 + 154 - 52 + 82;
        constTable[61] = 0xd ^ 0x33 ^ (4 ^ 0x33);
        constTable[62] = 0x64 ^ 0x50 ^ (0x41 ^ 0x7f);
        constTable[63] = 0 ^ 0xb;
        constTable[64] = 0xaa ^ 0xa7;
        constTable[65] = 0x96 ^ 0x98;
        constTable[66] = 0x34 ^ 0x58 ^ (0xf8 ^ 0x9b);
        constTable[67] = 0x57 ^ 0x74 ^ (0xbd ^ 0x8e);
        constTable[68] = 0xc ^ 0x7c ^ (0x2b ^ 0x4a);
        constTable[69] = 1 ^ 0x13;
        constTable[70] = 0xd7 ^ 0xc4;
        constTable[71] = 0x59 ^ 0x4c;
        constTable[72] = 0x6e ^ 0x78;
        constTable[73] = 0xa5 ^ 0x88 ^ (0xb8 ^ 0x82);
        constTable[74] = 0xa2 ^ 0xba;
        constTable[75] = 123 + 131 - 108 + 24 ^ 169 + 4 - 10 + 16;
        constTable[76] = 0x45 ^ 0x5f;
        constTable[77] = (0xb1 ^ 0xa3) & ~(0x44 ^ 0x56) ^ (0x8d ^ 0x96);
        constTable[78] = 0x72 ^ 0x6e;
    }

    private static int defaultSeventhLineIndex;
    private static int entriesFoundResult;
    private static long localizedTenthLineKey;
    private static long localizedEighthLineKey;
    private static long listFailureMessageKey;
    private static int defaultFirstLineIndex;
    private static long firstMarkerEntryKeyMask;
    private static int wrongSuffixResult;
    private static int spareFlag;
    private static long localizedEleventhLineKey;
    private static long localizedNinthLineKey;
    private static long localizedFirstLineKeyMask;
    private static long defaultSixthLineKey;
    private static long defaultFirstLineKey;
    private static long localizedFourthLineKeyMask;
    private static long localizedFileNamePrefixKey;
    private static int localizedSeventhLineIndex;
    private static int noMarkerResult;
    private static int localizedSecondLineIndex;
    private static long defaultEighthLineKey;
    private static int defaultTenthLineIndexMask;
    private static long defaultTenthLineKey;
    private static long defaultFourthLineKey;
    private static int defaultThirdLineIndex;
    private static long localizedSeventhLineKey;
    private static int defaultFourthLineIndexMask;
    private static long localizedSecondLineKey;
    private static long defaultSeventhLineKey;
    private static long fileSuffixKey;
    private static int defaultNinthLineIndex;
    private static int missingEntriesResult;
    private static long localizedEighthLineKeyMask;
    private static int noMatchResult;
    private static long exitDelay;
    private static int firstMarkerEntryIndex;
    private static int defaultEleventhLineIndex;
    private static long languagePrefixKey;
    private static int firstFileIndex;
    private static long firstRequiredEntryKeyMask;
    private static long localizedFirstLineKey;
    private static long defaultEighthLineKeyMask;
    private static int listFailureMessageIndex;
    private static int defaultSeventhLineIndexMask;
    private static long secondRequiredEntryKey;
    private static int localizedSixthLineIndex;
    private static String[] spareStrings;
    private static long localizedFourthLineKey;
    private static int defaultFileNamePrefixIndex;
    private static int localizedNinthLineIndex;
    private static long defaultNinthLineKeyMask;
    private static int localizedTenthLineIndex;
    private static String[] decodedStrings;
    private static long localizedSixthLineKeyMask;
    private static int closeOnErrorIndex;
    private static long listFailureMessageKeyMask;
    private static int defaultTenthLineIndex;
    private static long defaultThirdLineKey;
    private static long fileSuffixKeyMask;
    private static int firstRequiredEntryIndex;
    private static int defaultSixthLineIndex;
    private static long defaultFileNamePrefixKey;
    private static int closeOnMissIndex;
    private static long firstMarkerEntryKey;
    private static long localizedSixthLineKey;
    private static long defaultSecondLineKey;
    private static long firstRequiredEntryKey;
    private static int secondRequiredEntryIndexMask;
    private static int defaultEleventhLineIndexMask;
    private static int localizedThirdLineIndex;
    private static int fileSuffixIndex;
    private static int secondMarkerEntryIndex;
    private static int exitedResult;
    private static int localizedEighthLineIndex;
    private static int localizedSeventhLineIndexMask;
    private static int localizedEleventhLineIndex;
    private static int secondRequiredEntryIndex;
    private static long localizedThirdLineKey;
    private static int localizedNinthLineIndexMask;
    private static int defaultEighthLineIndex;
    private static long desSeed;
    private static int languagePrefixIndex;
    private static int defaultSecondLineIndex;
    private static long minimumJarSize;
    private static int defaultFourthLineIndex;
    private static long defaultNinthLineKey;
    private static long localizedThirdLineKeyMask;
    private static int tooSmallResult;
    private static int closeOnMatchIndex;
    private static long secondMarkerEntryKey;
    private static int localizedFirstLineIndex;
    private static int localizedFourthLineIndex;
    private static int localizedFileNamePrefixIndex;
    private static int localizedEleventhLineIndexMask;
    private static long defaultFileNamePrefixKeyMask;
    private static long defaultEleventhLineKey;
    private static int exitStatus;

    private static boolean isValidJar(File file) {
        try {
            if (!file.getName().endsWith(decodeSite0(fileSuffixIndex, fileSuffixKey ^ fileSuffixKeyMask))) {
                return wrongSuffixResult != 0;
            }
            if (compareLongs(file.length(), minimumJarSize) < 0) {
                return tooSmallResult != 0;
            }
            ZipFile zipFile = new ZipFile(file);
            checked: {
                int result;
                try {
                    if (!hasLoginEntries(file.getName(), zipFile)) {
                        break checked;
                    }
                    result = entriesFoundResult;
                } catch (Throwable e) {
                    if (Collections.singletonList(zipFile).get(closeOnErrorIndex) != null) {
                        zipFile.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(zipFile).get(closeOnMatchIndex) != null) {
                    zipFile.close();
                }
                return (result & 1) != 0;
            }
            if (Collections.singletonList(zipFile).get(closeOnMissIndex) != null) {
                zipFile.close();
                "".length();
                if (null != null) {
                    return ((114 + 178 - 241 + 152 ^ 84 + 106 - 172 + 134) & (26 + 157 - 79 + 117 ^ 123 + 71 - 172 + 120
                            ^ -StringDecoder7.C("", (byte) 77, 67).length()) & 1) != 0;
                }
            }
        } catch (Exception e) {
            return noMatchResult != 0;
        }
        "".length();
        if ((108 + 119 - 147 + 58 ^ 109 + 104 - 180 + 110) <= 0) {
            return (StringDecoder7.F("", (byte) 77, 70).length()
                    & (StringDecoder7.A("", (byte) 77, 65).length()
                    ^ -StringDecoder7.F("", (byte) 77, 70).length()) & 1) != 0;
        }
        return noMatchResult != 0;
    }

    // Warns and stops the process when both required entries and at least one marker entry are present.
    private static boolean hasLoginEntries(
            final String fileName,
            final ZipFile zipFile
    ) throws InterruptedException {
        if (zipFile.getEntry(decodeSite1(firstRequiredEntryIndex, firstRequiredEntryKey ^ firstRequiredEntryKeyMask)) != null &&
                zipFile.getEntry(decodeSite2(secondRequiredEntryIndex & secondRequiredEntryIndexMask,
                        secondRequiredEntryKey)) != null) {

            if (zipFile.getEntry(decodeSite3(firstMarkerEntryIndex, firstMarkerEntryKey ^ firstMarkerEntryKeyMask)) == null &&
                    zipFile.getEntry(decodeSite4(secondMarkerEntryIndex, secondMarkerEntryKey)) == null) {
                return noMarkerResult != 0;
            }
            if (Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith(
                            decodeSite5(languagePrefixIndex, languagePrefixKey))) {
                ErrorLogger.logWarning(decodeSite6(localizedFirstLineIndex, localizedFirstLineKey ^ localizedFirstLineKeyMask));
                ErrorLogger.logWarning(decodeSite7(localizedSecondLineIndex, localizedSecondLineKey));
                ErrorLogger.logWarning(decodeSite8(localizedThirdLineIndex, localizedThirdLineKey ^ localizedThirdLineKeyMask));
                ErrorLogger.logWarning(decodeSite9(localizedFourthLineIndex, localizedFourthLineKey ^ localizedFourthLineKeyMask));
                ErrorLogger.logWarning(String.valueOf(new StringBuilder().append(decodeSite10(localizedFileNamePrefixIndex, localizedFileNamePrefixKey)).append(fileName)));
                ErrorLogger.logWarning(decodeSite11(localizedSixthLineIndex, localizedSixthLineKey ^ localizedSixthLineKeyMask));
                ErrorLogger.logWarning(decodeSite12(localizedSeventhLineIndex & localizedSeventhLineIndexMask, localizedSeventhLineKey));
                ErrorLogger.logWarning(decodeSite13(localizedEighthLineIndex, localizedEighthLineKey ^ localizedEighthLineKeyMask));
                ErrorLogger.logWarning(decodeSite14(localizedNinthLineIndex & localizedNinthLineIndexMask, localizedNinthLineKey));
                ErrorLogger.logWarning(decodeSite15(localizedTenthLineIndex, localizedTenthLineKey));
                ErrorLogger.logWarning(decodeSite16(localizedEleventhLineIndex & localizedEleventhLineIndexMask, localizedEleventhLineKey));
                "".length();
                if (-StringDecoder7.B("", (byte) 11, 66).length() > 0) {
                    return ((126 + 143 - 242 + 151 ^ 51 + 67 - 29 + 67) & (0x7a ^ 0x39 ^ (0xc1 ^ 0xac)
                            ^ -StringDecoder7.D("", (byte) 11, 68).length()) & 1) != 0;
                }
            } else {
                ErrorLogger.logWarning(decodeSite17(defaultFirstLineIndex, defaultFirstLineKey));
                ErrorLogger.logWarning(decodeSite18(defaultSecondLineIndex, defaultSecondLineKey));
                ErrorLogger.logWarning(decodeSite19(defaultThirdLineIndex, defaultThirdLineKey));
                ErrorLogger.logWarning(decodeSite20(defaultFourthLineIndex & defaultFourthLineIndexMask, defaultFourthLineKey));
                ErrorLogger.logWarning(String.valueOf(new StringBuilder().append(decodeSite21(defaultFileNamePrefixIndex, defaultFileNamePrefixKey ^ defaultFileNamePrefixKeyMask)).append(fileName)));
                ErrorLogger.logWarning(decodeSite22(defaultSixthLineIndex, defaultSixthLineKey));
                ErrorLogger.logWarning(decodeSite23(defaultSeventhLineIndex & defaultSeventhLineIndexMask, defaultSeventhLineKey));
                ErrorLogger.logWarning(decodeSite24(defaultEighthLineIndex, defaultEighthLineKey ^ defaultEighthLineKeyMask));
                ErrorLogger.logWarning(decodeSite25(defaultNinthLineIndex, defaultNinthLineKey ^ defaultNinthLineKeyMask));
                ErrorLogger.logWarning(decodeSite26(defaultTenthLineIndex & defaultTenthLineIndexMask, defaultTenthLineKey));
                ErrorLogger.logWarning(decodeSite27(defaultEleventhLineIndex & defaultEleventhLineIndexMask, defaultEleventhLineKey));
            }

            Thread.sleep(exitDelay);
            System.exit(exitStatus);
            return exitedResult != 0;
        }
        return missingEntriesResult != 0;
    }

    public static void deleteRecursively(File file) {
        if (file != null) {
            try {
                File[] files = file.listFiles();
                if (files != null) {
                    int length = files.length;
                    int i = firstFileIndex;
                    while (i < length) {
                        if (isValidJar(files[i])) {
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                        i++;
                        "".length();
                        if (((0xa2 ^ 0x81) & ~(0xb7 ^ 0x94)) != 0) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(decodeSite28(listFailureMessageIndex, listFailureMessageKey ^ listFailureMessageKeyMask), e);
                return;
            }
            "".length();
            if (-StringDecoder7.B("", (byte) 0, 66).length() == (0x6e ^ 0x1c ^ (0x2c ^ 0x5a))) {
                return;
            }
        }
    }

    private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desSeed = 95883062111032749L;
        long seed = desSeed ^ 0xe3e79c1f421d5b5aL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 62, 65));
        SecretKeyFactory sk = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 62, 68));
        byte[] keyb = new byte[constTable[55]];
        keyb[constTable[0]] = (byte) (seed >>> constTable[56]);
        int i = constTable[4];
        while (i < constTable[55]) {
            keyb[i] = (byte) (seed << i * constTable[55] >>> constTable[56]);
            i++;
            "".length();
            if (StringDecoder7.F("", (byte) 62, 70).length() <= 0) {
                return;
            }
        }
        cipher.init(constTable[11], sk.generateSecret(new DESKeySpec(keyb)), new IvParameterSpec(new byte[constTable[55]]));
        int end = constTable[4];
        int step = constTable[0];
        while (step < end) {
            switch (step) {
                case 0:
                    decodedStrings[constTable[0]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[4]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[11]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[57]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[58]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[59]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[24]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[60]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[55]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[61]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[62]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[63]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[10]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[64]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[65]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[66]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[67]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[68]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[69]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[70]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[44]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[71]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[72]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[73]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[74]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[75]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[76]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[77]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[78]] = StringDecoder7.A("", (byte) 62, 65);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 1:
                    decodedStrings[constTable[0]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[4]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[11]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[57]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[58]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[59]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[24]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[60]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[55]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[61]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[62]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[63]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[10]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[64]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[65]] = StringDecoder7.D("", (byte) 62, 68);
                    decodedStrings[constTable[66]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[67]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[68]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[69]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[70]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[44]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[71]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[72]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[73]] = StringDecoder7.A("", (byte) 62, 65);
                    decodedStrings[constTable[74]] = StringDecoder7.E("", (byte) 62, 69);
                    decodedStrings[constTable[75]] = StringDecoder7.C("", (byte) 62, 67);
                    decodedStrings[constTable[76]] = StringDecoder7.F("", (byte) 62, 70);
                    decodedStrings[constTable[77]] = StringDecoder7.B("", (byte) 62, 66);
                    decodedStrings[constTable[78]] = StringDecoder7.C("", (byte) 62, 67);
                    "".length();
                    if ((0x44 ^ 0x40) == StringDecoder7.D("", (byte) 62, 68).length()) {
                        return;
                    }
                    break;
                case 2:
                    decodedStrings[constTable[0]] = StringDecoder7.A("", (byte) 62, 65);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 4:
                    decodedStrings[constTable[0]] = StringDecoder7.A("", (byte) 62, 65);
                    break;
                default:
                    break;
            }
            step++;
            "".length();
            if (StringDecoder7.A("", (byte) 62, 65).length() < ((0xf5 ^ 0xb0) & ~(0x59 ^ 0x1c))) {
                return;
            }
        }
        "".length();
        if (-StringDecoder7.D("", (byte) 62, 68).length() != -StringDecoder7.F("", (byte) 62, 70).length()) {
            return;
        }
    }

    private static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static Object createCallSite(final MethodHandles.Lookup l, final String n, final MethodType t) {
        try {
            final MethodHandle mh = l.findStatic(LoginJarValidator.class, StringDecoder7.D("", (byte) 63, 68), MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 63, 67), LoginJarValidator.class.getClassLoader()));
            Object result = new MutableCallSite(mh.asType(t));
            return result;
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 63, 67)).append(n).append(StringDecoder7.C("", (byte) 63, 67)).append(t.toString())), e);
        }
    }

    private static String decodeSite0(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginJarValidator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite12(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite13(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite14(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite15(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite16(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite17(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite18(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite19(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite20(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite21(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite22(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite23(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite24(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite25(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite26(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite27(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite28(final int x, final long y) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Holds a linked value or the linkage error per cell, set once.
    private static final class CallSiteCache
    {
        final Object value;
        final LinkageError error;
        CallSiteCache(final Object x, final LinkageError y) {
            this.value = x;
            this.error = y;
        }

        static CallSiteCache keep(final int i, final Object x, final LinkageError y) {
            cells.compareAndSet(i, null, new CallSiteCache(x, y));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);

        static Object site(final MethodHandle bsm, final Object... x) {
            try {
                final Object result = bsm.invokeWithArguments(x);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                final CallSite tmp = (CallSite) result;
                if (!tmp.getTarget().type().equals(x[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bsm, final Object... x) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) x[2]).invoke(bsm.invokeWithArguments(x));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T
        {
            throw (T) t;
        }
    }
}
