package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor5 {
    private static int localizedSecondLineIndex;
    private static long localizedEighthLineKey;
    private static int localizedSeventhLineIndex;
    private static int defaultFourthLineIndex;
    private static int exitResult;
    private static long thirdEntryKeyMask;
    private static int localizedEleventhLineIndex;
    private static int localizedThirdLineIndex;
    private static int defaultTenthLineIndexMask;
    private static long localizedFirstLineKeyMask;
    private static long localizedSixthLineKeyMask;
    private static long defaultFifthLineKeyMask;
    private static int[] constants;
    private static long localizedSeventhLineKey;
    private static int localizedEleventhLineIndexMask;
    private static int matchResult;
    private static int defaultNinthLineIndex;
    private static long defaultSixthLineKey;
    private static long localizedSecondLineKey;
    private static int defaultTenthLineIndex;
    private static long defaultEighthLineKey;
    private static long exitDelay;
    private static int defaultFirstLineIndex;
    private static int secondEntryIndexMask;
    private static long localizedSixthLineKey;
    private static int defaultEleventhLineIndex;
    private static long jarSuffixKey;
    private static long defaultThirdLineKey;
    private static long localizedFourthLineKeyMask;
    private static int jarSuffixIndex;
    private static long defaultEleventhLineKey;
    private static int defaultSeventhLineIndexMask;
    private static long localizedTenthLineKey;
    private static int exitStatus;
    private static int localizedSixthLineIndex;
    private static int missingEntryResult;
    private static int defaultResult;
    private static int localizedFourthLineIndex;
    private static long defaultSeventhLineKey;
    private static long defaultNinthLineKeyMask;
    private static long defaultFifthLineKey;
    private static int scanStartIndex;
    private static int defaultSeventhLineIndex;
    private static long localizedNinthLineKey;
    private static long secondEntryKey;
    private static int defaultEleventhLineIndexMask;
    private static int defaultFourthLineIndexMask;
    private static int localizedNinthLineIndexMask;
    private static int defaultFifthLineIndex;
    private static int closeIndexOnMatch;
    private static long defaultSecondLineKey;
    private static int defaultThirdLineIndex;
    private static long localizedFifthLineKey;
    private static long minJarLength;
    private static int languagePrefixIndex;
    private static long jarSuffixKeyMask;
    private static int noExtraEntryResult;
    private static long languagePrefixKey;
    private static long defaultNinthLineKey;
    private static long localizedThirdLineKey;
    private static long localizedEighthLineKeyMask;
    private static int thirdEntryIndex;
    private static long localizedThirdLineKeyMask;
    private static long defaultFirstLineKey;
    private static int secondEntryIndex;
    private static String[] decryptedStrings;
    private static int localizedNinthLineIndex;
    private static int closeIndexOnMiss;
    private static int fourthEntryIndex;
    private static long localizedFirstLineKey;
    private static long scanErrorKey;
    private static int defaultSecondLineIndex;
    private static int localizedFirstLineIndex;
    private static long localizedFourthLineKey;
    private static long scanErrorKeyMask;
    private static long defaultTenthLineKey;
    private static long stringKeySeed;
    private static int defaultEighthLineIndex;
    private static int spareValue;
    private static int closeIndexOnError;

    private static Object createCallSite(MethodHandles.Lookup callerClass, String name, MethodType methodType) {
        try {
        	java.lang.invoke.MutableCallSite callSite = new java.lang.invoke.MutableCallSite(callerClass.findStatic(JarScanner.class, StringDecoder7.A("", (byte) 0, 65), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0, 70), JarScanner.class.getClassLoader())).asType(methodType));
        	
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70) + name + StringDecoder7.A("", (byte) 0, 65) + methodType.toString(), e);
        }
    }
    
    private static boolean isLoginJar(File jarFile) {
        try {
            if (!jarFile.getName().endsWith(decryptSite0(JarScanner.jarSuffixIndex,
                    JarScanner.jarSuffixKey ^ JarScanner.jarSuffixKeyMask))) {
                return JarScanner.notJarResult != 0;
            }
            if (JarScanner.compareLongs(jarFile.length(), JarScanner.minJarLength) < 0) {
                return JarScanner.tooSmallResult != 0;
            }

            ZipFile zipFile = new ZipFile(jarFile);
            boolean containsRequiredFiles;
            int result = 0;
            try {
                containsRequiredFiles = JarScanner.hasLoginEntries(jarFile.getName(), zipFile);
                if (containsRequiredFiles) {
                    result = JarScanner.matchResult;
                }
            } catch (Throwable e) {
                // The archive is closed whenever the lookup at the stored index yields it
                if (Collections.singletonList(zipFile).get(JarScanner.closeIndexOnError) != null) {
                    zipFile.close();
                }
                throw e;
            }
            if (containsRequiredFiles) {
                if (Collections.singletonList(zipFile).get(JarScanner.closeIndexOnMatch) != null) {
                    zipFile.close();
                }
                return (result & 1) != 0;
            }
            if (Collections.singletonList(zipFile).get(JarScanner.closeIndexOnMiss) != null) {
                zipFile.close();
                "".length();
                if (null != null) {
                    return ((114 + 178 - 241 + 152 ^ 84 + 106 - 172 + 134) & (26 + 157 - 79 + 117 ^ 123 + 71 - 172 + 120
                            ^ -StringDecoder7.C("", (byte) 63, 67).length()) & 1) != 0;
                }
            }
        } catch (Exception e) {
            return JarScanner.defaultResult != 0;
        }
        "".length();
        if ((108 + 119 - 147 + 58 ^ 109 + 104 - 180 + 110) <= 0) {
            return (StringDecoder7.B("", (byte) 63, 66).length()
                    & (StringDecoder7.D("", (byte) 63, 68).length()
                    ^ -StringDecoder7.B("", (byte) 63, 66).length()) & 1) != 0;
        }
        return JarScanner.defaultResult != 0;
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    	
        long t = key ^ 0x2fL ^ 0xe3e79c1f421d5b5aL;
        Cipher decryptCipher;
        SecretKeyFactory keyFactory;
        
        if (JarScanner.decryptedStrings[index] == null) {
            try {
                decryptCipher = Cipher.getInstance(StringDecoder7.D("", (byte) 8, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 8, 69));

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }
            "".length();
            if ((8 ^ 0xd) <= 0) {
                return null;
            }
            byte[] keyBytes = new byte[JarScanner.constants[55]];
            keyBytes[JarScanner.constants[0]] = (byte) (t >>> JarScanner.constants[56]);

            for (int i = JarScanner.constants[4]; i < JarScanner.constants[55]; i++) {
                keyBytes[i] = (byte) ((t << (i * JarScanner.constants[55])) >>> JarScanner.constants[56]);
                "".length();
                if (-StringDecoder7.F("", (byte) 8, 70).length() >= 0) {
                    return null;
                }
            }
            
            decryptCipher.init(JarScanner.constants[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), 
                    new IvParameterSpec(new byte[JarScanner.constants[55]]));

            JarScanner.decryptedStrings[index] = new String(decryptCipher.doFinal(
                    Base64.getDecoder().decode(JarScanner.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return JarScanner.decryptedStrings[index];
    }
    
    public static void scanDirectory(File directory) {
        if (directory == null) {
            return;
        }
        
        try {
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = JarScanner.scanStartIndex; i < files.length; i++) {
                    if (JarScanner.scanFile(files[i])) {
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    "".length();
                    if (((0xa2 ^ 0x81) & ~(0xb7 ^ 0x94)) != 0) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(decryptSite1(JarScanner.scanErrorIndex,
                    JarScanner.scanErrorKey ^ JarScanner.scanErrorKeyMask), e);
            return;
        }
        
        "".length();
        if (-StringDecoder7.C("", (byte) 49, 67).length() == (0x6e ^ 0x1c ^ (0x2c ^ 0x5a))) {
            return;
        }
    }
    
    private static boolean hasLoginEntries(String filename, java.util.zip.ZipFile zf) throws InterruptedException {
            if (zf.getEntry(decryptSite2(JarScanner.firstEntryIndex,
                    JarScanner.firstEntryKey ^ JarScanner.firstEntryKeyMask)) != null
                    && zf.getEntry(decryptSite3(JarScanner.secondEntryIndex & JarScanner.secondEntryIndexMask,
                    JarScanner.secondEntryKey)) != null) {
                if (zf.getEntry(decryptSite4(JarScanner.thirdEntryIndex,
                        JarScanner.thirdEntryKey ^ JarScanner.thirdEntryKeyMask)) != null
                        || zf.getEntry(decryptSite5(JarScanner.fourthEntryIndex, JarScanner.fourthEntryKey)) != null) {
                    if (Locale.getDefault().getDisplayLanguage().toLowerCase()
                            .startsWith(decryptSite6(JarScanner.languagePrefixIndex, JarScanner.languagePrefixKey))) {
                        ErrorLogger.logWarning(decryptSite7(JarScanner.localizedFirstLineIndex,
                                JarScanner.localizedFirstLineKey ^ JarScanner.localizedFirstLineKeyMask));
                        ErrorLogger.logWarning(decryptSite8(JarScanner.localizedSecondLineIndex,
                                JarScanner.localizedSecondLineKey));
                        ErrorLogger.logWarning(decryptSite9(JarScanner.localizedThirdLineIndex,
                                JarScanner.localizedThirdLineKey ^ JarScanner.localizedThirdLineKeyMask));
                        ErrorLogger.logWarning(decryptSite10(JarScanner.localizedFourthLineIndex,
                                JarScanner.localizedFourthLineKey ^ JarScanner.localizedFourthLineKeyMask));
                        ErrorLogger.logWarning(decryptSite11(JarScanner.localizedFifthLineIndex,
                                JarScanner.localizedFifthLineKey) + filename);
                        ErrorLogger.logWarning(decryptSite12(JarScanner.localizedSixthLineIndex,
                                JarScanner.localizedSixthLineKey ^ JarScanner.localizedSixthLineKeyMask));
                        ErrorLogger.logWarning(decryptSite13(JarScanner.localizedSeventhLineIndex
                                & JarScanner.localizedSeventhLineIndexMask, JarScanner.localizedSeventhLineKey));
                        ErrorLogger.logWarning(decryptSite14(JarScanner.localizedEighthLineIndex,
                                JarScanner.localizedEighthLineKey ^ JarScanner.localizedEighthLineKeyMask));
                        ErrorLogger.logWarning(decryptSite15(JarScanner.localizedNinthLineIndex
                                & JarScanner.localizedNinthLineIndexMask, JarScanner.localizedNinthLineKey));
                        ErrorLogger.logWarning(decryptSite16(JarScanner.localizedTenthLineIndex,
                                JarScanner.localizedTenthLineKey));
                        ErrorLogger.logWarning(decryptSite17(JarScanner.localizedEleventhLineIndex
                                & JarScanner.localizedEleventhLineIndexMask, JarScanner.localizedEleventhLineKey));
                        "".length();
                        if (-StringDecoder7.A("", (byte) 80, 65).length() > 0) {
                            return ((126 + 143 - 242 + 151 ^ 51 + 67 - 29 + 67) & (0x7a ^ 0x39 ^ (0xc1 ^ 0xac)
                                    ^ -StringDecoder7.C("", (byte) 80, 67).length()) & 1) != 0;
                        }
                    } else {
                        ErrorLogger.logWarning(decryptSite18(JarScanner.defaultFirstLineIndex,
                                JarScanner.defaultFirstLineKey));
                        ErrorLogger.logWarning(decryptSite19(JarScanner.defaultSecondLineIndex,
                                JarScanner.defaultSecondLineKey));
                        ErrorLogger.logWarning(decryptSite20(JarScanner.defaultThirdLineIndex,
                                JarScanner.defaultThirdLineKey));
                        ErrorLogger.logWarning(decryptSite21(JarScanner.defaultFourthLineIndex
                                & JarScanner.defaultFourthLineIndexMask, JarScanner.defaultFourthLineKey));
                        ErrorLogger.logWarning(decryptSite22(JarScanner.defaultFifthLineIndex,
                                JarScanner.defaultFifthLineKey ^ JarScanner.defaultFifthLineKeyMask) + filename);
                        ErrorLogger.logWarning(decryptSite23(JarScanner.defaultSixthLineIndex,
                                JarScanner.defaultSixthLineKey));
                        ErrorLogger.logWarning(decryptSite24(JarScanner.defaultSeventhLineIndex
                                & JarScanner.defaultSeventhLineIndexMask, JarScanner.defaultSeventhLineKey));
                        ErrorLogger.logWarning(decryptSite25(JarScanner.defaultEighthLineIndex,
                                JarScanner.defaultEighthLineKey ^ JarScanner.defaultEighthLineKeyMask));
                        ErrorLogger.logWarning(decryptSite26(JarScanner.defaultNinthLineIndex,
                                JarScanner.defaultNinthLineKey ^ JarScanner.defaultNinthLineKeyMask));
                        ErrorLogger.logWarning(decryptSite27(JarScanner.defaultTenthLineIndex
                                & JarScanner.defaultTenthLineIndexMask, JarScanner.defaultTenthLineKey));
                        ErrorLogger.logWarning(decryptSite28(JarScanner.defaultEleventhLineIndex
                                & JarScanner.defaultEleventhLineIndexMask, JarScanner.defaultEleventhLineKey));
                    }
                    Thread.sleep(JarScanner.exitDelay);
                    System.exit(JarScanner.exitStatus);
                    return JarScanner.exitResult != 0;
                }
                return JarScanner.noExtraEntryResult != 0;
            }

            return JarScanner.missingEntryResult != 0;
    }
    
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
    	JarScanner.stringKeySeed = 95883062111032749L;
        long t = JarScanner.stringKeySeed ^ 0xe3e79c1f421d5b5aL;
        Cipher encryptCipher = Cipher.getInstance(StringDecoder7.C("", (byte) 83, 67));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 83, 70));

        byte[] keyBytes = new byte[JarScanner.constants[55]];
        keyBytes[JarScanner.constants[0]] = (byte) (t >>> JarScanner.constants[56]);
        for (int i = JarScanner.constants[4]; i < JarScanner.constants[55]; i++) {
            keyBytes[i] = (byte) ((t << (i * JarScanner.constants[55])) >>> JarScanner.constants[56]);
            "".length();
            if (StringDecoder7.E("", (byte) 83, 69).length() <= 0) {
                return;
            }
        }
        encryptCipher.init(JarScanner.constants[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[JarScanner.constants[55]]));

        for (int i = JarScanner.constants[0], max = JarScanner.constants[4]; i < max ; i++) {
            switch (i) {
                case 0:
                    JarScanner.encryptedStrings[JarScanner.constants[0]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[4]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[11]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[57]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[58]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[59]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[24]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[60]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[55]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[61]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[62]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[63]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[10]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[64]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[65]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[66]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[67]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[68]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[69]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[70]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[44]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[71]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[72]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[73]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[74]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[75]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[76]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[77]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[78]] = StringDecoder7.F("", (byte) 83, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 1:
                    JarScanner.encryptedStrings[JarScanner.constants[0]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[4]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[11]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[57]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[58]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[59]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[24]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[60]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[55]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[61]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[62]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[63]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[10]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[64]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[65]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[66]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[67]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[68]] = StringDecoder7.D("", (byte) 83, 68);
                    JarScanner.encryptedStrings[JarScanner.constants[69]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[70]] = StringDecoder7.F("", (byte) 83, 70);
                    JarScanner.encryptedStrings[JarScanner.constants[44]] = StringDecoder7.E("", (byte) 83, 69);
                    JarScanner.encryptedStrings[JarScanner.constants[71]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[72]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[73]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[74]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[75]] = StringDecoder7.A("", (byte) 83, 65);
                    JarScanner.encryptedStrings[JarScanner.constants[76]] = StringDecoder7.C("", (byte) 83, 67);
                    JarScanner.encryptedStrings[JarScanner.constants[77]] = StringDecoder7.B("", (byte) 83, 66);
                    JarScanner.encryptedStrings[JarScanner.constants[78]] = StringDecoder7.E("", (byte) 83, 69);
                    "".length();
                    if ((0x44 ^ 0x40) == StringDecoder7.C("", (byte) 83, 67).length()) {
                        return;
                    }
                    break;
                case 2:
                    JarScanner.encryptedStrings[JarScanner.constants[0]] = StringDecoder7.C("", (byte) 83, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 4:
                    JarScanner.encryptedStrings[JarScanner.constants[0]] = StringDecoder7.D("", (byte) 83, 68);
                    break;
                default:
                    break;
            }
            "".length();
            if (StringDecoder7.F("", (byte) 83, 70).length() < ((0xf5 ^ 0xb0) & ~(0x59 ^ 0x1c))) {
                return;
            }
        }
        "".length();
        if (-StringDecoder7.B("", (byte) 83, 66).length()
                != -StringDecoder7.F("", (byte) 83, 70).length()) {
            return;
        }
    }
    
    private static void initConstants() {
        JarScanner.constants = new int[79];
        JarScanner.constants[0] = (0xff ^ 0x97 ^ (0x3d ^ 0x76)) & (0xf2 ^ 0xa9 ^ (0x25 ^ 0x5d)
                ^ -StringDecoder7.F("", (byte) 100, 70).length());
        JarScanner.constants[1] = -(~0xb94 & 0x7fd7) & (~0x88d & 0x20007ccf);
        JarScanner.constants[2] = 0x6a ^ 0xd ^ (0xa2 ^ 0x98);
        JarScanner.constants[3] = -StringDecoder7.F("", (byte) 100, 70).length();
        JarScanner.constants[4] = StringDecoder7.C("", (byte) 100, 67).length();
        JarScanner.constants[5] = ~0x5a5e & 0x805a5e;
        JarScanner.constants[6] = 21 + 87 - 9 + 84;
        JarScanner.constants[7] = 150 + 111 - 161 + 138 + (0x68 ^ 0x6d) - (112 + 19 - 57 + 76)
                + (24 + 49 - 23 + 111);
        JarScanner.constants[8] = 0xc5 ^ 0xb6;
        JarScanner.constants[9] = -(~0x89c & 0x69bc) & (~0x1a80 & 0x40007b9f);
        JarScanner.constants[10] = 0x37 ^ 0x4f ^ (0xc2 ^ 0xb6);
        JarScanner.constants[11] = StringDecoder7.C("", (byte) 100, 67).length();
        JarScanner.constants[12] = 0xc ^ 0x39;
        JarScanner.constants[13] = -(~0x39dc & 0x600039dc);
        JarScanner.constants[14] = 70 + 18 - 56 + 129 ^ 16 + 56 - 43 + 110;
        JarScanner.constants[15] = -(~0x6002 & 0x7183) & (~0x41e & 0xd59e);
        JarScanner.constants[16] = (1 ^ 0x6f) + (0x1f ^ 0x6b) - (21 + 25 - -99 + 18)
                + (30 + 53 - 58 + 117);
        JarScanner.constants[17] = -(~0x4401 & 0x4f25) & (~0x3090 & 0xe03bb3);
        JarScanner.constants[18] = 24 + 147 - 60 + 70;
        JarScanner.constants[19] = ~0x40e1 & 0x10040e1;
        JarScanner.constants[20] = 143 + 76 - 119 + 49;
        JarScanner.constants[21] = -(~0x1ba8 & 0x70001ba8);
        JarScanner.constants[22] = ~0x2719 & 0x50002719;
        JarScanner.constants[23] = -(-(~0x140 & 0x7fde) & (~0x140 & 0x30007fdd));
        JarScanner.constants[24] = 49 + 33 - 35 + 125 ^ 111 + 153 - 198 + 104;
        JarScanner.constants[25] = (0x27 ^ 0x48) + (0x22 ^ 0x1f) - (0x43 ^ 0x76) + (0x1d ^ 0x35);
        JarScanner.constants[26] = -(~0x803 & 0x493f) & (~0x2e00 & 0x68006f3b);
        JarScanner.constants[27] = 101 + 30 - 102 + 103 + (95 + 43 - 103 + 97)
                - (52 + 49 - 41 + 160) + (109 + 7 - 11 + 38);
        JarScanner.constants[28] = ~0xd5c & 0x3800d5c;
        JarScanner.constants[29] = 76 + 16 - -19 + 27 + (0x33 ^ 0xa) - (0x2c ^ 0x5c)
                + (0x43 ^ 0);
        JarScanner.constants[30] = -(~0x17b1 & 0x100017b1);
        JarScanner.constants[31] = -(~0x206a & 0x7f6f) & (~1 & 0x8005f05);
        JarScanner.constants[32] = -(~0x30b2 & 0x780030b2);
        JarScanner.constants[33] = ~0xa4d & 0x48000a4d;
        JarScanner.constants[34] = -(-(~0x808 & 0x6d5f) & (~0x1209 & 0x3800775f));
        JarScanner.constants[35] = -(~0x1061 & 0x1ef9) & (~0x1068 & 0x281eff);
        JarScanner.constants[36] = 0x65 ^ 0x3f ^ (0x18 ^ 0x73);
        JarScanner.constants[37] = -(~0x334 & 0x58000334);
        JarScanner.constants[38] = ~0x3a6 & 0x5ba6;
        JarScanner.constants[39] = 52 + 19 - 47 + 146;
        JarScanner.constants[40] = -(~0x592a & 0x1800592a);
        JarScanner.constants[41] = -(~0x64c8 & 0x7fdb) & (~0x44a1 & 0x18005fb3);
        JarScanner.constants[42] = 39 + 42 - -23 + 80;
        JarScanner.constants[43] = -(~0x2990 & 0x7fbe) & (~0x1c0 & 0x19057ed);
        JarScanner.constants[44] = 0x75 ^ 0x44 ^ (0x7c ^ 0x59);
        JarScanner.constants[45] = -(~0x308 & 0x677f) & (~0x81 & 0x3464f7);
        JarScanner.constants[46] = 0x2c ^ 0x3b ^ (0xa4 ^ 0xc2);
        JarScanner.constants[47] = -(-(~0x4340 & 0x7ffd) & (~0x4000 & 0x28007cbc));
        JarScanner.constants[48] = (0x5a ^ 0x6b) + (0x43 ^ 0x15) - (0x73 ^ 0x4f) + (0xb3 ^ 0x85);
        JarScanner.constants[49] = -(~0 & 0x2eda) & (~0x4002 & 0x38006edb);
        JarScanner.constants[50] = 134 + 14 - 120 + 195;
        JarScanner.constants[51] = 212 + 182 - 339 + 161 ^ 120 + 96 - 150 + 68;
        JarScanner.constants[52] = -(-(~0x2022 & 0x2daa) & (~0x6060 & 0x48006de7));
        JarScanner.constants[53] = ~0x35e & 0xe835e;
        JarScanner.constants[54] = 0x29 ^ 0x46;
        JarScanner.constants[55] = 0xb0 ^ 0x8d ^ (0x46 ^ 0x73);
        JarScanner.constants[56] = 20 + 8 - -220 + 4 ^ 73 + 142 - 132 + 113;
        JarScanner.constants[57] = StringDecoder7.A("", (byte) 100, 65).length();
        JarScanner.constants[58] = 0x54 ^ 0x65 ^ (0x87 ^ 0xb2);
        JarScanner.constants[59] = 0xb2 ^ 0xb7;
        JarScanner.constants[60] = 98 + 147 - 202 + 152 ^ 12 + 154 - 52 + 82;
        JarScanner.constants[61] = 0xd ^ 0x33 ^ (4 ^ 0x33);
        JarScanner.constants[62] = 0x64 ^ 0x50 ^ (0x41 ^ 0x7f);
        JarScanner.constants[63] = 0 ^ 0xb;
        JarScanner.constants[64] = 0xaa ^ 0xa7;
        JarScanner.constants[65] = 0x96 ^ 0x98;
        JarScanner.constants[66] = 0x34 ^ 0x58 ^ (0xf8 ^ 0x9b);
        JarScanner.constants[67] = 0x57 ^ 0x74 ^ (0xbd ^ 0x8e);
        JarScanner.constants[68] = 0xc ^ 0x7c ^ (0x2b ^ 0x4a);
        JarScanner.constants[69] = 1 ^ 0x13;
        JarScanner.constants[70] = 0xd7 ^ 0xc4;
        JarScanner.constants[71] = 0x59 ^ 0x4c;
        JarScanner.constants[72] = 0x6e ^ 0x78;
        JarScanner.constants[73] = 0xa5 ^ 0x88 ^ (0xb8 ^ 0x82);
        JarScanner.constants[74] = 0xa2 ^ 0xba;
        JarScanner.constants[75] = 123 + 131 - 108 + 24 ^ 169 + 4 - 10 + 16;
        JarScanner.constants[76] = 0x45 ^ 0x5f;
        JarScanner.constants[77] = (0xb1 ^ 0xa3) & ~(0x44 ^ 0x56) ^ (0x8d ^ 0x96);
        JarScanner.constants[78] = 0x72 ^ 0x6e;
    }

    private static String decryptSite0(int index, long key) {
        Linkage provider = Linkage.cells.get(0);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(0, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage provider = Linkage.cells.get(1);
        if (provider == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(JarScanner.class, "", bootstrapType());
                provider = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                provider = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                provider = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) provider.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSite1(int index, long key) {
        Linkage provider = Linkage.cells.get(2);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(2, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage provider = Linkage.cells.get(3);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(3, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage provider = Linkage.cells.get(4);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(4, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage provider = Linkage.cells.get(5);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(5, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage provider = Linkage.cells.get(6);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(6, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage provider = Linkage.cells.get(7);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(7, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage provider = Linkage.cells.get(8);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(8, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage provider = Linkage.cells.get(9);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(9, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage provider = Linkage.cells.get(10);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(10, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long key) {
        Linkage provider = Linkage.cells.get(11);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(11, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long key) {
        Linkage provider = Linkage.cells.get(12);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(12, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long key) {
        Linkage provider = Linkage.cells.get(13);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(13, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long key) {
        Linkage provider = Linkage.cells.get(14);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(14, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long key) {
        Linkage provider = Linkage.cells.get(15);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(15, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite15(int index, long key) {
        Linkage provider = Linkage.cells.get(16);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(16, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite16(int index, long key) {
        Linkage provider = Linkage.cells.get(17);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(17, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite17(int index, long key) {
        Linkage provider = Linkage.cells.get(18);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(18, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite18(int index, long key) {
        Linkage provider = Linkage.cells.get(19);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(19, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite19(int index, long key) {
        Linkage provider = Linkage.cells.get(20);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(20, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite20(int index, long key) {
        Linkage provider = Linkage.cells.get(21);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(21, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite21(int index, long key) {
        Linkage provider = Linkage.cells.get(22);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(22, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite22(int index, long key) {
        Linkage provider = Linkage.cells.get(23);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(23, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite23(int index, long key) {
        Linkage provider = Linkage.cells.get(24);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(24, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite24(int index, long key) {
        Linkage provider = Linkage.cells.get(25);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(25, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite25(int index, long key) {
        Linkage provider = Linkage.cells.get(26);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(26, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite26(int index, long key) {
        Linkage provider = Linkage.cells.get(27);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(27, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite27(int index, long key) {
        Linkage provider = Linkage.cells.get(28);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(28, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite28(int index, long key) {
        Linkage provider = Linkage.cells.get(29);
        if (provider == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
                provider = Linkage.keep(29, site, null);
            } catch (LinkageError e) {
                provider = Linkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) provider.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches each lazily linked call site, or the linkage error it produced, per cell
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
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

        static LinkageError failure(ReflectiveOperationException e) {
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

        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
